/*
 * Response model holding a trade number and total price, both as strings.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

public class PreparePayment extends BaseModel {

    public String tradeNo;
    public String totalPrice;
}

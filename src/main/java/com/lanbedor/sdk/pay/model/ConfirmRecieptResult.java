/*
 * Response of confirming receipt: trade number, confirmed amount and a token string.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

public class ConfirmRecieptResult extends BaseModel {

    public String tradeNo;
    public String confirmedAmount;
    public String token;
}

/*
 * Response of BillService.checkPaymentStatus, giving the payment status and amount as strings.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

public class PaymentStatus extends BaseModel {

    public String status;
    public String amount;
}

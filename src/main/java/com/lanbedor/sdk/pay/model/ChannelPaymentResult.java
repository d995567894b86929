/*
 * Response of getThirdPayResult, with business type, channel amount, channel id, a paid flag and a
 * nested PaymentDetail.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

public class ChannelPaymentResult extends BaseModel {

    public String bizType;
    public String channelAmount;
    public PaymentDetail paymentDetail;
    public String channelId;
    public boolean hasPaid;
}

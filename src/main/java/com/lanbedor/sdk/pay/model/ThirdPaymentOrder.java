/*
 * Response of the third-party order requests in PayService: a channel payment id plus the order
 * payload.
 */
package com.lanbedor.sdk.pay.model;

import com.lanbedor.sdk.common.model.BaseModel;

/**
 * 第三方支付订单信息
 */
public class ThirdPaymentOrder extends BaseModel {

    public String channelPaymentId;
    public ThirdPaymentOrderObject resObj;
}

/*
 * Order payload nested in ThirdPaymentOrder: a group of WeChat signing fields, then one Alipay
 * result string.
 */
package com.lanbedor.sdk.pay.model;

public class ThirdPaymentOrderObject {

    //微信
    public String appid;
    public String noncestr;
    public String packages;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String timestamp;
    public String tradeNo;
    //支付宝
    public String alipayRes;

}

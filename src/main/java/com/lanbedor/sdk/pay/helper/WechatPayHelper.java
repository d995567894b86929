/*
 * Turns a server-issued order into a WeChat SDK PayReq and hands it to the installed WeChat app.
 * requestPay checks, in order, that the app is installed, that it supports payment and that it
 * accepts registration of the order's appid. It then sends the request built by createPayReq.
 * Failures return RESULT_CODE_SEND_FAILED ORed with one reason flag, and success returns 0.
 */
package com.lanbedor.sdk.pay.helper;

import android.content.Context;

import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.sdk.pay.model.ThirdPaymentOrderObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WechatPayHelper {

    public static int RESULT_CODE_SENT_SUCCESSFUL = 0;

    public static int RESULT_CODE_SEND_FAILED = 1;

    /**
     * Reason flags sit in separate bits so callers can test them with &; e.g. a missing app yields
     * 1 | 0x100 = 0x101.
     */
    public static int RESULT_CODE_CLIENT_VERSION_TOO_LOW = 0x00000010;

    public static int RESULT_CODE_NOT_INSTALL = 0x00000100;

    public static int RESULT_CODE_REGISTER_FAILED = 0x00001000;

    public static int RESULT_CODE_UNKNOWN_EXCEPTION = 0x10000000;

    /**
     * Every field except extData must be non-empty per StringUtils.isEmpty, or
     * IllegalArgumentException is thrown; extData is copied only when it is non-empty. This method
     * and requestPay lock the same class monitor, which is reentrant, so the nested call from
     * requestPay does not block.
     */
    public static synchronized PayReq createPayReq(String appId,
                                                   String partnerId,
                                                   String prepayId,
                                                   String nonceStr,
                                                   String timestamp,
                                                   String packageValue,
                                                   String sign,
                                                   String extData) {
        if (StringUtils.isEmpty(appId)
                || StringUtils.isEmpty(partnerId)
                || StringUtils.isEmpty(prepayId)
                || StringUtils.isEmpty(nonceStr)
                || StringUtils.isEmpty(timestamp)
                || StringUtils.isEmpty(packageValue)
                || StringUtils.isEmpty(sign)) {
            throw new IllegalArgumentException("Some argument are empty while creating pay request");
        }
        PayReq request = new PayReq();
        request.appId = appId;
        request.prepayId = prepayId;
        request.partnerId = partnerId;
        request.nonceStr = nonceStr;
        request.timeStamp = timestamp;
        request.packageValue = packageValue;
        request.sign = sign;

        if (!StringUtils.isEmpty(extData)) {
            request.extData = extData;
        }
        return request;
    }

    public static PayReq createPayReq(String appId,
                                      String partnerId,
                                      String prepayId,
                                      String nonceStr,
                                      String timestamp,
                                      String packageValue,
                                      String sign) {
        // Passes null extData, so the built request never has extData set.
        return createPayReq(appId, partnerId, prepayId, nonceStr, timestamp, packageValue, sign, null);
    }


    public static PayReq createPayReq(ThirdPaymentOrderObject orderObject) {

        if (orderObject == null
                ) {
            throw new IllegalArgumentException("Some argument are empty while creating pay request");
        }

        // Only the null check is done here; empty fields are rejected by the full overload. The
        // order's fields go through as they are, with packages filling packageValue, and no
        // extData is passed.
        return createPayReq(orderObject.appid,
                orderObject.partnerid,
                orderObject.prepayid,
                orderObject.noncestr,
                orderObject.timestamp,
                orderObject.packages,
                orderObject.sign);
    }


    public static synchronized int requestPay(Context context, ThirdPaymentOrderObject orderObject) {
        // A new API object is created on each call with the order's appid; orderObject must be non-null
        // or this line throws NullPointerException.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, orderObject.appid);
        if (!wxApi.isWXAppInstalled()) {
            return RESULT_CODE_SEND_FAILED | RESULT_CODE_NOT_INSTALL;
        }
        // lowest WeChat API level that supports payment
        if (wxApi.getWXAppSupportAPI() < 570425345) {
            return RESULT_CODE_SEND_FAILED | RESULT_CODE_CLIENT_VERSION_TOO_LOW;
        }
        if (!wxApi.registerApp(orderObject.appid)) {
            return RESULT_CODE_SEND_FAILED | RESULT_CODE_REGISTER_FAILED;
        }
        // An order with empty fields makes createPayReq throw IllegalArgumentException, which
        // leaves this method instead of becoming a result code.
        boolean success = wxApi.sendReq(createPayReq(orderObject));
        if (!success) {
            return RESULT_CODE_SEND_FAILED | RESULT_CODE_UNKNOWN_EXCEPTION;
        }
        return RESULT_CODE_SENT_SUCCESSFUL;
    }
}

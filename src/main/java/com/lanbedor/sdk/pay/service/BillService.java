/*
 * Queries the result of a payment by its trade number. The constructor stores the login token via
 * BaseService. checkPaymentStatus sends the trade number, the pay business type and the client ip.
 * It runs as a non-cancelable request with a progress indicator shown. The listener gets the
 * outcome as a PaymentStatus.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.PaymentStatus;

import java.util.HashMap;

public class BillService extends BaseService {

    /**
     * Public bill-type and bill-status codes for callers; checkPaymentStatus sends none of them.
     */
    public static final int BILL_TYPE_NONE = 0;          //全部
    public static final int BILL_TYPE_SHOPPING = 1;      //网购
    public static final int BILL_TYPE_PAYMENT = 2;       //缴费
    public static final int BILL_TYPE_TRANSFER = 3;      //转账
    public static final int BILL_TYPE_PAY_ANOTHER = 4;   //代付

    public static final int BILL_STATUS_ALL = 0;         //全部
    /**
     * Dealing is -1 so that it stays apart from 0, which means all statuses.
     */
    public static final int BILL_STATUS_DEALING = -1;    //交易中


    private static final String REQ_KEY_BILL_TYPE = "billType"; //交易类型
    private static final String REQ_KEY_STATUS = "tradeStatus"; //交易状态
    /**
     * Public keys; checkPaymentStatus uses REQ_KEY_PAYMENT_ID for the trade number, and
     * REQ_KEY_TRADE_NO is not used here.
     */
    public static final String REQ_KEY_PAYMENT_ID = "paymentId";
    public static final String REQ_KEY_TRADE_NO = "tradeNo";

    public BillService(String loginToken){
        super(loginToken);
    }

    /**
     * 查询支付结果
     */
    public void checkPaymentStatus(Context context, String tradeNo, OnLoadFinishListener<PaymentStatus> listener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The trade number goes under the key "paymentId", not "tradeNo".
        requestParams.put(REQ_KEY_PAYMENT_ID, tradeNo);
        // Business type "5" (pay), not the charge value "1", so the server checks the payment
        // side.
        requestParams.put(REQ_KEY_BIZ_TYPE, PAYMENT_STATUS_BIZ_TYPE_PAY);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<PaymentStatus> checkStatusReq = new RequestClient<PaymentStatus>(context, mLoginToken);
        // The request cannot be canceled once started, and progress is on, so the user waits for
        // the status check with the message below.
        checkStatusReq.setCancelable(false);
        checkStatusReq.setUseProgress(true);
        checkStatusReq.setOnLoadCompleteListener(listener);
        checkStatusReq.execute("查询支付结果中...", Urls.CHECK_PAYMENT_STATUS, PaymentStatus.class, requestParams);
    }
}

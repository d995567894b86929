/*
 * Confirms receipt of goods for a trade. The confirmation is authorized by the user's payment
 * password. getConfirmResult fills the trade number, the password, a fixed method name and an
 * empty refund fee. It then runs a RequestClient with the stored login token, and the result comes
 * back as a ConfirmRecieptResult.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.ConfirmRecieptResult;

import java.util.HashMap;

public class ConfirmRecieptService extends BaseService {

    private static final String KEY_TRADE_NO = "tradeNo";
    private static final String KEY_PAYMENT_PWD = "password";

    /**
     * Public so other code can reuse the method key and value; the value names the remote
     * operation this request invokes.
     */
    public static final String PARAM_METHOD = "method";
    public static final String PARAM_METHOD_VALUE = "dilipay.trade.secured.confirmedPay";

    public static final String PRAM_REFUND_FEE = "refundFee";

    public ConfirmRecieptService(String token){
        super(token);
    }

    /**
     * 确认收货
     */
    public void getConfirmResult(Context context, String tradeNo, String paymentPwd, OnLoadFinishListener<ConfirmRecieptResult> loadCompleteListener){
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put(KEY_TRADE_NO, tradeNo);
        // The payment password is sent under the key "password", not BaseService's "tradePwd".
        requestParams.put(KEY_PAYMENT_PWD, paymentPwd);
        requestParams.put(PARAM_METHOD, PARAM_METHOD_VALUE);
        // The refund fee is always sent as an empty string rather than left out.
        requestParams.put(PRAM_REFUND_FEE, "");
        // Unlike the other services, no "ip" parameter is added, and progress and cancel settings
        // are left at RequestClient's defaults.
        RequestClient<ConfirmRecieptResult> req = new RequestClient<ConfirmRecieptResult>(context, mLoginToken);
        req.setOnLoadCompleteListener(loadCompleteListener);
        req.execute("确认收货中...", Urls.CONFIRM_RECIEPT_URL, ConfirmRecieptResult.class, requestParams);
    }
}

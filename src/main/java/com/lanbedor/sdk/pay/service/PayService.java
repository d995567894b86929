/*
 * Sends payment requests for the signed-in user. One is a direct pay with trade password and card
 * or account. Three order requests all post to Urls.MOBILE_THIRD_PAY_URL. One looks up a
 * third-party payment's result by channel payment id. Each public method fills a fresh string map,
 * adds the fixed client ip, and creates a RequestClient with the caller's Context and the stored
 * token. It then attaches the listener and calls execute. Trade-number lists are joined with
 * commas by buildTradeNos. The three order methods differ only in whether appId is sent and
 * whether progress is turned on.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.utils.StringUtils;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.ChannelPaymentResult;
import com.lanbedor.sdk.pay.model.PayModel;
import com.lanbedor.sdk.pay.model.ThirdPaymentOrder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付相关接口
 */
public class PayService extends BaseService {

    /**
     * Both amount keys have the same text "amount": pay sends the total price under it, and the
     * order methods send their amount under it.
     */
    private static final String KEY_REQ_AMOUNT = "amount";
    private static final String KEY_REQ_AMOUNT_3RD = "amount";
    private static final String KEY_REQ_TRADENO = "tradeNo";
    private static final String KEY_REQ_TRADENO_LIST = "tradeNoList";
    private static final String KEY_REQ_APP_ID = "appId";
    private static final String KEY_REQ_ORDER_ID = "orderId";
    private static final String KEY_REQ_CHANNEL_ID = "channelId";
    private static final String KEY_REQ_PAYMENT_TYPE_ID = "paymentTypeId";
    private static final String KEY_REQ_CHANNEL_PAYMENT_ID = "channelPaymentId";
    private static final String KEY_CARD_TYPE = "cardType";
    /**
     * Same text as BaseService's REQ_KEY_ACCOUNT_ID, which is the key pay actually uses.
     */
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_SERVICE_ID = "serviceId";

    public PayService(String token){
        super(token);
    }

    /**
     * 支付
     */
    public void pay(Context context, List<String> tradeNoList, String cardId, String accountId,
                       String tradePassword, String totalPrice, OnLoadFinishListener<PayModel> loadCompleteListener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The trade numbers are joined into one string such as "A1,B2"; an empty or null list
        // fails inside buildTradeNos before any request is made.
        requestParams.put(KEY_REQ_TRADENO_LIST, buildTradeNos(tradeNoList));
        // When StringUtils.isEmpty reports cardId empty, the literal "0" is sent instead of the
        // card id.
        requestParams.put(REQ_KEY_CARDID, StringUtils.isEmpty(cardId)? "0": cardId);
        requestParams.put(REQ_KEY_ACCOUNT_ID, accountId);
        requestParams.put(REQ_KEY_TRADEPWD, tradePassword);
        // The total price is sent under "amount" as given; no format or range is checked here.
        requestParams.put(KEY_REQ_AMOUNT, totalPrice);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<PayModel> payReq = new RequestClient<PayModel>(context, mLoginToken);
        // The response is expected as a PayModel, matching the class passed to execute.
        payReq.setOnLoadCompleteListener(loadCompleteListener);
        payReq.execute("支付中...", Urls.PAY_URL, PayModel.class, requestParams);
    }

    /**
     * 获取微信支付订单号
     */
    public void getWechatOrder(Context context, String appId, String channelId, String paymentTypeId, List<String> tradeNoList,
                                                        String amount, OnLoadFinishListener<ThirdPaymentOrder> loadCompleteListener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // Only the WeChat order sends appId; the other order methods use the same URL but omit it.
        requestParams.put(KEY_REQ_APP_ID, appId);
        requestParams.put(KEY_REQ_CHANNEL_ID, channelId);
        requestParams.put(KEY_REQ_PAYMENT_TYPE_ID, paymentTypeId);
        // Several trade numbers can be paid with one order because the list is joined into a
        // single comma-separated value.
        requestParams.put(KEY_REQ_TRADENO_LIST, buildTradeNos(tradeNoList));
        requestParams.put(KEY_REQ_AMOUNT_3RD, amount);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<ThirdPaymentOrder> getOrderReq = new RequestClient<>(context, mLoginToken);
        // Progress is turned on explicitly here and in getUmpayOrderInfo; getAlipayOrderInfo
        // leaves it at RequestClient's default.
        getOrderReq.setUseProgress(true);
        getOrderReq.setOnLoadCompleteListener(loadCompleteListener);
        getOrderReq.execute("正在获取微信支付交易号...", Urls.MOBILE_THIRD_PAY_URL, ThirdPaymentOrder.class, requestParams);
    }

    /**
     * 获取支付宝支付订单号
     */
    public void getAlipayOrderInfo(Context context, String channelId, String paymentTypeId, List<String> tradeNoList,
                                                        String amount, OnLoadFinishListener<ThirdPaymentOrder> loadCompleteListener) {
        // Same fields as getWechatOrder except appId.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put(KEY_REQ_CHANNEL_ID, channelId);
        requestParams.put(KEY_REQ_PAYMENT_TYPE_ID, paymentTypeId);
        requestParams.put(KEY_REQ_TRADENO_LIST, buildTradeNos(tradeNoList));
        requestParams.put(KEY_REQ_AMOUNT_3RD, amount);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<ThirdPaymentOrder> getOrderReq = new RequestClient<>(context, mLoginToken);
        // No setUseProgress call here, unlike the other two order methods.
        getOrderReq.setOnLoadCompleteListener(loadCompleteListener);
        getOrderReq.execute("正在获取支付交易号...", Urls.MOBILE_THIRD_PAY_URL, ThirdPaymentOrder.class, requestParams);
    }

    /**
     * 获取第三方支付信息
     */
    public void getThirdPayResult(Context context, String channelPaymentId, OnLoadFinishListener<ChannelPaymentResult> loadCompleteListener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The channel payment id is the same kind of value that a ThirdPaymentOrder response
        // carries in its field of that name.
        requestParams.put(KEY_REQ_CHANNEL_PAYMENT_ID, channelPaymentId);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<ChannelPaymentResult> getPayInfoReq = new RequestClient<>(context, mLoginToken);
        getPayInfoReq.setOnLoadCompleteListener(loadCompleteListener);
        // The result is parsed into a ChannelPaymentResult, whose hasPaid and nested PaymentDetail
        // report the outcome.
        getPayInfoReq.execute("正在获取第三方支付结果...", Urls.THIRD_PAYMENT_RESULT_URL, ChannelPaymentResult.class, requestParams);
    }

    /**
     * 获取联动优势支付订单号
     */
    public void getUmpayOrderInfo(Context context, String channelId, String paymentTypeId, List<String> tradeNoList,
                                    String amount, OnLoadFinishListener<ThirdPaymentOrder> loadCompleteListener) {
        // Parameters are the same as in getAlipayOrderInfo; only the progress setting below
        // differs.
        HashMap<String, String> requestParams = new HashMap<String, String>();
        requestParams.put(KEY_REQ_CHANNEL_ID, channelId);
        requestParams.put(KEY_REQ_PAYMENT_TYPE_ID, paymentTypeId);
        requestParams.put(KEY_REQ_TRADENO_LIST, buildTradeNos(tradeNoList));
        requestParams.put(KEY_REQ_AMOUNT_3RD, amount);
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<ThirdPaymentOrder> getOrderReq = new RequestClient<>(context, mLoginToken);
        getOrderReq.setUseProgress(true);
        getOrderReq.setOnLoadCompleteListener(loadCompleteListener);
        getOrderReq.execute("正在获取支付交易号...", Urls.MOBILE_THIRD_PAY_URL, ThirdPaymentOrder.class, requestParams);
    }

    private List<String> buildTradeNoList(String tradeNo){
        List<String> tradeNoList = new ArrayList<>();
        tradeNoList.add(tradeNo);
        return tradeNoList;
    }

    /**
     * 用逗号拼接交易号
     */
    private String buildTradeNos(List<String> tradeNoList){
        // Each trade number is followed by a comma, and then the last comma is removed; for
        // example ["A1","B2"] gives "A1,B2," and then "A1,B2".
        StringBuilder tradeNoBuilder = new StringBuilder();
        // A null list throws NullPointerException here, and a null element is appended as "null".
        for (String tradeNo: tradeNoList){
            tradeNoBuilder.append(tradeNo);
            tradeNoBuilder.append(',');
        }
        // The last comma is always the trailing one added in the loop, even if a trade number
        // itself holds commas. With an empty list there is no comma, lastIndexOf returns -1 and
        // deleteCharAt throws StringIndexOutOfBoundsException, so callers must pass at least one
        // trade number.
        tradeNoBuilder.deleteCharAt(tradeNoBuilder.lastIndexOf(","));
        return tradeNoBuilder.toString();
    }
}

/*
 * Requests the list of bank-card channels for the signed-in user. The constructor passes the login
 * token to BaseService. getChannelList sends a fixed business type plus the client ip. It runs the
 * request without progress and without a message text. The caller's listener receives the result
 * as a ChannelList.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.ChannelList;

import java.util.HashMap;

public class BankCardService extends BaseService {

    /**
     * Public keys and quick-payment values ("1" or "0") for callers; getChannelList itself uses
     * only PARAM_BIZ_TYPE.
     */
    public final static String REQ_KEY_CARD_MOBILE = "cardMobile";
    public final static String REQ_KEY_VERIFY_CODE = "verifyCode";
    private static final String REQ_KEY_CARD_NO = "cardNo";
    private static final String REQ_KEY_CHANNEL_ID = "channelId";
    private static final String PARAM_BIZ_TYPE = "bizType";
    private static final String PARAM_IS_QUICK_PAYMENT = "isQuickPayment";
    public static final String VALUE_QUICK_PAYMENT = "1";
    public static final String VALUE_NOT_QUICK_PAYMENT = "0";

    public BankCardService(String loginToken){
        super(loginToken);
    }

    /**
     * Public int codes 1 to 6 for the kinds of channel list; getChannelList does not take one and
     * always sends the string "2".
     */
    public final static int GET_CHANNEL_CHARGE = 1;      //充值渠道列表
    public final static int GET_CHANNEL_PAY = 2;         //支付渠道列表
    public final static int GET_CHANNEL_ADD_BANK = 3;    //绑定银行卡渠道列表
    public final static int GET_CHANNEL_REFUSE = 4;    //拒绝渠道列表
    public final static int GET_CHANNEL_WITHDRAW = 5;    //提现渠道列表
    public final static int GET_CHANNEL_TRANSFER_TO_CARD = 6;    //转账渠道列表

    /**
     * 获取渠道列表
     */
    public void getChannelList(Context context, OnLoadFinishListener<ChannelList> listener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The business type is fixed to "2", the string form of GET_CHANNEL_PAY's value, whatever
        // the caller wants.
        requestParams.put(PARAM_BIZ_TYPE, "2");
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        RequestClient<ChannelList> getChannelReq = new RequestClient<ChannelList>(context, mLoginToken);
        // Progress is off, which fits the null message passed to execute below.
        getChannelReq.setUseProgress(false);
        getChannelReq.setOnLoadCompleteListener(listener);
        getChannelReq.execute(null, Urls.GET_BANK_CHANNEL_LIST, ChannelList.class, requestParams);
    }
}

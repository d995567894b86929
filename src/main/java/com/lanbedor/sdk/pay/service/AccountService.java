/*
 * Fetches the signed-in user's account balance as an AccountModel. The constructor passes the
 * login token up to BaseService. getAccountBalance builds a one-entry parameter map holding only
 * the client ip. It then hands the map to a RequestClient that carries that token and the caller's
 * Context. The caller chooses whether a progress indicator is used.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.AccountModel;

import java.util.HashMap;

public class AccountService extends BaseService {

    /**
     * Public privilege codes 1 to 4 for callers; no request in this class sends them.
     */
    public static final int PRIVILEGE_PAY = 1;              //缴费
    public static final int PRIVILEGE_CHARGE = 2;           //充值
    public static final int PRIVILEGE_WITHDRAW = 3;         //提现
    public static final int PRIVILEGE_GATHERING = 4;        //收款

    private static final String REQ_KEY_TO_ACCOUNT_ID = "toAccountId";
    private static final String REQ_KEY_ACCOUNT_MOBILE = "accountMobile";
    private static final String REQ_KEY_ACCOUNT_NAME = "accountName";
    private static final String REQ_KEY_TO_ACCOUNT_MOBILE = "toAccountMobile";
    private static final String REQ_KEY_TO_ACCOUNT_NAME = "toAccountName";
    private static final String REQ_KEY_PRIVILEGE = "privilege";

    /**
     * The token is kept in mLoginToken and passed to every RequestClient this service creates.
     */
    public AccountService(String loginToken){
        super(loginToken);
    }

    /**
     * 获取账户余额
     */
    public void getAccountBalance(Context context, boolean isShowProgress, OnLoadFinishListener<AccountModel> listener){
        HashMap<String, String> requestParams = new HashMap<String, String>();
        // The only parameter sent: key "ip" with the fixed TEST_IP value, so the request carries
        // no user-specific fields besides the token.
        requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
        // A new RequestClient per call, so separate calls don't share progress or listener
        // settings.
        RequestClient<AccountModel> getBalanceReq = new RequestClient<AccountModel>(context, mLoginToken);
        getBalanceReq.setUseProgress(isShowProgress);
        getBalanceReq.setOnLoadCompleteListener(listener);
        // The class argument matches the listener's type parameter, so the listener receives an
        // AccountModel.
        getBalanceReq.execute("获取账户余额中...", Urls.GET_BALANCE, AccountModel.class, requestParams);
    }
}

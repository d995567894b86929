/*
 * Checks whether the user's trade password still needs setting, and sets it. Unlike the other
 * services, the Context is given once at construction and stored in mContext. Both methods then
 * use it, so one instance keeps that Context for as long as it lives. Each method sends its
 * parameters with the login token through a new RequestClient. isTradePwdNeedInit returns a
 * NeedInitModel, and initTradePassword returns a plain BaseModel.
 */
package com.lanbedor.sdk.pay.service;

import android.content.Context;

import com.lanbedor.sdk.common.model.BaseModel;
import com.lanbedor.sdk.common.service.RequestClient;
import com.lanbedor.sdk.pay.config.Urls;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.model.NeedInitModel;

import java.util.HashMap;

/**
 * 初始化支付密码
 */
public class InitPasswordService extends BaseService {

	/**
	 * Instance constants for the request keys; PARAM_TRADE_PWD has the same text as BaseService's
	 * REQ_KEY_TRADEPWD, while PARAM_LOGIN_PWD is not sent by either method.
	 */
	private final String  PARAM_TRADE_PWD = "tradePwd";
	private final String  PARAM_LOGIN_PWD = "loginPwd";

	public InitPasswordService(Context context, String token){
		super(token);
		// Stored here because neither method takes a Context parameter.
		mContext = context;
	}

	/**
	 * 设置支付密码
	 * @param loadCompleteListener 加载完成回调
	 */
	public void initTradePassword(String tradePassword, OnLoadFinishListener<BaseModel> loadCompleteListener){
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// The new password is sent under "tradePwd" together with the client ip.
		requestParams.put(PARAM_TRADE_PWD, tradePassword);
		requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
		// Uses the Context given at construction, not one from the caller.
		RequestClient<BaseModel> initPwdReq = new RequestClient<BaseModel>(mContext, mLoginToken);
		initPwdReq.setOnLoadCompleteListener(loadCompleteListener);
		// The listener is typed to BaseModel, so it gets only the base response fields.
		initPwdReq.execute("密码设置中...", Urls.INIT_PASSWORD, BaseModel.class, requestParams);
	}

	/**
	 * 判断是否需要初始化
	 */
	public void isTradePwdNeedInit(OnLoadFinishListener<NeedInitModel> loadCompleteListener){
		HashMap<String, String> requestParams = new HashMap<String, String>();
		// Only the client ip is sent; the server works out the answer from the login token.
		requestParams.put(REQ_KEY_CLIENT_IP, TEST_IP);
		RequestClient<NeedInitModel> isInitReq = new RequestClient<NeedInitModel>(mContext, mLoginToken);
		isInitReq.setOnLoadCompleteListener(loadCompleteListener);
		isInitReq.execute("查询用户权限中...", Urls.NEED_INIT_TRADE_PASSWORD, NeedInitModel.class, requestParams);
	}

}

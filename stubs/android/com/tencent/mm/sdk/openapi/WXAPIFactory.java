/*
 * Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.openapi.WXAPIFactory.
 * There is no WeChat client here. The stand-in client is installed and new enough for WeChat Pay, and it answers
 * every pay request "unpaid": like WeChat, it starts the app's <package>.wxapi.WXPayEntryActivity with the answer in
 * the intent's extras (command type 5, errCode ERR_COMM, errStr "微信支付未完成"), and handleIntent reads that answer
 * back and hands a PayResp to the IWXAPIEventHandler.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

	public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";

	public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

	public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

	/** WeChat API level of the stand-in client, the lowest that supports payment */
	private static final int SUPPORT_API = 570425345;

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public int getWXAppSupportAPI() {
				return SUPPORT_API;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				String packageName = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(EXTRA_COMMAND_TYPE, PayResp.TYPE_PAY);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				intent.putExtra(EXTRA_ERR_STR, "微信支付未完成");
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayResp.TYPE_PAY) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
				handler.onResp(resp);
				return true;
			}
		};
	}
}

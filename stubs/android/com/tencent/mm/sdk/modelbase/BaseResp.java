/*
 * Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.modelbase.BaseResp: WeChat's answer to a
 * request, handed to the app's IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public String errStr;

	public abstract int getType();
}

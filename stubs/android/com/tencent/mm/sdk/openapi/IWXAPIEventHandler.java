/*
 * Stand-in for the WeChat open SDK (libammsdk) interface com.tencent.mm.sdk.openapi.IWXAPIEventHandler: receives
 * the requests and answers that IWXAPI.handleIntent reads from an intent WeChat sent to the app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}

/*
 * Stand-in for the WeChat open SDK (libammsdk) class com.tencent.mm.sdk.modelpay.PayResp: WeChat's answer to a
 * PayReq; its type is 5 (pay).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

	public static final int TYPE_PAY = 5;

	@Override
	public int getType() {
		return TYPE_PAY;
	}
}

/*
 * Stand-in for the UMPay quick-pay SDK class com.umpay.quickpay.UmpayQuickPay.
 * Like the real SDK it starts its own pay screen for a result (UmpPayActivity, declared in the app's manifest);
 * the answer comes back to the caller's onActivityResult with extras umpResultCode and umpResultMessage.
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;

public class UmpayQuickPay {

	public static final String EXTRA_TRADE_NO = "tradeNo";

	public static void requestPayWithBind(Activity activity, String tradeNo, String cardHolder, String identityCode,
			String cardNo, UmpPayInfoBean payInfo, int requestCode) {
		Intent intent = new Intent(activity, UmpPayActivity.class);
		intent.putExtra(EXTRA_TRADE_NO, tradeNo);
		activity.startActivityForResult(intent, requestCode);
	}
}

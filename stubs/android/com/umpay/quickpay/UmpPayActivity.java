/*
 * Stand-in for the UMPay quick-pay SDK's bank card pay screen.
 * There is no bank here: the screen answers "unpaid" at once and closes, with umpResultCode "1002" (failed) and a
 * umpResultMessage, the extras the real SDK returns to the caller's onActivityResult.
 */
package com.umpay.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmpPayActivity extends Activity {

	public static final String RESULT_CODE = "umpResultCode";

	public static final String RESULT_MESSAGE = "umpResultMessage";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(RESULT_CODE, "1002");
		data.putExtra(RESULT_MESSAGE, "银行卡支付未完成");
		setResult(RESULT_OK, data);
		finish();
	}
}

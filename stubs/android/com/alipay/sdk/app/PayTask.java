/*
 * Stand-in for the Alipay mobile payment SDK class com.alipay.sdk.app.PayTask.
 * There is no Alipay client here: pay() answers every order "unpaid" at once with Alipay's result string for a
 * failed payment, resultStatus={4000}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * Runs off the UI thread, like the real SDK; returns resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		return "resultStatus={4000};memo={支付宝支付未完成};result={}";
	}
}

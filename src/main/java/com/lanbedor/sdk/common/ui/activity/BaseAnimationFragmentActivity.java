/*
 * Adds two fragment transaction helpers to the step activity: one plain and one with push
 * animations.
 */
package com.lanbedor.sdk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanbedor.sdk.pay.R;

public abstract class BaseAnimationFragmentActivity extends BaseStepFragmentActivity {
	protected FragmentManager mFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until onCreate sets this field, both helpers return null.
		mFragmentManager = getSupportFragmentManager();
	}

	protected FragmentTransaction beginTransaction() {
		return mFragmentManager != null ? mFragmentManager.beginTransaction() : null;
	}

	protected FragmentTransaction beginTransactionWithAnimation() {
		// setCustomAnimations takes enter, exit, pop-enter and pop-exit in that order, so the left
		// animations play when moving forward and the right ones when popping back.
		return mFragmentManager != null ? mFragmentManager.beginTransaction().setCustomAnimations(R.anim.dilipay_sdk_push_left_in, R.anim.dilipay_sdk_push_left_out, R.anim.dilipay_sdk_push_right_in, R.anim.dilipay_sdk_push_right_out) : null;
	}
}

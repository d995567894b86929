/*
 * Base activity that removes the title bar and window background, gives subclasses a hook after
 * creation, and offers helpers for starting activities, toasts, hiding the keyboard and a progress
 * HUD. When the activity is destroyed, requests queued with it as the tag are cancelled through
 * RequestManager.
 */
package com.lanbedor.sdk.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lanbedor.sdk.common.utils.ToastUtil;
import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.common.widget.ProgressHUD;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set in onCreate; the helpers that use it must not run before then.
	 */
	protected Activity me;
	public ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.me = this;
		getWindow().setBackgroundDrawable(null);
		// requestWindowFeature must run before any content is set. onAfterOnCreate runs after this
		// call, so subclasses should call setContentView there.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		onAfterOnCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onAfterOnCreate(Bundle savedInstanceState) {
	}

	protected void onAfterSetContentView() {

	}

	// 根据bundle，以及要跳转到的activity，返回新的intent
	public Intent getLocalIntent(Class<? extends Context> activityDst, Bundle bd) {
		Intent it = new Intent(this.me, activityDst);
		if (bd != null) {
			it.putExtras(bd);
		}
		return it;
	}

	public void startActivity(Class<? extends Activity> activityDst) {
		this.me.startActivity(getLocalIntent(activityDst, null));
	}

	public void startActivity(Class<? extends Activity> activityDst, Bundle bd) {
		this.me.startActivity(getLocalIntent(activityDst, bd));
	}

	/**
	 * The string concatenation turns any object into text, so a null message shows as "null".
	 */
	public void showMessage(Object msg) {
		Toast.makeText(me, "" + msg, Toast.LENGTH_SHORT).show();
	}

	public void showLongMessage(String msg) {
		ToastUtil.showLongMessage(this.me, msg);
	}

	public void showToast(String msg) {
		ToastUtil.showShortMessage(me, msg);
	}

	protected void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onDestroy() {
		// Cancels requests tagged with this activity before super.onDestroy runs, matching the
		// context tag that RequestClient.execute uses.
		RequestManager.cancelByTag(this);
		super.onDestroy();
	}

	@Override
	@SuppressLint("NewApi")
	public void finish() {
		super.finish();
	}

	/**
	 * Calls FragmentActivity.finish directly, bypassing any subclass override of finish.
	 */
	public void defaultFinish() {
		super.finish();
	}

	/**
	 * Runs on the UI thread and replaces mProgressHUD on each call, so disProgress dismisses only
	 * the latest HUD and keeps the reference.
	 */
	protected void showProgress(final String msg) {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressHUD = ProgressHUD.show(me, msg, true, true, null);
			}
		});
	}

	protected void disProgress() {
		me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressHUD != null) {
					mProgressHUD.dismiss();
				}
			}
		});
	}

}

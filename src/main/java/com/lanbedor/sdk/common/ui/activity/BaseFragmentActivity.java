/*
 * Minimal fragment activity base that removes the title bar, cancels its tagged requests on
 * destroy and shows a progress HUD on the UI thread.
 */
package com.lanbedor.sdk.common.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanbedor.common.volleyext.RequestManager;
import com.lanbedor.common.widget.ProgressHUD;

public class BaseFragmentActivity extends FragmentActivity {
	protected Activity me;
	public ProgressHUD mProgressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.me = this;
		// There is no hook after creation here, so subclasses set their content after
		// super.onCreate returns, which keeps this call ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancellation here runs after super.onDestroy, the reverse of BaseActivity's order.
		RequestManager.cancelByTag(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	@SuppressLint("NewApi")
	public void finish() {
		super.finish();
	}

	/**
	 * Calls FragmentActivity.finish directly, bypassing subclass overrides of finish.
	 */
	public void defaultFinish() {
		super.finish();
	}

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

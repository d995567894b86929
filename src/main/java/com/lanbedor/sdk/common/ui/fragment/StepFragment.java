/*
 * Abstract step of a multi-step activity. It reports outcomes to a StepFragmentCallback and maps
 * the BACK key on its root view to one processBack call, which defers to onBackPressed and
 * otherwise reports onPrevious. getStepActivity and getModel reach the host's shared model and
 * return null outside a BaseStepFragmentActivity.
 */
package com.lanbedor.sdk.common.ui.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.lanbedor.sdk.common.ui.activity.BaseStepFragmentActivity;
import com.lanbedor.sdk.common.ui.model.AbstractFragmentActivityModel;

/**
 * 处理多步骤的Activity, 每一步都可以回退到上一步
 */
public abstract class StepFragment extends BaseFragment {

	/**
	 * Implemented by the host to move between steps. The dialog variant passes itself through the
	 * same interface, since DialogFragment is a Fragment.
	 */
	public interface StepFragmentCallback {
		void onSuccess(Fragment thiz);
		void onOther(Fragment thiz, Fragment thisOrOther);
		void onNext(Fragment thiz);
		void onError(Fragment thiz);
		void onPrevious(Fragment thiz);
		void onCancel(Fragment thiz);
	}

	/**
	 * Static and shared by all StepFragment instances, separate from the dialog's flag. It is
	 * cleared on each onResume and on a BACK key-up.
	 */
	private static boolean isBacking; // 防止重复判定返回事件而造成连续滑动多个Fragment
	protected StepFragmentCallback mCallback;

	static {
		isBacking = false;
	}

	protected StepFragment() {

	}

	public StepFragment setCallback(StepFragmentCallback callback) {
		this.mCallback = callback;
		return this;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A View gets key events only while it has focus, so the root is made focusable and then
		// focused. getView() must be non-null here, which means onCreateView returned a view.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();

		isBacking = false;
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean continueProcessBack = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!isBacking) {
						continueProcessBack = true;
						isBacking = true;
						processBack();
					} else if (event.getAction() == KeyEvent.ACTION_UP) {
						isBacking = false;
					}
				}
				return continueProcessBack;
			}
		});
	}

	/**
	 * Activity调用返回事件的处理可以重写onBackPressed来截获BACK事件
	 */
	protected void processBack() {
		if (!onBackPressed()) {
			previousCallback(this);
		}
	}

	/**
	 * 重写onBackPressed()方法可以截获BACK事件
	 */
	protected boolean onBackPressed() {
		return false;
	}

	protected final BaseStepFragmentActivity getStepActivity() {
		Activity activity = getActivity();
		if (activity instanceof BaseStepFragmentActivity) {
			activity = (BaseStepFragmentActivity) activity;
		} else {
			activity = null;
		}
		return (BaseStepFragmentActivity) activity;
	}

	protected final AbstractFragmentActivityModel getModel() {
		final BaseStepFragmentActivity stepActivity = getStepActivity();
		return stepActivity != null ? stepActivity.getModel() : null;
	}

	protected void successCallback(StepFragment thiz) {
		if (mCallback != null)
			mCallback.onSuccess(thiz);
	}

	protected void otherCallback(StepFragment thiz, StepFragment other) {
		if (mCallback != null)
			mCallback.onOther(thiz, other);
	}

	protected void nextCallback(StepFragment thiz) {
		if (mCallback != null)
			mCallback.onNext(thiz);
	}

	protected void cancelCallback(StepFragment thiz) {
		if (mCallback != null)
			mCallback.onCancel(thiz);
	}

	protected void errorCallback(StepFragment thiz) {
		if (mCallback != null)
			mCallback.onError(thiz);
	}

	protected void previousCallback(StepFragment thiz) {
		if (mCallback != null)
			mCallback.onPrevious(thiz);
	}

}

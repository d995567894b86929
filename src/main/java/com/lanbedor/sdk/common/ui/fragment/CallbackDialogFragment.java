/*
 * Abstract dialog step that reports its outcome through a StepFragmentCallback and turns the
 * dialog's BACK key into a single processBack call. onResume installs the key listener.
 * processBack lets a subclass claim BACK through onBackPressed and otherwise reports onPrevious.
 * The host and its model are reached through getStepActivity and getModel, and each pause cancels
 * requests tagged with the host activity.
 */
package com.lanbedor.sdk.common.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;

import com.lanbedor.sdk.common.ui.activity.BaseStepFragmentActivity;
import com.lanbedor.sdk.common.ui.model.AbstractFragmentActivityModel;
import com.lanbedor.common.volleyext.RequestManager;

/**
 * 对话框主要用来处理过程中数据的采集, 其他次要步骤请放入到其他Fragment中
 */
public abstract class CallbackDialogFragment extends DialogFragment {
	
	/**
	 * Static, so it is shared by every CallbackDialogFragment but kept apart from StepFragment's
	 * flag. It is reset on each onResume and on a BACK key-up.
	 */
	private static boolean isBacking; // 防止重复判定返回事件而造成连续滑动多个Fragment
	protected StepFragment.StepFragmentCallback mCallback;
	
	static{
		isBacking = false;
	}
	
	protected CallbackDialogFragment(){
		
	}
	
	/**
	 * Returns this so creation and wiring can be chained. With no callback set, every *Callback
	 * helper does nothing.
	 */
	public CallbackDialogFragment setCallback(StepFragment.StepFragmentCallback callback){
		this.mCallback = callback;
		return this;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		isBacking = false;
		// 拦截BACK按键
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				boolean continueProcessBack = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (!isBacking) {
						continueProcessBack = true;
						isBacking = true;
						processBack();
					} else if (arg2.getAction() == KeyEvent.ACTION_UP) {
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
	protected void processBack(){
		if(!onBackPressed()){
			previousCallback(this);
		}
	}
	
	/**
	 * 重写onBackPressed()方法可以截获BACK事件
	 */
	protected boolean onBackPressed(){
		return false;
	}
	
	/**
	 * Returns null when the fragment is detached or hosted by another activity type, because
	 * instanceof is false for null.
	 */
	protected final BaseStepFragmentActivity getStepActivity(){
		Activity activity = getActivity();
		if(activity instanceof BaseStepFragmentActivity){
			activity = (BaseStepFragmentActivity) activity;
		}else{
			activity = null;
		}
		return (BaseStepFragmentActivity)activity;
	}

	protected final AbstractFragmentActivityModel getModel(){
		final BaseStepFragmentActivity stepActivity = getStepActivity();
		return stepActivity != null ? stepActivity.getModel() : null;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// cancel http requests
		RequestManager.cancelByTag(getActivity());
	}

	protected void successCallback(CallbackDialogFragment thiz){
		if(mCallback != null) mCallback.onSuccess(thiz);
	}
	
	protected void otherCallback(CallbackDialogFragment thiz, CallbackDialogFragment other){
		if(mCallback != null) mCallback.onOther(thiz, other);
	}
	
	protected void nextCallback(CallbackDialogFragment thiz){
		if(mCallback != null) mCallback.onNext(thiz);
	}
	
	protected void cancelCallback(CallbackDialogFragment thiz){
		if(mCallback != null) mCallback.onCancel(thiz);
	}
	
	protected void errorCallback(CallbackDialogFragment thiz){
		if(mCallback != null) mCallback.onError(thiz);
	}
	
	protected void previousCallback(CallbackDialogFragment thiz){
		if(mCallback != null) mCallback.onPrevious(thiz);
	}
}

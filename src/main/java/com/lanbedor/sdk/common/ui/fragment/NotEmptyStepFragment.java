/*
 * Step fragment that enables its submit button only while every registered text view is non-empty
 * and the subclass check passes, by feeding those views to a NotEmptyListener created in onCreate.
 */
package com.lanbedor.sdk.common.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.listener.NotEmptyListener;

/**
 * 处理必须填写的Fragment主要将特定版本的NotEmptyListener封装到Fragment中进行调用。主要的目的是在当前Fragment中
 * 处理Button是否允许填写，如果必须填写的外部TextView中包含没填写的情况，则会Disable Button，否则都不为空则会enable
 * Button以确保数据被正常处理。<br/>
 * 继承此类的类必须实现submitButton方法并配合registerNotEmptyText(TextView)方法进行控制。
 */
public abstract class NotEmptyStepFragment extends StepFragment{

	private NotEmptyListener mNotEmptyListener;
	/**
	 * submitButton() is queried on each notification and may return null, in which case the update
	 * is skipped.
	 */
	private NotEmptyListener.OnEmptyStatusChangeListener mListener = new NotEmptyListener.OnEmptyStatusChangeListener() {
		@Override public void onFilled() {
			if(submitButton() != null) submitButton().setEnabled(true);
		}
		@Override public void onEmpty(View view) {
			if(submitButton() != null) submitButton().setEnabled(false);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNotEmptyListener = new NotEmptyListener(){
			@Override
			protected boolean isSelfValidatorPass() {
				return onSelfValidatorNotEmpty();
			}
		};
		mNotEmptyListener.setEmptyStatusChangeListener(mListener);
	}
	
	/**
	 * Returning false makes every check report empty, which disables the button whatever the text.
	 */
	protected boolean onSelfValidatorNotEmpty(){ return true; }

	protected abstract Button submitButton();

	/**
	 * Before onCreate the listener is null, so validate and register calls made then are silently
	 * dropped.
	 */
	protected void validateNotEmpty(){
		if(mNotEmptyListener != null){
			mNotEmptyListener.validate();
		}
	}
	
	protected void registerNotEmptyText(TextView tv){
		if(mNotEmptyListener != null && tv != null){
			mNotEmptyListener.register(tv);
		}
	}
	

}

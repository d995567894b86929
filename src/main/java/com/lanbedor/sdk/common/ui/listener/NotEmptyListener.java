/*
 * Watches registered text views and, after every text edit or explicit validate call, reports
 * whether all of them are filled. One shared TextWatcher reruns the check, which first consults
 * the overridable isSelfValidatorPass hook and then scans the views in registration order.
 */
package com.lanbedor.sdk.common.ui.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotEmptyListener {

	public interface OnEmptyStatusChangeListener{
		void onFilled();
		void onEmpty(View v);
	}
	
	protected boolean isSelfValidatorPass(){
		return true;
	}
	
	private OnEmptyStatusChangeListener mListener;
	private List<TextView> mTextViews = new ArrayList<TextView>();
	private NotEmpty mWatcher = new NotEmpty();
	
	public NotEmptyListener(){
		
	}
	
	public NotEmptyListener setEmptyStatusChangeListener(OnEmptyStatusChangeListener l){
		this.mListener = l;
		return this;
	}
	
	/**
	 * Duplicates are ignored, so a view never gets the watcher twice; unregister mirrors this.
	 */
	public NotEmptyListener register(TextView tv){
		if(!mTextViews.contains(tv)){
			mTextViews.add(tv);
			tv.addTextChangedListener(mWatcher);
		}
		return this;
	}
	
	public NotEmptyListener unregister(TextView tv){
		if(mTextViews.contains(tv)){
			mTextViews.remove(tv);
			tv.removeTextChangedListener(mWatcher);
		}
		return this;
	}
	
	public void validate(){
		checkTextViewStatus();
	}
	
	/**
	 * Notifies on every check, not only on transitions. A failing self check with a listener set
	 * reports onEmpty(null). Otherwise the first empty view is reported and scanning stops: views
	 * "a" and "" give onEmpty on the second. Whitespace counts as filled.
	 */
	private void checkTextViewStatus(){
		final Iterator<TextView> it = mTextViews.iterator();
		boolean pass = this.isSelfValidatorPass();
		final OnEmptyStatusChangeListener listener = this.mListener;
		
		// 自己的验证不通过
		if(!pass && listener != null){
			listener.onEmpty(null);
			return;
		}
		
		boolean emptyText = false;
		while(it.hasNext()){
			TextView textView = it.next();
			if(textView.getText() == null || String.valueOf(textView.getText()).length() <= 0){
				if(listener != null){
					listener.onEmpty(textView);
				}
				emptyText = true;
				break;
			}
		}
		if(!emptyText && listener != null){
			listener.onFilled();
		}
	}
	
	private class NotEmpty implements TextWatcher{
		@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override public void afterTextChanged(Editable s) {
			checkTextViewStatus();
		}
	}
	
}

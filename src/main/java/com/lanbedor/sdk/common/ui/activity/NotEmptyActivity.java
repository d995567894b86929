/*
 * Enables or disables the submit button from a NotEmptyListener's filled and empty callbacks, with
 * an extra check a subclass can override.
 */
package com.lanbedor.sdk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.listener.NotEmptyListener;

public abstract class NotEmptyActivity extends BaseActivity {
	private NotEmptyListener mNotEmptyListener;
	/**
	 * Created at construction, so it exists before onCreate attaches it; if submitButton() returns
	 * null, the callback does nothing.
	 */
	private NotEmptyListener.OnEmptyStatusChangeListener mListener = new NotEmptyListener.OnEmptyStatusChangeListener() {

		@Override
		public void onFilled() {
			if (submitButton() != null) {
				submitButton().setEnabled(true);
			}
		}

		@Override
		public void onEmpty(View v) {
			if (submitButton() != null) {
				submitButton().setEnabled(false);
			}
		}
	};

	protected abstract Button submitButton();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registration and validation are ignored until this assignment runs, because the listener
		// is null before onCreate.
		mNotEmptyListener = new NotEmptyListener() {

			@Override
			public boolean isSelfValidatorPass() {
				return onSelfValidatorNotEmpty();
			}
		};
		mNotEmptyListener.setEmptyStatusChangeListener(mListener);
	}

	/**
	 * This default always returns true; override it to add rules beyond non-empty fields.
	 */
	protected boolean onSelfValidatorNotEmpty() {
		return true;
	}

	protected void validateNotEmpty() {
		if (mNotEmptyListener != null) {
			mNotEmptyListener.validate();
		}
	}

	protected void registerNotEmptyText(TextView textView) {
		if (mNotEmptyListener != null && textView != null) {
			mNotEmptyListener.register(textView);
		}
	}

}

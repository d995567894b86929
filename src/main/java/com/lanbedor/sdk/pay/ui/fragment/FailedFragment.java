/*
 * Shows the failure reason passed in the arguments under KEY_FAILED_REASON and offers back and
 * retry buttons. The back button and the back key both report errorCallback, while retry reports
 * successCallback to the StepFragment host. The host tells the two apart by which callback fires.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.fragment.StepFragment;
import com.lanbedor.sdk.pay.R;

public class FailedFragment extends StepFragment {
	public static final String KEY_FAILED_REASON = "FailedFragment.extra_key.failed_reason";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dilipay_sdk_pay_failed, container, false);
		rootView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorCallback(FailedFragment.this);
			}
		});
		rootView.findViewById(R.id.button_retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry is reported as success of this step, not as a separate signal.
				successCallback(FailedFragment.this);
			}
		});
		((TextView) rootView.findViewById(R.id.tv_reason)).setText(getArguments().getString(KEY_FAILED_REASON));
		return rootView;
	}

	@Override
	protected boolean onBackPressed() {
		// Same outcome as the back button, and the press is consumed.
		errorCallback(this);
		return true;
	}
}

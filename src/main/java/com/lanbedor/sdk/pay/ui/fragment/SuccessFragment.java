/*
 * Shows the paid amount after a successful payment. The "key_pay_amount" argument is formatted
 * into a string resource, and both exits call successCallback.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.fragment.StepFragment;
import com.lanbedor.sdk.common.utils.YuanFenConverter;
import com.lanbedor.sdk.pay.R;

/**
 * 支付成功
 */
public class SuccessFragment extends StepFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dilipay_sdk_pay_success, container, false);
		rootView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				successCallback(SuccessFragment.this);
			}
		});
		// If reading or formatting the amount throws, the trace is printed and the label keeps its
		// layout text. The view is still returned.
		try {
		((TextView) rootView.findViewById(R.id.tv_payed_money)).setText(
				String.format(getString(R.string.dilipay_sdk_payed_money), YuanFenConverter
						.changeF2Y(getArguments().getString("key_pay_amount"))));
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return rootView;
	}
	@Override
	protected boolean onBackPressed() {
		// System back reports success exactly like the on-screen back button.
		successCallback(this);
		return true;
	}
}

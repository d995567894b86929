/*
 * Base for payment step fragments that shows a ProgressHUD with a message and dismisses it.
 * disProgress does nothing when no HUD is showing.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import com.lanbedor.common.widget.ProgressHUD;
import com.lanbedor.sdk.common.ui.fragment.StepFragment;

/**
 * 支付步骤Fragment的基类，带加载提示框
 */
public abstract class BaseFragment extends StepFragment {

	private ProgressHUD mProgressHUD;

	protected void showProgress(String msg) {
		mProgressHUD = ProgressHUD.show(getActivity(), msg, true, true, null);
	}

	protected void disProgress() {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
			mProgressHUD = null;
		}
	}
}

/*
 * Holds the screen's shared model and answers a step fragment's request to go back by handling it
 * as a back press.
 */
package com.lanbedor.sdk.common.ui.activity;

import android.support.v4.app.Fragment;

import com.lanbedor.sdk.common.ui.fragment.StepFragment;
import com.lanbedor.sdk.common.ui.model.AbstractFragmentActivityModel;

public abstract class BaseStepFragmentActivity extends BaseFragmentActivity implements StepFragment.StepFragmentCallback {
	protected AbstractFragmentActivityModel mModel;

	public AbstractFragmentActivityModel getModel() {
		return mModel;
	}

	protected void setModel(AbstractFragmentActivityModel model) {
		mModel = model;
	}

	@Override
	public void onPrevious(Fragment previous) {
		onBackPressed();
	}

}

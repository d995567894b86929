/*
 * Base fragment that classifies each start from its saved-state bundle, offers shortcuts for
 * launching activities from the host activity with optional extras, and on every pause passes the
 * host activity as the tag to RequestManager.cancelByTag.
 */
package com.lanbedor.sdk.common.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanbedor.common.volleyext.RequestManager;

public class BaseFragment extends Fragment {
	
	/**
	 * Per instance, and cleared by the first getCurrentState call, so later calls with a null
	 * bundle report SCREEN_ROTATE.
	 */
	private boolean isFirstTimeStartFlag = true;
	protected final int FIRST_TIME_START;
	protected final int SCREEN_ROTATE;
	protected final int ACTIVITY_DESTROY_AND_CREATE;
	
	public BaseFragment(){
		FIRST_TIME_START = 0;
		SCREEN_ROTATE = 1;
		ACTIVITY_DESTROY_AND_CREATE = 2;
	}
	
	/**
	 * A non-null bundle always yields ACTIVITY_DESTROY_AND_CREATE. A null bundle yields
	 * FIRST_TIME_START only on this instance's first call, and SCREEN_ROTATE after that. Both
	 * branches clear the flag.
	 */
	protected int getCurrentState(final Bundle savedInstanceState){
		int currentState = FIRST_TIME_START;
		if (savedInstanceState != null) { // 如果savedInstanceState != null , 说明是资源回收重建Activity
			currentState = ACTIVITY_DESTROY_AND_CREATE;
			isFirstTimeStartFlag = false;
		} else {
			if (!isFirstTimeStartFlag) { // 如果savedInstanceState = null,则说明Activity正常启动
				currentState = SCREEN_ROTATE;
			} else {
				isFirstTimeStartFlag = false;
			}
		}
		return currentState;
	}
	
	/**
	 * Goes through getCurrentState and so uses up the first-start flag: two calls with null return
	 * true, then false.
	 */
	protected boolean isFirstTimeStart(final Bundle savedInstanceState){
		return getCurrentState(savedInstanceState) == FIRST_TIME_START;
	}

	public void startActivity(Class<? extends Activity> localClass) {
		getActivity().startActivity(getLocalIntent(localClass, null));
	}

	public void startActivity(Class<? extends Activity> localClass, Bundle bd){
		getActivity().startActivity(getLocalIntent(localClass, bd));
	}

	/**
	 * Extras are added only when bd is non-null, and the fragment must be attached because the
	 * activity is the intent's context.
	 */
	public Intent getLocalIntent(Class<? extends Context> localClass, Bundle bd) {
		Intent intent = new Intent(getActivity(), localClass);
		if(bd != null) intent.putExtras(bd);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// overrideable
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// overrideable
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel http requests
		RequestManager.cancelByTag(getActivity());
	}
}

/*
 * Shows the static settings layout and sets the centre text; it attaches no listeners and loads no
 * data.
 */
package com.lanbedor.logistics.goods.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanbedor.logistics.goods.R;

public class SettingFragment extends BaseFragment {
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.setting, null);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
		setCenterText("设置");
	}
	
	@Override
	protected void setListener() {

	}


}

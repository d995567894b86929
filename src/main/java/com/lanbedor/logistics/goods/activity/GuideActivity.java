/*
 * 第一次启动时的介绍页面。最后一页点击“立即体验”后记住老用户(isOldUser=true)，
 * 以后启动不再显示本页，然后前往登录页面。
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.MyViewPagerAdapter;
import com.lanbedor.logistics.goods.util.SPUtil;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity {

	/**
	 * Each string becomes one full-screen page; the newline splits headline and subline.
	 */
	private static final String[] PAGES = { "发布货源\n一键找到合适的车", "熟车运输\n邀请熟悉的司机承运", "在线支付\n运费支付快捷安全" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < PAGES.length; i++) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(22);
			page.setTextColor(getResources().getColor(R.color.white));
			// Alternates by index: pages 0 and 2 are blue, page 1 green.
			page.setBackgroundResource(i % 2 == 0 ? R.color.blue : R.color.green);
			page.setText(PAGES[i]);
			views.add(page);
		}
		// Only the last page gets the prompt and the click handler; this needs PAGES to be
		// non-empty.
		TextView last = (TextView) views.get(views.size() - 1);
		last.append("\n\n立即体验");
		last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored as the string "true", not a boolean.
				SPUtil.setValue(getApplicationContext(), "isOldUser", "true");
				jump(LoginActivity.class, null);
				// Removes the guide from the back stack, so Back from the login screen does not
				// return here.
				finish();
			}
		});
		((ViewPager) findViewById(R.id.viewpager)).setAdapter(new MyViewPagerAdapter(views));
	}
}

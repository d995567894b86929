/*
 * Page adapter over a fixed list of views; each page's key object is the view itself, which
 * isViewFromObject relies on.
 */
package com.lanbedor.logistics.goods.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * ViewPager的页面适配器，每页一个View
 */
public class MyViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> viewList;

	public MyViewPagerAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the same View instance from the list; it must have no parent yet, which holds once
		// destroyItem has removed it.
		container.addView(viewList.get(position));
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view by position, the one instantiateItem added.
		container.removeView(viewList.get(position));
	}
}

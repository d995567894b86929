/*
 * Grid adapter that shows each URL as a CacheView at full column width and a fixed 80dp height,
 * centre-cropped, with truck_default as its placeholder.
 */
package com.lanbedor.logistics.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.view.CacheView;

import java.util.ArrayList;

/**
 * 车辆图片网格
 */
public class GridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imgUrls;
	// 图片高度
	private int height;

	public GridAdapter(Context context, ArrayList<String> imgUrls) {
		this.context = context;
		this.imgUrls = imgUrls;
		// 80dp in pixels, truncated: density 2.0 gives 160, density 1.5 gives 120.
		this.height = (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	public int getCount() {
		return imgUrls.size();
	}

	public Object getItem(int position) {
		return imgUrls.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CacheView cvImage;
		if (convertView == null) {
			cvImage = new CacheView(context);
			cvImage.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			cvImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// Recycled views are always CacheViews because this adapter creates no other kind.
			cvImage = (CacheView) convertView;
		}
		// The URL is set on every bind so a recycled cell shows its new position's image.
		cvImage.setImageUrl(imgUrls.get(position), R.drawable.truck_default);
		return cvImage;
	}
}

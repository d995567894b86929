/*
 * Binds CarType entries to item_car_type rows with a check image. Position 0 is always the
 * select-all row labelled 全选, whatever that entry's name is. Views are cached in a Holder stored
 * in the row tag.
 */
package com.lanbedor.logistics.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.CarType;

import java.util.ArrayList;

/**
 * 车型
 */
public class CarTypeAdapter extends BaseAdapter {

	/** 布局填充器 */
	public LayoutInflater inflater = null;
	/** 数据源 */
	public ArrayList<CarType> dataList;

	public CarTypeAdapter(Activity context, ArrayList<CarType> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		if (convertView == null) {
			holder = new Holder();

			// A row is inflated only when no recycled view is offered; otherwise the Holder from
			// the tag is reused.
			convertView = inflater.inflate(R.layout.item_car_type, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.txName = (TextView) convertView.findViewById(R.id.name);
			holder.txCreateDate = (TextView) convertView.findViewById(R.id.txCreateDate);
			holder.txUpdateDate = (TextView) convertView.findViewById(R.id.txUpdateDate);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置数据
		CarType carType = dataList.get(position);
		// Both date views are hidden in either branch, so only the name is visible and the
		// update-date text set below stays hidden.
		if (position == 0) {
			holder.txName.setText("全选");
			holder.txCreateDate.setVisibility(View.GONE);
			holder.txUpdateDate.setVisibility(View.GONE);
			
		} else {
			holder.txCreateDate.setVisibility(View.GONE);
			holder.txUpdateDate.setVisibility(View.GONE);
			
			holder.txName.setText(carType.getName());
			holder.txUpdateDate.setText("更新日期:"+carType.getUpdateDate());
		}

		// Flags 1 and 2 both show the check image and 0 hides it; any other value leaves the
		// visibility the recycled row already had.
		if (carType.getCheckedFlag() == 0) {

			holder.image.setVisibility(View.GONE);
		} else if (carType.getCheckedFlag() == 1) {

			holder.image.setVisibility(View.VISIBLE);
		} else if (carType.getCheckedFlag() == 2) {
			holder.image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		ImageView image;

		TextView txName, txCreateDate, txUpdateDate;
	}
}

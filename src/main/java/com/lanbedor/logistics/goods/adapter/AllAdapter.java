/*
 * Binds a list of Vehicle entries to item_srcl rows, reusing recycled views through a Holder
 * cached in each row's tag. Each row shows the model with its length and load capacity, the driver
 * name, the plate number, the first vehicle image and a friend badge.
 */
package com.lanbedor.logistics.goods.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.view.CacheView;

import java.util.ArrayList;

public class AllAdapter extends BaseAdapter {

	/** 布局填充器 */
	public LayoutInflater inflater = null;
	/** 数据源 */
	public ArrayList<Vehicle> dataList;
	
	private Activity activity;

	public AllAdapter(Activity context, ArrayList<Vehicle> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.activity=context;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public View getView(final int position, View convertView, ViewGroup parent) {

		Holder holder;
		// A new row is inflated and its views are looked up once; a recycled row gets the same
		// Holder back from its tag and skips findViewById.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.item_srcl, null);

			holder.modelText = (TextView) convertView
					.findViewById(R.id.tx);

			holder.driverName = (TextView) convertView
					.findViewById(R.id.driverName);

			holder.plateNumber = (TextView) convertView
					.findViewById(R.id.plateNumber);
			
			holder.friendBadge = (ImageView)convertView.findViewById(R.id.shu);
			holder.cvImage = (CacheView) convertView
					.findViewById(R.id.cvImage);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置数据
		final Vehicle car = dataList.get(position);
		
		// Length is divided by 100 for metres and load capacity by 1000 for tonnes, so 420 and
		// 5000 show as 4.2米 and 5.0吨.
		holder.modelText.setText(car.getModelName()+" " +
				car.getLongness()/100.0f+"米 "+car.getLoadCapacity()/1000.0f+"吨");
		
		holder.driverName.setText("司机:"+car.getDriverName());

		holder.plateNumber.setText(car.getPlateNumber());
		ArrayList<String> imgList = car.getImgs();
		String imageUrl = "";
		// Only the first image is used; with no images an empty URL is passed, together with
		// truck_default as the fallback resource.
		if (imgList.size() >= 1) {
			imageUrl = imgList.get(0);
		}
		holder.cvImage.setImageUrl(imageUrl, R.drawable.truck_default);
		// Visibility is set in both branches so a recycled row never keeps the previous vehicle's
		// badge.
		if(car.isFriend()){
			holder.friendBadge.setVisibility(View.VISIBLE);
		}else{
			holder.friendBadge.setVisibility(View.GONE);
		}
		
		return convertView;
	}


	static class Holder {
		TextView modelText;
		TextView driverName;

		TextView plateNumber;
		ImageView friendBadge;
		CacheView cvImage;
	}
}

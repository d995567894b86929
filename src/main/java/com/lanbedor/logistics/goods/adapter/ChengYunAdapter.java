/*
 * Binds Vehicle entries to item_chengyun rows showing the model with width and load capacity,
 * driver, plate, first image and friend badge, plus two buttons. The first button asks for
 * confirmation in a CustomAlertDialog before calling the driver's phone. The second button hands
 * the row position to the CustomAdapterListener given at construction, and the caller decides what
 * follows. Views are cached in a Holder kept in each row's tag.
 */
package com.lanbedor.logistics.goods.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;

import java.util.ArrayList;

public class ChengYunAdapter extends BaseAdapter {

	/** 布局填充器 */
	public LayoutInflater inflater = null;
	/** 数据源 */
	public ArrayList<Vehicle> dataList;
	
	private Activity activity;
	/**
	 * Receives the position of the row whose second button was tapped; it is called without a null
	 * check, so it must not be null.
	 */
	private CustomAdapterListener customAdapterListener;

	public ChengYunAdapter(Activity context, ArrayList<Vehicle> dataList,CustomAdapterListener customAdapterListener) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.activity=context;
		this.customAdapterListener = customAdapterListener;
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

	@SuppressLint("InflateParams") 
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_chengyun, null);
			holder.specText = (TextView) convertView.findViewById(R.id.tx);
			holder.driverName = (TextView) convertView.findViewById(R.id.driverName);
			holder.plateNumber = (TextView) convertView
					.findViewById(R.id.plateNumber);
			holder.btn1 = (Button) convertView.findViewById(R.id.btn1);
			holder.btn2 = (Button) convertView.findViewById(R.id.btn2);
			holder.friendBadge = (ImageView)convertView.findViewById(R.id.shu);
			holder.cvImage = (CacheView) convertView
					.findViewById(R.id.cvImage);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置数据
		final Vehicle car = dataList.get(position);
		
		// Width is divided by 100 for metres and load capacity by 1000 for tonnes, so a width of
		// 240 and a capacity of 8000 show as 2.4米 and 8.0吨.
		holder.specText.setText(car.getModelName()+" " +
				car.getWidth()/100.0f+"米 "+car.getLoadCapacity()/1000.0f+"吨");
		
		holder.driverName.setText("司机:"+car.getDriverName());
		holder.plateNumber.setText(car.getPlateNumber());
		ArrayList<String> imgList = car.getImgs();
		String imageUrl = "";
		if (imgList.size() >= 1) {
			imageUrl = imgList.get(0);
		}
		holder.cvImage.setImageUrl(imageUrl, R.drawable.truck_default);
		// Listeners are reattached on every bind so that a recycled row dials the current vehicle
		// and reports the current position, not those of the row it first showed.
		holder.btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new CustomAlertDialog(activity).builder()
						.setTitleText("确定要立即拨打电话")
						.setMsgColor(activity.getResources().getColor(R.color.blue))
						.setMsgText(car.getDriverPhone())
						.setPositiveButton("立即拨打", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// ACTION_CALL places the call without opening the dialer first,
								// which is why the dialog asks for confirmation, and it needs the
								// CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL);
	                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                            intent.setData(Uri.parse("tel://"
	                                    + car.getDriverPhone()));
	                            activity.startActivity(intent);
								
							}
						}).setNegativeButton("取消", new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								
							}
						}).show();
				
			}
		});
		holder.btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				customAdapterListener.customListener(position);
			}
		});
		// Both branches set visibility so a recycled row does not keep a stale badge.
		if(car.isFriend()){
			holder.friendBadge.setVisibility(View.VISIBLE);
		}else{
			holder.friendBadge.setVisibility(View.GONE);
		}
		return convertView;
	}


	static class Holder {
		TextView specText;
		TextView driverName;

		TextView plateNumber;
		private Button btn1,btn2;
		private CacheView cvImage;
		private ImageView friendBadge;
	}

	public interface CustomAdapterListener {
		public void customListener(int position);
	}
}

/*
 * Binds Vehicle entities to rows showing the model with length and load capacity, the driver name
 * and the plate number. getView reuses rows through a Holder cached in the view tag and rebinds
 * all three texts on each call, so a recycled row never shows stale values.
 */
package com.lanbedor.logistics.goods.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Vehicle;

import java.util.ArrayList;

public class ShuAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public ArrayList<Vehicle> dataList;
	private Activity activity;

	public ShuAdapter(Activity context, ArrayList<Vehicle> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.activity = context;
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

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Holder holder;
		// With no recycled row, the layout is inflated and its three TextViews are cached in a
		// Holder on the tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_srcl, null);
			holder.tx = (TextView) convertView.findViewById(R.id.tx);
			holder.driverName = (TextView) convertView
					.findViewById(R.id.driverName);
			holder.plateNumber = (TextView) convertView
					.findViewById(R.id.plateNumber);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Vehicle car = dataList.get(position);
		// Length is stored in hundredths of a metre and capacity in thousandths of a ton; float
		// division turns 960 and 18000 into "9.6米 18.0吨".
		holder.tx.setText(car.getModelName() + " " + car.getLongness() / 100.0f + "米 "
				+ car.getLoadCapacity() / 1000.0f + "吨");
		holder.driverName.setText("司机:" + car.getDriverName());
		holder.plateNumber.setText(car.getPlateNumber());
		return convertView;
	}

	static class Holder {
		TextView tx, driverName, plateNumber;

	}
}

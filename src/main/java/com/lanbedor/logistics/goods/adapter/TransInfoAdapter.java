/*
 * Adapter that shows each tracking entry's address and update time, caching the row's two
 * TextViews in a holder kept in the view's tag.
 */
package com.lanbedor.logistics.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Tracks;
import com.lanbedor.logistics.goods.util.TimeUtil;

import java.util.List;

/**
 * 物流跟踪列表
 */
public class TransInfoAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<Tracks> dataList;

	public TransInfoAdapter(Context context, List<Tracks> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.trans_info_item, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			// The holder rides in the tag so recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Tracks tracks = dataList.get(position);
		// Concatenating with "" shows a null address as the text "null".
		holder.tv1.setText("" + tracks.getAddress());
		holder.tv2.setText(TimeUtil.getStrTimeHHmm(tracks.getUpdateDate(), "yyyy-MM-dd HH-mm"));
		return convertView;
	}

	static class Holder {
		/**
		 * tv1 shows the address, tv2 the formatted update time.
		 */
		TextView tv1, tv2;
	}
}

/*
 * Shows one row per item, labelled "评价" plus its 1-based position; the items' contents are not
 * displayed.
 */
package com.lanbedor.logistics.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;

import java.util.ArrayList;

/**
 * 评价列表
 */
public class CommentsListAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private ArrayList<Object> dataList;

	public CommentsListAdapter(Context context, ArrayList<Object> dataList) {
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated once per row and reused on recycling; the label is reset on every bind.
			convertView = inflater.inflate(R.layout.comments_list_item, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		// Position 0 shows "评价1".
		tvName.setText("评价" + (position + 1));
		return convertView;
	}
}

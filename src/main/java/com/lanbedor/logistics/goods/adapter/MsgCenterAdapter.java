/*
 * Binds a list of Message entities to list rows, each showing a formatted creation time, the
 * message text and a small dot. getView reuses a recycled row through a Holder kept in the view's
 * tag, then rebinds its text, colour and dot from the entity at that position. Status 1 gets dark
 * text and a yellow dot, and status 2 gets light grey text and a grey dot.
 */
package com.lanbedor.logistics.goods.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.Message;
import com.lanbedor.logistics.goods.util.TimeUtil;

import java.util.ArrayList;

public class MsgCenterAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public ArrayList<Message> dataList;
	private IMessage iMessage;
	private Activity activity;
	/**
	 * Parsed once per adapter so each bind reuses the same colour ints: notRead for status 1 rows,
	 * read for status 2 rows.
	 */
	private int notRead = Color.parseColor("#333333");
	private int read = Color.parseColor("#BBBBBB");

	public MsgCenterAdapter(Activity context, ArrayList<Message> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.activity = context;
	}

	public void setiMessage(IMessage iMessage) {
		this.iMessage = iMessage;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// With no recycled row, the layout is inflated and its children are looked up once and
		// cached in a Holder on the tag, so later binds of that row skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_message, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.message = (TextView) convertView.findViewById(R.id.msg);
			holder.circle = (ImageView) convertView.findViewById(R.id.circle);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final Message m = dataList.get(position);

		holder.time.setText(TimeUtil.getStrTimeHHmm(m.getCreateDate(),
				"yyyy年MM月dd日 HH:mm"));
		holder.message.setText(m.getContent());
		// Only statuses 1 and 2 set colour and dot, so a recycled row bound to any other status
		// keeps whatever its previous item set.
		if (m.getStatus() == 1) {
			holder.message.setTextColor(notRead);
			holder.circle.setBackgroundResource(R.drawable.circle_yellow);
		} else if (m.getStatus() == 2) {
			holder.circle.setBackgroundResource(R.drawable.circle_gray);
			holder.message.setTextColor(read);
		}
		return convertView;
	}

	interface IMessage {
		void callBack(int statu);
	}

	static class Holder {
		TextView time, message;
		ImageView circle;
	}
}

/*
 * Binds GoodsItemEntity entries to item_dfb rows showing weight, shipper and consignee addresses,
 * the pickup date and a status label. The three status colors are resolved once in the constructor
 * and reused for every row. Views are cached in a Holder stored in the row tag.
 */
package com.lanbedor.logistics.goods.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.util.TimeUtil;

import java.util.ArrayList;

public class CommonAdapter extends BaseAdapter {

	/** 布局填充器 */
	public LayoutInflater inflater = null;
	/** 数据源 */
	public ArrayList<GoodsItemEntity> datas;
	/**
	 * These hold resolved color values, not resource ids, so setTextColor can use them directly.
	 */
	private int gray,green,yellow;
	private Activity activity;

	public CommonAdapter(Activity context, ArrayList<GoodsItemEntity> data) {
		this.inflater = LayoutInflater.from(context);
		datas = data;
		this.activity = context;
		Resources r = context.getResources();
		gray = r.getColor(R.color.gray_no_important_text);
		green = r.getColor(R.color.green);
		yellow = r.getColor(R.color.yellow);
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflation and view lookups happen only for fresh rows; recycled rows reuse the
			// tagged Holder.
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_dfb, null);

			holder.txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			holder.txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			holder.txLoad = (TextView) convertView.findViewById(R.id.load);
			holder.txType = (TextView) convertView.findViewById(R.id.txType);
			holder.txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// 设置数据
		final GoodsItemEntity goodsItemEntity = datas.get(position);
		// Total weight is divided by 1000 for tonnes, so 2500 shows as 2.5吨.
		holder.txLoad.setText("重量:"+goodsItemEntity.getTotalWeight() / 1000.0f + "吨");

		holder.txStartAddress.setText("发货地:"+goodsItemEntity.getShipperAddress());
		holder.txEndAddress.setText("收货地:"+goodsItemEntity.getConsigneeAddress());
		// The pickup date is formatted by TimeUtil with a year, month and day pattern.
		holder.txPublishDate.setText("预约取货日期:" + TimeUtil.getStrTimeHHmm(
				goodsItemEntity.getPickupDate(), "yyyy年MM月dd日"));

		// Maps status codes to labels: -1 is closed, and 1 to 8 run from awaiting publish through
		// refunding. Green marks awaiting a quote, awaiting departure and in transit, yellow marks
		// awaiting payment, and gray marks the rest. A code outside these cases leaves the label
		// and color the recycled row already had.
		switch (goodsItemEntity.getStatus()) {
		case -1:
			holder.txType.setText("交易关闭");
			holder.txType.setTextColor(gray);
			break;
		case 1:
			holder.txType.setText("待发布");
			holder.txType.setTextColor(gray);
			break;
		case 2:
			holder.txType.setText("待报价");
			holder.txType.setTextColor(green);
			break;
		case 3:
			holder.txType.setText("待付款");
			holder.txType.setTextColor(yellow);
			break;
		case 4:
			holder.txType.setText("待发车");
			holder.txType.setTextColor(green);
			break;
		case 5:
			holder.txType.setText("运输中");
			holder.txType.setTextColor(green);
			break;
		case 6:
			holder.txType.setText("已收货");
			holder.txType.setTextColor(gray);
			break;
		case 7:
			holder.txType.setText("交易完成");
			holder.txType.setTextColor(gray);
			break;
		case 8:
			holder.txType.setText("退款中");
			holder.txType.setTextColor(gray);
			break;
		}
		return convertView;
	}

	static class Holder {

		private TextView txStartAddress, txEndAddress, txPublishDate, txLoad,
				txType;
	}

}

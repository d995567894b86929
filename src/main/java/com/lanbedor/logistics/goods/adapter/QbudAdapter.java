/*
 * Shows a shipper's goods orders as list rows whose layout depends on the order status: statuses
 * 1, 2, 3 and 5 each get their own layout and status label, and any other status falls back to the
 * status 1 layout with only addresses and time filled in. Every row's title joins shipper and
 * consignee address with 到. Only the status 2 row is interactive: its quote area opens
 * OrderPriceListActivity for that order.
 */
package com.lanbedor.logistics.goods.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.OrderPriceListActivity;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;

import java.util.ArrayList;

public class QbudAdapter extends BaseAdapter {
	public LayoutInflater inflater = null;
	public ArrayList<GoodsItemEntity> datas;
	private Activity activity;

	public QbudAdapter(Activity context, ArrayList<GoodsItemEntity> datas) {
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		this.activity = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The entity is read before choosing a layout because its status picks it; every branch
		// inflates a new row and replaces convertView, so recycled rows are never reused here.
		final GoodsItemEntity goodsItemEntity = datas.get(position);
		switch (goodsItemEntity.getStatus()) {
		case 1:
			// Unlike the other statuses, status 1 appends the street part to the region address on
			// the start and end lines.
			convertView = inflater.inflate(R.layout.item_dfb, null);
			TextView txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			TextView txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			TextView txTitle = (TextView) convertView.findViewById(R.id.txTitle);
			TextView txType = (TextView) convertView.findViewById(R.id.txType);
			TextView txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			txType.setText("待发布");
			txTitle.setText(goodsItemEntity.getShipperAddress() + "到"
					+ goodsItemEntity.getConsigneeAddress());
			txStartAddress.setText("发货地:"+goodsItemEntity.getShipperAddress()+goodsItemEntity.getShipperAddressStreet());
			txEndAddress.setText("收货地:"+goodsItemEntity.getConsigneeAddress()+goodsItemEntity.getConsigneeAddressStreet());
			txPublishDate.setText("发布时间:" +goodsItemEntity.getCreateDate());
			break;
		case 2:
			convertView = inflater.inflate(R.layout.item_dcj, null);
			// The TextView locals declared in case 1 are scoped to the whole switch block, so
			// later cases only assign them; they must not be declared again there.
			txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			txTitle = (TextView) convertView.findViewById(R.id.txTitle);
			txType = (TextView) convertView.findViewById(R.id.txType);
			txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			// The quote area exists only in the status 2 layout, so the listener below is attached
			// only for that status.
			RelativeLayout baojia = (RelativeLayout) convertView
					.findViewById(R.id.baojia);
			txType.setText("待承接");
			txTitle.setText(goodsItemEntity.getShipperAddress() + "到"
					+ goodsItemEntity.getConsigneeAddress());
			txStartAddress.setText("发货地:" + goodsItemEntity.getShipperAddress());
			txEndAddress.setText("收货地:" + goodsItemEntity.getConsigneeAddress());
			txPublishDate.setText("发布时间:" + goodsItemEntity.getCreateDate());
			// The listener captures the final entity, so a tap always opens the quote list for
			// this row's order, passing its id as the "orderId" extra and starting from the
			// activity given to the constructor.
			baojia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(activity,
							OrderPriceListActivity.class);
					intent.putExtra("orderId", goodsItemEntity.getId());
					activity.startActivity(intent);
				}
			});
			break;
		case 3:
			// Status 3 uses its own layout with the same address and time fields as status 2.
			convertView = inflater.inflate(R.layout.item_dfk, null);
			txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			txTitle = (TextView) convertView.findViewById(R.id.txTitle);
			txType = (TextView) convertView.findViewById(R.id.txType);
			txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			txType.setText("待付费");
			txTitle.setText(goodsItemEntity.getShipperAddress() + "到"
					+ goodsItemEntity.getConsigneeAddress());
			txStartAddress.setText("发货地:" + goodsItemEntity.getShipperAddress());
			txEndAddress.setText("收货地:" + goodsItemEntity.getConsigneeAddress());
			txPublishDate.setText("发布时间:" + goodsItemEntity.getCreateDate());
			break;
		case 5:
			// Status 5 also has its own layout and binds the same fields as status 3.
			convertView = inflater.inflate(R.layout.item_ysz, null);
			txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			txTitle = (TextView) convertView.findViewById(R.id.txTitle);
			txType = (TextView) convertView.findViewById(R.id.txType);
			txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			txType.setText("运输途中");
			txTitle.setText(goodsItemEntity.getShipperAddress() + "到"
					+ goodsItemEntity.getConsigneeAddress());
			txStartAddress.setText("发货地:" + goodsItemEntity.getShipperAddress());
			txEndAddress.setText("收货地:" + goodsItemEntity.getConsigneeAddress());
			txPublishDate.setText("发布时间:" + goodsItemEntity.getCreateDate());
			break;
		// Status 4 and any value other than 1, 2, 3 and 5 reach here; title and type are left as
		// the layout defines them.
		default:
			// 其余状态没有专用的行布局, 只显示地址与时间
			convertView = inflater.inflate(R.layout.item_dfb, null);
			txStartAddress = (TextView) convertView
					.findViewById(R.id.txStartAddress);
			txEndAddress = (TextView) convertView
					.findViewById(R.id.txEndAddress);
			txPublishDate = (TextView) convertView
					.findViewById(R.id.txPublishDate);
			txStartAddress.setText("发货地:" + goodsItemEntity.getShipperAddress());
			txEndAddress.setText("收货地:" + goodsItemEntity.getConsigneeAddress());
			txPublishDate.setText("发布时间:" + goodsItemEntity.getCreateDate());
			break;
		}

		return convertView;
	}

	static class Holder {
		TextView txStartAddress;
		TextView txEndAddress;
		TextView txTitle;
		TextView txType;
		TextView txPublishDate;
	}

}

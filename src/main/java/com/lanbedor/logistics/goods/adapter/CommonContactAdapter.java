/*
 * Binds Contact entries to item_common_contact rows showing name, phone, company, full address and
 * a check mark when the contact is selected. The company label depends on the contact type. Views
 * are cached in a Holder in the row tag.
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
import com.lanbedor.logistics.goods.entity.Contact;

import java.util.ArrayList;

public class CommonContactAdapter extends BaseAdapter {

	/** 布局填充器 */
	public LayoutInflater inflater = null;
	/** 数据源 */
	public ArrayList<Contact> dataList;

	public CommonContactAdapter(Activity context, ArrayList<Contact> dataList) {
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

			convertView = inflater.inflate(R.layout.item_common_contact, null);

			// The name view has the id txNamePhone but receives only the name; the phone goes to
			// txPhone.
			holder.txName = (TextView) convertView
					.findViewById(R.id.txNamePhone);
			holder.txPhone = (TextView) convertView.findViewById(R.id.txPhone);
			holder.txCompany = (TextView) convertView
					.findViewById(R.id.txCompany);
			holder.txAddressStreet = (TextView) convertView
					.findViewById(R.id.txAddressStreet);
			holder.imgCheck = (ImageView) convertView
					.findViewById(R.id.imgCheck);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 设置数据
		Contact contact = dataList.get(position);
		holder.txName.setText("姓名:" + contact.getName());
		holder.txPhone.setText("电话:" + contact.getPhone1());

		// 1: 发货方, 2: 收货方
		if (contact.getType() == 1) {
			// Type 1 labels the company as the shipping unit and type 2 as the receiving unit; any
			// other type leaves the company text from the recycled row.
			holder.txCompany.setText("发货单位:" + contact.getCompany());
		} else if (contact.getType() == 2) {
			holder.txCompany.setText("收货单位:" + contact.getCompany());
		}
		// The address and street parts are joined with no separator.
		holder.txAddressStreet.setText("地址:" + contact.getAddress()
				+ contact.getAddressStreet());

		// Visibility is set in both branches so a recycled row shows only this contact's selection
		// state.
		if (contact.isSelected()) {
			holder.imgCheck.setVisibility(View.VISIBLE);
		} else {
			holder.imgCheck.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class Holder {
		ImageView imgCheck;

		TextView txCompany, txName, txAddressStreet, txPhone;
	}
}

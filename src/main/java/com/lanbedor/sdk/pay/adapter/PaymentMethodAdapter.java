/*
 * Backs a single-choice list of payment channels. The choice is kept in each Channel's isChoosed
 * flag, so the Channel objects passed to setList are changed in place. setSelected sets the flag
 * on one row only, redraws, and reports the chosen channel to the listener. setListView routes row
 * taps to setSelected. While setBalanceEnable(false) is in force, isEnabled marks the balance row
 * disabled, and ListView uses that to ignore taps on it.
 */
package com.lanbedor.sdk.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.helper.ChannelHelper;
import com.lanbedor.sdk.pay.model.Channel;
import com.lanbedor.sdk.pay.ui.fragment.ChannelChooseFragment;

import java.util.List;

/**
 * 支付方式列表，单选；余额不足时余额一行不可选
 */
public class PaymentMethodAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Channel> mList;
	private boolean isBalanceEnable = true;
	private ChannelChooseFragment.OnCheckedChangeListener mListener;

	public PaymentMethodAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setOnCheckedChangeListener(ChannelChooseFragment.OnCheckedChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 设置列表，默认选中第一项
	 */
	public void setList(List<Channel> list) {
		mList = list;
		// An empty list leaves nothing chosen, because setSelected returns when 0 is not below the
		// size. A non-empty list selects and reports row 0 at once.
		setSelected(0);
	}

	public List<Channel> getList() {
		return mList;
	}

	public void setListView(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelected(position);
			}
		});
	}

	/**
	 * 选中第position项并通知监听者；列表还没有这一项时不做处理
	 */
	public void setSelected(int position) {
		// Only positions past the end are ignored; mList must already be set.
		if (position >= mList.size()) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).isChoosed = i == position;
		}
		// Each row's radio button reads its isChoosed flag in getView, so this refresh shows the
		// new choice.
		notifyDataSetChanged();
		if (mListener != null) {
			mListener.onChanged(mList.get(position));
		}
	}

	public void setBalanceEnable(boolean enable) {
		// Rows show the new state only at the next notifyDataSetChanged, such as the one in
		// setSelected.
		isBalanceEnable = enable;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is enabled while the balance is usable; otherwise only the balance channel's
		// row is disabled.
		return isBalanceEnable || !isBalance(mList.get(position));
	}

	private boolean isBalance(Channel channel) {
		return ChannelHelper.createENUM(channel.channelCode) == ChannelHelper.CHANNEL_CODE.BALANCE;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Channel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Row views are reused: one is inflated only when none is given, and its child views are
		// cached in a ViewHolder tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_dilipay_sdk_payment, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_channel_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_channel_title);
			holder.description = (TextView) convertView.findViewById(R.id.tv_channel_description);
			holder.radio = (RadioButton) convertView.findViewById(R.id.rb_channel_radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Channel channel = mList.get(position);
		ChannelHelper.CHANNEL_CODE code = ChannelHelper.createENUM(channel.channelCode);
		boolean enabled = isEnabled(position);
		holder.icon.setImageResource(ChannelHelper.getChannelIconResId(code));
		holder.title.setText(ChannelHelper.getChannelTitle(code));
		holder.description.setText(ChannelHelper.getChannelDescription(code));
		holder.radio.setChecked(channel.isChoosed);
		holder.radio.setEnabled(enabled);
		// 不可选的一行变灰
		convertView.setAlpha(enabled ? 1.0f : 0.4f);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView description;
		RadioButton radio;
	}
}

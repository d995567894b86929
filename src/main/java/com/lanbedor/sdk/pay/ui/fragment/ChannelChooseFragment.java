/*
 * Lets the user choose a payment channel for an order from a list that starts with a balance
 * entry. onCreateView starts two requests: one loads the channel list, filters and sorts it into
 * the adapter; the other loads the account balance. Each callback sets its own bit in mReadState,
 * and the pay button is enabled only when both bits are set. When the balance is lower than the
 * amount, both callbacks deselect and disable the balance entry and select row 1. The pay button
 * hands the selected channel to the listener set through setOnCheckedChangeListener.
 */
package com.lanbedor.sdk.pay.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbedor.sdk.common.ui.fragment.StepFragment;
import com.lanbedor.sdk.common.utils.ToastUtil;
import com.lanbedor.sdk.common.utils.YuanFenConverter;
import com.lanbedor.common.volleyext.OnLoadFinishListener;
import com.lanbedor.sdk.pay.R;
import com.lanbedor.sdk.pay.adapter.PaymentMethodAdapter;
import com.lanbedor.sdk.pay.helper.ChannelComparator;
import com.lanbedor.sdk.pay.helper.ChannelHelper;
import com.lanbedor.sdk.pay.model.AccountModel;
import com.lanbedor.sdk.pay.model.Channel;
import com.lanbedor.sdk.pay.model.ChannelList;
import com.lanbedor.sdk.pay.service.AccountService;
import com.lanbedor.sdk.pay.service.BankCardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelChooseFragment extends StepFragment {
	/**
	 * Bit flags for mReadState. ALL_READY is 256 | 16 = 272; the order-detail bit 1 is not part of
	 * it.
	 */
	private static final int READY_STATE_BALANCE_READY = 256;
	private static final int READY_STATE_ORDER_DETAIL_READY = 1;
	private static final int READY_STATE_CHANNEL_READY = 16;
	private static final int READY_STATE_ALL_READY = READY_STATE_BALANCE_READY | READY_STATE_CHANNEL_READY;
	public static final String KEY_LOGIN_TOKEN = "key_login_token";
	public static final String KEY_TRADE_NO = "key_tradeNo";
	public static final String KEY_ACCOUNT_ID = "key_account_id";
	public static final String KEY_PAY_AMOUNT = "key_pay_amount";
	private TextView mPayAmountBottom;
	private TextView mChannelBottom;

	private ListView mList;
	private PaymentMethodAdapter mAdapter;
	private String mBalance;
	private String mLoginToken;
	private String mBillId;
	private String mAccountId;
	private Channel mChooseChannel;
	private String mAmount;
	private View mPayButton;
	private int mChoosePosition;
	/**
	 * Bitmask of the loads that have finished, combined with OR in addReadyState.
	 */
	private int mReadState = 0;

	public String getBalance() {
		return mBalance;
	}

	public static interface OnCheckedChangeListener {
		void onChanged(Channel channel);
	}

	private OnCheckedChangeListener mListener;

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_dilipay_sdk_channel_choose, container, false);
		rootView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelCallback(ChannelChooseFragment.this);
			}
		});
		mPayButton = rootView.findViewById(R.id.button_pay);
		mPayAmountBottom = (TextView) rootView.findViewById(R.id.tv_pay_amount_bottom);
		mChannelBottom = (TextView) rootView.findViewById(R.id.tv_channel_bottom);

		mList = (ListView) rootView.findViewById(R.id.list);

		// getArguments must be set by whoever creates the fragment; every string read here comes
		// from it.
		mAmount = getArguments().getString(KEY_PAY_AMOUNT);
		mBillId = getArguments().getString(KEY_TRADE_NO);
		mLoginToken = getArguments().getString(KEY_LOGIN_TOKEN);
		mAccountId = getArguments().getString(KEY_ACCOUNT_ID);
		List<Channel> list = new ArrayList<Channel>();
		// Added as the first element; later code treats index 0 as the balance entry when it
		// deselects it.
		Channel balanceChannel = ChannelHelper.createBalanceChannel();
		list.add(balanceChannel);
		mAdapter = new PaymentMethodAdapter(getActivity());
		// Each selection updates the bottom label and mChooseChannel. mChooseChannel is what the
		// pay click passes to the listener, and it stays null until the adapter reports a choice.
		mAdapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onChanged(Channel channel) {
				mChannelBottom.setText(ChannelHelper.getChannelTitle(ChannelHelper.createENUM(channel.channelCode)) + "：");
				mChooseChannel = channel;
			}
		});
		mAdapter.setList(list);
		mList.setAdapter(mAdapter);
		mAdapter.setListView(mList);
		// Catches a failure to convert mAmount, which leaves both amount labels unset.
		try {
			String amount = YuanFenConverter.changeF2Y(mAmount);
			((TextView) rootView.findViewById(R.id.tv_pay_amount)).setText(amount);
			mPayAmountBottom.setText(amount);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		BankCardService payTypeService = new BankCardService(mLoginToken);
		payTypeService.getChannelList(getActivity(), new OnLoadFinishListener<ChannelList>() {
			@Override
			public void onLoadComplete(ChannelList result) {
				if (result == null) {
					ToastUtil.showShortMessage(getActivity(), "网络不可用，请检查你的网络连接");
				} else {
					if (!result.code.equals("200")) {// 失败
						ToastUtil.showShortMessage(getActivity(), result.msg);
					} else {// 成功
						if (mAdapter != null) {
							for (Channel channel : result.channelList) {
								// Channels that ChannelHelper does not support are left out of the
								// list.
								if (ChannelHelper.isChannelSupported(channel)) {
									mAdapter.getList().add(channel);
								}
							}
							// 支付通道排序
							Collections.sort(mAdapter.getList(), new ChannelComparator());
							// Applies the balance check only if the balance reply arrived first.
							// Both values are strings compared as longs: balance "500" against
							// amount "1000" gives 500 < 1000, so the balance entry is turned off
							// and row 1 is selected.
							if (mBalance != null) {
								if (Long.valueOf(mBalance) < Long.valueOf(mAmount)) {
									mAdapter.getList().get(0).isChoosed = false;
									mAdapter.setSelected(1);
									mAdapter.setBalanceEnable(false);
								}
							}
							mAdapter.notifyDataSetChanged();
							// Sets the channel bit only after a 200 reply. A failed or null reply
							// leaves the pay button disabled.
							addReadyState(READY_STATE_CHANNEL_READY);
						}
					}
				}
			}
		});

		AccountService service = new AccountService(mLoginToken);
		service.getAccountBalance(getActivity(), false, new OnLoadFinishListener<AccountModel>() {

			@Override
			public void onLoadComplete(AccountModel result) {
				if (result == null) {
					ToastUtil.showShortMessage(getActivity(), "网络不可用，请检查你的网络连接");
				} else {
					if (!result.code.equals("200")) {// 失败
						ToastUtil.showShortMessage(getActivity(), result.msg);
					} else {// 成功
						try {
							// Stored for getBalance and for the channel callback's check if the
							// channel list arrives later.
							mBalance = result.getBalance();
							ChannelHelper.setBalanceDescription(String.format("可用%1$s元", YuanFenConverter.changeF2Y(result.getBalance())));
							if (Long.valueOf(mBalance) < Long.valueOf(mAmount)) {
								mAdapter.getList().get(0).isChoosed = false;
								mAdapter.setSelected(1);
								mAdapter.setBalanceEnable(false);
							} else {
								mAdapter.setBalanceEnable(true);
							}
							mAdapter.notifyDataSetChanged();
							// Reached only if parsing succeeded. A NumberFormatException from
							// Long.valueOf skips this line, so the balance bit stays unset.
							addReadyState(READY_STATE_BALANCE_READY);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		mPayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onChanged(mChooseChannel);
				}
			}
		});
		// Resets the mask to zero and disables the pay button until both load callbacks have set
		// their bits.
		clearReadyState();
		return rootView;
	}

	/**
	 * OR is idempotent, so reporting the same load twice does not change the mask.
	 */
	private synchronized void addReadyState(int state) {
		mReadState = mReadState | state;
		if (isReady())
			mPayButton.setEnabled(true);
		else
			mPayButton.setEnabled(false);
	}

	private synchronized void clearReadyState() {
		mReadState = 0;
		if (isReady())
			mPayButton.setEnabled(true);
		else
			mPayButton.setEnabled(false);
	}

	private boolean isReady() {
		// Exact equality: a mask with any extra bit, such as 272 | 1 = 273, does not count as
		// ready.
		if (mReadState == READY_STATE_ALL_READY) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected boolean onBackPressed() {
		cancelCallback(this);
		return true;
	}

}

/*
 * Shows the shipper's vehicle list ten rows per page, with pull-down to reload from page 1 and
 * pull-up to fetch the next page. Every request goes through sendAllRequest, whose callback parses
 * the JSON reply and appends it to dataList, the list shared with the adapter. pageIndex and
 * currentLoadMode are shared across the refresh listeners, the retry button and the callback, so a
 * failed load-more can step the page back and be retried. Tapping a row opens its detail screen,
 * and onActivityResult either updates that row's friend flag or reloads the whole list.
 */
package com.lanbedor.logistics.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.InviteCyclActivity;
import com.lanbedor.logistics.goods.activity.PostGoodCarDetailActivity;
import com.lanbedor.logistics.goods.adapter.AllAdapter;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 车源列表界面
 */
public class CommonUseCarFragment extends BaseFragment {
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Same list object handed to the adapter, so clearing or appending to it and then calling
	 * notifyDataSetChanged is what changes the rows on screen.
	 */
	private ArrayList<Vehicle> dataList = new ArrayList<Vehicle>();
	/**
	 * Index into dataList of the last tapped row; onActivityResult reads it to update that
	 * vehicle's friend flag.
	 */
	private int clickPosition;
	private AllAdapter allAdapter;
	/**
	 * One-based page sent as pageNo; raised before a load-more and reset to 1 on refresh or
	 * reload.
	 */
	private int pageIndex = 1;
	/**
	 * Mode of the latest request, kept so the retry button can resend in the same mode.
	 */
	private int currentLoadMode = Constants.defaultLoad;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.common_listview, null);
		view.findViewById(R.id.fragTitleLayout).setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		view.findViewById(R.id.loadFail).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// A failed load-more has already stepped pageIndex back, so it is stepped
						// forward again to retry the same page: page 3 fails and drops to 2, and
						// the retry asks for 3 again.
						if (currentLoadMode == Constants.pullingUp) {// 失败时页码已退回，重试同一页
							pageIndex += 1;
						}
						sendAllRequest(currentLoadMode);
					}
				});
		view.findViewById(R.id.ib_menu_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(),InviteCyclActivity.class);
						startActivityForResult(intent,1);
					}
				});
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.listView);
		// BOTH enables pulling down to refresh and pulling up to load more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		allAdapter = new AllAdapter(getActivity(), dataList);
		mPullRefreshListView.setAdapter(allAdapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions run one ahead of dataList, so position 1 maps to index 0.
				Vehicle cVehicle = dataList.get(position - 1);
				clickPosition = position - 1;
				Intent intent = new Intent(getActivity(), PostGoodCarDetailActivity.class);
				// Id and friend flag are sent as strings via concatenation.
				intent.putExtra("carId", cVehicle.getId() + "");
				intent.putExtra("flag", "全部车源");
				intent.putExtra("friend", cVehicle.isFriend() + "");
				startActivityForResult(intent, 1);
			}
		});
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Results are always appended, so the list is emptied before page 1 is fetched
				// again.
				dataList.clear();
				allAdapter.notifyDataSetChanged();
				pageIndex = 1;
				sendAllRequest(Constants.pullingDown);
			}

			// 加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex += 1;
				sendAllRequest(Constants.pullingUp);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results returned without an Intent are ignored, including code 201.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 200:
				// The new friend state arrives in the value extra; its string form is parsed, so
				// only "true" in any letter case gives true.
				boolean friend = Boolean.parseBoolean(data
						.getSerializableExtra("value").toString());
				dataList.get(clickPosition).setFriend(friend);
				allAdapter.notifyDataSetChanged();
				break;
			// Result 201 discards all rows and reloads from page 1.
			case 201:
				pageIndex = 1;
				dataList.clear();
				allAdapter.notifyDataSetChanged();
				sendAllRequest(Constants.defaultLoad);
				break;
			}
			break;
		}
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setCenterText("车源列表");
		setRightText("邀请熟车");
		sendAllRequest(Constants.defaultLoad);
	}

	@Override
	protected void setListener() {

	}

	public void sendAllRequest(final int loadMode) {
		// Stored before sending so the retry button reuses this mode.
		this.currentLoadMode = loadMode;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageIndex);
		params.put("pageSize", 10);
		params.put("shipperId", SPUtil.getRealId(ct));
		sendRequest(loadMode, "loading...", params, Constants.FIND_FRIEND_VEHICLE,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							Gson gson = new Gson();
							// The result string is parsed as a JSON array of vehicles and appended
							// after the existing rows, so pages stack in request order.
							ArrayList<Vehicle> tempList = gson.fromJson(result,
									new TypeToken<ArrayList<Vehicle>>() {
									}.getType());
							for(int i = 0; i < tempList.size(); i++){
								dataList.add(tempList.get(i));
							}
							if (loadMode == Constants.defaultLoad) {
								allAdapter.notifyDataSetChanged();
							} else if (loadMode == Constants.pullingDown) {
								allAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							} else if (loadMode == Constants.pullingUp) {
								// On load-more the adapter is refreshed only when the page brought
								// rows, but the pull indicator is stopped either way.
								if (tempList.size() != 0) {
									allAdapter.notifyDataSetChanged();
								}
								mPullRefreshListView.onRefreshComplete();
							} 
							// An empty list after merging means there is no data at all; otherwise
							// an empty page means the end was reached.
							if (dataList.size() == 0) {
								MyToast.showToast(ct, "暂时没有数据");
							} else {
								if (tempList.size() == 0) {
									MyToast.showToast(ct, "没有更多数据了");
								}
							}
						} else {
							// Undo the increment made before the load-more, so the next pull or
							// retry asks for the same page.
							if (loadMode == Constants.pullingUp) {// 加载更多失败，页码退回
								pageIndex -= 1;
							}
							// Only the pull modes show the refresh indicator, so only they need it
							// stopped; onRefreshComplete is posted to the UI thread through the
							// activity.
							if (loadMode != Constants.defaultLoad) {
								new Thread(new Runnable() {
									@Override
									public void run() {
										getActivity().runOnUiThread(
												new Runnable() {
													@Override
													public void run() {
														mPullRefreshListView
																.onRefreshComplete();
													}
												});
									}
								}).start();
							}
						}
					}
				});
	}
}

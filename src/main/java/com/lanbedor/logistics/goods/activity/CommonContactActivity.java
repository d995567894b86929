/*
 * Lists the shipper's frequent contacts page by page and hands the tapped one back to the calling
 * screen. The first load, a pull-down and a pull-up all go through request, each with a mode code
 * (12, 10, 11) that decides how the callback refreshes the list. pageIndex and dataList are shared
 * by the listeners and the callback, so a pull-down clears the list and resets the page before it
 * requests. The caller supplies the title, the contact id to mark, the type filter and the result
 * code as intent extras.
 */
package com.lanbedor.logistics.goods.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.CommonContactAdapter;
import com.lanbedor.logistics.goods.entity.Contact;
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
 * 常用联系人
 */
public class CommonContactActivity extends BaseActivity {

	private PullToRefreshListView mPullRefreshListView; // 常用下拉列表
	private CommonContactAdapter mAdapter; // 常用联系人适配器
	private ArrayList<Contact> dataList = new ArrayList<Contact>(); // 常用联系人数据列表
	/**
	 * Sent as pageNo. It starts at 1 and is stepped back when a page comes back empty or a pull-up fails.
	 */
	private int pageIndex = 1;
	private int type = 1;
	/**
	 * The retry button replays this mode, which holds the first-load mode 12.
	 */
	private int currentLoadMode = Constants.defaultLoad;
	private int contactId;// 传递过来的选中联系人的ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_contact_listview);
		setCenterText(this, getIntent().getStringExtra("title")); // 初始化标题
		contactId = getIntent().getIntExtra("selectedContactId", 0);
		// The extra overrides the initial value 1. If the caller omits it, 0 is sent as the type.
		type = getIntent().getIntExtra("type", 0);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mAdapter = new CommonContactAdapter(this, dataList);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions run one past the dataList index, so position 1 is the first contact.
				Contact contact = dataList.get(arg2 - 1);
				finishAndSetData(CommonContactActivity.this, contact, getIntent().getIntExtra("resultCode", 0));
			}
		});
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						dataList.clear();
						mAdapter.notifyDataSetChanged();
						pageIndex = 1;
						request(Constants.pullingDown);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pageIndex++;
						request(Constants.pullingUp);
					}
				});
		request(Constants.defaultLoad);
	}

	@Override
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.loadFail:
			request(currentLoadMode);
			break;
		default:
			break;
		}
	}

	public void request(final int loadMode) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("shipperId", SPUtil.getRealId(this));
		params.put("type", type);
		params.put("pageNo", pageIndex);
		params.put("pageSize", 10);
		sendMapRequest(2, "获取常用联系人...", params, Constants.GET_CONTACTS,
				new CustomCallback() {

					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							Gson gson = new Gson();
							ArrayList<Contact> tempList = gson
									.fromJson(
											result,
											new TypeToken<ArrayList<Contact>>() {
											}.getType());
							for (int i = 0; i < tempList.size(); i++) {
								Contact c = tempList.get(i);
								// Only contacts whose id equals the id passed in by the caller are
								// flagged as selected. Every other contact is explicitly cleared.
								if(contactId == c.getId()){
									c.setSelected(true);
								}else{
									c.setSelected(false);
								}
								dataList.add(c);
							}
							if (loadMode == Constants.defaultLoad) {
								mAdapter.notifyDataSetChanged();
							} else if (loadMode == Constants.pullingDown) {
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							} else if (loadMode == Constants.pullingUp) {
								if (tempList.size() != 0) {
									mAdapter.notifyDataSetChanged();
								}
								mPullRefreshListView.onRefreshComplete();
							}
							// An empty dataList steps pageIndex back. For example, a pull-up from
							// page 1 to 2 that finds nothing returns to page 1 and hides the list,
							// while any other resulting page keeps the list visible.
							if (dataList.size() == 0) {
								pageIndex--;
								MyToast.showToast(CommonContactActivity.this,
										"暂时没有数据");

								if (pageIndex == 1) {
									mPullRefreshListView.setVisibility(View.GONE);
								} else {
									mPullRefreshListView
											.setVisibility(View.VISIBLE);
								}

							} else if (tempList.size() == 0) {
								// A page with no rows while earlier rows remain steps the page
								// back. After page 3 comes back empty, the next pull-up asks for
								// page 3 again.
								pageIndex--;
								MyToast.showToast(CommonContactActivity.this,
										"没有更多数据了");
							}
						} else {
							// A failed pull-up steps pageIndex back, so the next one asks for the same page.
							if (loadMode == Constants.pullingUp) {
								pageIndex--;
							}
							// On failure, a pull-down or pull-up resets the refresh indicator, and
							// that call is posted to the UI thread through runOnUiThread.
							if (loadMode != Constants.defaultLoad) {
								new Thread(new Runnable() {

									@Override
									public void run() {
										runOnUiThread(new Runnable() {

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

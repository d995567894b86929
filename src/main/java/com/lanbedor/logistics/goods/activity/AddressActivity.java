/*
 * Shows two paged address lists, type 1 and type 2, each with its own list, adapter, page number
 * and last load mode. Tab buttons and pager swipes both go through initStatus, and selecting a
 * page clears that tab and reloads page 1. Pull down reloads from page 1 and pull up fetches the
 * next page of ten; sendRequest1 and sendRequest2 append results and roll the page number back
 * when nothing arrives or a pull-up fails. Long-press offers delete or edit, and a successful add
 * or edit from NewAddressActivity reloads the current tab.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.CommonContactAdapter;
import com.lanbedor.logistics.goods.adapter.MyViewPagerAdapter;
import com.lanbedor.logistics.goods.entity.Contact;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressActivity extends BaseActivity {

	/** 头部切换按钮 */
	private ViewPager viewPager;
	/**
	 * Underline images, indexed like btnList; initStatus colors the selected one blue and the rest
	 * white.
	 */
	private ImageView line1, line2;
	private ArrayList<ImageView> imageList = new ArrayList<ImageView>(2);
	/**
	 * Tab buttons; index 0 shows the type 1 list, index 1 the type 2 list.
	 */
	private Button btn1, btn2;
	private ArrayList<Button> btnList = new ArrayList<Button>(2);
	private ArrayList<View> viewList = new ArrayList<View>(2);

	/** 数据加载model */
	private View loadingView;

	private PullToRefreshListView listView1;
	private CommonContactAdapter adapter1;
	private ArrayList<Contact> dataList1 = new ArrayList<Contact>();
	/**
	 * One-based page number sent as pageNo for the first list; raised before a pull-up and lowered
	 * again when that page is empty or fails.
	 */
	private int pageIndex1 = 1;

	private PullToRefreshListView listView2;
	private CommonContactAdapter adapter2;
	private ArrayList<Contact> dataList2 = new ArrayList<Contact>();
	private int pageIndex2 = 1;

	/**
	 * Visible tab, 0 or 1; picks which list the retry, add and returned-result paths act on.
	 */
	private int currentIndex = 0;
	/**
	 * Last mode passed to sendRequest1, reused when the load-fail view is tapped.
	 */
	private int currentLoadMode1 = Constants.defaultLoad;
	private int currentLoadMode2 = Constants.defaultLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_activity);
		setCenterText(this, "地址管理");
		setRightText(this, "新增");

		initView();

		// Only the first list loads here; the second loads when its page is first selected.
		sendRequest1(Constants.defaultLoad);

	}

	@Override
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.loadFail:
			// Retries the visible tab with the load mode it last used.
			if (currentIndex == 0) {
				sendRequest1(currentLoadMode1);
			} else if (currentIndex == 1) {
				sendRequest2(currentLoadMode2);
			}
			break;
		case R.id.btnRight:
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("title", "新增地址");
			// Tab 0 sends type "1" and tab 1 sends "2"; request code 200 is matched in
			// onActivityResult.
			map.put("type", "" + (currentIndex + 1));
			jumpForResultAndSetData(this, NewAddressActivity.class, map, 200);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the current tab from page 1 only when a result Intent came back and both the
		// request and result codes are 200.
		if (data != null) {
			if (requestCode == 200 && resultCode == 200) {
				switch (currentIndex) {
				case 0:
					dataList1.clear();
					adapter1.notifyDataSetChanged();
					pageIndex1 = 1;
					sendRequest1(Constants.defaultLoad);
					break;

				case 1:
					dataList2.clear();
					adapter2.notifyDataSetChanged();
					pageIndex2 = 1;
					sendRequest2(Constants.defaultLoad);
					break;
				}
			}

		}
	}

	@SuppressWarnings("deprecation")
	protected void initView() {
		LayoutInflater inflater = getLayoutInflater();
		// Both pages inflate the same list layout, so each list is later found through its own
		// root view rather than the activity.
		View view1 = inflater.inflate(R.layout.common_listview, null);
		View view2 = inflater.inflate(R.layout.common_listview, null);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		line1 = (ImageView) findViewById(R.id.line1);
		line2 = (ImageView) findViewById(R.id.line2);
		imageList.add(line1);
		imageList.add(line2);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		btnList.add(btn1);
		btnList.add(btn2);

		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initStatus(0);
			}
		});
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				initStatus(1);
			}
		});
		viewList.add(view1);
		viewList.add(view2);
		MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(viewList);
		viewPager.setAdapter(viewPagerAdapter);
		// Page 0 is already current, so this fires no onPageSelected; the first load comes from
		// onCreate.
		viewPager.setCurrentItem(0);

		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {// 页卡的改变
				// Restyling here covers swipes; when a button started the change, initStatus runs
				// a second time with the same index, which moves nothing.
				initStatus(pageIndex);
				switch (pageIndex) {
				case 0:
					// Every selection discards the tab's rows and reloads page 1, so switching
					// back and forth refetches each time.
					dataList1.clear();
					adapter1.notifyDataSetChanged();
					pageIndex1 = 1;
					sendRequest1(Constants.defaultLoad);
					break;
				case 1:
					dataList2.clear();
					adapter2.notifyDataSetChanged();
					pageIndex2 = 1;
					sendRequest2(Constants.defaultLoad);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		loadingView = findViewById(R.id.loadingView);

		listView1 = (PullToRefreshListView) view1.findViewById(R.id.listView);
		listView1.setMode(Mode.BOTH);
		adapter1 = new CommonContactAdapter(this, dataList1);
		listView1.setAdapter(adapter1);

		ListView actualListView1 = listView1.getRefreshableView();
		actualListView1.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new CustomAlertDialog(AddressActivity.this).builder().setTitleText("请选择操作选项").setTitleColor(getResources().getColor(R.color.red))
						.setPositiveButton("删除", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// position counts the header row the pull-to-refresh list adds, so
								// position - 1 is the index into dataList1.
								deleteRequest(dataList1.get(position - 1).getId(), position - 1, "发货地址");
							}
						}).setNegativeButton("编辑", new OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", "编辑地址");
								// Edit sends type "1" because this list holds the type 1
								// addresses.
								map.put("type", "1");
								map.put("address", dataList1.get(position - 1));
								jumpForResultAndSetData(AddressActivity.this, NewAddressActivity.class, map, 200);
							}
						}).show();
				return true;
			}
		});

		listView1.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {// 下拉加载最新
				// Rows are cleared first so the reload of page 1 replaces them instead of being
				// appended.
				dataList1.clear();
				adapter1.notifyDataSetChanged();
				pageIndex1 = 1;
				sendRequest1(Constants.pullingDown);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {// 上啦加载更多
				// The page is advanced before the request; the callback lowers it again if the
				// page is empty or the call fails.
				pageIndex1++;
				sendRequest1(Constants.pullingUp);
			}
		});

		listView2 = (PullToRefreshListView) view2.findViewById(R.id.listView);
		listView2.setMode(Mode.BOTH);
		adapter2 = new CommonContactAdapter(this, dataList2);
		listView2.setAdapter(adapter2);

		ListView actualListView2 = listView2.getRefreshableView();
		actualListView2.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				new CustomAlertDialog(AddressActivity.this).builder().setTitleText("请选择操作选项").setTitleColor(getResources().getColor(R.color.red))
						.setPositiveButton("删除", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Same header offset as the first list: position - 1 indexes
								// dataList2.
								deleteRequest(dataList2.get(position - 1).getId(), position - 1, "收货地址");
							}
						}).setNegativeButton("编辑", new OnClickListener() {
							@Override
							public void onClick(View v) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("title", "编辑地址");
								map.put("type", "2");
								map.put("address", dataList2.get(position - 1));
								jumpForResultAndSetData(AddressActivity.this, NewAddressActivity.class, map, 200);
							}
						}).show();
				return true;
			}
		});

		listView2.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				dataList2.clear();
				adapter2.notifyDataSetChanged();
				pageIndex2 = 1;
				sendRequest2(Constants.pullingDown);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageIndex2++;
				sendRequest2(Constants.pullingUp);
			}
		});

	}

	/**
	 * Fetches page pageIndex1 of ten type 1 contacts for the stored shipper id and appends them to
	 * dataList1; loadMode decides how the list is refreshed and whether the pull animation is
	 * ended.
	 */
	public void sendRequest1(final int loadMode) {
		currentLoadMode1 = loadMode;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shipperId", SPUtil.getRealId(this));
		params.put("type", 1);
		params.put("pageNo", pageIndex1);
		params.put("pageSize", 10);
		sendMapRequest(loadMode, "loading...", params, Constants.GET_CONTACTS, new CustomCallback() {
			public void callback(int code, String result) {
				if (code == 200) {
					if (code == 200) {
						Gson gson = new Gson();
						// The response body is parsed as a JSON array of Contact.
						ArrayList<Contact> tempList = gson.fromJson(result, new TypeToken<ArrayList<Contact>>() {
						}.getType());
						for (int i = 0; i < tempList.size(); i++) {
							dataList1.add(tempList.get(i));
						}

						if (loadMode == Constants.defaultLoad) {
							// 初次加载更新
							adapter1.notifyDataSetChanged();
						} else if (loadMode == Constants.pullingDown) {
							adapter1.notifyDataSetChanged();
							listView1.onRefreshComplete();
						} else if (loadMode == Constants.pullingUp) {
							if (tempList.size() != 0) {
								adapter1.notifyDataSetChanged();
							}
							listView1.onRefreshComplete();
						}

						// An empty list after appending means the tab has no data at all;
						// otherwise an empty page means the end. For example, pageIndex1 at 2 with
						// ten rows and an empty reply drops back to 1, so the next pull-up asks
						// for page 2 again; a first load with no rows drops it to 0, so the next
						// pull-up asks for page 1.
						if (dataList1.size() == 0) {
							pageIndex1--;
							MyToast.showToast(AddressActivity.this, "暂时没有数据");
						} else if (tempList.size() == 0) {
							pageIndex1--;
							MyToast.showToast(AddressActivity.this, "没有更多数据了");
						}
					}
				} else {
					if (loadMode == Constants.pullingUp) {// 加载更多出错，页码退回
						pageIndex1--;
					}
					if (loadMode != Constants.defaultLoad) {// 如果出错，则关闭刷新动作
						new Thread(new Runnable() {
							@Override
							public void run() {
								// onRefreshComplete is posted through runOnUiThread so the list
								// call runs on the UI thread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										listView1.onRefreshComplete();
									}
								});
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Same flow as sendRequest1 for type 2 contacts, using dataList2, adapter2, listView2 and
	 * pageIndex2.
	 */
	public void sendRequest2(final int loadMode) {
		currentLoadMode2 = loadMode;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shipperId", SPUtil.getRealId(this));
		params.put("type", 2);
		params.put("pageNo", pageIndex2);
		params.put("pageSize", 10);
		sendMapRequest(loadMode, "loading...", params, Constants.GET_CONTACTS, new CustomCallback() {
			public void callback(int code, String result) {
				if (code == 200) {
					Gson gson = new Gson();
					ArrayList<Contact> tempList = gson.fromJson(result, new TypeToken<ArrayList<Contact>>() {
					}.getType());
					for (int i = 0; i < tempList.size(); i++) {
						dataList2.add(tempList.get(i));
					}

					if (loadMode == Constants.defaultLoad) {
						// 初次加载更新
						adapter2.notifyDataSetChanged();
					} else if (loadMode == Constants.pullingDown) {
						adapter2.notifyDataSetChanged();
						listView2.onRefreshComplete();
					} else if (loadMode == Constants.pullingUp) {
						if (tempList.size() != 0) {
							adapter2.notifyDataSetChanged();
						}
						listView2.onRefreshComplete();
					}
					// Same rollback as the first list: no rows at all, or an empty page, lowers
					// pageIndex2 by one.
					if (dataList2.size() == 0) {
						pageIndex2--;
						MyToast.showToast(AddressActivity.this, "暂时没有数据");
					} else if (tempList.size() == 0) {
						pageIndex2--;
						MyToast.showToast(AddressActivity.this, "没有更多数据了");
					}

				} else {
					if (loadMode == Constants.pullingUp) {
						pageIndex2--;
					}
					if (loadMode != Constants.defaultLoad) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										listView2.onRefreshComplete();
									}
								});
							}
						}).start();
					}
				}
			}
		});
	}

	/**
	 * Deletes the address with this id on the server and, only on code 200, removes the row at
	 * position from the list named by flag; position is already a data-list index, not a list-view
	 * position.
	 */
	public void deleteRequest(long id, final int position, final String flag) {
		HashMap<String, Object> params = new HashMap<String, Object>(1);
		params.put("id", id);
		sendMapRequest(2, "删除中...", params, Constants.DELETE_ADDRESS, new CustomCallback() {
			@Override
			public void callback(int code, String result) {
				if (code != 200) {
					return;
				}
				// flag must exactly match one of the labels passed from the long-press dialogs;
				// any other value removes nothing.
				if ("发货地址".equals(flag)) {
					dataList1.remove(position);
					adapter1.notifyDataSetChanged();
				} else if ("收货地址".equals(flag)) {
					dataList2.remove(position);
					adapter2.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Records the tab, moves the pager with animation and colors the chosen button and underline
	 * blue, the others gray and white.
	 */
	public void initStatus(int index) {
		currentIndex = index;

		// If index differs from the shown page, the pager reports onPageSelected, which reloads
		// that tab and calls back here.
		viewPager.setCurrentItem(index, true);

		for (int i = 0; i < btnList.size(); i++) {
			if (i == index) {
				btnList.get(i).setTextColor(getResources().getColor(R.color.blue));
				imageList.get(i).setBackgroundResource(R.color.blue);
			} else {
				btnList.get(i).setTextColor(getResources().getColor(R.color.gray_no_important_text));
				imageList.get(i).setBackgroundResource(R.color.white);
			}
		}
	}

}

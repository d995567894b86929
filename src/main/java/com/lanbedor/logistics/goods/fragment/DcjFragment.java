/*
 * Lists the shipper's orders filtered by a fixed status, ten per page, with pull-down refresh and
 * pull-up paging. The root view is inflated once in onCreate and handed back on each onCreateView,
 * so the list and its data outlive view recreation. Every load goes through sendRequest, which
 * posts a JSON body through a lazily created Volley queue; the response listener appends parsed
 * items to dataList and toggles the empty, loading and list views. Every failure path runs the
 * same cleanup as loadFail: it hides the loading view or stops the pull indicator, and steps
 * pageIndex back after a failed load-more. A detail screen that returns code 1 triggers a reload
 * from page 1.
 */
package com.lanbedor.logistics.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.activity.AddGoodActivity;
import com.lanbedor.logistics.goods.activity.GoodsListDetailActivityAll;
import com.lanbedor.logistics.goods.adapter.CommonAdapter;
import com.lanbedor.logistics.goods.entity.GoodsItemEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.LogUtil;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DcjFragment extends BaseFragment {
	/**
	 * Built once in onCreate and returned by every onCreateView call.
	 */
	private View mMainView;
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter mAdapter;
	private View emptyView;
	private View loadingView, progressBarView, loadFailView;
	private TextView txMessage;
	/**
	 * One-based page sent as pageNo; raised before a load-more and reset to 1 on refresh or
	 * reload.
	 */
	private int pageIndex = 1;
	/**
	 * Created on the first request and reused for all later ones.
	 */
	private RequestQueue requestQueue;
	private ArrayList<GoodsItemEntity> dataList = new ArrayList<GoodsItemEntity>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("devtrace", "DcjFragment-->onCreate()");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The viewpager lookup only supplies layout parameters; false keeps the view detached
		// until onCreateView returns it.
		mMainView = inflater.inflate(R.layout.common_goods_listview,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		mMainView.findViewById(R.id.btn_add_goods).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jump(AddGoodActivity.class, null);
					}
				});
		emptyView = mMainView.findViewById(R.id.emptyView);
		mPullRefreshListView = (PullToRefreshListView) mMainView
				.findViewById(R.id.listView);
		loadingView = mMainView.findViewById(R.id.loadingView);
		txMessage = (TextView) mMainView.findViewById(R.id.message);
		progressBarView = mMainView.findViewById(R.id.progressBar);
		loadFailView = mMainView.findViewById(R.id.loadFail);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mAdapter = new CommonAdapter(getActivity(), dataList);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// List positions run one ahead of dataList, so position 1 maps to index 0.
						intent.putExtra("orderId", dataList.get(
								position - 1).getId());
						intent.putExtra("status", dataList.get(
								position - 1).getStatus());
						intent.setClass(getActivity(),
								GoodsListDetailActivityAll.class);
						startActivityForResult(intent, 1);
					}
				});
		// 刷新回调
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				dataList.clear();
				mAdapter.notifyDataSetChanged();
				pageIndex = 1;
				sendRequest(Constants.pullingDown);
			}

			// 加载更多
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pageIndex += 1;
				sendRequest(Constants.pullingUp);
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("devtrace", "DcjFragment-->onCreateView()");
		// The cached view may still sit in an earlier container, and a view can have only one
		// parent, so that container's children are all removed first.
		ViewGroup parent = (ViewGroup) mMainView.getParent();
		if (parent != null) {
			parent.removeAllViewsInLayout();
			Log.e("devtrace", "DcjFragment-->移除已存在的View");
		}
		return mMainView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("devtrace", "DcjFragment-->onDestroy()");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.e("devtrace", "DcjFragment-->onPause()");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case 200:
				//处理DCJ的返回
				int ccode = data.getIntExtra("code", 0);
				if(ccode!=0){
					if(ccode==1){
						if(dataList.size()>0){
							dataList.clear();
							mAdapter.notifyDataSetChanged();
						}
						pageIndex = 1;
						sendRequest(Constants.defaultLoad);
					}
				}
				break;
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("devtrace", "DcjFragment-->onResume()");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("devtrace", "DcjFragment-->onStart()");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("devtrace", "DcjFragment-->onStop()");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		Log.e("devtrace", "DcjFragment-->initView()");
		// The view is built in onCreate instead, so this returns null.
		return null;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		Log.e("devtrace", "DcjFragment-->initData()");
		// Starts from a clean list at page 1, because responses are appended to dataList.
		dataList.clear();
		mAdapter.notifyDataSetChanged();
		pageIndex = 1;
		sendRequest(Constants.defaultLoad);
	}

	@Override
	protected void setListener() {
		Log.e("devtrace", "DcjFragment-->setListener()");
	}

	/**
	 * Shared cleanup after a failed load: the default load hides its loading view, the pull modes
	 * stop their indicator, and a load-more rolls pageIndex back so the same page is asked for
	 * next time.
	 */
	public void loadFail(int loadMode) {
		if (loadMode == Constants.defaultLoad) {
			loadingView.setVisibility(View.GONE);
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
		if (loadMode == Constants.pullingUp) pageIndex--;
	}

	/**
	 * 网络请求
	 * 
	 * @param loadMode
	 */
	public void sendRequest(final int loadMode) {
		// Without a connection nothing is queued and the failure cleanup runs at once.
		if (!Utils.networkIsConnect(ct)) {
			MyToast.showToast(ct, "网络连接有问题,请检查网络设置");
			loadFail(loadMode);
			return;
		}
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("shipperId", SPUtil.getRealId(ct));
		paramMap.put("status", Utils.dcj);
		paramMap.put("pageNo", pageIndex);
		paramMap.put("pageSize", 10);
		// The failure view is hidden before each attempt, and the loading view with its progress
		// bar is shown only for the default load, since the pull modes have their own indicator.
		loadFailView.setVisibility(View.GONE);
		if (loadMode == Constants.defaultLoad) {
			loadingView.setVisibility(View.VISIBLE);
			progressBarView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
			progressBarView.setVisibility(View.GONE);
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(ct);
		}
		LogUtil.e("URL=" + Constants.FIND_ORDERS);
		// The parameter map becomes the JSON body of the POST.
		JSONObject jsonParam = new JSONObject(paramMap);
		LogUtil.e("params=" + jsonParam.toString());
		JsonRequest<JSONObject> jsonRequest = new JsonObjectRequest(Method.POST,
				Constants.url(Constants.FIND_ORDERS), jsonParam,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						LogUtil.e("response=" + response);
						try {
							// The code field in the body decides success, apart from the HTTP
							// status that Volley already accepted.
							if (response.getInt("code") == 200) {
								loadingView.setVisibility(View.GONE);
								if (response.has("result")) {
									String result = response.getString("result");
									Gson gson = new Gson();
									// The result string is parsed as a JSON array of orders and
									// appended after the existing rows.
									ArrayList<GoodsItemEntity> tempList = gson.fromJson(result,
											new TypeToken<ArrayList<GoodsItemEntity>>() {
											}.getType());
									for(int i = 0; i < tempList.size(); i++){
										dataList.add(tempList.get(i));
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
									// With no rows at all, the empty view replaces the list only
									// when page 1 was requested; otherwise the list stays visible.
									if (dataList.size() == 0) {
										MyToast.showToast(ct, "暂时没有数据");
										if (pageIndex == 1) {
											emptyView
													.setVisibility(View.VISIBLE);
											mPullRefreshListView
													.setVisibility(View.GONE);
										} else {
											emptyView
													.setVisibility(View.GONE);
											mPullRefreshListView
													.setVisibility(View.VISIBLE);
										}
									} else {
										emptyView.setVisibility(View.GONE);
										mPullRefreshListView.setVisibility(View.VISIBLE);
										if (tempList.size() == 0) {
											MyToast.showToast(ct, "没有更多数据了");
										}
									}
								}
							} else {
								// A non-200 code shows the server's message, followed by the same
								// cleanup as loadFail.
								String message = response.getString("message");
								MyToast.showToast(ct, message);
								if (loadMode == Constants.defaultLoad) {
									loadingView.setVisibility(View.GONE);
								} else {
									mPullRefreshListView.onRefreshComplete();
								}
								if (loadMode == Constants.pullingUp) pageIndex--;
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (loadMode == Constants.defaultLoad) {
								loadingView.setVisibility(View.GONE);
							} else {
								mPullRefreshListView.onRefreshComplete();
							}
							if (loadMode == Constants.pullingUp) pageIndex--;
							MyToast.showToast(ct, "服务器连接失败");
						}
						// Runs after every branch above, so the loading view never stays up once a
						// response has arrived.
						loadingView.setVisibility(View.GONE);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e("error=" + error.getMessage());
						if (loadMode == Constants.defaultLoad) {
							loadingView.setVisibility(View.GONE);
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
						if (loadMode == Constants.pullingUp) pageIndex--;
						MyToast.showToast(ct, "服务器故障");
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("sign", SPUtil.getToken(ct) + "");
				headers.put("account", SPUtil.getMark(ct) + "");
				return headers;
			}
		};
		requestQueue.add(jsonRequest);
	}
}

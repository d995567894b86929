/*
 * Lists vehicles that match the order's vehicle model, 10 per page, with pull-down refresh and
 * pull-up load-more. The user can hand the order to a carrier or open a vehicle's detail screen.
 * The "flag" extra picks the mode: for "GoodsListDetailActivityAll", an existing order arrives
 * under "OrderWrapper" and picking a carrier calls publishOrder with that order's id; otherwise a
 * new OrderWrapper arrives under "value" and transport creates the order with the carrier as
 * driver. Either path posts through BaseActivity and, on code 200, opens PostGoodSuccessActivity
 * with the order id.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.ChengYunAdapter;
import com.lanbedor.logistics.goods.entity.OrderWrapper;
import com.lanbedor.logistics.goods.entity.OrderWrapper2;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChengYunCarListActivity extends BaseActivity {

    private PullToRefreshListView mPullRefreshListView;//列表控件
    private ChengYunAdapter mAdapter;//承运商适配器
    /**
     * The same list the adapter displays; it is changed in place and then notifyDataSetChanged is
     * called.
     */
    private ArrayList<Vehicle> dataList = new ArrayList<Vehicle>(); /* 承运商数据集合 */
    /**
     * Filled only when flag is not "GoodsListDetailActivityAll"; orderWrapperOrderDetail covers
     * the other case.
     */
    private OrderWrapper orderWrapper;
    /**
     * 1-based page number sent as pageNo; reset by refresh, raised by load-more, and lowered again
     * if a load-more fails.
     */
    private int pageIndex = 1; /* 分页下标 */
    /**
     * Set in onCreate from whichever order object arrived; -1 only until then.
     */
    private long vehicleModelId = -1; /* 车型ID */
    private String flag = null;
    private OrderWrapperOrderDetail orderWrapperOrderDetail = null;

    // 点击我要运输:创建货运单
    public void transport(long carrierUserId) {
        // Copies the new order's items, order and requirements into the publish wrapper;
        // orderWrapper is set only outside the quick-publish mode.
        OrderWrapper2 wrapter2 = new OrderWrapper2();
        wrapter2.setItems(orderWrapper.getItems());
        wrapter2.setOrder(orderWrapper.getOrder());
        wrapter2.setRequired(orderWrapper.getRequired());
        wrapter2.setPubType((short) 1);//1: 运输友包车 0: 发布给所有司机
        wrapter2.setDriverId(carrierUserId);
        // 提交货运单
        JSONObject params = null;
        try {
            // The wrapper goes to JSON text through Gson and is then parsed into the JSONObject
            // that sendJsonRequest needs.
            params = new JSONObject(new Gson().toJson(wrapter2));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendJsonRequest(2, "加载中...", params, Constants.ADD_ORDER, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if (code == 200) { /* 成功 */
                    try {
                        JSONObject resultJSON = new JSONObject(result);
                        // The new order's id is read from the result object as an int;
                        // publishOrder puts an int under the same "orderId" key.
                        int orderId = resultJSON.getInt("id");
                        Intent intent = new Intent(ChengYunCarListActivity.this, PostGoodSuccessActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("publishType", 0); /* 1表示刚刚发布的，0表示从货运单联系 */
                        startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_listview);


        //当前activity的创建者
        flag = getIntent().getExtras().getString("flag");
        if ("GoodsListDetailActivityAll".equals(flag)) {
            // The order detail uses the key "OrderWrapper", while a new order comes under "value".
            orderWrapperOrderDetail = (OrderWrapperOrderDetail) getIntent().getExtras().get("OrderWrapper");
            vehicleModelId = orderWrapperOrderDetail.getRequired().getVehicleModelId();
        } else {
            orderWrapper = (OrderWrapper) getIntent().getSerializableExtra("value");
            vehicleModelId = orderWrapper.getRequired().getVehicleModelId();
        }

        ///显示标题栏
        findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
        setCenterText(ChengYunCarListActivity.this, "承运商选择");

        ///绑定对象
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH turns on pull-down refresh and pull-up load-more.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter = new ChengYunAdapter(ChengYunCarListActivity.this, dataList,
                new ChengYunAdapter.CustomAdapterListener() {
                    @Override
                    public void customListener(int position) {
                        // The adapter's position indexes dataList directly; the item-click
                        // listener below subtracts one because ListView positions count the list's
                        // header row.
                        long carrierUserId = dataList.get(position).getDriverId();
                        if ("GoodsListDetailActivityAll".equals(flag)) { /* 货运单快捷发布 */
                            publishOrder(orderWrapperOrderDetail.getOrder().getId(), carrierUserId);
                        } else {
                            transport(carrierUserId);
                        }

                    }
                });
        mPullRefreshListView.setAdapter(mAdapter);

        ///实现下拉刷新、上拉加载更多的监听
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Old rows are cleared and the page is reset before the request, so the
                        // first page replaces the list instead of being appended to it.
                        dataList.clear();
                        mAdapter.notifyDataSetChanged();
                        pageIndex = 1;
                        request(Constants.pullingDown); /* 下拉刷新 */
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page advances before the request; the failure branch in request
                        // lowers it again.
                        ++pageIndex;
                        request(Constants.pullingUp); /* 上拉加载更多 */
                    }
                });

        mPullRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view,
                                            int position, long id) {
                        HashMap<String, String> dataMap = new HashMap<String, String>(); /* Map集合，用于存放跳转页面需要传递的参数 */
                        Vehicle vehicle = dataList.get(position - 1);
                        if("GoodsListDetailActivityAll".equals(flag)){ /* 快捷发单 */
                            dataMap.put("carId", "" + vehicle.getId());
                            dataMap.put("driverId", "" + vehicle.getDriverId());
                            dataMap.put("flag", "待发布");
                            // jump carries only Strings, so the order travels as Gson JSON under
                            // "orderWrapper". The "flag" value differs between the two branches
                            // and tells the detail screen which mode it came from.
                            dataMap.put("orderWrapper", new Gson().toJson(orderWrapperOrderDetail));
                            dataMap.put("friend", "" + vehicle.isFriend());
                            jump(PostGoodCarDetailActivity.class, dataMap);
                        }else{
                            dataMap.put("carId", "" + vehicle.getId());
                            dataMap.put("driverId", "" + vehicle.getDriverId());
                            dataMap.put("flag", "承运商选择");
                            dataMap.put("friend", "" + vehicle.isFriend());
                            dataMap.put("orderWrapper", new Gson().toJson(orderWrapper));
                            jump(PostGoodCarDetailActivity.class, dataMap);
                        }
                    }
                });

        // First load, with pageIndex 1.
        request(Constants.defaultLoad); /* 默认请求 */
    }

    /**
     * 网络请求 司机列表
     *
     * @param loadMode 加载模式
     */
    public void request(final int loadMode) {

        // Example: after two successful load-mores the body carries pageNo 3 and pageSize 10,
        // along with the shipper id and the vehicle model.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("shipperId", SPUtil.getRealId(ChengYunCarListActivity.this));
        params.put("vehicleModelId", vehicleModelId);
        params.put("pageNo", pageIndex);
        params.put("pageSize", 10);
        sendMapRequest(2, "找车中...", params, Constants.FIND_FRIEND_VEHICLE, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if (code == 200) { /* 成功 */
                    Gson gson = new Gson();
                    // Each page is appended to dataList. A refresh has already cleared the list,
                    // so only load-more grows it past one page.
                    ArrayList<Vehicle> tempList = gson.fromJson(result, new TypeToken<ArrayList<Vehicle>>() {}.getType());
                    for (int i = 0; i < tempList.size(); ++i) {
                        dataList.add(tempList.get(i));
                    }
                    // Every mode shows the new rows; the pull modes also end the refresh
                    // animation, and a load-more that returned nothing skips the notify.
                    if (loadMode == Constants.defaultLoad) { /* 默认请求 */
                        mAdapter.notifyDataSetChanged();
                    } else if (loadMode == Constants.pullingDown) { /* 刷新数据 */
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                    } else if (loadMode == Constants.pullingUp) { /* 加载更多 */
                        if (tempList.size() != 0) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mPullRefreshListView.onRefreshComplete();
                    }
                    // Example: an empty first page leaves dataList empty with pageIndex 1, so the
                    // list is hidden. An empty page after earlier rows only shows "没有更多数据了".
                    if (dataList.size() == 0) { /* 数据长度不满足，给用户提示 */
                        MyToast.showToast(ChengYunCarListActivity.this, "暂时没有数据");
                        if (pageIndex == 1) {
                            mPullRefreshListView.setVisibility(View.GONE);
                        } else {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                        }
                    } else if (tempList.size() == 0) { /* 没有更多的数据 */
                        MyToast.showToast(ChengYunCarListActivity.this, "没有更多数据了");
                    }
                } else if (loadMode != Constants.defaultLoad) {
                    if (loadMode == Constants.pullingUp) { /* 加载更多失败，退回页码 */
                        --pageIndex;
                    }
                    // onRefreshComplete is posted back to the UI thread from another thread, so it
                    // runs after this callback returns instead of inside it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mPullRefreshListView.onRefreshComplete();
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Assigns the existing order to the chosen carrier. On code 200 it opens the success screen
     * with the order id narrowed to int, as transport does; the result text is not read.
     */
    public void publishOrder(final long id, long carrierId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);
        params.put("carrierId", carrierId);
        sendMapRequest(2, "指定运输...", params, Constants.QUICK_SEND_ORDER, new CustomCallback() {
            @Override
            public void callback(int code, String result) {
                if(code == 200){ /* 请求成功 */
                    Intent intent = new Intent(ChengYunCarListActivity.this, PostGoodSuccessActivity.class);
                    intent.putExtra("orderId", (int) id);
                    intent.putExtra("publishType", 0); /* 1表示刚刚发布的，0表示从货运单联系 */
                    startActivity(intent);
                }
            }
        });

    }
}

/*
 * Shows the quotes received for one order and lets the user act on them. The list loads on create,
 * on pull-down and when the load-fail view is tapped. Tapping a row opens
 * PostGoodCarDetailActivity for that quote's driver and vehicle. The adapter gets the handler and
 * posts Messages to it: what 1 selects the quote through CHOOSE_ORDER_PRICE and closes the screen
 * on success, and what 2 asks for confirmation before calling the quote's phone number.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.OrderPriceListAdapter;
import com.lanbedor.logistics.goods.entity.OrderPriceEntity;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;

public class OrderPriceListActivity extends BaseActivity {

    private OrderPriceListAdapter adapter = null;
    private PullToRefreshListView listview = null;
    private int orderId = 0;
    /**
     * This list is replaced on each successful load. The click listener indexes into it, so it
     * must hold the same items the adapter was built with.
     */
    List<OrderPriceEntity> orderPriceEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_price_list_activity);
        orderId = getIntent().getExtras().getInt("orderId");
        setCenterText(OrderPriceListActivity.this, "报价列表");
        listview = (PullToRefreshListView) findViewById(R.id.listView);
        // The first load starts before the listeners are attached, and its result arrives later
        // through the callback.
        getOrderPriceList(orderId);
        // 下拉刷新报价
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getOrderPriceList(orderId);
            }

            // Pull-up is left empty, so the list is never paged; only pull-down reloads it.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(OrderPriceListActivity.this,
                        PostGoodCarDetailActivity.class);
                intent.putExtra("isQuote", true);
                // The pull-to-refresh list counts its header row in the position, so data item 0
                // is at position 1. That is why position - 1 is used.
                intent.putExtra("driverId",
                        orderPriceEntities.get(position - 1).getDriverId() + "");
                intent.putExtra("carId",
                        orderPriceEntities.get(position - 1).getVehicleId() + "");
                intent.putExtra("orderQuoteId",
                        orderPriceEntities.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    public void btnClick(View v) {

        switch (v.getId()) {
        // A failed load can be retried from this view, using the same orderId.
        case R.id.loadFail:
            getOrderPriceList(orderId);
            break;
        default:
            break;
        }
    }

    /**
     * The handler is created on the main thread, so messages posted from the adapter run on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
            // Choosing a quote sends only its id. The list is not reloaded here, because the
            // screen closes on success.
            case 1:
                OrderPriceEntity orderPriceEntity= (OrderPriceEntity) msg.obj;
                chooseOrderPrice( orderPriceEntity.getId());
                break;
            case 2:
                final OrderPriceEntity orderPriceEntityPhone = (OrderPriceEntity) msg.obj;
                new CustomAlertDialog(OrderPriceListActivity.this)
                        .builder()
                        .setTitleText("确定要立即拨打电话")
                        .setMsgColor(
                                getResources().getColor(R.color.blue))
                        .setMsgText(orderPriceEntityPhone.getPhone())
                        .setPositiveButton("立即拨打",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // ACTION_CALL dials right away without opening the dialer,
                                        // and the number comes from the confirmed entry.
                                        Intent phoneIntent = new Intent(
                                                "android.intent.action.CALL");
                                        phoneIntent
                                                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        phoneIntent.setData(Uri
                                                .parse("tel://"
                                                        + orderPriceEntityPhone
                                                                .getPhone()));
                                        startActivity(phoneIntent);
                                    }
                                })
                        .setNegativeButton("取消",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();

                break;
            }
        }
    };

    /**
     * The int orderId field widens to long here, and the request sends it unchanged.
     */
    public void getOrderPriceList(long orderId) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);

        sendMapRequest(1, "报价列表", map, Constants.GET_ORDER_PRICE_LIST,
                new CustomCallback() {

                    @Override
                    public void callback(int code, String retString) {
                        // The refresh indicator is stopped before the code is checked, so it also
                        // stops on failure. A failed load keeps the previous list and adapter.
                        listview.onRefreshComplete();
                        if (code == 200) {

                            Gson gson = new Gson();

                            // Gson reads the body as a JSON array of quotes. Each load builds a
                            // fresh adapter rather than updating the old one.
                            orderPriceEntities = gson.fromJson(retString,
                                    new TypeToken<List<OrderPriceEntity>>() {
                                    }.getType());
                            adapter = new OrderPriceListAdapter(
                                    OrderPriceListActivity.this, orderPriceEntities, handler);
                            listview.setAdapter(adapter);
                        }
                    }
                });
    }

    /**
     * 选择价格
     *
     * @param orderQuoteId
     */
    public void chooseOrderPrice( long orderQuoteId) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("orderQuoteId", orderQuoteId);

        sendMapRequest(2, "选为承运商", map, Constants.CHOOSE_ORDER_PRICE,
                new CustomCallback() {
                    @Override
                    public void callback(int code, String retString) {
                        // Any other code keeps the list open, so another quote can still be
                        // chosen.
                        if (code == 200) {
                            finish();
                        }
                    }
                });

    }

}

/*
 * Shows the details of one freight order after it is posted and lets the user call the carrier,
 * close the order, post another or return to the main screen. onCreate reads the order id and
 * publish type from the launching intent, binds the views in initview, then requests the order
 * detail; the response is parsed into orderWrapper and rendered by initDateToView. The parsed
 * order stays in a field that the call and close dialogs read later, and publishType decides which
 * status banner and carrier section appear.
 */
package com.lanbedor.logistics.goods.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.OrderItemDto;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.google.gson.Gson;

import java.util.HashMap;

public class PostGoodSuccessActivity extends BaseActivity {
    LayoutInflater inflater;
    int orderId = 0;
    /**
     * Read once from the intent and used only in initDateToView's switch; any value other than 0
     * or 1 leaves the banner as the layout defines it.
     */
    int publishType = 0;   // 0 正在通知司机报价   1 司机抢单中
    /**
     * Stays null until the detail request returns 200, so btnClose checks it for null before
     * reading the carrier phone.
     */
    private OrderWrapperOrderDetail orderWrapper = null;   // 货运单明细信息
    /**
     * Holds one inflated row per goods item; initDateToView empties it before refilling so a
     * second render does not duplicate rows.
     */
    LinearLayout dView = null;  // 单个货物
    private TextView tvShipperName = null;   // shipperName
    private TextView tvShipperAddress = null;//出发地
    private TextView tvReceiverName = null;
    private TextView tvReceiverAddress = null;
    private TextView tvGoodsNames = null;
    private TextView tvGoodsWeights = null;

    private TextView tvGetTime = null;
    private TextView tvCarType = null;
    private TextView tvOrderNo = null;
    private ImageView ivTitle = null;
    private TextView tvTitle = null;

    private LinearLayout layout_open_close = null;
    private LinearLayout chengyunren = null;

    private TextView tvCarNo = null;
    private TextView tvDriverName = null;
    private TextView tvDriverPhone = null;

    private LinearLayout layoutTitle = null;
    /**
     * Tracks whether dView is currently shown; flipped by btnOPenGoodsList on every tap.
     */
    boolean isOpen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.post_goods_success);
        setCenterText(this, "货运单详情");
        // getExtras() must be non-null here; a missing key makes Bundle.getInt return 0 for either
        // value.
        orderId = getIntent().getExtras().getInt("orderId");
        publishType = getIntent().getExtras().getInt("publishType");
        inflater = getLayoutInflater();
        initview();
        // Runs after initview because the response callback writes into the views initview looks
        // up.
        getOrderDetail(orderId);
    }

    public void initview() {
        layout_open_close = (LinearLayout) findViewById(R.id.layout_open_close);
        chengyunren = (LinearLayout) findViewById(R.id.chengyunren);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ivTitle = (ImageView) findViewById(R.id.ivTitle);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvOrderNo = (TextView) findViewById(R.id.tvOrderNo);
        tvGetTime = (TextView) findViewById(R.id.tvGetTime);
        tvShipperName = (TextView) findViewById(R.id.tvShipperName);
        tvShipperAddress = (TextView) findViewById(R.id.tvShipperAddress);
        tvReceiverName = (TextView) findViewById(R.id.tvReceiverName);
        tvReceiverAddress = (TextView) findViewById(R.id.tvReceiverAddress);
        tvGoodsNames = (TextView) findViewById(R.id.tvGoodsNames);
        tvGoodsWeights = (TextView) findViewById(R.id.tvGoodsWeights);
        dView = (LinearLayout) findViewById(R.id.dView);
        // The on-screen back button goes to MainActivity rather than just finishing this screen.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MainActivity.class,null);
            }
        });

    }
    /**
     * 监听返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key jumps, so key repeats do not open MainActivity
        // several times.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            jump(MainActivity.class, null);
        }
        // Returns true for every back-key event, consuming it even on repeats; other keys fall
        // through to the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    //  获取货运单详情
    public void getOrderDetail(long id) {
        // Request body is the order id plus a fixed type of 7; only a 200 response is parsed and
        // shown, and other codes leave the screen unfilled.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("type", 7);
        sendMapRequest(1, "加载货运单", map, Constants.GET_ORDER_DETAIL, new CustomCallback() {

            @Override
            public void callback(int code, String result) {
                if (code == 200) {
                    Gson gson = new Gson();
                    // Kept in the field as well as passed on, because the call and close dialogs
                    // read it later.
                    orderWrapper = gson.fromJson(result, OrderWrapperOrderDetail.class);
                    initDateToView(orderWrapper);
                }

            }
        });


    }
    //拨打电话
    public void btnCallDriver(View view) {
        new CustomAlertDialog(this).builder().setTitleText("确定要立即拨打电话").setMsgColor(getResources().getColor(R.color.blue)).setMsgText(orderWrapper.getOrder().getCarrierPhone()).setPositiveButton("立即拨打", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer, using the
                // carrier phone from the loaded order.
                Intent call = new Intent(Intent.ACTION_CALL);
                call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                call.setData(Uri.parse("tel://" + orderWrapper.getOrder().getCarrierPhone()));
                startActivity(call);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * Fills the per-item rows and the order summary from one parsed response, then sets the banner
     * according to publishType.
     */
    @SuppressLint("InflateParams") public void initDateToView(OrderWrapperOrderDetail orderWrapper) {
        if (dView.getChildCount() > 0) {
            dView.removeAllViews();
        }
        // Running totals across all items; the weight sum is divided by 1000 for display below.
        int goodsWeights = 0;
        String goodsNames = "";
        for (int i = 0; i < orderWrapper.getItems().size(); i++) {
            LinearLayout viewItem = (LinearLayout) inflater.inflate(R.layout.post_good_item, null);
            TextView goodName = (TextView) viewItem.findViewById(R.id.goodName);
            TextView goodDesctiption = (TextView) viewItem.findViewById(R.id.goodDesctiption);
            TextView goodWeight = (TextView) viewItem.findViewById(R.id.goodWeight);
            TextView goodVolume = (TextView) viewItem.findViewById(R.id.goodVolume);
            TextView goodAmount = (TextView) viewItem.findViewById(R.id.goodAmount);
            goodName.setText("" + orderWrapper.getItems().get(i).getName());
            goodDesctiption.setText("" + orderWrapper.getItems().get(i).getDescription());
            // Weight is shown divided by 1000 with a 吨 suffix, e.g. a weight of 2500 shows as
            // "2.5吨".
            goodWeight.setText((orderWrapper.getItems().get(i).getWeight() / 1000.0) + "吨");
            goodVolume.setText(Utils.divide1000000("" + orderWrapper.getItems().get(i).getVolume()) + "立方米");
            goodAmount.setText((orderWrapper.getItems().get(i).getAmount()) + "件");
            // Zero volume or zero amount hides that row instead of showing 0.
            if (orderWrapper.getItems().get(i).getVolume() == 0) {
                goodVolume.setVisibility(View.GONE);
            }
            if (orderWrapper.getItems().get(i).getAmount() == 0) {
                goodAmount.setVisibility(View.GONE);
            }
            dView.addView(viewItem);
            goodsWeights = goodsWeights + orderWrapper.getItems().get(i).getWeight();
            // Each name is prefixed with a space, so items "A" and "B" give " A B".
            goodsNames = goodsNames + " " + orderWrapper.getItems().get(i).getName();
            TextView goodTitle = (TextView) viewItem.findViewById(R.id.goodTitle);
            goodTitle.setText("货品" + (i + 1));
        }

        // 货运单详情
        tvShipperName.setText("" + orderWrapper.getOrder().getShipperName());
        tvShipperAddress.setText(orderWrapper.getOrder().getShipperAddress() + orderWrapper.getOrder().getShipperAddressStreet());
        tvReceiverName.setText("" + orderWrapper.getOrder().getConsigneeName());
        tvReceiverAddress.setText(orderWrapper.getOrder().getConsigneeAddress() + orderWrapper.getOrder().getConsigneeAddressStreet());
        tvGoodsNames.setText("" + goodsNames);
        tvGoodsWeights.setText((goodsWeights / 1000.0) + "吨");
        tvGetTime.setText("" + TimeUtil.getStrTimeHHmm(orderWrapper.getRequired().getPickupDate(), "yyyy年MM月dd日"));
        tvCarType.setText("" + orderWrapper.getRequired().getVehicleModelName());
        tvOrderNo.setText(orderWrapper.getOrder().getNumber() + "");
        // Case 0 shows the carrier section filled from the order and the 正在通知司机报价 banner; case 1
        // hides the carrier section and shows 司机抢单中.
        switch (publishType) {
            case 0:
                // 通知中
                chengyunren.setVisibility(View.VISIBLE);
                // The carrier TextViews are looked up here rather than in initview, so they stay
                // null unless publishType is 0.
                tvCarNo = (TextView) findViewById(R.id.tvCarNo);
                tvDriverName = (TextView) findViewById(R.id.tvDriverName);
                tvDriverPhone = (TextView) findViewById(R.id.tvDriverPhone);
                tvCarNo.setText("" + orderWrapper.getOrder().getCarrierPlateNumber());
                tvDriverName.setText("" + orderWrapper.getOrder().getCarrierName());
                tvDriverPhone.setText("" + orderWrapper.getOrder().getCarrierPhone());

                tvTitle.setText("正在通知司机报价");
                layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
                ivTitle.setImageResource(R.drawable.icon_laba);
                break;
            case 1:
                // 司机抢单中
                chengyunren.setVisibility(View.GONE);
                tvTitle.setText("司机抢单中");
                layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
                ivTitle.setImageResource(R.drawable.icon_baojia3);
                break;
            default:
                break;
        }
    }

    //    切换按钮
    public void btnOPenGoodsList(View view) {
        // The first tap shows the list and hides layout_open_close; after that taps only alternate
        // dView between shown and hidden.
        if (isOpen == true) {
            dView.setVisibility(View.GONE);
        } else {
            dView.setVisibility(View.VISIBLE);
            layout_open_close.setVisibility(View.GONE);
        }
        isOpen = !isOpen;
    }

    public void btnSeeDetail(View view) {
        MyToast.showToast(this, "查看运输阶段");
    }

    // 关闭货运单
    public void btnClose(View view) {
        // The message shows the carrier phone, or an empty string if the order detail has not
        // loaded yet.
        new CustomAlertDialog(this).builder().setTitleText("关闭货运单有可能会影响您的违约额度\n届时会影响您发布货源\n继续关闭么？")
                .setMsgColor(getResources().getColor(R.color.blue)).setMsgText(orderWrapper == null ? "" : orderWrapper.getOrder().getCarrierPhone())
                .setPositiveButton("确定关闭", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        // Uses the id from the intent, so closing works even when orderWrapper is
                        // still null.
                        map.put("id", orderId);
                        sendMapRequest(2, "关闭货运单...", map, Constants.CLOSE_ORDER, new CustomCallback() {

                            @Override
                            public void callback(int code, String result) {
                                if (code == 200) {
                                    // The screen finishes only on a 200 response; other codes
                                    // leave it open.
                                    finish();
                                }

                            }
                        });
                    }
                }).setNegativeButton("取消关闭", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    // 继续发货
    public void btnGoOn(View view) {
        // Starts a new posting screen without finishing this one.
        startActivity(new Intent(this, AddGoodActivity.class));
    }


}

/*
 * Shows an order's details on an appeal screen and lets the user submit a refund request for it.
 * onCreate binds the views, reads the order wrapper from the intent extras, and fills the labels
 * plus one inflated row per goods item. The goods rows sit in dView, whose visibility
 * btnOPenGoodsList toggles. btnRequest checks the reason and the amount against the paid carriage,
 * posts them, and closes the screen on a 200 result. btnFangQi asks for confirmation before
 * closing.
 */
package com.lanbedor.logistics.goods.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;

import java.util.HashMap;

/***************************** 申诉页面 ************************************************/
public class RequestActivity extends BaseActivity {

	/**
	 * Set in onCreate before initDateToView runs, since that method inflates one row per goods
	 * item with it.
	 */
	LayoutInflater inflater;

	private OrderWrapperOrderDetail orderWrapper = null;
	/**
	 * Container that receives the inflated goods rows; its visibility is what btnOPenGoodsList
	 * flips.
	 */
	LinearLayout dView = null;

	private TextView tvShipperName = null;
	private TextView tvShipperAddress = null;

	private TextView tvReceiverName = null;
	private TextView tvReceiverAddress = null;

	private TextView tvGoodsNames = null;
	private TextView tvGoodsWeights = null;

	private TextView tvGetTime = null;
	private TextView tvCarType = null;

	private TextView tvOrderNo = null;
	private TextView tvCarNo = null;
	private TextView tvDriverName = null;
	private TextView tvDriverPhone = null;

	private ImageView ivAdd = null;

	private TextView tvCanReturnMoney = null;
	private EditText etMessage = null;

	private EditText etMoney = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.request__activity);
		setRightText(this, "");
		setCenterText(this, "申诉");
		// Must run before initDateToView, which writes into every view field bound here.
		initview();
		inflater = getLayoutInflater();

		// Expects the launching intent to carry an OrderWrapperOrderDetail under the key
		// "orderWrapper"; getExtras() returns null when the intent has no extras.
		orderWrapper = (OrderWrapperOrderDetail) getIntent().getExtras().get("orderWrapper");
		initDateToView(orderWrapper);

	}

	public void initview() {
		etMoney = (EditText) findViewById(R.id.etMoney);
		etMessage = (EditText) findViewById(R.id.etMessage);
		tvCanReturnMoney = (TextView) findViewById(R.id.tvCanReturnMoney);
		ivAdd = (ImageView) findViewById(R.id.ivAdd);
		tvCarNo = (TextView) findViewById(R.id.tvCarNo);
		tvDriverName = (TextView) findViewById(R.id.tvDriverName);
		tvDriverPhone = (TextView) findViewById(R.id.tvDriverPhone);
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
	}

	public void initDateToView(OrderWrapperOrderDetail orderWrapper) {
		// Weights are summed as ints and each name is appended after a space, so items A (weight
		// 3) and B (weight 5) give " A B" and 8.
		int goodsWeights = 0;
		String goodsNames = "";
		for (int i = 0; i < orderWrapper.getItems().size(); i++) {
			@SuppressLint("InflateParams")
			LinearLayout viewItem = (LinearLayout) inflater.inflate(R.layout.post_good_item, null);
			TextView goodName = (TextView) viewItem.findViewById(R.id.goodName);
			TextView goodDesctiption = (TextView) viewItem.findViewById(R.id.goodDesctiption);
			TextView goodWeight = (TextView) viewItem.findViewById(R.id.goodWeight);
			TextView goodVolume = (TextView) viewItem.findViewById(R.id.goodVolume);
			TextView goodAmount = (TextView) viewItem.findViewById(R.id.goodAmount);

			// The "" + prefix turns each value into a string, so a null value appears as the text
			// "null".
			goodName.setText("" + orderWrapper.getItems().get(i).getName());
			goodDesctiption.setText("" + orderWrapper.getItems().get(i).getDescription());
			goodWeight.setText("" + orderWrapper.getItems().get(i).getWeight());
			goodVolume.setText("" + orderWrapper.getItems().get(i).getVolume());
			goodAmount.setText("" + orderWrapper.getItems().get(i).getAmount());
			dView.addView(viewItem);

			goodsWeights = goodsWeights + orderWrapper.getItems().get(i).getWeight();
			goodsNames = goodsNames + " " + orderWrapper.getItems().get(i).getName();
		}
		// payCarriage is treated as cents and divided by 100.00, so 12345 shows as 123.45 yuan.
		tvCanReturnMoney
				.setText("最多可退款  " + orderWrapper.getOrder().getPayCarriage().intValue() / 100.00 + "元");
		tvShipperName.setText("" + orderWrapper.getOrder().getShipperName());
		// Address and street are joined with no separator between them.
		tvShipperAddress.setText(orderWrapper.getOrder().getShipperAddress() + orderWrapper.getOrder().getShipperAddressStreet());
		tvReceiverName.setText("" + orderWrapper.getOrder().getConsigneeName());
		tvReceiverAddress.setText(orderWrapper.getOrder().getConsigneeAddress()+orderWrapper.getOrder().getConsigneeAddressStreet());
		tvGoodsNames.setText("" + goodsNames);
		tvGoodsWeights.setText("" + goodsWeights);
		tvGetTime.setText("" + TimeUtil.getStrTimeHHmm(orderWrapper.getRequired().getPickupDate(), "yyyy年MM月dd日"));
		tvCarType.setText("" + orderWrapper.getRequired().getVehicleModelName());
		tvOrderNo.setText("" + orderWrapper.getOrder().getNumber());
		tvCarNo.setText("" + orderWrapper.getOrder().getCarrierPlateNumber());
		tvDriverName.setText("" + orderWrapper.getOrder().getCarrierName());
		tvDriverPhone.setText("" + orderWrapper.getOrder().getCarrierPhone());

	}

	/**
	 * Starts false, so the first tap makes dView visible and the next tap hides it again.
	 */
	boolean isOpen = false;

	/****************** 展开关闭收起 ********************/
	public void btnOPenGoodsList(View view) {
		if (isOpen) {
			dView.setVisibility(View.GONE);
		} else {
			dView.setVisibility(View.VISIBLE);
		}
		isOpen = !isOpen;
	}

	/****************** 申请点击事件 ********************/
	public void btnRequest(View view) {

		// The checks run in order (empty reason, then empty amount, then the limit), so each tap
		// shows at most one toast.
		String refondMoney = etMoney.getText().toString().trim();
		if (etMessage.getText().toString().trim().equals("")) {
			MyToast.showToast(this, "请填写申请退款理由");
		} else if (refondMoney.equals("")) {
			MyToast.showToast(this, "请填写退款金额");
		} else if (Integer.parseInt(refondMoney) * 100 > orderWrapper.getOrder().getPayCarriage().intValue()) {
			MyToast.showToast(this, "退款金额大于最多可退款\n请重新输入");
			// Clearing the field makes the user type a new amount before the next attempt.
			etMoney.setText("");
		} else {
			try {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("orderId", orderWrapper.getOrder().getId());
				map.put("orderNumber", orderWrapper.getOrder().getNumber());
				// Sent as the trimmed text in yuan, not converted to cents as in the limit check.
				map.put("refundMoney", etMoney.getText().toString().trim());
				map.put("reason", etMessage.getText().toString().trim());

				sendMapRequest(2, "申诉", map, Constants.REQUEST, new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						// Only a 200 result closes the screen; any other code leaves the form
						// filled in.
						if (code == 200) {
							finish();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/****************** 放弃申诉点击事件 ********************/
	public void btnFangQi(View view) {
		// The positive button closes the screen without sending anything; the negative listener
		// has an empty body, so the form stays open.
		new CustomAlertDialog(this).builder().setTitleText("确定要取消申诉？")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						finish();
					}
				}).setNegativeButton("关闭", new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

					}
				}).show();

	}
}

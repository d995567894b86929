/*
 * Shows one vehicle's details, fetched by its id, and lets the shipper act on that vehicle through
 * a single button whose label selects the action. onCreate reads the car id, driver id, order JSON
 * and flags from the Intent, initView binds the views and sets the button label, and getCarDetail
 * requests the vehicle and fills the views. btnClick reads the button's current text to choose
 * between binding or unbinding, picking a quote, assigning a pending order, or publishing a new
 * order to this driver. A successful bind change sets markIsOk, so leaving the page passes the new
 * friend state and 200 to finishAndSetData.
 */
package com.lanbedor.logistics.goods.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.logistics.goods.R;
import com.lanbedor.logistics.goods.adapter.GridAdapter;
import com.lanbedor.logistics.goods.entity.OrderWrapper;
import com.lanbedor.logistics.goods.entity.OrderWrapper2;
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.entity.TransportDirection;
import com.lanbedor.logistics.goods.entity.Vehicle;
import com.lanbedor.logistics.goods.entity.VehicleDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.view.CacheView;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.lanbedor.logistics.goods.view.MyGridView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PostGoodCarDetailActivity extends BaseActivity {

	/**
	 * Badge shown only while friend is true, both in initView and after a bind or unbind succeeds.
	 */
	private ImageView shu;
	private LinearLayout viewQwlx;
	private CacheView cvImage;
	private TextView txLength;
	private TextView txWidth;
	private TextView txHeight;
	private TextView txdriverName, txdriverPhone;
	private TextView txLoadCapacity;
	private TextView txVehicleLicense;
	private TextView txCarType;
	private MyGridView gridView;
	private Button btn2;

	/**
	 * Raw order JSON from the Intent, parsed as OrderWrapper by transport and as
	 * OrderWrapperOrderDetail by transportDFB.
	 */
	private String orderWrapperJson;
	private long carId;
	/**
	 * Stays 0 until the detail request succeeds, so a bind sent before that carries carrierId 0.
	 */
	private long carrierId;
	private long driverId;
	/**
	 * Intent "flag"; picks the btn2 label in initView, and the value "待发布" routes "选他来运" to
	 * transportDFB.
	 */
	private String flag;
	/**
	 * Set after any successful bind or unbind; decides whether exitPage returns data.
	 */
	private boolean markIsOk = false;
	private TextView txmodelName;
	private TextView txsfz;
	/**
	 * Whether the shipper is bound to this carrier; starts from the Intent and is flipped by
	 * bindShipperCarrier.
	 */
	private boolean friend;
	// 是否为订单报价
	private boolean isQuote;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detail_car);
		this.setCenterText(this, "车辆详情");

		Intent intent = this.getIntent();
		orderWrapperJson = intent.getStringExtra("orderWrapper");
		try {
			// Long.parseLong throws on a null or non-numeric extra; the exception is swallowed and
			// carId stays 0.
			carId = Long.parseLong(intent.getStringExtra("carId"));
		} catch (Exception e) {
		}
		try {
			driverId = Long.parseLong(intent.getStringExtra("driverId"));
		} catch (Exception e) {
		}

		// Read before initView, because initView uses isQuote to choose the button label.
		isQuote = intent.getBooleanExtra("isQuote", false);

		// initView assigns the view fields and flag that the detail callback and btnClick rely on.
		initView();
		getCarDetail();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitPage();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 means a held back key calls exitPage only once.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exitPage();
		}
		// Every back press, repeats included, is consumed here, so only exitPage closes the page;
		// other keys go to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		if (markIsOk) {
			// friend is passed as the string "true" or "false".
			finishAndSetData(PostGoodCarDetailActivity.this, friend + "", 200);
		} else {
			finish();
		}
	}

	@Override
	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.btn1:
			// Asks for confirmation, then places an ACTION_CALL to the number shown in
			// txdriverPhone.
			new CustomAlertDialog(PostGoodCarDetailActivity.this).builder()
					.setTitleText("确定要立即拨打电话").setMsgColor(getResources().getColor(R.color.blue))
					.setMsgText(txdriverPhone.getText().toString())
					.setPositiveButton("立即拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent callIntent = new Intent(Intent.ACTION_CALL);
							callIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// 文本带有"联系电话:"前缀，拨号前去掉
							callIntent.setData(Uri.parse("tel://"
									+ txdriverPhone.getText().toString().replace("联系电话:", "")));
							startActivity(callIntent);
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
			break;
		case R.id.btn2:
			// The label works as the state: initView and the bind callback set it, and only the
			// three labels below trigger an action.
			String tString = btn2.getText().toString();
			long shipperId = SPUtil.getRealId(this);
			if ("添加绑定".equals(tString)) {
				// Type 1 adds the binding and type 2 removes it; both send carrierType 3.
				bindShipperCarrier(1, shipperId, carId, carrierId, 3L);
			} else if ("取消绑定".equals(tString)) {
				bindShipperCarrier(2, shipperId, carId, carrierId, 3L);
			} else if ("选他来运".equals(tString)) {
				// "待发布" is checked before isQuote, so a pending order is assigned even when
				// isQuote is true.
				if ("待发布".equals(flag)) {
					transportDFB(driverId);
				} else {
					if (isQuote) {
						// orderQuoteId falls back to 0 if the extra is absent.
						chooseOrderPrice(this.getIntent().getLongExtra(
								"orderQuoteId", 0L));
					} else {
						transport(driverId);
					}
				}
			}
			break;
		case R.id.loadFail:
			// Retries the detail request.
			getCarDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 货主添加或取消与承运商绑定关系
	 */
	public void bindShipperCarrier(final int type, long shipperId,
			long vehicleId, long carrierId, long carrierType) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("type", type);
		map.put("shipperId", shipperId);
		map.put("vehicleId", vehicleId);
		map.put("carrierId", carrierId);
		map.put("carrierType", carrierType);

		sendMapRequest(2, "加载中...", map, Constants.BIND,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						// Only code 200 changes the label, badge and friend; any other code leaves
						// the page as it was.
						if (code == 200) {
							if (1 == type) {
								btn2.setText("取消绑定");
								shu.setVisibility(View.VISIBLE);
								friend = true;
							} else if (2 == type) {
								friend = false;
								btn2.setText("添加绑定");
								shu.setVisibility(View.GONE);
							}
							// Set for both bind and unbind, so binding and then unbinding still
							// returns a result on exit.
							markIsOk = true;
						}
					}
				});
	}

	/**
	 * 选择报价承运商
	 */
	public void chooseOrderPrice(long orderQuoteId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("orderQuoteId", orderQuoteId);

		sendMapRequest(2, "选为承运商", map, Constants.CHOOSE_ORDER_PRICE,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							// Closes the page without result data.
							finish();
						}

					}
				});
	}

	/**
	 * 发起对车的货运
	 */
	public void transport(long driverId) {
		Gson gson = new Gson();
		OrderWrapper wrapter = gson.fromJson(orderWrapperJson,
				OrderWrapper.class);

		// Copies items, order and required into the outgoing wrapper, then adds the publish type
		// and the chosen driver.
		OrderWrapper2 wrapter2 = new OrderWrapper2();
		wrapter2.setItems(wrapter.getItems());
		wrapter2.setOrder(wrapter.getOrder());
		wrapter2.setRequired(wrapter.getRequired());
		// 1 代表选他来运
		wrapter2.setPubType((short) 1);
		wrapter2.setDriverId(driverId);

		JSONObject jsonObject = null;
		try {
			// Gson output goes back through JSONObject because sendJsonRequest takes a JSONObject;
			// on JSONException, jsonObject stays null.
			jsonObject = new JSONObject(new Gson().toJson(wrapter2));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendJsonRequest(2, "加载中...", jsonObject, Constants.ADD_ORDER,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// The new order's id from the response is passed on with
								// publishType 0; this page stays open underneath.
								int orderId = jsonObject.getInt("id");
								Intent intent = new Intent(PostGoodCarDetailActivity.this, PostGoodSuccessActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("publishType", 0);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * 选他来运
	 * 
	 * @param driverId
	 */
	public void transportDFB(long driverId) {
		Gson gson = new Gson();
		OrderWrapperOrderDetail wrapter = gson.fromJson(orderWrapperJson,
				OrderWrapperOrderDetail.class);

		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only the existing order's id is used from the parsed JSON; the driver id is sent under
		// the "carrierId" key.
		map.put("id", wrapter.getOrder().getId());
		map.put("carrierId", driverId);

		sendMapRequest(2, "指定运输...", map, Constants.QUICK_SEND_ORDER,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								int orderId = jsonObject.getInt("id");
								Intent intent = new Intent(PostGoodCarDetailActivity.this, PostGoodSuccessActivity.class);
								intent.putExtra("orderId", orderId);
								intent.putExtra("publishType", 0);
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * 获取车辆详情
	 */
	public void getCarDetail() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// carId is 0 here if the Intent extra was missing or unparsable.
		map.put("id", carId);

		sendMapRequest(1, "车辆详情..", map, Constants.GET_VEHICLE_DETAIL,
				new CustomCallback() {
					@Override
					public void callback(int code, String result) {
						if (code == 200) {
							Gson gson = new Gson();
							VehicleDetail vehicleDetail = gson.fromJson(result,
									VehicleDetail.class);
							Vehicle vehicle = vehicleDetail.getVehicle();
							// A companyId of -1 falls back to the driver, e.g. companyId -1 and
							// driverId 42 give carrierId 42.
							if (vehicle.getCompanyId() != -1) {
								carrierId = vehicle.getCompanyId();
							} else {
								carrierId = vehicle.getDriverId();
							}
							// The plate number goes into txmodelName and the model name into
							// txCarType.
							txmodelName.setText(vehicle.getPlateNumber());
							txCarType.setText(vehicle.getModelName());
							txdriverName
									.setText("联系人:" + vehicle.getDriverName());
							txdriverPhone.setText("联系电话:"
									+ vehicle.getDriverPhone());
							// Dimensions are divided by 100 as floats, e.g. longness 1250 shows
							// "车长:12.5米".
							txLength.setText("车长:"
									+ (vehicle.getLongness() / 100.0f) + "米");
							txWidth.setText("车宽:"
									+ (vehicle.getWidth() / 100.0f) + "米");
							txHeight.setText("车高:"
									+ (vehicle.getHeight()) / 100.0f + "米");
							// Load capacity is divided by 1000, e.g. 30000 shows "30.0吨".
							txLoadCapacity.setText(vehicle.getLoadCapacity()
									/ 1000.0f + "吨");
							txVehicleLicense
									.setText(vehicle.getVehicleLicense());
							txsfz.setText(vehicle.getDriverIdCard());

							ArrayList<TransportDirection> list = vehicleDetail
									.getTransportDirections();

							LayoutInflater inflater = getLayoutInflater();
							// Adds one item_qwlx row per direction, reading "from至to"; rows are
							// appended to viewQwlx without clearing it first.
							for (TransportDirection transportDirection : list) {
								View view = LayoutInflater.from(
										getApplicationContext()).inflate(
										R.layout.item_qwlx, null);
								TextView tx = (TextView) view
										.findViewById(R.id.tx);
								tx.setText(transportDirection.getFromName()
										+ "至" + transportDirection.getToName());
								viewQwlx.addView(view);
							}

							// 获取图片
							ArrayList<String> imgs = vehicle.getImgs();
							// The first image, if any, goes to cvImage, with truck_default as its
							// fallback drawable.
							if (null != imgs && imgs.size() > 0) {
								cvImage.setImageUrl(imgs.get(0),
										R.drawable.truck_default);
							}
							// The grid gets the full image list, including the first image shown
							// above.
							GridAdapter gridAdapter = new GridAdapter(
									PostGoodCarDetailActivity.this, imgs);
							gridView.setAdapter(gridAdapter);
						}
					}
				});
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		flag = this.getIntent().getStringExtra("flag");
		shu = (ImageView) this.findViewById(R.id.shu);
		txCarType = (TextView) this.findViewById(R.id.carType);
		cvImage = (CacheView) this.findViewById(R.id.cvImage);

		viewQwlx = (LinearLayout) this.findViewById(R.id.viewQwlx);
		gridView = (MyGridView) this.findViewById(R.id.gridView);

		txLength = (TextView) this.findViewById(R.id.txLength);
		txWidth = (TextView) this.findViewById(R.id.txWidth);
		txHeight = (TextView) this.findViewById(R.id.txHeight);

		txLoadCapacity = (TextView) this.findViewById(R.id.loadCapacity);
		txVehicleLicense = (TextView) this.findViewById(R.id.vehicleLicense);
		txsfz = (TextView) this.findViewById(R.id.txsfz);
		btn2 = (Button) this.findViewById(R.id.btn2);
		// The friend extra is a string; if it is absent, friend keeps its default of false.
		String friendString = this.getIntent().getStringExtra("friend");
		if (friendString != null) {
			friend = Boolean.parseBoolean(friendString);
		}
		if (friend) {
			shu.setVisibility(View.VISIBLE);
		} else {
			shu.setVisibility(View.GONE);
		}
		// Checked in order, so "承运商选择" wins over isQuote; if nothing matches, btn2 keeps its
		// layout text.
		if ("全部车源".equals(flag)) {
			if (friend) {
				btn2.setText("取消绑定");
			} else {
				btn2.setText("添加绑定");
			}
		} else if ("承运商选择".equals(flag)) {
			btn2.setText("选他来运");
		} else if (isQuote) {
			btn2.setText("选他来运");
		} else if ("待发布".equals(flag)) {
			btn2.setText("选他来运");
		}

		// These three views are used only by the detail callback and the call dialog.
		txmodelName = (TextView) this.findViewById(R.id.txmodelName);
		txdriverName = (TextView) this.findViewById(R.id.txdriverName);
		txdriverPhone = (TextView) this.findViewById(R.id.txdriverPhone);

	}

}

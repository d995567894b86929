/*
 * Shows one freight order's full detail from the shipper's side and offers the actions that fit
 * the order's current status. onResume calls getOrderDetail, which posts the stored orderId and
 * parses the JSON reply into the shared orderWrapper field; initDateToView then fills the goods
 * list, the address and carrier fields and the price, and shows only the status panels for that
 * status. Every button handler reads that same orderWrapper, so each one relies on a successful
 * load having happened first. Handlers that change the order (delete, close, confirm receipt,
 * cancel refund) leave through exit(), which sets result code 200 before the activity closes.
 */
package com.lanbedor.logistics.goods.activity;

import android.annotation.SuppressLint;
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
import com.lanbedor.logistics.goods.entity.OrderWrapperOrderDetail;
import com.lanbedor.logistics.goods.util.Constants;
import com.lanbedor.logistics.goods.util.MyToast;
import com.lanbedor.logistics.goods.util.SPUtil;
import com.lanbedor.logistics.goods.util.TimeUtil;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.logistics.goods.view.CustomAlertDialog;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 功能描述：订单详情<br>
 */
public class GoodsListDetailActivityAll extends BaseActivity {
	
	private Button btnStatus2CancelOrder=null; //取消指定
	
	private Button btnZhiDingYunShu=null; //指定运输
	private Button btnFaBuXinXi=null;     //发布信息
	
	/**
	 * Order id taken from the launching intent; the load, remind, delete, close and quote-list
	 * calls send this value instead of the id inside orderWrapper.
	 */
	int orderId = 0;
	int status=0;
	
	
	/**
	 * Most recent parsed detail response, replaced on every successful load; null until the first
	 * load succeeds.
	 */
	private OrderWrapperOrderDetail orderWrapper=null;
	/**
	 * Container that holds one inflated row per goods item; it is emptied before each refill.
	 */
	LinearLayout dView=null;
	
	private TextView tvMoney=null;  //价格
	private TextView tvShipperName=null;  //发货人名字
	private TextView tvShipperAddress=null;   //发货人地址
	private TextView tvReceiverName=null;     //收货人名字
	private TextView tvReceiverAddress=null;   //收货人地址
	private TextView tvGoodsNames=null;      //货物名字
	private TextView tvGoodsWeights=null;    //货物总重量
	private TextView tvGetTime=null;         //取货时间
	private TextView tvCarType=null;         //车型要求
	private TextView tvOrderNo=null;         //订单编号
	
	private ImageView ivTitle=null;   //标题图标
	private TextView tvTitle=null;    //标题
	private TextView tvCarNo=null;
	private TextView tvDriverName=null;
	private TextView tvDriverPhone=null;
	
	private LinearLayout layoutTitle=null;
	
	private LinearLayout layout_status_1=null;
	private LinearLayout layout_status_2=null;
	private LinearLayout layout_status_3=null;
	private LinearLayout layout_status_4=null;
	private LinearLayout layout_status_5=null;
	private LinearLayout layout_status_8_3=null;  //退款失败
	private LinearLayout chengyunren=null;
	private LinearLayout layout_tuikuan=null;
	private ImageView ivArrowRight=null;
	private LinearLayout layout_open_close=null;
	
	private LinearLayout tuikuanjine=null;
	private LinearLayout shenqingliyou=null;
	private LinearLayout siji=null;
	private LinearLayout liyou=null;
	
	private TextView tvTuiKuanJinE=null;
	private TextView tvShenQingLiYou=null;
	private TextView tvSiJi=null;
	private TextView tvLiYou=null;
	
	private Button btnShenQingTuiKuan=null;
	
	private LinearLayout layout_baojia=null;
	
	/**
	 * Set in onCreate and reused by initDateToView to inflate the goods rows.
	 */
	LayoutInflater inflater ;
	/**
	 * Both extras are read with getExtras() without a null check, so the launching intent must
	 * carry an extras bundle holding "orderId" and "status".
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_list_detail_activity_ysz);
        setCenterText(this, "货运单详情");
        setRightText(this, "");//编辑
        orderId= getIntent().getExtras().getInt("orderId");
        status= getIntent().getExtras().getInt("status");
        
        inflater = getLayoutInflater();
        initview();
	}
	
	/**
	 * Reloads on every return to the foreground, so the detail is fresh after coming back from the
	 * pay, refund, edit or carrier screens; onCreate itself does not load.
	 */
	@Override
	public void onResume(){
		super.onResume();
		getOrderDetail(orderId);
	}
	
	/**
	 * Caches every view the rest of the class touches; it must run before any load, because
	 * initDateToView and goneAllPrivateViews use these fields directly.
	 */
	public void initview(){
		btnStatus2CancelOrder=(Button)findViewById(R.id.btnStatus2CancelOrder);
		layout_open_close=(LinearLayout)findViewById(R.id.layout_open_close);
		tvMoney=(TextView)findViewById(R.id.tvMoney);
		layout_baojia=(LinearLayout)findViewById(R.id.layout_baojia);
		ivArrowRight=(ImageView)findViewById(R.id.ivArrowRight);
		layout_status_3=(LinearLayout)findViewById(R.id.layout_status_3);
		layout_status_2=(LinearLayout)findViewById(R.id.layout_status_2);
		btnZhiDingYunShu=(Button)findViewById(R.id.btnZhiDingYunShu);
		btnFaBuXinXi=(Button)findViewById(R.id.btnFaBuXinXi);
		layout_status_1=(LinearLayout)findViewById(R.id.layout_status_1);
		btnShenQingTuiKuan=(Button)findViewById(R.id.btnShenQingTuiKuan);
		tvTuiKuanJinE=(TextView)findViewById(R.id.tvTuiKuanJinE);
		tvShenQingLiYou=(TextView)findViewById(R.id.tvShenQingLiYou);
		tvSiJi=(TextView)findViewById(R.id.tvSiJi);
		tvLiYou=(TextView)findViewById(R.id.tvLiYou);
		
		tuikuanjine=(LinearLayout)findViewById(R.id.tuikuanjine);
		shenqingliyou=(LinearLayout)findViewById(R.id.shenqingliyou);
		siji=(LinearLayout)findViewById(R.id.siji);
		liyou=(LinearLayout)findViewById(R.id.liyou);
		layout_tuikuan=(LinearLayout)findViewById(R.id.layout_tuikuan);
		chengyunren=(LinearLayout)findViewById(R.id.chengyunren);
		layoutTitle=(LinearLayout)findViewById(R.id.layoutTitle);
		
		tvCarNo=(TextView)findViewById(R.id.tvCarNo);
		tvDriverName=(TextView)findViewById(R.id.tvDriverName);
		tvDriverPhone=(TextView)findViewById(R.id.tvDriverPhone);
		
		layout_status_4=(LinearLayout)findViewById(R.id.layout_status_4);
		layout_status_5=(LinearLayout)findViewById(R.id.layout_status_5);
		layout_status_8_3=(LinearLayout)findViewById(R.id.layout_status_8_3);
		
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		ivTitle=(ImageView)findViewById(R.id.ivTitle);
		
		tvCarType=(TextView)findViewById(R.id.tvCarType);
		tvOrderNo=(TextView)findViewById(R.id.tvOrderNo);
		tvGetTime=(TextView)findViewById(R.id.tvGetTime);
		tvShipperName=(TextView)findViewById(R.id.tvShipperName);
		tvShipperAddress=(TextView)findViewById(R.id.tvShipperAddress);
		tvReceiverName=(TextView)findViewById(R.id.tvReceiverName);
		tvReceiverAddress=(TextView)findViewById(R.id.tvReceiverAddress);
		tvGoodsNames=(TextView)findViewById(R.id.tvGoodsNames);
		tvGoodsWeights=(TextView)findViewById(R.id.tvGoodsWeights);
		dView=(LinearLayout)findViewById(R.id.dView);
	}
	
	
	
	/**
	 * 
	 * 功能描述：加载订单详情数据
	 */
	public void getOrderDetail(long id){
		// Type 7 marks the request as made in the shipper role; only a 200 reply is parsed and
		// shown, and any other status code leaves the screen and orderWrapper as they were.
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("type", 7);//表示托运人的角色
		sendMapRequest(1, "加载货运单",map,Constants.GET_ORDER_DETAIL, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
						Gson gson = new Gson();
						orderWrapper = gson.fromJson(response, OrderWrapperOrderDetail.class); 
						initDateToView(orderWrapper);
				}
			}
		});
	}

	
	/**
	 * 
	 * 功能描述：数据填充
	 */
	@SuppressLint("InflateParams")
	public void initDateToView(OrderWrapperOrderDetail orderWrapper){
		// Runs on every reload (each onResume), so the old rows are removed first; without this
		// the goods list would gain a second copy of every item each time.
		if(dView.getChildCount() > 0){
			dView.removeAllViews();
		}
		
		int goodsWeights=0;
		String goodsNames="";
		
		//加载货物
		for (int i = 0; i < orderWrapper.getItems().size(); i++) {
			// One row is inflated per item. Weights are summed as ints and divided by 1000.0 for
			// display, e.g. items of 2500 and 1500 give 4000 and show "4.0吨". Names are joined
			// with a leading space each, so "A" and "B" become " A B".
			LinearLayout v = (LinearLayout)inflater.inflate(R.layout.post_good_item, null);
			TextView name = (TextView) v.findViewById(R.id.goodName);
			TextView description = (TextView) v.findViewById(R.id.goodDesctiption);
			TextView weight = (TextView) v.findViewById(R.id.goodWeight);
			TextView volume = (TextView) v.findViewById(R.id.goodVolume);
			TextView amount = (TextView) v.findViewById(R.id.goodAmount);
			
			name.setText(""+orderWrapper.getItems().get(i).getName());
			description.setText(""+orderWrapper.getItems().get(i).getDescription());
			weight.setText(orderWrapper.getItems().get(i).getWeight()/1000.0+"吨");
			
			volume.setText(Utils.divide1000000(""+orderWrapper.getItems().get(i).getVolume())+"立方米");
			amount.setText(orderWrapper.getItems().get(i).getAmount()+"件");
			
			// Volume and amount rows are hidden when the value is 0, so an item with neither shows
			// only its name, description and weight.
			if (orderWrapper.getItems().get(i).getVolume() == 0){
				volume.setVisibility(View.GONE);
			}
			
			if (orderWrapper.getItems().get(i).getAmount() == 0){
				amount.setVisibility(View.GONE);
			}
			
			dView.addView(v); 
			
			goodsWeights+=orderWrapper.getItems().get(i).getWeight();
			goodsNames+=" "+orderWrapper.getItems().get(i).getName();
			
			TextView title=(TextView)v.findViewById(R.id.goodTitle);
			title.setText("货品"+(i+1));
		}
		
		//地址加载
		tvShipperName.setText(""+orderWrapper.getOrder().getShipperName());
		// Address and street are concatenated with no separator, and a null part appears as the
		// text "null".
		tvShipperAddress.setText(orderWrapper.getOrder().getShipperAddress()+orderWrapper.getOrder().getShipperAddressStreet());
		
		tvReceiverName.setText(""+orderWrapper.getOrder().getConsigneeName());
		tvReceiverAddress.setText(orderWrapper.getOrder().getConsigneeAddress()+orderWrapper.getOrder().getConsigneeAddressStreet());
		
		tvGoodsNames.setText(""+goodsNames);
		tvGoodsWeights.setText((goodsWeights/1000.0)+"吨");
		tvGetTime.setText(""+TimeUtil.getStrTimeHHmm(orderWrapper.getRequired().getPickupDate(),"yyyy年MM月dd日"));
		tvCarType.setText(""+orderWrapper.getRequired().getVehicleModelName());  //车型要求
		
		tvOrderNo.setText(""+orderWrapper.getOrder().getNumber());   //订单号
		
		tvCarNo.setText(""+orderWrapper.getOrder().getCarrierPlateNumber());
		tvDriverName.setText(""+orderWrapper.getOrder().getCarrierName());
		tvDriverPhone.setText(""+orderWrapper.getOrder().getCarrierPhone());
		
		// The carriage is in hundredths, e.g. 12345 shows "123.45元"; when it is null the previous
		// text of tvMoney is kept.
		if(orderWrapper.getOrder().getPayCarriage() !=null)
			tvMoney.setText(orderWrapper.getOrder().getPayCarriage()/100.0+"元");
		//界面显示操作  根据订单状态显示界面
		goneAllPrivateViews();
			// goneAllPrivateViews runs just before this switch, so each case only has to turn on
			// its own panels. Without that reset, a reload that moved the order to a new status
			// would leave the old status's panels visible.
			switch (orderWrapper.getOrder().getStatus().intValue()) {
			case -1:
				ivTitle.setImageResource(R.drawable.icon_close);
				tvTitle.setText("货运单已关闭");
				break;
			// Status 1 is the only case that sets the right-hand title text to edit; the btnRight
			// case in btnClick opens the edit screen.
			case 1:
				tvTitle.setText("您的订单还在等待发布中");
				setRightText(this, "编辑");
				layout_status_1.setVisibility(View.VISIBLE);
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
				ivTitle.setImageResource(R.drawable.icon_fabu);
				break;
			// Tapping the title in this status opens the quote list (see btnTitle). An order of
			// type 2 hides the cancel button and replaces the quote-count title.
			case 2:
				//待承运人列表[含失败
				tvTitle.setText("已有"+orderWrapper.getOrder().getQuoteCount()+"名司机报价");
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
				ivTitle.setImageResource(R.drawable.icon_baojia);
				layout_status_2.setVisibility(View.VISIBLE);
				ivArrowRight.setVisibility(View.VISIBLE);
				if(orderWrapper.getOrder().getType().shortValue()==2){
					btnStatus2CancelOrder.setVisibility(View.GONE);
					tvTitle.setText("指定运输，等待司机报价");
				}
				break;
				
			case 3:
				//待付款
				layout_baojia.setVisibility(View.VISIBLE);
				// Status 3 shows the pay panel; btnPay hands the whole orderWrapper to the payment
				// screen.
				layout_status_3.setVisibility(View.VISIBLE);
				tvTitle.setText("运输商已承接，请付款");
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
				ivTitle.setImageResource(R.drawable.icon_qiandai);
				
				chengyunren.setVisibility(View.VISIBLE);
				break;
				
			case 4:
				//待出发
				layout_baojia.setVisibility(View.VISIBLE);
				tvTitle.setText("您的订单已经支付了运费");
				layout_status_4.setVisibility(View.VISIBLE);
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
				ivTitle.setImageResource(R.drawable.icon_qiandai);
				
				chengyunren.setVisibility(View.VISIBLE);
				break;
				
			case 5:
				//运输中
				layout_baojia.setVisibility(View.VISIBLE);
				tvTitle.setText("您的货物在路上");
				// Status 5 shows the arrow because btnTitle opens the tracking list for this
				// status.
				layout_status_5.setVisibility(View.VISIBLE);
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
				ivTitle.setImageResource(R.drawable.icon_car);
				
				ivArrowRight.setVisibility(View.VISIBLE);
				
				chengyunren.setVisibility(View.VISIBLE);
				break;
				
			case 6:
				//待确认收搞
				layout_baojia.setVisibility(View.VISIBLE);
				tvTitle.setText("您的货物已经签收");
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
				ivTitle.setImageResource(R.drawable.icon_wancheng);
				
				chengyunren.setVisibility(View.VISIBLE);
				break;
				
			case 7:
				//完成（历史订单）
				layout_baojia.setVisibility(View.VISIBLE);
				tvTitle.setText("交易已完成");
				layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
				ivTitle.setImageResource(R.drawable.icon_wancheng);
				
				chengyunren.setVisibility(View.VISIBLE);
				break;
				
			// Status 8 reads getRefund() without a null check, so a status-8 reply must include a
			// refund object. The refund sub-status picks which fields show, with amounts in
			// hundredths (e.g. 5000 shows "50.0").
			case 8:
				//退款状态：1，申请处理中 2，退款成功 3，退款失败
				layout_baojia.setVisibility(View.VISIBLE);
				layout_tuikuan.setVisibility(View.VISIBLE);
				
				chengyunren.setVisibility(View.VISIBLE);
				if(orderWrapper.getRefund().getStatus()==1){  //退款申请处理中
					tuikuanjine.setVisibility(View.VISIBLE);
					shenqingliyou.setVisibility(View.VISIBLE);
					
					tvTuiKuanJinE.setText(""+orderWrapper.getRefund().getRefundMoney()/100.0);
					tvShenQingLiYou.setText(""+orderWrapper.getRefund().getRefundReason());
					
					tvTitle.setText("退款申请已提交，请等待响应");
					layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
					ivTitle.setImageResource(R.drawable.icon_tuikuan);
					ivTitle.setVisibility(View.GONE);
				}
				if(orderWrapper.getRefund().getStatus()==2){  //退款完成
					tuikuanjine.setVisibility(View.VISIBLE);
					
					tvTuiKuanJinE.setText(""+orderWrapper.getRefund().getRefundMoney()/100.0);
					
					tvTitle.setText("您的退款申请成功");
					layoutTitle.setBackgroundColor(getResources().getColor(R.color.green));
					ivTitle.setImageResource(R.drawable.icon_tuikuan_dui);
				}
				if(orderWrapper.getRefund().getStatus()==3){  //退款失败
					tuikuanjine.setVisibility(View.VISIBLE);
					shenqingliyou.setVisibility(View.VISIBLE);
					siji.setVisibility(View.VISIBLE);
					liyou.setVisibility(View.VISIBLE);
					
					tvTuiKuanJinE.setText(""+orderWrapper.getRefund().getRefundMoney()/100.0);
					tvShenQingLiYou.setText(""+orderWrapper.getRefund().getRefundReason());
					tvSiJi.setText(""+orderWrapper.getOrder().getCarrierName());
					tvLiYou.setText(""+orderWrapper.getRefund().getReplyReason());
					
					tvTitle.setText("您的退款申请被拒绝");
					layoutTitle.setBackgroundColor(getResources().getColor(R.color.red));
					ivTitle.setImageResource(R.drawable.icon_tuikuan_cuo);
					
					layout_status_8_3.setVisibility(View.VISIBLE);
				}
				
				
				// Checked after the refund sub-status, so a complaint's title, colour and icon win
				// over the refund ones, and it hides the layout_status_8_3 panel that refund
				// status 3 had shown.
				if(orderWrapper.getComplaint()!=null){  //提交申述状态
					tuikuanjine.setVisibility(View.VISIBLE);
					shenqingliyou.setVisibility(View.VISIBLE);
					siji.setVisibility(View.VISIBLE);
					liyou.setVisibility(View.VISIBLE);
					
					tvTuiKuanJinE.setText(""+orderWrapper.getRefund().getRefundMoney()/100.0);
					tvShenQingLiYou.setText(""+orderWrapper.getRefund().getRefundReason());
					tvSiJi.setText(""+orderWrapper.getOrder().getCarrierName());
					tvLiYou.setText(""+orderWrapper.getRefund().getReplyReason());
					
					tvTitle.setText("申诉已经提交，请等待响应");
					layoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow));
					ivTitle.setImageResource(R.drawable.icon_shenbao);
					
					layout_status_8_3.setVisibility(View.GONE);
					ivTitle.setVisibility(View.GONE);
				}
				
				break;

			default:
				break;
		}
		
			// Runs after the switch for every status: the refund button is visible only when the
			// pay type is exactly 1, and a null pay type hides it.
			if(orderWrapper.getOrder().getPayType()!=null  && orderWrapper.getOrder().getPayType()  ==1 ){
				btnShenQingTuiKuan.setVisibility(View.VISIBLE);
			}else
			{
				btnShenQingTuiKuan.setVisibility(View.GONE);
			}
	
	}
	
	/**
	 * Tracks whether the goods list is expanded; it starts collapsed.
	 */
	boolean isOpen=false;
	/**
	 * Toggles the goods list. The first open also hides layout_open_close, and nothing in this
	 * class shows it again, so later taps only toggle dView.
	 */
	public void btnOPenGoodsList(View view){
		if(isOpen){
			dView.setVisibility(View.GONE);
		}else{
			dView.setVisibility(View.VISIBLE);
			layout_open_close.setVisibility(View.GONE);
		}
		isOpen=isOpen?false:true;	
	}
	
	/**
	 * Submits a complaint for the loaded order. On 200 it calls finish() directly rather than
	 * exit(), so no result code 200 is set for the caller.
	 */
	public void btnShenSu(View view){
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderWrapper.getOrder().getId());
		sendMapRequest(2, "申诉",map,Constants.REQUEST, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					finish();
				}
			}
		});
	}
	
	/**
	 * Cancels the refund request by the refund's id, so it needs getRefund() to be non-null. On
	 * 200 it toasts and leaves with result 200.
	 */
	public void btnCheXiao(View view){
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderRefundId", orderWrapper.getRefund().getId());
		sendMapRequest(2, "撤销退款申请...",map,Constants.CANCEL_REFOND, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					MyToast.showToast(GoodsListDetailActivityAll.this, "撤销成功...");
					exit();
				}
			}
		});
	}
	
	/**
	 * The refund screen receives the whole loaded orderWrapper; any change made there is seen here
	 * through the reload in onResume.
	 */
	public void btnShenQingTuiKuan(View view){
		Intent i = new Intent();
		i.putExtra("orderWrapper", orderWrapper);
		i.setClass(this, RequestReturnMoneyActivity.class);
		startActivity(i);
	}
	
	
	/**
	 * 
	 * 功能描述：确认收货
	 */
	public void btnQueRenShouHuo(View view){
		// Confirms receipt of the goods; on 200 it toasts and leaves through exit() so the caller
		// gets result 200.
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderWrapper.getOrder().getId());
		sendMapRequest(2, "确认收货..",map,Constants.CONFIRM_GET_GOOD, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					MyToast.showToast(GoodsListDetailActivityAll.this, "收货成功");
					exit();
				}
			}
		});
	}
	
	/**
	 * 
	 * 功能描述：提醒车主发车
	 */
	public void btnremindAssign(View view){
		// Sends the local orderId together with the shipper and carrier ids from the loaded order.
		// The callback ignores the reply, so the user gets no feedback whether it succeeds or
		// fails.
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderId);
		map.put("shipperId", orderWrapper.getOrder().getShipperId());
		map.put("carrierId", orderWrapper.getOrder().getCarrierId());
		sendMapRequest(2, "提醒车主发车...",map,Constants.REMAIN_ASSIGN, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
			}
		});
	}
	
	/**
	 * Asks for confirmation before calling. The positive button fires ACTION_CALL, which places
	 * the call directly and on Android needs the CALL_PHONE permission.
	 */
	public void btnCallDriver(View view){
		new CustomAlertDialog(this).builder()
		.setTitleText("确定要立即拨打电话")
		.setMsgColor(getResources().getColor(R.color.blue))
		.setMsgText(orderWrapper.getOrder().getCarrierPhone())
		.setPositiveButton("立即拨打", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent call = new Intent(Intent.ACTION_CALL);
				
				call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);   
				
				// The number is re-read from orderWrapper when the button is tapped, so the dialed
				// number is the latest loaded carrier phone.
				call.setData(Uri.parse("tel://"+orderWrapper.getOrder().getCarrierPhone()));
				startActivity(call);
			}
		})
		.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		})
		.show();
	}
	
	
	/**
	 * 
	 * 功能描述：发布信息接口
	 */
	public void publicOrder(long id,int type){
		// Publishes the order with status 1 and the range type picked in checkCreditBtn (1 or 2).
		// On success it always passes publishType 1 to the success screen, whatever the range type
		// was.
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("type", type);
		map.put("status", 1);
		sendMapRequest(2, "发布货运信息...",map,Constants.PUBLIC_ORDER, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if (statusCode == 200) {
					Intent i = new Intent(GoodsListDetailActivityAll.this, PostGoodSuccessActivity.class);
					i.putExtra("orderId", orderId);
					i.putExtra("publishType", 1);
					startActivity(i);
				}
			}
		});
	}
	
	/**
	 * 
	 * 功能描述：查看信用额度是否正常
	 */
	public void checkCreditOnCreate(){
		// Credit check by the stored user id. A 200 shows the publish button, a 201 hides the
		// designate-transport button, and any other code toasts a server error.
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", SPUtil.getRealId(this));
		sendMapRequest(2, "检测信用额度...",map,Constants.CRIDET_CHECK, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if(statusCode==200){
						btnFaBuXinXi.setVisibility(View.VISIBLE);
				}else if(statusCode==201){
					MyToast.showToast(GoodsListDetailActivityAll.this, "信用额度不正常");
					btnZhiDingYunShu.setVisibility(View.GONE);
				}else{
					MyToast.showToast(GoodsListDetailActivityAll.this, "服务器错误");
				}
			}
		});
	}
	
	/**
	 * 
	 * 功能描述：查看信用额度是否正常，正常时选择发布范围
	 */
	public void checkCreditBtn(){
		// Same credit check as checkCreditOnCreate. On 200 a dialog offers the range: the positive
		// button publishes with type 1 and the negative one with type 2. On 201 it only toasts
		// that designated transport is the only option.
		HashMap<String, Object> map = new HashMap<>();
		map.put("id", SPUtil.getRealId(this));
		sendMapRequest(2, "检测信用额度...",map,Constants.CRIDET_CHECK, new CustomCallback() {
			@Override
			public void callback(int statusCode, String response) {
				if(statusCode==200){
						new CustomAlertDialog(GoodsListDetailActivityAll.this).builder()
						.setTitleVisible(View.GONE).setMsgText("选择发布范围").setMsgColor(getResources().getColor(R.color.red))
						.setPositiveButton("发给熟车", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								publicOrder(orderWrapper.getOrder().getId(),1);
							}
						}).setNegativeButton("发给全部", new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								publicOrder(orderWrapper.getOrder().getId(),2);
							}
						}).show();
				}else if(statusCode==201){
					MyToast.showToast(GoodsListDetailActivityAll.this, "信用额度不正常,只能指定运输");
				}else{
					MyToast.showToast(GoodsListDetailActivityAll.this, "服务器错误");
				}
			}
		});
	}
	
	
	/**
	 * 
	 * 功能描述：点击事件
	 * @param view
	 */
	@Override
	public void btnClick(View view) {
		// Central click dispatcher. loadFail retries the load, and btnRight opens the edit screen
		// for a result with request code 200. The designate-transport intent uses the key
		// "OrderWrapper" with a capital O, unlike the "orderWrapper" key used elsewhere, plus this
		// class's simple name as "flag".
		switch(view.getId()){
		case R.id.loadFail:
			getOrderDetail(orderId);
			break;	
		case R.id.btnZhiDingYunShu:
			Intent intent = new Intent();
			intent.putExtra("flag", this.getClass().getSimpleName());
			intent.putExtra("OrderWrapper", orderWrapper);
			intent.setClass(GoodsListDetailActivityAll.this, ChengYunCarListActivity.class);
			startActivity(intent);
			break;
		case R.id.btnFaBuXinXi:
			checkCreditBtn();
			break;	
		case R.id.btnRight:
			jumpForResultAndSetData(this, AddGoodActivity.class, orderWrapper,200);
			break;
		}
	}
	
	/**
	 * 
	 * 功能描述：删除货运单
	 * @param view
	 */
	public void btnDeleteOrder(View view){
		// Deletion only happens after the positive button. It sends the local orderId and leaves
		// with result 200 only on a 200 reply; "关闭" just dismisses the dialog.
		new CustomAlertDialog(this).builder()
		.setMsgColor(getResources().getColor(R.color.blue))
		.setMsgText("取消货运单有可能会影响您的违约额度，届时会影响您发布货源，确定取消么？")
		.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("orderId", orderId);
				sendMapRequest(2, "取消货运单",map,Constants.DELETE_ORDER, new CustomCallback() {
					@Override
					public void callback(int statusCode, String response) {
						if(statusCode == 200){
							GoodsListDetailActivityAll.this.exit();
						}
					}
				});
			}
		})
		.setNegativeButton("关闭",  new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		})
		.show();
	}
	
	/**
	 * 
	 * 功能描述：关闭货运单
	 * @param view
	 */
	public void btnCloseOrder(View view){
		//指定订单应该直接关闭
		if(orderWrapper.getOrder().getType().shortValue()==2){
			// Orders of type 2 are closed at once with no dialog. Any other type first shows the
			// warning about the default limit, and both paths send the same "id" request and leave
			// through exit() on 200.
			HashMap<String, Object> map = new HashMap<>();
			map.put("id", orderId);
			sendMapRequest(2, "关闭货运单...",map,Constants.CLOSE_ORDER, new CustomCallback() {
				@Override
				public void callback(int statusCode, String response) {
					if(statusCode == 200){
						GoodsListDetailActivityAll.this.exit();
					}
				}
			});
		}else{
		new CustomAlertDialog(this).builder()
		.setMsgColor(getResources().getColor(R.color.blue))
		.setMsgText("关闭货运单有可能会影响您的违约额度，届时会影响您发布货源，继续关闭么？")
		.setPositiveButton("确定关闭", new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				HashMap<String, Object> map = new HashMap<>();
				map.put("id", orderId);
				sendMapRequest(2, "关闭货运单...",map,Constants.CLOSE_ORDER, new CustomCallback() {
					@Override
					public void callback(int statusCode, String response) {
						if(statusCode == 200){
							GoodsListDetailActivityAll.this.exit();
						}
					}
				});
			}
		})
		.setNegativeButton("取消关闭",  new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		})
		.show();
		}
	}
	
	/**
	 * 
	 * 功能描述：支付运费
	 * @param view
	 */
	public void btnPay(View view){
		//跳到支付界面
		Intent i = new Intent();
		// The payment screen receives the full loaded orderWrapper instead of just the id.
		i.setClass(this, PayMoneyActivity.class);
		i.putExtra("orderWrapper", orderWrapper);
		startActivity(i);
	}
	
	/**
	 * 
	 * 功能描述：标题图片的点击事件
	 * @param view
	 */
	public void btnTitle(View view){
		// The title only reacts for status 5, where it opens the tracks list or toasts when there
		// are none, and for status 2, where it opens the quote list by orderId or toasts when the
		// quote count is 0. Every other status ignores the tap.
		if(this.orderWrapper.getOrder().getStatus().shortValue() == 5){
			if(orderWrapper.getTracks().size() == 0){
				MyToast.showToast(this, "暂无物流信息");
			}else{
				Intent i = new Intent();
				i.putExtra("orderWrapper", orderWrapper);
				i.setClass(this, TransInfoListActivity.class);
				startActivity(i);
			}
		}else if(this.orderWrapper.getOrder().getStatus().shortValue() == 2){
			if(orderWrapper.getOrder().getQuoteCount() == 0){
				MyToast.showToast(this, "暂无报价");
			}else{
				Intent i = new Intent();
				i.setClass(this, OrderPriceListActivity.class);
				i.putExtra("orderId", orderId);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Resets the status-specific views to GONE before initDateToView shows the panels for the
	 * current status. Views not listed here, such as ivTitle, ivArrowRight and the cancel button,
	 * keep whatever visibility an earlier load gave them.
	 */
	public void goneAllPrivateViews(){
		findViewById(R.id.btnRight).setVisibility(View.GONE);   //编辑，只有待发布的显示
		layout_baojia.setVisibility(View.GONE);
		
		layout_status_1.setVisibility(View.GONE);   //发布中
		layout_status_2.setVisibility(View.GONE);   //报价
		layout_status_3.setVisibility(View.GONE);   //待付款
		layout_status_4.setVisibility(View.GONE);   //待出发
		layout_status_5.setVisibility(View.GONE);   //运输中
		layout_status_8_3.setVisibility(View.GONE);  //退款失败
		chengyunren.setVisibility(View.GONE);   //承运人
		
		tuikuanjine.setVisibility(View.GONE);
		shenqingliyou.setVisibility(View.GONE);
		siji.setVisibility(View.GONE);
		liyou.setVisibility(View.GONE);
		
	}
	
	/**
	 * 
	 * 功能描述：退出页面
	 */
	public void exit(){
		// The caller receives result code 200 with extra "code" = 1; delete, close, confirm
		// receipt, refund cancel and the back key all leave this way.
		Intent intent = new Intent();
		intent.putExtra("code", 1);
		setResult(200, intent);
		this.finishActivity();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Only the first back event routes through exit(), so holding the key does not call it
		// again.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			this.exit();
		}
		// Returns true for every back event, including repeats, so the default back handling never
		// runs; other keys go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
}

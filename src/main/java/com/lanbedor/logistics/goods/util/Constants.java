/*
 * Holds the server endpoints the app calls, plus image and upload addresses and three list-loading
 * mode codes (12 default, 10 pull-down, 11 pull-up). Each endpoint is built at class load by
 * appending a fixed path to BASE_URL, which comes from a JVM system property when one is set and
 * from a built-in default otherwise. Because the endpoint strings are fixed once built,
 * setBASE_URL does not change them. Callers reach a switched server by passing an endpoint through
 * url(), which swaps the load-time prefix for the current BASE_URL.
 */
package com.lanbedor.logistics.goods.util;

public class Constants {

	/**
	 * Fixed at class load from its system property or its default; setBASE_URL does not affect it.
	 */
	public static final String IMAGE_HEAD = System.getProperty("logistics.image.url", "http://img1.goods-app.example/wl/");
	/**
	 * This field is mutable: setBASE_URL replaces it at run time, and url() reads the current
	 * value.
	 */
	public static String BASE_URL = System.getProperty("logistics.base.url", "http://203.0.113.10:20080");
	// 类加载时的服务器地址，下面的接口地址都由它拼成
	private static final String LOAD_URL = BASE_URL;


	// 注册
   public static final String REGISTER = BASE_URL +"/api/user/doRegister";
	// 发送验证码
	public static final String SEND_SMS_CODE = BASE_URL + "/api/user/sendSimpleMsg";
	// 验证验证码是否正确
	public static final String CODE_VALIDATE = BASE_URL + "/api/user/codeValidate";
	// 发货管理新增页面
	public static final String PUBLIC_ORDER = BASE_URL + "/api/shipper/publishOrder";
	// 快速发布货源
	public static final String QUICK_SEND_ORDER = BASE_URL + "/api/shipper/quickPublishOrder";
	// 搜车
	public static final String FIND_VEHICLE = BASE_URL + "/api/vehicle/findVehicle";
	// 发现司机
	public static final String FIND_FRIEND = BASE_URL + "/api/vehicle/findFriend";
	// 货主新增订单【发布】
	public static final String ADD_ORDER = BASE_URL + "/api/shipper/addOrder";
	// 保存货主信息
	public static final String SAVE_USER_INFO = BASE_URL + "/api/user/saveShipperInfo";
    // 获取车友的接口
	public static final String FIND_FRIEND_VEHICLE = BASE_URL + "/api/shipper/findAllVehicles";
    // 发出邀请
	public static final String INVITE_DRIVER = BASE_URL + "/api/shipper/inviteDriver";
	//获取紧急联系人
	public static final String GET_CONTACTS = BASE_URL + "/api/user/getShipperContacts";
	// 获取订单详情
	public static final String GET_ORDER_DETAIL = BASE_URL + "/api/shipper/getOrder";
	//获取车型车长
	public static final String GET_VEHICLE_MODELS = BASE_URL + "/api/vehicle/getVehicleModelsByDate";
	// 获取错误代码信息
	public static final String GET_ERROR_CODE_MSG = BASE_URL + "/api/common/getReturnCodeDic";
	// 查找订单
	public static final String FIND_ORDERS = BASE_URL+"/api/shipper/findOrders";
	// 重新获取承运商或实名认证id
	public static final String GET_REAL_ID = BASE_URL+"/api/user/getUserId";
	// 修改单个订单
	public static final String UPDATE_ORDER = BASE_URL + "/api/shipper/updateOrder";
	// 获取车辆信息
	public static final String GET_VEHICLE_DETAIL = BASE_URL + "/api/vehicle/getVehicle";
	// 订单的报价列表
	public static final String GET_ORDER_PRICE_LIST = BASE_URL+"/api/shipper/findOrderQuotes";
	// 选择报价
	public static final String CHOOSE_ORDER_PRICE = BASE_URL+"/api/shipper/chooseOrderQuote";
	// 删除订单
	public static final String DELETE_ORDER = BASE_URL + "/api/shipper/cancelPublish";
	// 申请退款
	public static final String REQUEST_RETURN_MONEY = BASE_URL +"/api/refund/apply";
	// 投诉
	public static final String REQUEST = BASE_URL +"/api/refund/complaint";
	// 上传文件获取token
	public static final String GET_UPLOAD_TOKEN = BASE_URL + "/api/common/getStoreToken";
	/**
	 * GET_UPLOAD_TOKEN and GET_TOKEN resolve to the same path, as do SAVE_USER_INFO and
	 * SAVE_SHIPPER_INFO, so either name of a pair reaches the same endpoint.
	 */
	public static final String GET_USERINFO = BASE_URL + "/api/user/getShipperInfo";
	public static final String BIND = BASE_URL + "/api/vehicle/bindShipperCarrier";
	public static final String GET_PASSWORD = BASE_URL + "/api/user/getBackPW";
	// 保存货主地址
	public static final String SAVE_SHIPPER_ADDRESS = BASE_URL + "/api/shipper/saveShipperAddress";
	// 删除地址
	public static final String DELETE_ADDRESS = BASE_URL + "/api/shipper/deleteShipperAddress";
	// 修改密码
	public static final String MODIFY_PASS = BASE_URL + "/api/user/doModifyPwById";
	// 获取token
	public static final String GET_TOKEN = BASE_URL + "/api/common/getStoreToken";
	// 取消货源
	public static final String CLOSE_ORDER = BASE_URL + "/api/shipper/closeOrder";
	// 保存货主信息
	public static final String SAVE_SHIPPER_INFO = BASE_URL + "/api/user/saveShipperInfo";
	// 确认接货
	public static final String CONFIRM_GET_GOOD =  BASE_URL + "/api/shipper/consignee";
	// 消息中心
	public static final String MSG_CENTER =  BASE_URL + "/api/msg/getMessage";
	// 消息标记已读
	public static final String MARK_READ =  BASE_URL + "/api/msg/markRead";
	// 现金支付
	public static final String CASH_PAY =  BASE_URL + "/api/pay/cashPay";
	// 关闭申请退款申请
	public static final String CANCEL_REFOND =  BASE_URL + "/api/refund/cancel";
    // 自动登录
	public static final String AUTO_LOGIN =  BASE_URL + "/api/user/autoLogin";
	// 获取支付编号
	public static final String GET_TRADE_NO =  BASE_URL + "/api/pay/createTradeNo";
	// 保存jpush的id
	public static final String REPORT_PUSH_ID =  BASE_URL + "/api/user/reportPushId";
	// 登出时销毁推送id
	public static final String DESTRORY_PUSH_ID =  BASE_URL + "/api/user/destroyPushId";
	// 更新版本
	public static final String CHECK_APP_UPDATE = BASE_URL + "/api/common/verifyVersion";
	// 催单
	public static final String REMAIN_ASSIGN = BASE_URL + "/api/msg/remindAssign";
	// 验证信用等级
	public static final String CRIDET_CHECK = BASE_URL + "/api/user/checkCredit";
	// 验证是否注册过
	public static final String IS_REGISTERED = BASE_URL + "/api/user/mobileValidate";
	// 货主新版登录
	public static final String LOGIN_NEW = BASE_URL+"/api/user/login";




	// 上传接口
	public static final String UPLOAD_FILE = System.getProperty("logistics.upload.url", "http://up.goods-app.example/upload");
	// default load model
	public static final int defaultLoad = 0x000C;
	// pulldown model
	public static final int pullingDown = 0x000A;
	// pullup model
	public static final int pullingUp = 0x000B;



	public static String getBASE_URL() {
		return BASE_URL;
	}

	/**
	 * Replaces only BASE_URL; the endpoint constants keep the address they were built with, so
	 * requests reach the new server only through url().
	 */
	public static void setBASE_URL(String BASEURL) {
		BASE_URL = BASEURL;
	}

	/**
	 * 接口地址换到当前的服务器：setBASE_URL以后的请求都发往新的地址
	 */
	public static String url(String api) {
		// Cuts off as many leading characters as LOAD_URL has and prepends the current BASE_URL.
		// If the load-time base is 20 characters long, url(REGISTER) drops those 20 and yields the
		// current BASE_URL + "/api/user/doRegister". The argument must start with the load-time
		// base: a shorter string throws StringIndexOutOfBoundsException, and any other string is
		// cut in the wrong place.
		return BASE_URL + api.substring(LOAD_URL.length());
	}
}

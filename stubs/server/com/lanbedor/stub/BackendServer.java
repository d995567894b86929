/*
 * Stands in for the app's backend (the endpoints of util/Constants) in tests and in the start command.
 * A JDK HttpServer on 127.0.0.1 takes the app's POSTed JSON and answers in the envelope BaseActivity and
 * BaseFragment read, {code, message, result, totalsize}; LOGIN_NEW answers {code, msg, token, accountInfo}.
 * The state lives in memory, loaded from stubs/server/seed.json; every answer is computed from that state
 * and the request. Signed calls carry the headers sign (a token issued at sign-in) and account (the mark).
 * It is also the image host: GET /wl/<key> answers the stored image (the seed's images are drawn as solid squares),
 * and the upload host: POST /upload takes a multipart uploadToken (issued by getStoreToken) and file, stores the
 * file under a new key and answers {"key": key}. Its server also serves the pay gateway stand-in (PayGateway) under
 * /mobile/gateway.do.
 */
package com.lanbedor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer {

	private static final String SEED = "stubs/server/seed.json";

	// 接口路径 -> 处理它的方法名
	private static final String[][] ROUTES = {
			{"/api/user/login", "login"},
			{"/api/user/getUserId", "getUserId"},
			{"/api/user/autoLogin", "autoLogin"},
			{"/api/user/reportPushId", "reportPushId"},
			{"/api/user/destroyPushId", "destroyPushId"},
			{"/api/user/mobileValidate", "mobileValidate"},
			{"/api/user/sendSimpleMsg", "sendSimpleMsg"},
			{"/api/user/codeValidate", "codeValidate"},
			{"/api/user/doRegister", "doRegister"},
			{"/api/user/getBackPW", "getBackPW"},
			{"/api/user/doModifyPwById", "doModifyPwById"},
			{"/api/user/getShipperInfo", "getShipperInfo"},
			{"/api/shipper/findOrders", "findOrders"},
			{"/api/shipper/findAllVehicles", "findAllVehicles"},
			{"/api/msg/getMessage", "getMessage"},
			{"/api/msg/markRead", "markRead"},
			{"/api/refund/complaint", "complaint"},
			{"/api/user/getShipperContacts", "getShipperContacts"},
			{"/api/shipper/saveShipperAddress", "saveShipperAddress"},
			{"/api/shipper/deleteShipperAddress", "deleteShipperAddress"},
			{"/api/shipper/inviteDriver", "inviteDriver"},
			{"/api/common/getStoreToken", "getStoreToken"},
			{"/api/user/saveShipperInfo", "saveShipperInfo"},
			{"/api/pay/createTradeNo", "createTradeNo"},
			{"/api/pay/cashPay", "cashPay"},
			{"/api/vehicle/getVehicleModelsByDate", "getVehicleModelsByDate"},
			{"/api/user/checkCredit", "checkCredit"},
			{"/api/shipper/addOrder", "addOrder"},
			{"/api/shipper/updateOrder", "updateOrder"},
			{"/api/shipper/getOrder", "getOrder"},
			{"/api/shipper/quickPublishOrder", "quickPublishOrder"},
			{"/api/shipper/closeOrder", "closeOrder"},
			{"/api/vehicle/getVehicle", "getVehicle"},
			{"/api/vehicle/bindShipperCarrier", "bindShipperCarrier"},
			{"/api/shipper/publishOrder", "publishOrder"},
			{"/api/shipper/cancelPublish", "cancelPublish"},
			{"/api/shipper/findOrderQuotes", "findOrderQuotes"},
			{"/api/shipper/chooseOrderQuote", "chooseOrderQuote"},
			{"/api/msg/remindAssign", "remindAssign"},
			{"/api/shipper/consignee", "consignee"},
			{"/api/refund/apply", "applyRefund"},
			{"/api/refund/cancel", "cancelRefund"},
	};

	private static BackendServer server;

	private final HttpServer http;
	private final Map<String, Method> handlers = new HashMap<String, Method>();
	private final Random random = new Random();
	// seed tables: images, accounts, vehicleModels, drivers, vehicles, transportDirections, orders, messages, contacts,
	// invitations, quotes; paygate is PayGateway's
	private JsonObject data;
	// mobile -> last code sent
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	// mobiles whose code passed CODE_VALIDATE, waiting for REGISTER or GET_PASSWORD
	private final Set<String> validated = new HashSet<String>();
	// image key -> image file, served under /wl/
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	// upload tokens issued by getStoreToken
	private final Set<String> uploadTokens = new HashSet<String>();

	/**
	 * Starts the server once and points the app at it (Constants reads logistics.base.url).
	 */
	public static synchronized BackendServer start() {
		if (server == null) {
			try {
				server = new BackendServer();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("logistics.base.url", "http://127.0.0.1:" + server.http.getAddress().getPort());
			System.setProperty("logistics.image.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/wl/");
			System.setProperty("test.image.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/wl/");
			System.setProperty("logistics.upload.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/upload");
			System.setProperty("paygate.url", "http://127.0.0.1:" + server.http.getAddress().getPort());
		}
		return server;
	}

	private BackendServer() throws IOException {
		for (String[] route : ROUTES) {
			try {
				handlers.put(route[0], getClass().getDeclaredMethod(route[1], JsonObject.class, Headers.class));
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException(e);
			}
		}
		reset();
		// Unlike a backend the app reaches over the network, this one listens only on the loopback
		// address, and port 0 lets the system pick any free port, so the URLs that start()
		// publishes are known only once the server has bound.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		http.createContext("/upload", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				upload(exchange);
			}
		});
		http.createContext("/mobile/gateway.do", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				PayGateway.start().answer(exchange);
			}
		});
		http.start();
	}

	/**
	 * Reloads the seed: every change made since is dropped.
	 */
	public synchronized void reset() {
		data = seed();
		smsCodes.clear();
		validated.clear();
		images.clear();
		uploadTokens.clear();
		for (Map.Entry<String, JsonElement> image : data.getAsJsonObject("images").entrySet()) {
			BufferedImage square = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics paint = square.getGraphics();
			paint.setColor(Color.decode(image.getValue().getAsString()));
			paint.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(square, "png", png);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			images.put(image.getKey(), png.toByteArray());
		}
	}

	/**
	 * A fresh copy of the seed file.
	 */
	static JsonObject seed() {
		try {
			Reader reader = new InputStreamReader(new FileInputStream(new File(SEED)), "UTF-8");
			JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
			reader.close();
			return seed;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The last SMS code sent to a number, or null.
	 */
	public synchronized String lastSmsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	/**
	 * The live row of a table (accounts, orders, messages, ...) by its id, or null.
	 */
	public synchronized JsonObject row(String table, int id) {
		return find(table, "id", String.valueOf(id));
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/wl/") && "GET".equals(exchange.getRequestMethod())) {
			byte[] image = images.get(path.substring(4));
			exchange.sendResponseHeaders(image == null ? 404 : 200, image == null ? -1 : image.length);
			if (image != null) {
				exchange.getResponseBody().write(image);
			}
			exchange.close();
			return;
		}
		int status = 200;
		JsonObject reply;
		Method handler = handlers.get(exchange.getRequestURI().getPath());
		if (handler == null || !"POST".equals(exchange.getRequestMethod())) {
			status = 404;
			reply = envelope(404, "接口不存在");
		} else {
			String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
			JsonObject params = body.trim().length() == 0 ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
			try {
				reply = (JsonObject) handler.invoke(this, params, exchange.getRequestHeaders());
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof Refused) {
					reply = envelope(((Refused) e.getCause()).code, e.getCause().getMessage());
				} else {
					e.getCause().printStackTrace();
					status = 500;
					reply = envelope(500, "服务器内部错误");
				}
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		byte[] out = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	// ---------------------------------------------------------------- 账号

	JsonObject login(JsonObject p, Headers h) {
		JsonObject reply = new JsonObject();
		JsonObject account = find("accounts", "mobile", str(p, "userName"));
		if (account == null) {
			reply.addProperty("code", 1005);
			reply.addProperty("msg", "账号不存在");
		} else if (!account.get("password").getAsString().equals(str(p, "password"))) {
			reply.addProperty("code", 1006);
			reply.addProperty("msg", "账号或密码错误");
		} else {
			String token = UUID.randomUUID().toString().replace("-", "");
			account.getAsJsonArray("tokens").add(token);
			JsonObject info = new JsonObject();
			info.add("accountId", account.get("passportId"));
			info.add("mobile", account.get("mobile"));
			reply.addProperty("code", 200);
			reply.addProperty("msg", "success");
			reply.addProperty("token", token);
			reply.add("accountInfo", info);
		}
		return reply;
	}

	JsonObject getUserId(JsonObject p, Headers h) {
		// 此时 app 还没有 mark，只认 sign
		JsonObject account = byToken(h.getFirst("sign"));
		if (account == null || !account.get("passportId").getAsString().equals(str(p, "passportId"))) {
			throw new Refused(401, "登录已失效,请重新登录");
		}
		JsonObject result = new JsonObject();
		result.add("id", account.get("id"));
		result.add("type", account.get("type"));
		result.addProperty("msgNum", unread(account));
		result.add("mark", account.get("mark"));
		result.add("mobile", account.get("mobile"));
		return ok(result);
	}

	JsonObject autoLogin(JsonObject p, Headers h) {
		JsonObject account = byToken(str(p, "token"));
		if (account == null) {
			throw new Refused(401, "登录已失效,请重新登录");
		}
		JsonObject result = new JsonObject();
		result.add("id", account.get("id"));
		result.add("passportId", account.get("passportId"));
		result.add("type", account.get("type"));
		result.addProperty("mobile", Long.parseLong(account.get("mobile").getAsString()));
		result.addProperty("msgNum", unread(account));
		result.add("mark", account.get("mark"));
		return ok(result);
	}

	JsonObject reportPushId(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject account = account(num(p, "accountId"));
		JsonArray pushIds = account.getAsJsonArray("pushIds");
		if (!pushIds.contains(p.get("pushId"))) {
			pushIds.add(str(p, "pushId"));
		}
		return ok(null);
	}

	JsonObject destroyPushId(JsonObject p, Headers h) {
		signedIn(h);
		account(num(p, "accountId")).getAsJsonArray("pushIds").remove(p.get("pushId"));
		return ok(null);
	}

	JsonObject mobileValidate(JsonObject p, Headers h) {
		boolean registered = find("accounts", "mobile", str(p, "mobile")) != null;
		if ("backwd".equals(str(p, "refer"))) {
			// 找回密码：已注册时答 0
			if (registered) {
				throw new Refused(0, "该手机号码已注册");
			}
			throw new Refused(1002, "该手机号码未注册");
		}
		if (registered) {
			throw new Refused(1001, "该手机号码已注册");
		}
		return ok(null);
	}

	JsonObject sendSimpleMsg(JsonObject p, Headers h) {
		String mobile = str(p, "mobile");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, code);
		validated.remove(mobile);
		// No text message is sent here. The six-digit code is nextInt below one million,
		// zero-padded, so 42 becomes 000042. It goes only to standard output and to smsCodes,
		// where lastSmsCode lets a test read it back.
		System.out.println("[SMS to " + mobile + "] 验证码 " + code);
		return ok(null);
	}

	JsonObject codeValidate(JsonObject p, Headers h) {
		String mobile = str(p, "mobile");
		if (!smsCodes.containsKey(mobile) || !smsCodes.get(mobile).equals(str(p, "code"))) {
			throw new Refused(1003, "验证码错误");
		}
		validated.add(mobile);
		return ok(null);
	}

	JsonObject doRegister(JsonObject p, Headers h) {
		String mobile = str(p, "mobile");
		if (find("accounts", "mobile", mobile) != null) {
			throw new Refused(1001, "该手机号码已注册");
		}
		if (!validated.remove(mobile)) {
			throw new Refused(1004, "请先验证手机号码");
		}
		JsonArray accounts = data.getAsJsonArray("accounts");
		int id = 0;
		for (JsonElement e : accounts) {
			id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		}
		id++;
		JsonObject account = new JsonObject();
		account.addProperty("id", id);
		account.addProperty("passportId", String.valueOf(10000 + id));
		account.addProperty("mobile", mobile);
		account.addProperty("password", str(p, "password"));
		account.addProperty("type", num(p, "userType"));
		account.addProperty("mark", "mk" + UUID.randomUUID().toString().substring(0, 8));
		account.add("tokens", new JsonArray());
		account.add("pushIds", new JsonArray());
		account.addProperty("img", "");
		account.add("friends", new JsonArray());
		accounts.add(account);
		JsonObject result = new JsonObject();
		result.add("id", account.get("id"));
		result.add("passportId", account.get("passportId"));
		result.add("mobile", account.get("mobile"));
		return ok(result);
	}

	JsonObject getBackPW(JsonObject p, Headers h) {
		String mobile = str(p, "mobile");
		JsonObject account = find("accounts", "mobile", mobile);
		if (account == null) {
			throw new Refused(1002, "该手机号码未注册");
		}
		if (!validated.remove(mobile)) {
			throw new Refused(1004, "请先验证手机号码");
		}
		setPassword(account, str(p, "password"));
		return ok(null);
	}

	JsonObject doModifyPwById(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject account = account(num(p, "accountId"));
		if (!account.get("password").getAsString().equals(str(p, "oldPw"))) {
			throw new Refused(1007, "原密码错误");
		}
		setPassword(account, str(p, "newPw"));
		return ok(null);
	}

	JsonObject getShipperInfo(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject account = account(num(p, "id"));
		JsonObject result = new JsonObject();
		result.add("id", account.get("id"));
		result.add("name", account.get("name"));
		result.add("phone", account.get("mobile"));
		result.add("img", account.get("img"));
		return ok(result);
	}

	// ---------------------------------------------------------------- 货运单、车源、消息

	JsonObject findOrders(JsonObject p, Headers h) {
		signedIn(h);
		// status 0 (Utils.all)、"" 或缺省为全部；也认 "4,5" 这样的列表
		String status = str(p, "status").replace(" ", "");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject order : table("orders")) {
			if (order.get("shipperId").getAsInt() == num(p, "shipperId")
					&& ("".equals(status) || "0".equals(status)
					|| Arrays.asList(status.split(",")).contains(order.get("status").getAsString()))) {
				JsonObject item = new JsonObject();
				for (String key : new String[]{"id", "status", "shipperAddress", "shipperAddressStreet",
						"consigneeAddress", "consigneeAddressStreet", "pickupDate", "createDate"}) {
					item.add(key, order.get(key));
				}
				int totalWeight = 0;
				for (JsonElement goods : order.getAsJsonArray("items")) {
					totalWeight += goods.getAsJsonObject().get("weight").getAsInt();
				}
				item.addProperty("totalWeight", totalWeight);
				rows.add(item);
			}
		}
		return page(newestFirst(rows), p);
	}

	JsonObject findAllVehicles(JsonObject p, Headers h) {
		signedIn(h);
		JsonArray friends = account(num(p, "shipperId")).getAsJsonArray("friends");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject vehicle : table("vehicles")) {
			// vehicleModelId 0 或 -1(全选) 为不限车型
			if (num(p, "vehicleModelId") > 0 && vehicle.get("modelId").getAsInt() != num(p, "vehicleModelId")) {
				continue;
			}
			rows.add(vehicle(vehicle, friends));
		}
		return page(rows, p);
	}

	JsonObject getMessage(JsonObject p, Headers h) {
		signedIn(h);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject message : table("messages")) {
			if (message.get("accountId").getAsInt() == num(p, "accountId")
					&& (num(p, "status") == 0 || message.get("status").getAsInt() == num(p, "status"))) {
				rows.add(message);
			}
		}
		return page(newestFirst(rows), p);
	}

	JsonObject markRead(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		for (JsonElement id : p.getAsJsonArray("ids")) {
			JsonObject message = row("messages", id.getAsInt());
			if (message != null && message.get("accountId").getAsInt() == account.get("id").getAsInt()) {
				message.addProperty("status", 2);
			}
		}
		// result 是剩下的未读条数
		return ok(new JsonPrimitive(unread(account)));
	}

	// ---------------------------------------------------------------- 申诉

	// 申诉记在货运单的 complaint 上；refundMoney 是元，记成分
	JsonObject complaint(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		JsonObject complaint = new JsonObject();
		complaint.addProperty("reason", str(p, "reason"));
		complaint.addProperty("refundMoney", "".equals(str(p, "refundMoney")) ? 0 : Math.round(Double.parseDouble(str(p, "refundMoney")) * 100));
		complaint.addProperty("createDate", System.currentTimeMillis());
		order.add("complaint", complaint);
		return ok(null);
	}

	// ---------------------------------------------------------------- 常用地址（发货方 type 1、收货方 type 2）

	JsonObject getShipperContacts(JsonObject p, Headers h) {
		signedIn(h);
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject contact : table("contacts")) {
			if (contact.get("shipperId").getAsInt() == num(p, "shipperId") && contact.get("type").getAsInt() == num(p, "type")) {
				// 后加的在前
				rows.add(0, contact);
			}
		}
		return page(rows, p);
	}

	// 带 id 是修改那一条，不带是新增
	JsonObject saveShipperAddress(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject contact;
		if (num(p, "id") != 0) {
			contact = row("contacts", num(p, "id"));
			if (contact == null || contact.get("shipperId").getAsInt() != num(p, "shipperId")) {
				throw new Refused(1009, "地址不存在");
			}
		} else {
			int id = 0;
			for (JsonObject row : table("contacts")) {
				id = Math.max(id, row.get("id").getAsInt());
			}
			contact = new JsonObject();
			contact.addProperty("id", id + 1);
			contact.addProperty("shipperId", num(p, "shipperId"));
			data.getAsJsonArray("contacts").add(contact);
		}
		for (String key : new String[]{"type", "name", "phone1", "phone2", "company", "addressId", "address", "addressStreet"}) {
			contact.add(key, p.get(key));
		}
		return ok(null);
	}

	JsonObject deleteShipperAddress(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		JsonObject contact = row("contacts", num(p, "id"));
		if (contact == null || contact.get("shipperId").getAsInt() != account.get("id").getAsInt()) {
			throw new Refused(1009, "地址不存在");
		}
		data.getAsJsonArray("contacts").remove(contact);
		return ok(null);
	}

	// ---------------------------------------------------------------- 熟车邀请

	// 记下货主对这个号码的邀请；已邀请过或已是熟车司机的号码答 201
	JsonObject inviteDriver(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject shipper = account(num(p, "shipperId"));
		String phone = str(p, "driverPhone");
		for (JsonObject invitation : table("invitations")) {
			if (invitation.get("shipperId").getAsInt() == shipper.get("id").getAsInt()
					&& invitation.get("driverPhone").getAsString().equals(phone)) {
				throw new Refused(201, "已经邀请过该司机，请等待司机接受");
			}
		}
		JsonObject driver = find("drivers", "phone", phone);
		if (driver != null && shipper.getAsJsonArray("friends").contains(new JsonPrimitive(driver.get("id").getAsInt()))) {
			throw new Refused(201, "该司机已是您的熟车");
		}
		JsonArray invitations = data.getAsJsonArray("invitations");
		JsonObject invitation = new JsonObject();
		invitation.addProperty("id", invitations.size() + 1);
		invitation.add("shipperId", shipper.get("id"));
		invitation.addProperty("driverPhone", phone);
		invitation.addProperty("createDate", System.currentTimeMillis());
		invitations.add(invitation);
		return ok(null);
	}

	// ---------------------------------------------------------------- 支付

	/**
	 * The passport id of the account signed in with this token, or null: the pay gateway knows its payer by it.
	 */
	public synchronized String passportId(String token) {
		JsonObject account = byToken(token);
		return account == null ? null : account.get("passportId").getAsString();
	}

	JsonObject createTradeNo(JsonObject p, Headers h) {
		JsonObject order = orderToPay(signedIn(h), num(p, "orderId"));
		if (!order.has("tradeNo")) {
			order.addProperty("tradeNo", "T" + order.get("createDate").getAsLong() / 1000 + order.get("id").getAsInt());
		}
		JsonObject result = new JsonObject();
		result.add("tradeNo", order.get("tradeNo"));
		result.add("orderId", order.get("id"));
		result.add("payCarriage", order.get("payCarriage"));
		return ok(result);
	}

	// payChannel 10 发货时现金支付，11 收货时现金支付；货运单转为待出发
	JsonObject cashPay(JsonObject p, Headers h) {
		JsonObject order = orderToPay(signedIn(h), num(p, "orderId"));
		order.addProperty("payChannel", num(p, "payChannel"));
		order.addProperty("status", 4);
		return ok(null);
	}

	private JsonObject orderToPay(JsonObject account, int orderId) {
		JsonObject order = order(orderId, account);
		expect(order, 3, 1101, "货运单不是待付款状态");
		return order;
	}

	// ---------------------------------------------------------------- helpers

	/**
	 * A refusal: answered as {code, message}.
	 */
	static class Refused extends RuntimeException {
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private JsonObject signedIn(Headers h) {
		JsonObject account = byToken(h.getFirst("sign"));
		if (account == null) {
			throw new Refused(401, "登录已失效,请重新登录");
		}
		if (!account.get("mark").getAsString().equals(h.getFirst("account"))) {
			throw new Refused(401, "账号信息不符,请重新登录");
		}
		return account;
	}

	private JsonObject byToken(String token) {
		for (JsonObject account : table("accounts")) {
			if (account.getAsJsonArray("tokens").contains(new JsonPrimitive(token == null ? "" : token))) {
				return account;
			}
		}
		return null;
	}

	private JsonObject account(int id) {
		JsonObject account = row("accounts", id);
		if (account == null) {
			throw new Refused(1008, "账号不存在");
		}
		return account;
	}

	// 改了密码，旧的登录全部失效
	private void setPassword(JsonObject account, String password) {
		account.addProperty("password", password);
		account.add("tokens", new JsonArray());
	}

	private int unread(JsonObject account) {
		int count = 0;
		for (JsonObject message : table("messages")) {
			if (message.get("accountId").getAsInt() == account.get("id").getAsInt() && message.get("status").getAsInt() == 1) {
				count++;
			}
		}
		return count;
	}

	private List<JsonObject> table(String name) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			rows.add(e.getAsJsonObject());
		}
		return rows;
	}

	private JsonObject find(String table, String key, String value) {
		for (JsonObject row : table(table)) {
			if (row.get(key).getAsString().equals(value)) {
				return row;
			}
		}
		return null;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong());
			}
		});
		return rows;
	}

	// pageNo 从 1 起；totalsize 是全部条数
	private static JsonObject page(List<JsonObject> rows, JsonObject p) {
		int size = num(p, "pageSize");
		int from = Math.max(0, (num(p, "pageNo") - 1) * size);
		JsonArray result = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++) {
			result.add(rows.get(i));
		}
		JsonObject reply = ok(result);
		reply.addProperty("totalsize", rows.size());
		return reply;
	}

	private static JsonObject ok(JsonElement result) {
		JsonObject reply = envelope(200, "success");
		if (result != null) {
			reply.add("result", result);
		}
		return reply;
	}

	private static JsonObject envelope(int code, String message) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("message", message);
		return reply;
	}

	private static String str(JsonObject p, String key) {
		return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
	}

	private static int num(JsonObject p, String key) {
		return "".equals(str(p, key)) ? 0 : p.get(key).getAsInt();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- 个人信息、图片上传

	JsonObject getStoreToken(JsonObject p, Headers h) {
		signedIn(h);
		String token = UUID.randomUUID().toString().replace("-", "");
		uploadTokens.add(token);
		return ok(new JsonPrimitive(token));
	}

	JsonObject saveShipperInfo(JsonObject p, Headers h) {
		signedIn(h);
		JsonObject account = account(num(p, "id"));
		account.addProperty("name", str(p, "name"));
		account.addProperty("img", str(p, "img"));
		return ok(null);
	}

	/**
	 * The upload host: a multipart/form-data POST with the parts uploadToken and file; answers {"key": key}.
	 */
	private synchronized void upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
		Map<String, String> parts = new HashMap<String, String>();
		if (type != null && type.contains("boundary=")) {
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
			for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int name = part.indexOf("name=\"");
				if (head > 0 && name > 0 && name < head) {
					parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(head + 4, part.length() - 2));
				}
			}
		}
		int status;
		JsonObject reply = new JsonObject();
		if (!uploadTokens.contains(parts.get("uploadToken"))) {
			status = 401;
			reply.addProperty("error", "invalid upload token");
		} else if (parts.get("file") == null || parts.get("file").length() == 0) {
			status = 400;
			reply.addProperty("error", "no file");
		} else {
			status = 200;
			String key = "up" + UUID.randomUUID().toString().replace("-", "").substring(0, 12) + ".jpg";
			images.put(key, parts.get("file").getBytes("ISO-8859-1"));
			reply.addProperty("key", key);
		}
		byte[] out = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	/**
	 * The stored image of a key (seeded or uploaded), or null.
	 */
	public synchronized byte[] image(String key) {
		return images.get(key);
	}

	// ---------------------------------------------------------------- 发货：新建、发布、选承运商、编辑、关闭

	// 货运单一行：OrderDto 的字段（carrierId 是承运司机的 id，0 为没有）、items、要求的 vehicleModelId、
	// vehicleModelName、pickupDate，pubType（ADD_ORDER 的发布范围：1 指定、2 熟车、3 全部，0 未发布），
	// createDate；可有 refund、complaint、tracks
	private static final String[] ORDER_KEYS = {"id", "number", "status", "type", "payType", "payCarriage",
			"quoteCount", "shipperId", "carrierId"};
	// 表单填的发货人、收货人
	private static final String[] PARTY_KEYS = {"shipperName", "shipperPhone", "shipperCompany", "shipperAddress",
			"shipperAddressId", "shipperAddressStreet", "consigneeName", "consigneePhone", "consigneeCompany",
			"consigneeAddress", "consigneeAddressId", "consigneeAddressStreet"};

	JsonObject getVehicleModelsByDate(JsonObject p, Headers h) {
		signedIn(h);
		// 有比 updateDate 新的车型时答全部车型：app 用答复整个替换它的缓存
		JsonArray models = data.getAsJsonArray("vehicleModels");
		for (JsonElement model : models) {
			if (model.getAsJsonObject().get("updateDate").getAsLong() > p.get("updateDate").getAsLong()) {
				return ok(models);
			}
		}
		return ok(new JsonArray());
	}

	JsonObject checkCredit(JsonObject p, Headers h) {
		signedIn(h);
		// 本月违约三次的账号只能指定运输
		if (num(account(num(p, "id")), "breaches") >= 3) {
			throw new Refused(201, "本月您已三次违约,只能指定运输");
		}
		return ok(null);
	}

	JsonObject addOrder(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		int id = 0;
		for (JsonObject row : table("orders")) {
			id = Math.max(id, row.get("id").getAsInt());
		}
		id++;
		long now = System.currentTimeMillis();
		int pubType = num(p, "pubType");
		JsonObject order = new JsonObject();
		order.addProperty("id", id);
		order.addProperty("number", "HY" + new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + String.format("%05d", id));
		order.addProperty("status", 2);
		// 选他来运(pubType 1)是指定运输
		order.addProperty("type", pubType == 1 ? 2 : 1);
		order.addProperty("pubType", pubType);
		order.addProperty("quoteCount", 0);
		order.add("payType", JsonNull.INSTANCE);
		order.add("payCarriage", JsonNull.INSTANCE);
		order.add("shipperId", account.get("id"));
		order.addProperty("carrierId", pubType == 1 ? carrier(num(p, "driverId")) : 0);
		order.addProperty("createDate", now);
		fill(order, p);
		data.getAsJsonArray("orders").add(order);
		JsonObject result = new JsonObject();
		result.addProperty("id", id);
		return ok(result);
	}

	JsonObject updateOrder(JsonObject p, Headers h) {
		JsonObject order = order(num(p.getAsJsonObject("order"), "id"), signedIn(h));
		expect(order, 1, 1012, "只能编辑待发布的货运单");
		fill(order, p);
		return ok(new JsonObject());
	}

	JsonObject getOrder(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "id"), signedIn(h));
		JsonObject dto = new JsonObject();
		for (String key : ORDER_KEYS) {
			dto.add(key, order.get(key));
		}
		for (String key : PARTY_KEYS) {
			dto.add(key, order.get(key));
		}
		int carrierId = order.get("carrierId").getAsInt();
		if (carrierId != 0) {
			JsonObject driver = row("drivers", carrierId);
			dto.add("carrierName", driver.get("name"));
			dto.add("carrierPhone", driver.get("phone"));
			dto.add("carrierPlateNumber", find("vehicles", "driverId", String.valueOf(carrierId)).get("plateNumber"));
		}
		JsonObject required = new JsonObject();
		required.add("id", order.get("id"));
		required.add("vehicleModelId", order.get("vehicleModelId"));
		required.add("vehicleModelName", order.get("vehicleModelName"));
		required.add("pickupDate", order.get("pickupDate"));
		JsonObject result = new JsonObject();
		result.add("order", dto);
		result.add("items", order.get("items"));
		result.add("required", required);
		result.add("refund", order.get("refund"));
		result.add("complaint", order.get("complaint"));
		result.add("tracks", order.has("tracks") ? order.get("tracks") : new JsonArray());
		return ok(result);
	}

	JsonObject quickPublishOrder(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "id"), signedIn(h));
		expect(order, 1, 1012, "只能发布待发布的货运单");
		order.addProperty("status", 2);
		order.addProperty("type", 2);
		order.addProperty("pubType", 1);
		order.addProperty("carrierId", carrier(num(p, "carrierId")));
		JsonObject result = new JsonObject();
		result.add("id", order.get("id"));
		return ok(result);
	}

	JsonObject closeOrder(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "id"), signedIn(h));
		// 付款以后不能关闭
		int status = order.get("status").getAsInt();
		if (status == -1 || status > 3) {
			throw new Refused(1013, "该货运单不能关闭");
		}
		order.addProperty("status", -1);
		return ok(null);
	}

	JsonObject getVehicle(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		JsonObject vehicle = row("vehicles", num(p, "id"));
		if (vehicle == null) {
			throw new Refused(1014, "车辆不存在");
		}
		JsonArray routes = new JsonArray();
		for (JsonObject route : table("transportDirections")) {
			if (route.get("vehicleId").getAsInt() == vehicle.get("id").getAsInt()) {
				routes.add(route);
			}
		}
		JsonObject result = new JsonObject();
		result.add("vehicle", vehicle(vehicle, account.getAsJsonArray("friends")));
		result.add("transportDirections", routes);
		return ok(result);
	}

	JsonObject bindShipperCarrier(JsonObject p, Headers h) {
		signedIn(h);
		// 熟车按承运司机的 id 记；type 1 绑定，2 解除
		JsonArray friends = account(num(p, "shipperId")).getAsJsonArray("friends");
		JsonPrimitive carrier = new JsonPrimitive(carrier(num(p, "carrierId")));
		if (num(p, "type") == 1 && !friends.contains(carrier)) {
			friends.add(carrier);
		} else if (num(p, "type") == 2) {
			friends.remove(carrier);
		}
		return ok(null);
	}

	// 车辆连同车型名、司机和是否熟车
	private JsonObject vehicle(JsonObject vehicle, JsonArray friends) {
		JsonObject item = vehicle.deepCopy();
		JsonObject driver = row("drivers", vehicle.get("driverId").getAsInt());
		item.add("modelName", row("vehicleModels", vehicle.get("modelId").getAsInt()).get("name"));
		item.add("driverName", driver.get("name"));
		item.add("driverPhone", driver.get("phone"));
		item.add("driverIdCard", driver.get("idCard"));
		item.addProperty("friend", friends.contains(new JsonPrimitive(driver.get("id").getAsInt())));
		return item;
	}

	// 本账号的货运单
	private JsonObject order(int id, JsonObject account) {
		JsonObject order = row("orders", id);
		if (order == null || order.get("shipperId").getAsInt() != account.get("id").getAsInt()) {
			throw new Refused(1010, "货运单不存在");
		}
		return order;
	}

	// 货运单不在这个状态时拒绝
	private static void expect(JsonObject order, int status, int code, String message) {
		if (order.get("status").getAsInt() != status) {
			throw new Refused(code, message);
		}
	}

	// 承运司机的 id，没有这个司机时拒绝
	private int carrier(int driverId) {
		if (row("drivers", driverId) == null) {
			throw new Refused(1011, "承运司机不存在");
		}
		return driverId;
	}

	// 把 ADD_ORDER / UPDATE_ORDER 带来的发货人、收货人、货品和要求记到货运单上
	private static void fill(JsonObject order, JsonObject p) {
		for (String key : PARTY_KEYS) {
			order.add(key, p.getAsJsonObject("order").get(key));
		}
		JsonArray items = new JsonArray();
		for (JsonElement e : p.getAsJsonArray("items")) {
			JsonObject goods = new JsonObject();
			for (String key : new String[]{"name", "description", "weight", "volume", "amount"}) {
				goods.add(key, e.getAsJsonObject().get(key));
			}
			items.add(goods);
		}
		order.add("items", items);
		JsonObject required = p.getAsJsonObject("required");
		order.add("vehicleModelId", required.get("vehicleModelId"));
		order.add("vehicleModelName", required.get("vehicleModelName"));
		order.add("pickupDate", required.get("pickupDate"));
	}

	// ---------------------------------------------------------------- 货运单详情：发布、取消发布、报价、提醒发车、收货、退款

	// 报价一行：id、orderId、vehicleId、payCarriage（分）；司机是车辆的司机。
	// 退款记在货运单的 refund 上（id、status 1 处理中 / 2 成功 / 3 被拒、refundMoney 分、refundReason、
	// replyReason、refundImg），退款前的状态记在 statusBeforeRefund

	// 待发布的货运单发布出去：type 1 发给熟车、2 发给全部（记成 ADD_ORDER 的 pubType 2、3）
	JsonObject publishOrder(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "id"), signedIn(h));
		expect(order, 1, 1012, "只能发布待发布的货运单");
		order.addProperty("status", 2);
		order.addProperty("type", 1);
		order.addProperty("pubType", num(p, "type") == 1 ? 2 : 3);
		return ok(null);
	}

	// 取消发布：报价中的货运单回到待发布，报价作废
	JsonObject cancelPublish(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		expect(order, 2, 1013, "只能取消报价中的货运单");
		order.addProperty("status", 1);
		order.addProperty("pubType", 0);
		order.addProperty("carrierId", 0);
		order.addProperty("quoteCount", 0);
		for (JsonObject quote : table("quotes")) {
			if (quote.get("orderId").getAsInt() == order.get("id").getAsInt()) {
				data.getAsJsonArray("quotes").remove(quote);
			}
		}
		return ok(null);
	}

	JsonObject findOrderQuotes(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		JsonArray result = new JsonArray();
		for (JsonObject quote : table("quotes")) {
			if (quote.get("orderId").getAsInt() == order.get("id").getAsInt()) {
				JsonObject vehicle = row("vehicles", quote.get("vehicleId").getAsInt());
				JsonObject driver = row("drivers", vehicle.get("driverId").getAsInt());
				JsonObject item = new JsonObject();
				item.add("id", quote.get("id"));
				item.add("driverId", driver.get("id"));
				item.add("vehicleId", vehicle.get("id"));
				item.add("name", driver.get("name"));
				item.add("phone", driver.get("phone"));
				item.add("plateNumber", vehicle.get("plateNumber"));
				item.add("modelName", row("vehicleModels", vehicle.get("modelId").getAsInt()).get("name"));
				item.add("loadCapacity", vehicle.get("loadCapacity"));
				item.add("longness", vehicle.get("longness"));
				item.add("payCarriage", quote.get("payCarriage"));
				result.add(item);
			}
		}
		return ok(result);
	}

	// 选定报价：货运单由这名司机按报的价承运，转为待付款
	JsonObject chooseOrderQuote(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		JsonObject quote = row("quotes", num(p, "orderQuoteId"));
		if (quote == null) {
			throw new Refused(1014, "报价不存在");
		}
		JsonObject order = order(quote.get("orderId").getAsInt(), account);
		expect(order, 2, 1015, "该货运单已选定承运商");
		order.addProperty("status", 3);
		order.add("carrierId", row("vehicles", quote.get("vehicleId").getAsInt()).get("driverId"));
		order.add("payCarriage", quote.get("payCarriage"));
		return ok(null);
	}

	// 提醒承运司机发车：记下提醒的次数；答复的 message 就是 app 的提示
	JsonObject remindAssign(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		if (order.get("status").getAsInt() != 4 || order.get("carrierId").getAsInt() != num(p, "carrierId")) {
			throw new Refused(1016, "该货运单不是待发车状态");
		}
		order.addProperty("reminders", num(order, "reminders") + 1);
		return envelope(200, "已提醒司机" + row("drivers", num(p, "carrierId")).get("name").getAsString() + "尽快发车");
	}

	// 确认收货：运输中的货运单转为已收货
	JsonObject consignee(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		expect(order, 5, 1017, "该货运单不在运输中");
		order.addProperty("status", 6);
		return ok(null);
	}

	// 申请退款：已付运费的货运单转为退款中，退款不能超过运费
	JsonObject applyRefund(JsonObject p, Headers h) {
		JsonObject order = order(num(p, "orderId"), signedIn(h));
		int status = order.get("status").getAsInt();
		if (status < 4 || status > 7 || order.get("payCarriage").isJsonNull()) {
			throw new Refused(1018, "该货运单不能申请退款");
		}
		if (num(p, "refundMoney") <= 0 || num(p, "refundMoney") > order.get("payCarriage").getAsInt()) {
			throw new Refused(1019, "退款金额不能超过运费");
		}
		int id = 0;
		for (JsonObject row : table("orders")) {
			if (row.has("refund") && !row.get("refund").isJsonNull()) {
				id = Math.max(id, row.getAsJsonObject("refund").get("id").getAsInt());
			}
		}
		JsonObject refund = new JsonObject();
		refund.addProperty("id", id + 1);
		refund.addProperty("status", 1);
		refund.addProperty("refundMoney", num(p, "refundMoney"));
		refund.addProperty("refundReason", str(p, "refundReason"));
		refund.addProperty("replyReason", "");
		refund.add("refundImg", p.has("refundImg") ? p.get("refundImg") : new JsonArray());
		order.add("refund", refund);
		order.addProperty("statusBeforeRefund", status);
		order.addProperty("status", 8);
		return ok(null);
	}

	// 撤销退款申请：货运单回到退款前的状态；已退款的不能撤销
	JsonObject cancelRefund(JsonObject p, Headers h) {
		JsonObject account = signedIn(h);
		for (JsonObject order : table("orders")) {
			if (order.get("shipperId").getAsInt() == account.get("id").getAsInt() && order.has("refund")
					&& !order.get("refund").isJsonNull()
					&& order.getAsJsonObject("refund").get("id").getAsInt() == num(p, "orderRefundId")) {
				if (order.getAsJsonObject("refund").get("status").getAsInt() == 2) {
					throw new Refused(1021, "已退款，不能撤销");
				}
				order.remove("refund");
				order.add("status", order.get("statusBeforeRefund"));
				return ok(null);
			}
		}
		throw new Refused(1020, "退款申请不存在");
	}
}

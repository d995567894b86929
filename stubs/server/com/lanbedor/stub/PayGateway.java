/*
 * Stands in for the pay gateway that the pay SDK (com.lanbedor.sdk.pay) calls, in tests and in the start command.
 * The backend stand-in's server takes the SDK's form POSTs to /mobile/gateway.do?service=<name>, knows the payer by the
 * Cookie mlt=<login token> (the backend stand-in's sign-in), and answers flat JSON {code, msg, ...}.
 * State in memory, seeded from the "paygate" key of stubs/server/seed.json: per account whether a trade password is
 * set and what it is, the balance in fen; the pay channels. It is a billing service: it takes no money. A balance payment is refused
 * with a message, a third-party payment gets its channel order but a result query answers not paid, and a receipt
 * confirmation is refused as long as the trade is unpaid. Only code among the tests may set it to paid (setPaid), or out
 * of reach (setUnreachable: each request is dropped unanswered, as when the network fails on the way).
 */
package com.lanbedor.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PayGateway {

	private static PayGateway gateway;

	// seed tables: accounts {passportId, tradePwd, balance}, channels
	private JsonObject data;
	// channelPaymentId -> the third-party payment {channelId, amount, tradeNoList}
	private final Map<String, JsonObject> channelPayments = new HashMap<String, JsonObject>();
	// trade numbers paid (only when a test has set the gateway to paid)
	private final Set<String> paidTrades = new HashSet<String>();
	private boolean paid;
	private boolean unreachable;

	/**
	 * The gateway, served by the backend stand-in's server at paygate.url (RunningEnvironment reads it).
	 */
	public static synchronized PayGateway start() {
		if (gateway == null) {
			BackendServer.start();
			gateway = new PayGateway();
		}
		return gateway;
	}

	private PayGateway() {
		reset();
	}

	/**
	 * Reloads the seed and answers unpaid again.
	 */
	public synchronized void reset() {
		data = BackendServer.seed().getAsJsonObject("paygate");
		channelPayments.clear();
		paidTrades.clear();
		paid = false;
		unreachable = false;
	}

	/**
	 * For tests only: whether payments go through (true) or are refused as unpaid (false, the default).
	 */
	public synchronized void setPaid(boolean paid) {
		this.paid = paid;
	}

	/**
	 * For tests only: whether each request is dropped unanswered (true) or answered (false, the default).
	 */
	public synchronized void setUnreachable(boolean unreachable) {
		this.unreachable = unreachable;
	}

	/**
	 * The live account row of a passport id, or null.
	 */
	public synchronized JsonObject account(String passportId) {
		for (JsonElement e : data.getAsJsonArray("accounts")) {
			if (e.getAsJsonObject().get("passportId").getAsString().equals(passportId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	synchronized void answer(HttpExchange exchange) throws IOException {
		if (unreachable) {
			exchange.close();
			return;
		}
		Map<String, String> p = form(exchange.getRequestURI().getRawQuery());
		String service = p.get("service");
		p.putAll(form(new String(BackendServer.readAll(exchange.getRequestBody()), "UTF-8")));
		JsonObject account = account(BackendServer.start().passportId(token(exchange.getRequestHeaders().getFirst("Cookie"))));
		JsonObject reply;
		if (account == null) {
			reply = reply("401", "登录已失效，请重新登录");
		} else if ("dilipay.account.init.check".equals(service)) {
			reply = reply("200", "success");
			reply.addProperty("needInit", "".equals(account.get("tradePwd").getAsString()));
		} else if ("dilipay.account.pwd.init".equals(service)) {
			reply = initPassword(account, value(p, "tradePwd"));
		} else if ("dilipay.channel.list.get".equals(service)) {
			reply = reply("200", "success");
			reply.addProperty("total", data.getAsJsonArray("channels").size());
			reply.add("channelList", data.getAsJsonArray("channels"));
		} else if ("dili.payment.account.fund.get".equals(service)) {
			reply = reply("200", "success");
			reply.addProperty("balance", account.get("balance").getAsString());
		} else if ("dilipay.trade.pay".equals(service)) {
			reply = pay(account, p);
		} else if ("dilipay.mobile.third.pay".equals(service)) {
			reply = thirdPay(p);
		} else if ("dilipay.payment.info.get".equals(service)) {
			// 第三方渠道的款项从不到账
			reply = reply("200", "success");
			reply.addProperty("hasPaid", false);
			JsonObject payment = channelPayments.get(value(p, "channelPaymentId"));
			if (payment != null) {
				reply.add("channelId", payment.get("channelId"));
				reply.add("channelAmount", payment.get("amount"));
			}
		} else if ("dilipay.trade.secured.auth".equals(service)) {
			reply = confirm(account, p);
		} else {
			reply = reply("404", "服务不存在：" + service);
		}
		byte[] out = reply.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private JsonObject initPassword(JsonObject account, String tradePwd) {
		if (!"".equals(account.get("tradePwd").getAsString())) {
			return reply("500", "交易密码已设置");
		}
		if (!tradePwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,20}$")) {
			return reply("500", "支付密码为8–20位字母和数字的组合");
		}
		account.addProperty("tradePwd", tradePwd);
		return reply("200", "success");
	}

	private JsonObject pay(JsonObject account, Map<String, String> p) {
		if (!account.get("passportId").getAsString().equals(value(p, "accountId"))) {
			return reply("500", "账户信息不符");
		}
		if ("".equals(account.get("tradePwd").getAsString())) {
			return reply("500", "请先设置交易密码");
		}
		if (!account.get("tradePwd").getAsString().equals(value(p, "tradePwd"))) {
			return reply("50", "交易密码错误");
		}
		long amount = Long.parseLong(value(p, "amount"));
		long balance = account.get("balance").getAsLong();
		if (balance < amount) {
			return reply("500", "余额不足");
		}
		if (!paid) {
			return reply("500", "支付未受理，款项未支付");
		}
		account.addProperty("balance", String.valueOf(balance - amount));
		for (String tradeNo : value(p, "tradeNoList").split(",")) {
			paidTrades.add(tradeNo);
		}
		return reply("200", "success");
	}

	// 建立第三方渠道的支付单；付款要由渠道的客户端完成
	private JsonObject thirdPay(Map<String, String> p) {
		JsonObject channel = null;
		for (JsonElement e : data.getAsJsonArray("channels")) {
			if (e.getAsJsonObject().get("channelId").getAsString().equals(value(p, "channelId"))) {
				channel = e.getAsJsonObject();
			}
		}
		if (channel == null) {
			return reply("500", "支付渠道不存在");
		}
		String channelPaymentId = "CP" + (channelPayments.size() + 1);
		JsonObject payment = new JsonObject();
		payment.add("channelId", channel.get("channelId"));
		payment.addProperty("amount", value(p, "amount"));
		payment.addProperty("tradeNoList", value(p, "tradeNoList"));
		channelPayments.put(channelPaymentId, payment);
		JsonObject resObj = new JsonObject();
		resObj.addProperty("tradeNo", channelPaymentId);
		resObj.addProperty("alipayRes", "out_trade_no=\"" + channelPaymentId + "\"&total_fee=\"" + value(p, "amount") + "\"");
		resObj.addProperty("appid", value(p, "appId"));
		resObj.addProperty("partnerid", channel.get("channelId").getAsString());
		resObj.addProperty("prepayid", "prepay-" + channelPaymentId);
		resObj.addProperty("noncestr", Long.toHexString(System.nanoTime()));
		resObj.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		resObj.addProperty("packages", "Sign=WXPay");
		resObj.addProperty("sign", Integer.toHexString(payment.toString().hashCode()));
		JsonObject reply = reply("200", "success");
		reply.addProperty("channelPaymentId", channelPaymentId);
		reply.add("resObj", resObj);
		return reply;
	}

	// 担保交易确认收货：交易密码对、交易已付款才放款
	private JsonObject confirm(JsonObject account, Map<String, String> p) {
		if (!account.get("tradePwd").getAsString().equals(value(p, "password"))) {
			return reply("50", "交易密码错误");
		}
		if (!paidTrades.remove(value(p, "tradeNo"))) {
			return reply("500", "交易未付款，无法确认收货");
		}
		JsonObject reply = reply("200", "success");
		reply.addProperty("tradeNo", value(p, "tradeNo"));
		reply.addProperty("token", Long.toHexString(System.nanoTime()));
		return reply;
	}

	private static JsonObject reply(String code, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		return reply;
	}

	private static String value(Map<String, String> p, String key) {
		return p.containsKey(key) ? p.get(key) : "";
	}

	private static String token(String cookie) {
		for (String part : (cookie == null ? "" : cookie).split(";")) {
			if (part.trim().startsWith("mlt=")) {
				return part.trim().substring(4);
			}
		}
		return null;
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : (text == null ? "" : text).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}
}

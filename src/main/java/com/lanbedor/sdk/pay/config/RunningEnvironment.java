/*
 * Holds the payment gateway base address, read once from the paygate.url system property when the
 * class loads, and a settable environment number.
 */
package com.lanbedor.sdk.pay.config;

/**
 * 支付SDK的运行环境。支付网关地址（协议、主机和端口）可用JVM系统属性 paygate.url 指定，
 * 例如 -Dpaygate.url=http://127.0.0.1:8080，未指定时为代码中的网关地址。
 * Urls在加载时读取它，所以要在支付SDK的类加载之前设置。
 */
public class RunningEnvironment {

	public static final String PAY_GATE_URL = System.getProperty("paygate.url", "https://mapi.paygate.example");

	private static int sEnvironment;

	public static void setEnvironment(int environment) {
		sEnvironment = environment;
	}
}

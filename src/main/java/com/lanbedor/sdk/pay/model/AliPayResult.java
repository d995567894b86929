/*
 * Pulls resultStatus out of an Alipay result string. It splits on semicolons and takes the text
 * between "resultStatus={" and that segment's last closing brace.
 */
package com.lanbedor.sdk.pay.model;

/**
 * 解析支付宝返回的结果串：resultStatus={9000};memo={...};result={...}
 */
public class AliPayResult {
	private static final String KEY_RESULT_STATUS = "resultStatus";

	private String resultStatus;

	public AliPayResult(String rawResult) {
		String[] resultParams = rawResult.split(";");
		for (String resultParam : resultParams) {
			if (resultParam.startsWith(KEY_RESULT_STATUS)) {
				resultStatus = getValue(resultParam, KEY_RESULT_STATUS);
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// For the segment "resultStatus={9000}" this returns "9000".
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}
}

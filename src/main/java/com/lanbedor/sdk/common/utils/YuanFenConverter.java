/*
 * Turns an amount in fen into a yuan string with two decimals; the String form is parsed with
 * Long.valueOf first.
 */
package com.lanbedor.sdk.common.utils;

import java.math.BigDecimal;

/**
 * 金额单位转换：分转元
 */
public class YuanFenConverter {

	/**
	 * 分转元，保留两位小数，如 "12345" 转为 "123.45"
	 */
	public static String changeF2Y(String fen) throws Exception {
		return changeF2Y(Long.valueOf(fen));
	}

	public static String changeF2Y(Long fen) throws Exception {
		// Dividing by 100 is exact and setScale(2) only pads: 12300 gives 123, then "123.00".
		return BigDecimal.valueOf(fen).divide(new BigDecimal(100)).setScale(2).toPlainString();
	}
}

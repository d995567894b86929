/*
 * Helpers for blank checks and masking the middle of a number.
 */
package com.lanbedor.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 隐藏号码中间部分，如 138****5678
	 */
	public static String hideNumber(String number) {
		// "13812345678" gives head 3 and "138****5678"; a 6-character number gives head 2.
		int head = Math.min(3, number.length() - 4);
		return number.substring(0, head) + "****" + number.substring(number.length() - 4);
	}
}

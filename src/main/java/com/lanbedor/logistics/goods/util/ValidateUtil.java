package com.lanbedor.logistics.goods.util;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class ValidateUtil {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// The second digit must be 3 to 9, so "13800000000" passes and "12000000000" fails. mobile
		// must not be null.
		return Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 姓名：只限字母和汉字
	 */
	public static boolean isRightName(String name) {
		// Requires one or more ASCII letters or CJK ideographs from U+4E00 to U+9FA5; spaces,
		// digits and an empty name fail.
		return Pattern.matches("^[a-zA-Z\u4e00-\u9fa5]+$", name);
	}
}

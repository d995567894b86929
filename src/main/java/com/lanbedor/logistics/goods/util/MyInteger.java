/*
 * Parses a string to int and returns 0 for null, empty or unparsable input; a decimal is truncated
 * toward zero, so "3.9" gives 3.
 */
package com.lanbedor.logistics.goods.util;

public class MyInteger {

	// 安全转为int
	public static int parseInt(String str) {
		int value = 0;
		if (str == null || str.equals("")) {
			return value;
		}
		try {
			if (str.contains(".")) {
				// 强制转换
				value = (int) Double.parseDouble(str); 
			}else {
				value = Integer.parseInt(str);
			}
		} catch (Exception e) {
		}
		return value;
	}

}

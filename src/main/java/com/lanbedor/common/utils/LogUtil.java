/*
 * Writes debug and warning messages under one tag; String.valueOf turns a null message into
 * "null".
 */
package com.lanbedor.common.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "lanbedor";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}
}

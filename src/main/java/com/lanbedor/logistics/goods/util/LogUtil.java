/*
 * Logs at error level under one fixed tag, only while IS_DEBUG is true.
 */
package com.lanbedor.logistics.goods.util;

import android.util.Log;

public class LogUtil {
	private static boolean IS_DEBUG = true;
	
	public static final String TAG = "物流货主";
	
	public static void e(String msg){
		if(IS_DEBUG){
			Log.e(TAG, msg);
		}
	}
}

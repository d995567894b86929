/*
 * Parses JSON into the given class with one Gson instance shared by every call.
 */
package com.lanbedor.common.utils;

import com.google.gson.Gson;

/**
 * Gson解析
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}
}

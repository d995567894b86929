/*
 * Holds one Volley request queue built from the application context; init must run before
 * addRequest, getRequestQueue or cancelByTag, and later init calls are ignored.
 */
package com.lanbedor.common.volleyext;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全局唯一的Volley请求队列
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	private RequestManager() {
	}

	public static void init(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public static void addRequest(Request<?> request, Object tag) {
		// A null tag keeps any tag the request already has.
		if (tag != null) {
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}

	public static void cancelByTag(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}

/*
 * Keeps the application Context in a static field set in onCreate, so getContext returns null
 * until the Application has been created.
 */
package com.lanbedor;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类，保存全局的Application Context
 */
public class BaseApplication extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}

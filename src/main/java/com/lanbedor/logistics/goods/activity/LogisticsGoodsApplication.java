/*
 * Runs once per process at startup, before any screen. It selects running environment 1001 for the
 * pay SDK, starts JPush in debug mode, calls Utils.createDir, and installs CrashHandler with the
 * application context.
 */
package com.lanbedor.logistics.goods.activity;

import cn.jpush.android.api.JPushInterface;

import com.lanbedor.BaseApplication;
import com.lanbedor.logistics.goods.util.CrashHandler;
import com.lanbedor.logistics.goods.util.Utils;
import com.lanbedor.sdk.pay.config.RunningEnvironment;

public class LogisticsGoodsApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		RunningEnvironment.setEnvironment(1001);
		JPushInterface.setDebugMode(true); 
        JPushInterface.init(this);  
		Utils.createDir();
		CrashHandler crashHandler = CrashHandler.getInstance();  
        //注册crashHandler  
        crashHandler.init(getApplicationContext());  
	}
}

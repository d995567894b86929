/*
 * Eager singleton that, after init, becomes the process-wide handler for uncaught exceptions. It
 * logs the thread name and stack trace with the app's package name, then passes the exception on
 * to whatever handler was installed before it.
 */
package com.lanbedor.logistics.goods.util;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常的处理：记录日志后交给系统默认的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	// 系统默认的处理
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * This must run before any crash reaches uncaughtException, because mContext is read there.
	 * The != this check stops a repeat call from saving this handler as its own predecessor, which
	 * would make uncaughtException call itself endlessly.
	 */
	public void init(Context context) {
		mContext = context;
		// 多次初始化时不重复注册
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(LogUtil.TAG, mContext.getPackageName() + " crash in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

package com.wellebex.stockwinner.util;

// The crash handler class.

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理: logs the exception and hands it on to the previous default handler.
 */
public class AppExcepiton implements Thread.UncaughtExceptionHandler {
	private static AppExcepiton instance = null;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static synchronized AppExcepiton getInstance(Context context) {
		if (instance == null)
			instance = new AppExcepiton();
		return instance;
	}

	private AppExcepiton() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("AppExcepiton", "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null && mDefaultHandler != this)
			mDefaultHandler.uncaughtException(thread, ex);
	}
}

/*
 * Process-wide uncaught-exception hook: init installs the singleton as the default handler. Each
 * crash is then logged and passed on to whatever handler was installed before.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;

/**
 * 未捕获异常处理: 记录日志后交给系统默认的处理
 */
public class GSHandler implements Thread.UncaughtExceptionHandler {

	private static GSHandler instance = new GSHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static GSHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// The check stops a second init from saving this handler as its own predecessor, which
		// would make uncaughtException call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		android.util.Log.e("GSHandler", "uncaught exception in " + thread.getName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}

/*
 * A Handler that holds its Callback only through a weak reference and forwards each message to it
 * while the callback is still reachable. Once the callback has been collected, messages are
 * dropped silently, so the caller must keep its own strong reference for as long as messages
 * should be handled.
 */
package com.jalravex.henanyupinhui.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其 Callback 的 Handler, 不让对话框等因消息而泄漏
 */
public class WeakHandler extends Handler {

	private final WeakReference<Handler.Callback> mCallback;

	public WeakHandler(Handler.Callback callback) {
		mCallback = new WeakReference<Handler.Callback>(callback);
	}

	@Override
	public void handleMessage(Message msg) {
		Handler.Callback callback = mCallback.get();
		if (callback != null) {
			callback.handleMessage(msg);
		}
	}
}

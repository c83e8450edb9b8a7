/*
 * Base for the request tasks. Subclasses set the shared context and handler in their constructors
 * and post results through sendMessage on the UI thread.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

/**
 * 所有请求任务的基类: 在后台请求, 结果按消息码发给界面的 Handler
 */
public abstract class PublicAsyncTask extends AsyncTask<String, Integer, String> {

	protected Context mContext;
	protected Handler mHandler;

	/**
	 * Builds a Message targeted at mHandler: what selects the branch in the receiver's
	 * handleMessage, and obj carries the reply string or null. A task built without a Handler
	 * skips posting.
	 */
	protected void sendMessage(int what, Object obj, int arg1, int arg2) {
		if (mHandler != null) {
			mHandler.sendMessage(Message.obtain(mHandler, what, arg1, arg2, obj));
		}
	}
}

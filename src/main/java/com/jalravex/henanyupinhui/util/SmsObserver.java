/*
 * On every change to the SMS provider, queries the whole sent box and compares its row count with
 * the baseline held in MyTargetCustomerListActivity.smsSendCount. When the count has grown, it
 * raises the baseline, stops listening, and passes message 240 with the count as a string to the
 * handler it was built with.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.jalravex.henanyupinhui.activity.MyTargetCustomerListActivity;

/**
 * 监听短信库: 已发送箱的条数超过打开短信前记下的条数时, 发送 240 (obj 为已发送条数) 并注销自己
 */
public class SmsObserver extends ContentObserver {

	private Context mContext;
	private Handler mHandler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		mContext = context;
		mHandler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null);
		int sentCount = cursor.getCount();
		cursor.close();
		if (sentCount > MyTargetCustomerListActivity.smsSendCount) {
			// The baseline is raised before the message goes out, so any later comparison starts
			// from the new count.
			MyTargetCustomerListActivity.smsSendCount = sentCount;
			// Unregistering here means the message fires at most once per registration, so a new
			// observer is needed to catch the next send.
			mContext.getContentResolver().unregisterContentObserver(this);
			mHandler.obtainMessage(240, String.valueOf(sentCount)).sendToTarget();
		}
	}
}

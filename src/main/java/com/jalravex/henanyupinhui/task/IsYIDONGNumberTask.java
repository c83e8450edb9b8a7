/*
 * Sends the phone number in params[0] to IsYiDongNumber and posts the unexamined reply as 226, or
 * 0 when result is null, so the receiver reads the answer from the JSON.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 判断是否是移动号码
 */
public class IsYIDONGNumberTask extends PublicAsyncTask {

	public IsYIDONGNumberTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params[0] 手机号
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// With no params the array access throws, and the resulting null becomes what 0.
			hm.put("phonenumber", params[0]);
			result = HttpUtil.getHttp("/SmsServer/SMS/IsYiDongNumber", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(226, result, 0, 0);
		}
	}
}

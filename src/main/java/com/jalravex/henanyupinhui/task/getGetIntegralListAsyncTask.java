/*
 * Fetches the integral list off the main thread, sending an empty parameter map, and posts the raw
 * response to the handler as what 60. When the call failed or returned null it sends what 61 with
 * no object.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取分享红豆 (积分) 列表
 */
public class getGetIntegralListAsyncTask extends PublicAsyncTask {

	public getGetIntegralListAsyncTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/Store/GetIntegralList", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(61, null, 0, 0);
		} else {
			sendMessage(60, result, 0, 0);
		}
	}
}

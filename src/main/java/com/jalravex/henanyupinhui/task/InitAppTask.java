/*
 * Calls InitApp with no request fields and forwards the raw reply to the Handler as 222, or 0 with
 * no payload when result is null. Params are ignored and the ResultCode is not examined.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 每次进入主界面时的初始化请求
 */
public class InitAppTask extends PublicAsyncTask {

	public InitAppTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/Store/InitApp", hm);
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
			sendMessage(222, result, 0, 0);
		}
	}
}

/*
 * Fetches the hot-service module list in the background through HttpUtil.getHttp with an empty
 * parameter map. It reports to the caller's handler: code 170 with the response text, or code 0
 * with no object when the request threw or returned null.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.task.PublicAsyncTask;
import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

public class GetHotBusinessTask extends PublicAsyncTask {

	public GetHotBusinessTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = "/CmccBussServer/HotService/QueryHotServiceModules";

		HashMap<String, Object> hm = new HashMap<String, Object>();

		// Stays null if the call throws, which onPostExecute reports as code 0.
		String http = null;
		try {
			http = HttpUtil.getHttp(url, hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return http;
	}

	@Override
	protected void onPostExecute(String result) {
		// 将请求结果返回上一个界面
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(170, result, 0, 0);
		}
	}
}

/*
 * Fetches the category list with showself and showref both set to 0, and reports by sendMessage
 * with code 137 and the raw response, or code 0 when the call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/***
 * 获取一栏主页类别列表
 */
public class GetTodayRecommedCategoryTask extends PublicAsyncTask {

	String page = null;

	public GetTodayRecommedCategoryTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("showself", 0);
			hm.put("showref", 0);
			result = HttpUtil.getHttp("/ProductServer/Product/GetCategory", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// Logs only on the failure path, so the logged value is always null.
			Log.i("test", "请求结果==" + result);
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(137, result, 0, 0);
		}

	}
}

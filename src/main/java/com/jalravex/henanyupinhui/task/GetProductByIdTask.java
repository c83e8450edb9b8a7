/*
 * Fetches product details by product id and activity id from GetProductById. It sends 122 with the
 * full reply whenever one arrives, and 123 with no payload when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品详情
 */
public class GetProductByIdTask extends PublicAsyncTask {

	public GetProductByIdTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("productId", params[0]);
			// params[1] is required even when there is no activity: passing only one param throws
			// and yields 123.
			hm.put("activityId", params[1]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetProductById", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// 界面自己检查ResultCode, 所以任何回复都发122
		if (result == null) {
			sendMessage(123, null, 0, 0);
		} else {
			sendMessage(122, result, 0, 0);
		}
	}
}

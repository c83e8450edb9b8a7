/*
 * Fetches the detailed description of one product, whose id is params[0], and reports by
 * sendMessage with code 229 and the raw response, or code 0 when the call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品详细介绍
 * */
public class GetSpecialContentByProductIdTask extends PublicAsyncTask {

	public GetSpecialContentByProductIdTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("productId", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetSpecialContentByProductId", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Failures caught in doInBackground also arrive here as null.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(229, result, 0, 0);
		}

	}
}

/*
 * Requests categories from GetCategory with the showself and showref flags taken from params[0]
 * and params[1]. It posts the raw reply as 72, or 0 when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品分类（含品牌和子分类）
 */
public class GetCategoryTask extends PublicAsyncTask {

	public GetCategoryTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// Both flags are required: a call with fewer than two params throws here and ends in
			// what 0.
			hm.put("showself", params[0]);
			hm.put("showref", params[1]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetCategory", hm);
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
			sendMessage(72, result, 0, 0);
		}
	}
}

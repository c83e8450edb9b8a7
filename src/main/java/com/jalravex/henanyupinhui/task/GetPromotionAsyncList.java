/*
 * Requests the promotion list through HttpUtil.getHttpObject, passing an empty parameter map and
 * the context, and reports the outcome by sendMessage.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 优惠列表
 * */
public class GetPromotionAsyncList extends PublicAsyncTask {

	public GetPromotionAsyncList(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttpObject("getPromotionList", hm, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result, also after a caught exception, sends code 0; anything else sends code 27
		// with the raw response.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(27, result, 0, 0);
		}
	}
}

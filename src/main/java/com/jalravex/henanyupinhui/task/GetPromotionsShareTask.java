/*
 * Requests shared promotions through HttpUtil.getHttpObject with no parameters and reports by
 * sendMessage: code 82 with the response, or 83 with no payload when nothing came back.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 优惠共享接口
 * */
public class GetPromotionsShareTask extends PublicAsyncTask {

	/**
	 * Takes the handler first and the context second, the reverse of several sibling tasks.
	 */
	public GetPromotionsShareTask(Handler mhandler, Context mcontext) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			result = HttpUtil.getHttpObject("getPromotionsShare", hashMap, mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			sendMessage(82, result, 0, 0);
		} else {
			sendMessage(83, null, 0, 0);
		}
	}

}

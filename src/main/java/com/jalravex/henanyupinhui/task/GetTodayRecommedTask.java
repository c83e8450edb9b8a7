/*
 * Fetches one page of ten today-recommended items, with the page index taken from params[0], and
 * reports by sendMessage with code 103 and the raw response, or code 0 on a null result.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/***
 * 获取一栏主页今日推荐列表
 */
public class GetTodayRecommedTask extends PublicAsyncTask {

	String page = null;

	public GetTodayRecommedTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("pageindex", params[0]);
			hm.put("pagesize", "10");
			result = HttpUtil.getHttp("/ProductServer/Product/TodayRecommed", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Every page, first or later, shares code 103.
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(103, result, 0, 0);
		}

	}
}

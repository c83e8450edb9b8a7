/*
 * Fetches one page of an activity's products. Activity id, type and page size come from params and
 * the page index from the constructor; the reply goes out as 230, or 0 when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 按页获取某个活动（限时抢购/爆款）的商品
 */
public class GainActivityByPageAndIdTask extends PublicAsyncTask {

	/**
	 * The page index is fixed at construction and sent as an Integer, unlike the String params.
	 * Each page needs a new task because an AsyncTask can be executed only once.
	 */
	private int mPage;

	public GainActivityByPageAndIdTask(Context c, Handler h, int page) {
		mContext = c;
		mHandler = h;
		mPage = page;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("activityId", params[0]);
			hm.put("type", params[1]);
			hm.put("pagesize", params[2]);
			hm.put("pageindex", mPage);
			result = HttpUtil.getHttp("/ProductServer/Artivities/GainActivityByPageAndId", hm);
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
			sendMessage(230, result, 0, 0);
		}
	}
}

/*
 * Fetches today's recommended list from the TodayRecommed endpoint with no parameters and reports
 * it by sendMessage, choosing the code from the page field and from whether a response arrived.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.Log;

import java.util.HashMap;

/**
 * 获取名品展厅今日推荐列表
 * 
 * @category
 *           API/ProductServer/Product/TodayRecommed
 * 
 */
public class GetRoamRecommedTask extends PublicAsyncTask {
	private static final String TAG = "GetRoamRecommedTask";
	String page = null;

	public GetRoamRecommedTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/ProductServer/Product/TodayRecommed", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG,"alex result:"+result);
		if (result == null) {
			// A null page counts as the first page, giving 104 on a null result and 103 on
			// success; only a page that is set and is not "1" selects 106 or 105.
			if (page != null && !page.equals("1")) {
				sendMessage(106, null, 0, 0);
			} else {
				sendMessage(104, null, 0, 0);
			}
		} else {
			if (page != null && !page.equals("1")) {
				sendMessage(105, result, 0, 0);
			} else {
				sendMessage(103, result, 0, 0);
			}
		}
	}
}

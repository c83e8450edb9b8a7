/*
 * Fetches the advertisement list with no parameters and reports it by sendMessage, treating both a
 * null and an empty response as failure.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取名品展厅乐透投币的广告列表
 * */
public class GetRoamAdvertisementListTask extends PublicAsyncTask {
	private static final String TAG = GetRoamAdvertisementListTask.class.getName();
	
	public GetRoamAdvertisementListTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/ProductServer/Artivities/GainAdvertisementList", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Log.i(TAG,"alex result ="+result);
		// Empty text counts like null and sends code 0; other text sends code 168, and code 0 is
		// sent instead if that call throws.
		if (result == null || result.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				sendMessage(168, result, 0, 0);
			} catch (Exception e) {
				sendMessage(0, null, 0, 0);
			}
		}
	}
}

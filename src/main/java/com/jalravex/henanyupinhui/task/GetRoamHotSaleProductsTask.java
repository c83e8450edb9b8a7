/*
 * Fetches activity products from the GainActivitiesWithBaoKuanOrTeHui endpoint with an empty
 * parameter map and reports by sendMessage: code 162 with the raw response, or code 0 when the
 * call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.Log;

import java.util.HashMap;

/**
 * 获取特惠和爆款显示
 * 
 * @category
 *           API/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui
 */
public class GetRoamHotSaleProductsTask extends PublicAsyncTask {
	private static final String TAG = GetRoamHotSaleProductsTask.class.getName();
	public GetRoamHotSaleProductsTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Logs through the project's own Log wrapper, not android.util.Log, before the result is
		// checked, so a null response is logged too.
		Log.i(TAG,"alex result:"+result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(162, result, 0, 0);
		}

	}
}

/*
 * Requests activities for the store id in params[0] from GainActivitiesWithBaoKuanOrTeHui and
 * forwards the raw reply to the Handler as 169. When result is null it sends 0 with no payload,
 * and the ResultCode is not checked here.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取本店的爆款和特惠活动
 */
public class GainActivitiesWithBaoKuanOrTeHuiTask extends PublicAsyncTask {

	public GainActivitiesWithBaoKuanOrTeHuiTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("storeid", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Artivities/GainActivitiesWithBaoKuanOrTeHui", hm);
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
			sendMessage(169, result, 0, 0);
		}
	}
}

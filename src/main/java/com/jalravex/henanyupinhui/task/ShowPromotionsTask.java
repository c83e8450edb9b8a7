/*
 * Fetches one promotion by the id in params[0] from ShowPromotions. On ResultCode "1000" only the
 * Data object is re-serialized and sent as 118; every other case sends 119 with no payload.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取一条促销信息
 */
public class ShowPromotionsTask extends PublicAsyncTask {

	public ShowPromotionsTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params[0] 促销id
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("id", params[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/ShowPromotions", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 成功时发 Data 对象本身 (118), 否则 119
	 */
	@Override
	protected void onPostExecute(String result) {
		try {
			// A null reply is not tested first; it throws here instead, so it also reaches the
			// catch and the 119 below.
			JSONObject jo = new JSONObject(result);
			if (jo.getString("ResultCode").equals("1000")) {
				sendMessage(118, jo.getJSONObject("Data").toString(), 0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(119, null, 0, 0);
	}
}

/*
 * Fetches one store news item by the id in params[0]. On success only the Data object is
 * re-serialized and sent as 120; every other outcome sends 121 with no payload.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取一条店铺动态 (资讯)
 */
public class GetInformationTask extends PublicAsyncTask {

	public GetInformationTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params[0] 资讯id
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("id", params[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/GetInformation", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 成功时发 Data 对象本身 (120), 否则 121
	 */
	@Override
	protected void onPostExecute(String result) {
		try {
			// A null result makes the JSONObject constructor throw. As a result, no reply, bad
			// JSON, a missing Data object and a non-1000 code all fall through to 121.
			JSONObject jo = new JSONObject(result);
			if (jo.getString("ResultCode").equals("1000")) {
				sendMessage(120, jo.getJSONObject("Data").toString(), 0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(121, null, 0, 0);
	}
}

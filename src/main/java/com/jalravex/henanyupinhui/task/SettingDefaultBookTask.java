/*
 * Marks the address whose id is in params[0] as the default via SettingDefaultBook and classifies
 * the reply: 196 for ResultCode "1000", 197 with the reply for any other code, and 0 for no reply.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 设置默认收货地址
 */
public class SettingDefaultBookTask extends PublicAsyncTask {

	public SettingDefaultBookTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("consignee_id", params[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SettingDefaultBook", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(0, null, 0, 0);
			return;
		}
		try {
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(196, result, 0, 0);
			} else {
				sendMessage(197, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

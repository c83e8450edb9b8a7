/*
 * Fetches the theme list and checks its JSON before reporting: a ResultCode of "1000" sends code
 * 45, and any other ResultCode sends 46, both with the raw response.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

/***
 * 获取专题列表
 */
public class GetStoreThemeTask extends PublicAsyncTask {

	public GetStoreThemeTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/GetTheme/GainThemeList", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Empty text is treated the same as null and sends code 0.
		if (result == null || result.length() < 1) {
			sendMessage(0, null, 0, 0);
		} else {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("ResultCode").equals("1000")) {
					sendMessage(45, result, 0, 0);
				} else {
					sendMessage(46, result, 0, 0);
				}
			} catch (Exception e) {
				// Reached when the text is not a JSON object or has no ResultCode key.
				sendMessage(0, null, 0, 0);
			}
		}
	}
}

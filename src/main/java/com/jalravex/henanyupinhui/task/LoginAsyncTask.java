/*
 * Verifies an account by posting username and password to VerifyAccount, then reports the outcome
 * based on the reply's ResultCode.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 登录: 成功 68, 失败 69 (都带整个回复), 无回复 0
 */
public class LoginAsyncTask extends PublicAsyncTask {

	public LoginAsyncTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params[0] 账号, params[1] 密码
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("username", params[0]);
			hm.put("password", params[1]);
			result = HttpUtil.getHttp("/StoreServer/Store/VerifyAccount", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// No null check comes before this line: a missing reply makes the JSONObject
			// constructor throw. So no reply, bad JSON and a missing ResultCode all land in the
			// catch as 0.
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(68, result, 0, 0);
			} else {
				sendMessage(69, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

/*
 * Asks the SMS endpoint to send a verification code of the type in params[0] to the phone number
 * in params[1], then reports the outcome by sendMessage.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取验证码
 * */
public class GetVerifyCodeTask extends PublicAsyncTask {

	public GetVerifyCodeTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("Smstype", params[0]);
			hm.put("phonenumber", params[1]);
			result = HttpUtil.getHttp("/SmsServer/SMS/SendSmsCode", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result sends code 801 with no payload; success sends 800 with the raw response.
		if (result == null) {
			sendMessage(801, null, 0, 0);
		} else {
			sendMessage(800, result, 0, 0);
		}
	}
}

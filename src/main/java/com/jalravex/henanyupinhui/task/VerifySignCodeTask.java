/*
 * Sends the SMS code the user typed, with the phone number, SMS type and goods number, to the
 * verify endpoint off the main thread. It then reports to the handler: what 7 with the response
 * text when a response came back, or what 0 with no object when the call threw or returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 校验短信验证码 (裸机及4G合约机)
 */
public class VerifySignCodeTask extends PublicAsyncTask {

	public VerifySignCodeTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params: 验证码, 手机号, 短信类型("11" 4G合约机, 裸机为 ""), 商品编号(裸机为 "")
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("verifycode", params[0]);
			hm.put("phonenumber", params[1]);
			hm.put("Smstype", params[2]);
			hm.put("goods_no", params[3]);
			result = HttpUtil.getHttp("/SmsServer/SMS/VerifySignCode", hm);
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
			sendMessage(7, result, 0, 0);
		}
	}
}

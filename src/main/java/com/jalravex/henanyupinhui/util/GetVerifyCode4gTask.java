/*
 * Requests an SMS code for a contract phone, sending the phone number, SMS type and goods number
 * to the send endpoint off the main thread. The handler gets what 800 with the response text, or
 * 801 with no object when the call failed or returned null.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.task.PublicAsyncTask;

import java.util.HashMap;

/**
 * 获取4G合约机的短信验证码 (与 task.GetVerifyCodeTask 同一接口, 另带商品编号)
 */
public class GetVerifyCode4gTask extends PublicAsyncTask {

	public GetVerifyCode4gTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params: 手机号, 短信类型 "11", 商品编号
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("phonenumber", params[0]);
			hm.put("Smstype", params[1]);
			hm.put("goods_no", params[2]);
			result = HttpUtil.getHttp("/SmsServer/SMS/SendSmsCode", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			sendMessage(801, null, 0, 0);
		} else {
			sendMessage(800, result, 0, 0);
		}
	}
}

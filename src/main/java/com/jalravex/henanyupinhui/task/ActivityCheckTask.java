/*
 * Sends an activity id, mobile number and product list to the ActivityCheck endpoint in the
 * background; onPostExecute turns the reply into a handler code through sendMessage.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 校验活动商品能否购买, Data 中 NeedVerificationCode 为 1 时下单需要验证码
 */
public class ActivityCheckTask extends PublicAsyncTask {

	public ActivityCheckTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// The params order is activityId, mobile, products. A shorter array throws here; the
			// exception is caught and the result is null.
			hm.put("activityId", params[0]);
			hm.put("mobile", params[1]);
			hm.put("products", params[2]);
			result = HttpUtil.getHttp("/ProductServer/Artivities/ActivityCheck", hm);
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
			// 218 carries the reply when ResultCode is "1000", and 219 carries it otherwise. A
			// non-JSON reply or a missing ResultCode lands in the catch and sends 0.
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(218, result, 0, 0);
			} else {
				sendMessage(219, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

/*
 * Looks up payment info by payment order number and payment method through GainPayInfo. The UI
 * thread parses the reply and sends 208 for ResultCode "1000" and 209 with the reply for any other
 * code. It sends 0 when there is no reply or the JSON has no ResultCode string, since getString
 * throws in that case.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 按支付单号和支付方式获取支付信息
 */
public class GainPayInfoTask extends PublicAsyncTask {

	public GainPayInfoTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("payOrdeNo", params[0]);
			hm.put("payment", params[1]);
			result = HttpUtil.getHttp("/ProductServer/Order/GainPayInfo", hm);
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
				sendMessage(208, result, 0, 0);
			} else {
				sendMessage(209, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

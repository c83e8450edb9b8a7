/*
 * Loads order details from GainOrderInfo using both an order id and an order number from params.
 * It posts 42 for ResultCode "1000" and 43 with the reply for any other code, or 0 when there is
 * no reply or no parsable ResultCode.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取订单详情 (按订单 id, 或按订单号/支付单号)
 */
public class GetOrderInfoTask extends PublicAsyncTask {

	public GetOrderInfoTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// Both keys are put on every call, so params must hold two entries even when the
			// caller only knows one of them.
			hm.put("orderid", params[0]);
			hm.put("orderNo", params[1]);
			result = HttpUtil.getHttp("/ProductServer/Order/GainOrderInfo", hm);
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
				sendMessage(42, result, 0, 0);
			} else {
				sendMessage(43, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

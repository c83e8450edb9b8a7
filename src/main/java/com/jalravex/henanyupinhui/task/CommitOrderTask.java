/*
 * Posts the order JSON with an ID card, phone number and virtual type to the CommitOrder endpoint
 * and reports the result to the handler.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 提交订单, 成功时 Data 为支付信息
 */
public class CommitOrderTask extends PublicAsyncTask {

	public CommitOrderTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// The params order is order JSON, ID card, phone number, pVirtualType.
			hm.put("orderJson", params[0]);
			hm.put("IDcard", params[1]);
			hm.put("phonenum", params[2]);
			hm.put("pVirtualType", params[3]);
			result = HttpUtil.getHttp("/ProductServer/Order/CommitOrder", hm);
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
			// 208 is sent with the reply when ResultCode is "1000", and 209 otherwise. 0 is sent
			// when there was no reply or it could not be read as JSON with a ResultCode.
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

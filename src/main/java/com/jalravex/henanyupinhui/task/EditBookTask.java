/*
 * Sends the fourteen address fields given as params to the EditBook endpoint on a background
 * thread. On the UI thread it turns the reply into a Handler message: 192 when the JSON ResultCode
 * is "1000", 193 with the reply for any other code, and 0 with no payload when there is no reply
 * or it cannot be parsed.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 新增或编辑收货地址 (consignee_id 为空时新增)
 */
public class EditBookTask extends PublicAsyncTask {

	public EditBookTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Each param goes to a fixed key by position, so callers must pass all fourteen in
			// this order. With fewer, the array access throws, the catch leaves result null and
			// the UI gets what 0.
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("consignee_id", params[0]);
			hm.put("pay_username", params[1]);
			hm.put("pay_usertel", params[2]);
			hm.put("isdefult", params[3]);
			hm.put("receiveUserName", params[4]);
			hm.put("receiveUserTel", params[5]);
			hm.put("provice", params[6]);
			hm.put("provicecode", params[7]);
			hm.put("city", params[8]);
			hm.put("citycode", params[9]);
			hm.put("deliveryArea", params[10]);
			hm.put("deliveryAreacode", params[11]);
			hm.put("deliveryAddress", params[12]);
			hm.put("deliveryZip", params[13]);
			result = HttpUtil.getHttp("/StoreServer/Store/EditBook", hm);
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
				sendMessage(192, result, 0, 0);
			} else {
				sendMessage(193, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

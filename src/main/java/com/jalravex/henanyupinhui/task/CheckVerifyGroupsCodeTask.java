/*
 * Posts a product id, phone, type and code to the VerifyGroups endpoint and hands any reply to the
 * handler without checking it.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 团购手机号: 校验短信验证码 (type 为 1)
 */
public class CheckVerifyGroupsCodeTask extends PublicAsyncTask {

	public CheckVerifyGroupsCodeTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// The params order is productid, phone, type, code; a shorter array leads to a null
			// result.
			hm.put("productid", params[0]);
			hm.put("phone", params[1]);
			hm.put("type", params[2]);
			hm.put("code", params[3]);
			result = HttpUtil.getHttp("/ProductServer/Product/VerifyGroups", hm);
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
			// Any reply, success or not, goes out as 239, so the receiver must read ResultCode
			// itself.
			sendMessage(239, result, 0, 0);
		}
	}
}

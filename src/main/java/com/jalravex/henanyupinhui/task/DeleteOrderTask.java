/*
 * Sends an order id to the DeleteOrder endpoint in the background and reports any reply as 44, or
 * 0 if none came.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 删除订单
 */
public class DeleteOrderTask extends PublicAsyncTask {

	public DeleteOrderTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("orderid", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Order/DeleteOrder", hm);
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
			// The reply is passed on without checking ResultCode, so 44 alone does not mean the
			// order was deleted.
			sendMessage(44, result, 0, 0);
		}
	}
}

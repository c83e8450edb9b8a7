/*
 * Sends product ids to the AddProducts endpoint in the background and reports the result to the
 * handler.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 把商品加入我的店铺（多个商品id以逗号分隔）
 */
public class AddProductsTask extends PublicAsyncTask {

	public AddProductsTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// params[0] is sent as is under productId; no splitting happens here.
			hm.put("productId", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Product/AddProducts", hm);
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
			// ResultCode "1000" sends 124 and any other value sends 125, both with the reply. A
			// null reply, invalid JSON or an absent ResultCode sends 0.
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(124, result, 0, 0);
			} else {
				sendMessage(125, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

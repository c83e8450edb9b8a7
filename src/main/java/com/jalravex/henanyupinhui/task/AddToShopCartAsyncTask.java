/*
 * Posts a cart line to the AddShopCart endpoint in the background and maps the reply to a handler
 * code.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 加入购物车
 */
public class AddToShopCartAsyncTask extends PublicAsyncTask {

	public AddToShopCartAsyncTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// The params order is product id, sku id, store id, type, goods count. Fewer than five
			// entries throw, and the task then reports failure.
			hm.put("productid", params[0]);
			hm.put("skuid", params[1]);
			hm.put("storeid", params[2]);
			hm.put("type", params[3]);
			hm.put("goodsnum", params[4]);
			result = HttpUtil.getHttp("/ProductServer/ShopCart/AddShopCart", hm);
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
			// 206 is sent for ResultCode "1000" and 207 for other codes, each with the reply; 0
			// with no object is sent when anything went wrong.
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(206, result, 0, 0);
			} else {
				sendMessage(207, result, 0, 0);
			}
		} catch (Exception e) {
			sendMessage(0, null, 0, 0);
		}
	}
}

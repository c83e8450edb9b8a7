/*
 * Posts a share record built from positional params to the AddProductShare endpoint. Any reply is
 * reported as 62, or 63 when the request failed.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 登记一次分享, 回复的 Data 为分享地址
 */
public class AddProductShareAsyncTask extends PublicAsyncTask {

	/**
	 * These are the parameter names by position: params[i] is sent under KEYS[i].
	 */
	private static final String[] KEYS = { "storeid", "productid", "type", "reducePrice", "sharetype",
			"rebate", "shareurl", "activityid" };

	public AddProductShareAsyncTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params: 店铺id, 商品id, "1", 减价, 分享类型, 返利, 活动分享地址, 活动id; 为 null 的不发送. params 为 null 时不请求
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		if (params == null) {
			return null;
		}
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// Example: params ("s1", "p9", null, "5") sends storeid=s1, productid=p9,
			// reducePrice=5. Entries past the eighth are ignored.
			for (int i = 0; i < params.length && i < KEYS.length; i++) {
				if (params[i] != null) {
					hm.put(KEYS[i], params[i]);
				}
			}
			result = HttpUtil.getHttp("/ProductServer/Product/AddProductShare", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// The reply is not checked for a ResultCode here; the handler receives it as is.
		if (result == null) {
			sendMessage(63, null, 0, 0);
		} else {
			sendMessage(62, result, 0, 0);
		}
	}
}

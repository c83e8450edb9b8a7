/*
 * Posts a product id to the DeleteProduct endpoint in the background and forwards any reply to the
 * handler.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 从我的店铺删除(下架)一个商品
 */
public class DeleteProductAsyncTask extends PublicAsyncTask {

	public DeleteProductAsyncTask(Context mcontext, Handler mhandler) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	/**
	 * params[0] 商品id
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The single id is sent under the plural key productIds.
			hashMap.put("productIds", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Product/DeleteProduct", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			// Any reply is sent as 40 without checking ResultCode; 0 means no reply came back.
			sendMessage(40, result, 0, 0);
		} else {
			sendMessage(0, null, 0, 0);
		}
	}
}

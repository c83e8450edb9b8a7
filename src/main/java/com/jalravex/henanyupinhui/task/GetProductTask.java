/*
 * Fetches a product by the id in params[0] from GetProduct. On ResultCode "1000" it sends only the
 * Data object, re-serialized, as 122; every other outcome sends 123. These are the same codes
 * GetProductByIdTask uses, but with a different payload.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取商品 (含预览地址、是否已在我的店铺)
 */
public class GetProductTask extends PublicAsyncTask {

	public GetProductTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params[0] 商品id
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("productId", params[0]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetProduct", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 成功时发 Data 对象本身 (122), 否则 123
	 */
	@Override
	protected void onPostExecute(String result) {
		try {
			// A null reply throws here and, like a missing Data object, ends at 123.
			JSONObject jo = new JSONObject(result);
			if (jo.getString("ResultCode").equals("1000")) {
				sendMessage(122, jo.getJSONObject("Data").toString(), 0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMessage(123, null, 0, 0);
	}
}

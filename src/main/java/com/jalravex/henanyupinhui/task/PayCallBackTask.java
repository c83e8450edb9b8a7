/*
 * Reports a payment result to PayCallBack by mapping nine positional params onto fixed keys. The
 * class declares no constructor, so the Handler stays null. It does not override onPostExecute
 * either, so AsyncTask's empty default receives the reply and nothing is posted.
 */
package com.jalravex.henanyupinhui.task;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 把支付结果回传给服务器, 不关心回复
 */
public class PayCallBackTask extends PublicAsyncTask {

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("payOrdeNo", params[0]);
			hm.put("tn", params[1]);
			hm.put("orderNo", params[2]);
			hm.put("status", params[3]);
			hm.put("payAmount", params[4]);
			hm.put("payment", params[5]);
			hm.put("payTime", params[6]);
			hm.put("tradeNo", params[7]);
			hm.put("message", params[8]);
			result = HttpUtil.getHttp("/ProductServer/Order/PayCallBack", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Checks a phone number and verification code for a product by posting four positional params to
 * ValidateContract. It forwards the reply as 227, or 0 when result is null, and leaves the
 * ResultCode for the receiver.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 合约机: 校验手机号与验证码
 */
public class ValidateContractTask extends PublicAsyncTask {

	public ValidateContractTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	/**
	 * params: 手机号, skuId, 验证码, 商品id
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// Param order here is phone, skuId, code, product id, which differs from the order
			// VerifyGroupsTask expects.
			hm.put("phonenumber", params[0]);
			hm.put("skuId", params[1]);
			hm.put("verifycode", params[2]);
			hm.put("productId", params[3]);
			result = HttpUtil.getHttp("/ProductServer/Product/ValidateContract", hm);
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
			sendMessage(227, result, 0, 0);
		}
	}
}

/*
 * Sends a bank card id and the verification amount to ValidBindBank and posts the raw reply as
 * 403, or 0 with no payload when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 用打款金额验证绑定的银行卡
 */
public class ValidBindBankTask extends PublicAsyncTask {

	public ValidBindBankTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	/**
	 * 参数依次为: 银行卡id, 验证金额
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("bankId", params[0]);
			// The amount is passed as the caller's unparsed String, so its format is whatever the
			// caller supplies.
			hm.put("validMoney", params[1]);
			result = HttpUtil.getHttp("/FinanceServer/Verify/ValidBindBank", hm);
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
			sendMessage(403, result, 0, 0);
		}
	}
}

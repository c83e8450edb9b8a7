/*
 * Requests profit figures from GainMyProfit with no request fields and forwards the raw reply as
 * 28, or 0 with no payload when result is null. Params and the ResultCode are not examined.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取我的收益
 */
public class MyProfitAsyncTask extends PublicAsyncTask {

	public MyProfitAsyncTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/FinanceServer/Finance/GainMyProfit", hm);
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
			sendMessage(28, result, 0, 0);
		}
	}
}

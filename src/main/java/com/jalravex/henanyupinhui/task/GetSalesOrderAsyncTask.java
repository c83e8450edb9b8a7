/*
 * Fetches sales orders for one count date, given as params[0], and reports the raw response by
 * sendMessage with code 36, or code 0 when the call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取销售订单
 * */
public class GetSalesOrderAsyncTask extends PublicAsyncTask {

	public GetSalesOrderAsyncTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// An empty params array throws here inside the try, which leaves a null result and
			// leads to code 0.
			hm.put("countdate", params[0]);

			result = HttpUtil.getHttp("/ReportServer/Report/GainSalesOrder", hm);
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
			sendMessage(36, result, 0, 0);
		}

	}
}

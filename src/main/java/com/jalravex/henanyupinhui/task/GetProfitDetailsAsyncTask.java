/*
 * Loads one page of profit details and reports it by sendMessage: code 101 for page 1, 102 for
 * later pages, and 0 when the call yields nothing.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 收益详细列表
 */
public class GetProfitDetailsAsyncTask extends PublicAsyncTask {

	/**
	 * Stays 1 when params[0] is null, so that request is treated as the first page.
	 */
	int page = 1;

	public GetProfitDetailsAsyncTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			if (params[0] != null) {
				hm.put("pageindex", params[0]);
				// A non-numeric page makes parseInt throw, and the empty catch then returns null,
				// so onPostExecute sends code 0.
				page = Integer.parseInt(params[0]);

			}
			if (params[1] != null)
				hm.put("month", params[1]);
			hm.put("pagesize", 20);
			result = HttpUtil.getHttp("/StoreServer/Store/MyProfitDetails", hm);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		System.out.println("result=" + result);
		if (result == null) {
			sendMessage(0, null, 0, 0);
		} else {
			if (page == 1) {
				sendMessage(101, result, 0, 0);
			} else {
				sendMessage(102, result, 0, 0);
			}

		}

	}
}

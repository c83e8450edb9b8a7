/*
 * Fetches one page of store products, fifty per page, filtered by sort, keywords, category and an
 * optional sequence. doInBackground stores the page string, and onPostExecute uses it to send code
 * 78 for page 1 or 80 for later pages, or code 0 for an empty or null response.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.Log;

import java.util.HashMap;

/**
 * 获取专柜商品列表，第一页与后续页分别发送不同的消息
 */

public class GetStoreProductListAsyncTask extends PublicAsyncTask {
	String page = null;

	public GetStoreProductListAsyncTask(Handler mhandler, Context mcontext) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			page = params[1];
			Log.i("", "page=" + page);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// A non-numeric sort makes parseInt throw, which leaves the result null.
			hashMap.put("sort", Integer.parseInt(params[0]));
			hashMap.put("pageindex", params[1]);
			hashMap.put("pagesize", 50);
			// A null keyword is sent as an empty string rather than left out.
			if (params[2] != null)
				hashMap.put("keywords", params[2]);
			else
				hashMap.put("keywords", "");

			if (params[3] != null)
				hashMap.put("categoryId", params[3]);
			// sequence is read only when exactly five params are given, so four params are enough.
			if (params.length == 5) {
				if (params[4] != null) {
					hashMap.put("sequence", params[4]);
				}
			}

			result = HttpUtil.getHttp("/ProductServer/Product/GetStoreProductList", hashMap);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.e("AsyncTask", "======result：" + result, null);
		if (TextUtils.isEmpty(result)) {
			sendMessage(0, null, 0, 0);
			this.cancel(true);
			return;
		}
		if (page.equalsIgnoreCase("1")) {
			sendMessage(78, result, 0, 0);
		} else {
			sendMessage(80, result, 0, 0);
		}
	}
}

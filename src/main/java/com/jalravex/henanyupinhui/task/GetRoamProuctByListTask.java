/*
 * Fetches one page of products for a category, jgid and sort order, and keeps the page so
 * onPostExecute can choose among four codes: 139 or 140 for page 1 success or null, and 141 or 142
 * for other pages.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

public class GetRoamProuctByListTask extends PublicAsyncTask {

	private String mPage = null;

	public GetRoamProuctByListTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("categoryId", params[0]);
			hm.put("jgid", params[1]);
			hm.put("sortid", params[2]);
			hm.put("pageIndex", params[3]);

			mPage = params[3];
			result = HttpUtil.getHttp("/ProductServer/Product/GetProductByList", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			// The page is matched as the exact string "1", so "01" counts as a later page.
			if (mPage.equals("1")) {
				sendMessage(140, null, 0, 0);

			} else {
				sendMessage(142, null, 0, 0);
			}
		} else {
			if (mPage.equals("1")) {
				sendMessage(139, result, 0, 0);

			} else {
				sendMessage(141, result, 0, 0);
			}

		}

	}
}

/*
 * Fetches a product list for a category, brand and sort order, one page at a time, and reports the
 * raw response by sendMessage with code 139, or code 0 when the call returns null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/***
 * 获取一栏主页热门标签下的商品列表
 */
public class GetProuctByListTask extends PublicAsyncTask {

	private String mPage = null;

	public GetProuctByListTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("categoryId", params[0]);
			hm.put("brandid", params[1]);
			hm.put("sortid", params[2]);
			hm.put("pageIndex", params[3]);
			if (params[4] != null) {
				hm.put("sequence", params[4]);
			}

			if ((null != params[5]) && (params[5].equals("5"))) {
				hm.put("pagesize", "5");
			}
			if ((null != params[6]) && (params[6].equals("1"))) {
				hm.put("yphcatetype", "1");
			}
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
			sendMessage(0, null, 0, 0);
		} else {
			sendMessage(139, result, 0, 0);

		}

	}
}

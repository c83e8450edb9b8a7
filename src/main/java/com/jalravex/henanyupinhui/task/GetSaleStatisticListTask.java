/*
 * Fetches the store's daily sales statistics for the identity, store master and store ids passed
 * as params 0 to 2, and reports by sendMessage with code 235 and the raw response, or code 0 when
 * the call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 商家销售统计
 * 
 */
public class GetSaleStatisticListTask extends PublicAsyncTask {

	public GetSaleStatisticListTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("identityid", params[0]);
			hm.put("storemasterid", params[1]);
			hm.put("storeid", params[2]);
			result = HttpUtil.getHttp("/StatisticServer/Statistic/ShopperDailySaleStatisticList", hm);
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
			sendMessage(235, result, 0, 0);
		}

	}
}

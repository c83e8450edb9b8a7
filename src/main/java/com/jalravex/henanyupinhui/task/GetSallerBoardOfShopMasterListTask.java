/*
 * Fetches a seller ranking for a store master, query type and sort type, and reports by
 * sendMessage with code 236 and the raw response, or code 0 on a null result.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 商家销售排行榜
 * 
 */
public class GetSallerBoardOfShopMasterListTask extends PublicAsyncTask {

	public GetSallerBoardOfShopMasterListTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("storemasterid", params[0]);
			hm.put("querytype", params[1]);
			hm.put("sorttype", params[2]);
			// identityid is sent only when params[3] is neither null nor empty, so passing ""
			// omits it; params[3] must still exist in the array.
			if (!TextUtils.isEmpty(params[3])) {
				hm.put("identityid", params[3]);
			}

			result = HttpUtil.getHttp("/StatisticServer/Statistic/SallerBoardOfShopMasterList", hm);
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
			sendMessage(236, result, 0, 0);
		}

	}
}

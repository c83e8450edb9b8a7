/*
 * Fetches one page of wishing-wall entries for the given user ids between a start index and an end
 * index, all passed as strings, and reports by sendMessage.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 愿望墙获取愿望列表
 */
public class GetWishingWallInfoTask extends PublicAsyncTask {

	public GetWishingWallInfoTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("userIDs", params[0]);
			hm.put("startIndex", params[1]);
			hm.put("endIndex", params[2]);
			result = HttpUtil.getHttp("/WishingWallServer/Wish/GetWishingWallInfoByPage", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Success sends code 143 with the raw response; a null result, also after a caught
		// exception, sends 144.
		if (result != null) {
			sendMessage(143, result, 0, 0);
		} else {
			sendMessage(144, null, 0, 0);
		}
	}
}

/*
 * Requests the store product group list through HttpUtil.getHttpObject, passing an empty parameter
 * map and the context, and reports by sendMessage.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

public class GetStoreProductGroupListTask extends PublicAsyncTask {

	public GetStoreProductGroupListTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttpObject("GetStoreProductGroupList", hm, mContext);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// A null result sends its own code 127 rather than the 0 that several sibling tasks use;
		// success sends 126 with the response.
		if (result == null) {
			sendMessage(127, null, 0, 0);
		} else {
			sendMessage(126, result, 0, 0);
		}

	}
}

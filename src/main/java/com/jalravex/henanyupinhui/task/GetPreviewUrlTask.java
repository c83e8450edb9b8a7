/*
 * Requests the store preview URL from GetPreviewUrl with an empty parameter map and passes the raw
 * reply to the Handler as 232, or 0 with no payload when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取预览店铺的地址
 */
public class GetPreviewUrlTask extends PublicAsyncTask {

	public GetPreviewUrlTask(Context ctx, Handler handler) {
		this.mContext = ctx;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/Store/GetPreviewUrl", hm);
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
			sendMessage(232, result, 0, 0);
		}
	}
}

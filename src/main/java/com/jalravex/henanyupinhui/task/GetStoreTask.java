/*
 * Fetches all store data with an empty parameter map and reports by sendMessage: code 15 with the
 * raw response, or code 1015 with no payload when the call returned null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取所有专柜数据
 * */
public class GetStoreTask extends PublicAsyncTask {

	/**
	 * Takes the handler before the context.
	 */
	public GetStoreTask(Handler mhandler, Context mcontext) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			result = HttpUtil.getHttp("/StoreServer/Store/GainStore", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result != null) {
			sendMessage(15, result, 0, 0);
		} else {
			sendMessage(1015, null, 0, 0);
		}
	}

}

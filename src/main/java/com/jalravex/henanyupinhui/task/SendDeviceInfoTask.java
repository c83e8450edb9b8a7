/*
 * Uploads a device-info string from params[0] to SendDeviceInfo. It reports 95 with the raw reply,
 * or a dedicated 96 with no payload when result is null, rather than 0.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 上报设备信息
 */
public class SendDeviceInfoTask extends PublicAsyncTask {

	public SendDeviceInfoTask(Context mcontext, Handler mhandler) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	/**
	 * params[0] 设备信息(JSON)
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("deviceInfo", params[0]);
			result = HttpUtil.getHttp("/StoreServer/Store/SendDeviceInfo", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			sendMessage(95, result, 0, 0);
		} else {
			sendMessage(96, null, 0, 0);
		}
	}
}

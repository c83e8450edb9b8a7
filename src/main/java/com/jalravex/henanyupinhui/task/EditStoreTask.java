/*
 * Saves store settings by mapping up to six positional params onto fixed keys and sending them to
 * EditStore. It posts 37 with the reply, or 0 when none came back.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 保存店铺信息
 */
public class EditStoreTask extends PublicAsyncTask {

	public EditStoreTask(Context mcontext, Handler mhandler) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	/**
	 * params: 店铺名称, 店铺logo, 微信号, 主题id, 是否显示电话("1"/"0"), 其他联系方式
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			String[] keys = { "storeName", "storeLogo", "weixinNum", "themeId", "isShowPhoneNo", "otherContacts" };
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Keys and params pair by index, and a null param drops its key; for example,
			// params[1] null sends five fields without storeLogo. Fewer than six params throw
			// inside the try, so result stays null.
			for (int i = 0; i < keys.length; i++) {
				// 没有logo时(尚未缓存店铺)不发送
				if (params[i] != null)
					hashMap.put(keys[i], params[i]);
			}
			result = HttpUtil.getHttp("/StoreServer/Store/EditStore", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			sendMessage(37, result, 0, 0);
		} else {
			sendMessage(0, null, 0, 0);
		}
	}
}

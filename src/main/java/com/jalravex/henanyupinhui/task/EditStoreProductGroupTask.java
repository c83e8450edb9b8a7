/*
 * Posts a product group's id, title, product id list and description to the EditStoreProductGroup
 * endpoint. It then reports to the Handler: 130 with the raw reply whenever one arrives, or 131
 * with no payload when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 修改店铺商品分组（分组id, 标题, 商品id以逗号分隔, 描述）
 */
public class EditStoreProductGroupTask extends PublicAsyncTask {

	public EditStoreProductGroupTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("id", params[0]);
			hm.put("title", params[1]);
			hm.put("productIds", params[2]);
			hm.put("description", params[3]);
			result = HttpUtil.getHttp("/StoreServer/Store/EditStoreProductGroup", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// No ResultCode check is made here, so a server-side rejection still arrives as 130 and
		// the receiver must inspect the JSON.
		if (result == null) {
			sendMessage(131, null, 0, 0);
		} else {
			sendMessage(130, result, 0, 0);
		}
	}
}

/*
 * Asks GetSupplierList for suppliers with a fixed query, ignoring params, and posts 237 with the
 * reply, or 0 when result is null.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取商品库的供应商列表
 */
public class GetMerchantTask extends PublicAsyncTask {

	public GetMerchantTask(Context mcontext, Handler mhandler) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// Only the first page of 50 entries under sort 0 is requested. This task never asks
			// for a later page, so suppliers beyond the first 50 are not returned.
			hashMap.put("sort", 0);
			hashMap.put("pageindex", 1);
			hashMap.put("pagesize", 50);
			// 0: 商品库中的供应商 (下架界面用 1: 已上架商品的供应商)
			hashMap.put("isadd", 0);
			result = HttpUtil.getHttp("/ProductServer/Product/GetSupplierList", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			sendMessage(237, result, 0, 0);
		} else {
			sendMessage(0, null, 0, 0);
		}
	}
}

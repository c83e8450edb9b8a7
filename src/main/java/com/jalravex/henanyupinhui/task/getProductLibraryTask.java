/*
 * Requests one page of twenty library products for a store, sending only the filter parameters
 * that are not null. The response goes to the handler under one message pair for the first page
 * and another for later pages. The page index from doInBackground chooses between the two pairs.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取店铺可上架的商品库, 第一页与后续页分别发送不同的消息
 */
public class getProductLibraryTask extends PublicAsyncTask {
	/**
	 * Page index written in doInBackground and read in onPostExecute to pick the message pair.
	 */
	String page = null;

	public getProductLibraryTask(Context mcontext, Handler mhandler) {
		this.mContext = mcontext;
		this.mHandler = mhandler;
	}

	/**
	 * params: 店铺id, 页码, 品牌id, 分类id, 搜索词, 排序(0默认 1库存 2返利 3价格 4销量), 升降序(0/1), 供应商id; 为 null 的不发送
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			page = params[1];
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("storeid", params[0]);
			hashMap.put("pageindex", params[1]);
			hashMap.put("pagesize", 20);
			if (params[2] != null)
				hashMap.put("brandId", params[2]);
			if (params[3] != null)
				hashMap.put("categoryId", params[3]);
			if (params[4] != null)
				hashMap.put("keywords", params[4]);
			if (params[5] != null)
				hashMap.put("sort", params[5]);
			if (params[6] != null)
				hashMap.put("sequence", params[6]);
			if (params[7] != null)
				hashMap.put("gysid", params[7]);
			result = HttpUtil.getHttp("/ProductServer/Product/GetProductLibrary", hashMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// Only the exact string "1" counts as the first page: page "1" gives 74 or 75, while "2"
		// or "01" gives 76 or 77.
		boolean firstPage = "1".equals(page);
		if (result != null) {
			sendMessage(firstPage ? 74 : 76, result, 0, 0);
		} else {
			sendMessage(firstPage ? 75 : 77, null, 0, 0);
		}
	}
}

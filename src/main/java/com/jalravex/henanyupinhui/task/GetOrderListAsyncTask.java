/*
 * Loads order list pages of 20 from GainOrderList, with order type, page and a flag all set at
 * construction. The flag picks the reply scheme. Flag 0 forwards any reply as 12, or 0 on none.
 * Any other flag parses the JSON and sends 66 only for ResultCode "1000", otherwise 67.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 分页获取订单列表, 每页 20 条
 * flag 0: 第一页, 回复 12; flag 1: 上拉加载更多, 成功 66, 失败 67
 */
public class GetOrderListAsyncTask extends PublicAsyncTask {

	private int mPage;
	private int mOrderType;
	private int mFlag;

	public GetOrderListAsyncTask(Context c, Handler h, int page, int orderType, int flag) {
		mContext = c;
		mHandler = h;
		mPage = page;
		mOrderType = orderType;
		mFlag = flag;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put("ordertype", mOrderType);
			hm.put("pageindex", mPage);
			hm.put("pagesize", 20);
			result = HttpUtil.getHttp("/ProductServer/Order/GainOrderList", hm);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mFlag == 0) {
			if (result == null) {
				sendMessage(0, null, 0, 0);
			} else {
				sendMessage(12, result, 0, 0);
			}
			return;
		}
		try {
			if (new JSONObject(result).getString("ResultCode").equals("1000")) {
				sendMessage(66, result, 0, 0);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for non-1000 codes and for a null or unparsable result; for example, flag 1 with
		// no reply sends 67, not 0.
		sendMessage(67, null, 0, 0);
	}
}

/*
 * Queries finance records page by page with five positional params and forwards the reply as 233,
 * or 0 when result is null. The ResultCode is left for the receiver to check.
 */
package com.jalravex.henanyupinhui.task;

import android.content.Context;
import android.os.Handler;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;

/**
 * 获取财务收支明细
 */
public class GainFinanceRecordsTask extends PublicAsyncTask {

	public GainFinanceRecordsTask(Context c, Handler h) {
		mContext = c;
		mHandler = h;
	}

	/**
	 * 参数依次为: 页码(从1开始), 每页条数, 排序字段, 排序方向, 筛选(2 全部, 1 收入, 0 支出)
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			HashMap<String, Object> hm = new HashMap<String, Object>();
			// All five values pass through as the caller's Strings without parsing, so a malformed
			// page number or filter reaches the server unchanged.
			hm.put("pageindex", params[0]);
			hm.put("pagesize", params[1]);
			hm.put("sort", params[2]);
			hm.put("sequence", params[3]);
			hm.put("filter", params[4]);
			result = HttpUtil.getHttp("/FinanceServer/Finance/GainFinanceRecords", hm);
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
			sendMessage(233, result, 0, 0);
		}
	}
}

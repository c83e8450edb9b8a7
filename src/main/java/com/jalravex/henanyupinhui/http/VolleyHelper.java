/*
 * Runs HttpUtil.getHttp on the AsyncTask thread pool and hands the reply to a callback on the main
 * thread. Replies are dropped for tags cancelled after the request was posted. This works by
 * comparing a per-tag counter captured at post time with its value when the reply arrives; the
 * network call itself keeps running.
 */
package com.jalravex.henanyupinhui.http;

import android.os.AsyncTask;

import com.jalravex.henanyupinhui.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台发 HttpUtil.getHttp 的同一 POST, 结果在主线程回调; cancelRequest(tag) 之后该 tag 已发出的请求不再回调.
 * post/cancelRequest 都在主线程调用.
 */
public class VolleyHelper {

	/** 每个 tag 被取消的次数 */
	private static final HashMap<String, Integer> mCancelCount = new HashMap<String, Integer>();

	public interface VolleyResponse {
		void onSucceed(String result);

		void onFailed(String error);
	}

	public static void post(String tag, String path, VolleyResponse response) {
		post(tag, path, new HashMap<String, String>(), response);
	}

	public static void post(final String tag, final String path, Map<String, String> params,
			final VolleyResponse response) {
		// The map is copied here, so later changes to the caller's map cannot reach the background
		// request.
		final HashMap<String, Object> value = new HashMap<String, Object>(params);
		final int cancelCount = getCancelCount(tag);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... v) {
				try {
					return HttpUtil.getHttp(path, value);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String reply) {
				// Example: a post under tag "list" captures 0, then cancelRequest("list") raises
				// the count to 1, so this reply is dropped. A later post captures 1 and is
				// delivered.
				if (cancelCount != getCancelCount(tag)) {
					return;
				}
				if (reply != null) {
					response.onSucceed(reply);
				} else {
					response.onFailed("request failed: " + path);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public static void cancelRequest(String tag) {
		mCancelCount.put(tag, getCancelCount(tag) + 1);
	}

	private static int getCancelCount(String tag) {
		Integer count = mCancelCount.get(tag);
		return count == null ? 0 : count;
	}
}

// Stand-in for the Baidu mobile statistics SDK (StatService): no analytics here, each call is only logged.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void setAppKey(String appKey) {
		Log.d(TAG, "setAppKey " + appKey);
	}

	public static void setSessionTimeOut(int seconds) {
		Log.d(TAG, "setSessionTimeOut " + seconds);
	}

	public static void setDebugOn(boolean debug) {
		Log.d(TAG, "setDebugOn " + debug);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}
}

// Stand-in for the JPush client SDK: no push service here. It keeps the alias and tags it is given,
// answers the callback with code 0, and deliverNotificationOpened() hands a message to the app the
// way the client does when the user opens a push notification (not after stopPush()).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Set;

public class JPushInterface {
	private static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	private static final String TAG = "JPushInterface";

	private static String sAlias;
	private static Set<String> sTags;
	private static boolean sStopped;

	public static void setDebugMode(boolean debug) {
		Log.d(TAG, "setDebugMode " + debug);
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/** alias 为 null 时保留原 alias；回调在主线程返回 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags,
			final TagAliasCallback callback) {
		if (alias != null) {
			sAlias = alias;
		}
		if (tags != null) {
			sTags = tags;
		}
		if (callback != null) {
			final String a = sAlias;
			final Set<String> t = sTags;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, a, t);
				}
			});
		}
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** 模拟用户点开一条推送：把 JSON 作为 extra "push" 广播给本应用（stopPush 之后不再送达） */
	public static void deliverNotificationOpened(Context context, String pushJson) {
		if (sStopped) {
			return;
		}
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra("push", pushJson);
		context.sendBroadcast(intent);
	}
}

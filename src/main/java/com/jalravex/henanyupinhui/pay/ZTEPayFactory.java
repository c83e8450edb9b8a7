/*
 * Returns a Pay implementation for a payment method. UNIONPAY starts the UnionPay plugin directly.
 * Any other value, including null, runs Alipay's PayTask off the main thread and posts the parsed
 * result to a weakly held Handler.
 */
package com.jalravex.henanyupinhui.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.unionpay.UPPayAssistEx;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 按支付方式取支付实现: 支付宝在后台把订单串 orderInfo 交给 PayTask, 结果 (what 100, arg2 为 resultStatus, obj 为 memo) 发给 handler;
 * 银联调起银联插件, 结果回到 activity 的 onActivityResult (requestCode 10)
 */
public class ZTEPayFactory {

	public static Pay getPay(PayType type) {
		if (type == PayType.UNIONPAY) {
			return new Pay() {
				public void pay(Activity activity, WeakReference<Handler> handler, PayOrder order, boolean isTest) {
					// The handler is unused in this branch. isTest selects mode "01", otherwise
					// "00" is used, and the result comes back through the activity.
					UPPayAssistEx.startPay(activity, null, null, order.tn, isTest ? "01" : "00");
				}
			};
		}
		return new Pay() {
			public void pay(final Activity activity, final WeakReference<Handler> handler, final PayOrder order, boolean isTest) {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... v) {
						return new PayTask(activity).pay(order.orderInfo, true);
					}

					@Override
					protected void onPostExecute(String result) {
						// If the reference is null or the Handler has been collected, the message
						// is simply dropped.
						Handler h = handler == null ? null : handler.get();
						if (h != null) {
							h.obtainMessage(100, 0, Integer.parseInt(field(result, "resultStatus")), field(result, "memo")).sendToTarget();
						}
					}
				}.execute();
			}
		};
	}

	/** 结果串 key={value};... 中的 value */
	private static String field(String result, String key) {
		// Example: in resultStatus={9000};memo={done}, the key memo captures done, which is the
		// text between its braces up to the first closing brace.
		Matcher m = Pattern.compile(key + "=\\{([^}]*)\\}").matcher(result);
		return m.find() ? m.group(1) : "";
	}
}

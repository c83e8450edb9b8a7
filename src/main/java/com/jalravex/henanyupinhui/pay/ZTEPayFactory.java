package com.jalravex.henanyupinhui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.jalravex.henanyupinhui.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

/**
 * 按支付方式取支付实现。本机没有支付宝、银联客户端，支付服务方是替身：
 * 每笔支付都回答“未支付”
 */
public class ZTEPayFactory {
	private static final String TAG = "ZTEPayFactory";
	/** 支付宝结果码：订单支付失败 */
	private static final int ALIPAY_FAIL = 4000;
	/** 银联结果回到 onActivityResult 的 requestCode */
	private static final int UNIONPAY_REQUEST = 10;

	public static Pay getPay(PayType type) {
		if (type == PayType.UNIONPAY) {
			return new Pay() {
				public void pay(final Activity activity, WeakReference<Handler> handler, PayOrder order, boolean isTest) {
					Log.i(TAG, "unionpay tn=" + order.tn + " not paid");
					final Intent data = new Intent().putExtra("pay_result", "fail");
					// 像银联插件界面关闭时那样, 稍后把结果交给 activity 的 onActivityResult
					activity.getWindow().getDecorView().post(new Runnable() {
						public void run() {
							try {
								Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
								result.setAccessible(true);
								result.invoke(activity, UNIONPAY_REQUEST, Activity.RESULT_OK, data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			};
		}
		return new Pay() {
			public void pay(Activity activity, WeakReference<Handler> handler, PayOrder order, boolean isTest) {
				Log.i(TAG, "alipay order=" + order.payOrdeNo + " amount=" + order.payAmount + " not paid");
				Handler h = handler == null ? null : handler.get();
				if (h != null) {
					h.obtainMessage(100, 0, ALIPAY_FAIL, activity.getString(R.string.Pay_Fail)).sendToTarget();
				}
			}
		};
	}
}

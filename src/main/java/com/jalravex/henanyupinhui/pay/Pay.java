package com.jalravex.henanyupinhui.pay;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 一种支付方式：支付宝把结果发给 handler（what 100，arg2 为结果码，9000 成功），
 * 银联把结果交给 activity 的 onActivityResult（requestCode 10，extra "pay_result"）
 */
public interface Pay {
	void pay(Activity activity, WeakReference<Handler> handler, PayOrder order, boolean isTest);
}

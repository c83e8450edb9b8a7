// Stand-in for the Alipay client SDK: there is no Alipay here, so no payment is ever made; every
// request is answered "not paid" (resultStatus 4000) in the SDK's result string.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		Log.i("PayTask", "not paid: " + orderInfo);
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}

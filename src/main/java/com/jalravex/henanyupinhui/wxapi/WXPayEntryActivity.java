/*
 * Receives the payment result the WeChat SDK hands back, stores resp.errCode under "weixinErrCode"
 * through SharedPreferencesHelper, and closes. If the SDK does not accept the launching intent,
 * the activity finishes straight away without writing anything.
 */
package com.jalravex.henanyupinhui.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

/**
 * 微信支付结果页：把 errCode（0 成功，-1 失败，-2 取消）存入 "weixinErrCode"，
 * 由下单页/订单页在 onResume 里读取，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	public void onResp(BaseResp resp) {
		// putIntegerValue commits synchronously, so the code is saved before finish returns
		// control to the calling screen.
		SharedPreferencesHelper.getInstance(this).putIntegerValue("weixinErrCode", resp.errCode);
		finish();
	}
}

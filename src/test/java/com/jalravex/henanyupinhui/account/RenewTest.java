/*
 * Tests the retry on an expired token: after login the saved token is overwritten with "expired",
 * so the screen's next request is refused and must be renewed. The first test expects a new token
 * and the product page loaded with it. The second saves a password the server rejects, so renewal
 * fails and the caller gets the expiry toast.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.RegActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 任务 8: 令牌过期 (1009) 时 HttpUtil 在后台重新登录并重发一次 */
public class RenewTest extends AccountBase {

	@Test
	public void expiredTokenIsRenewedAndTheCallRepeated() throws Exception {
		login(OWNER);
		prefs.putStringValue("token", "expired");
		// Opening WebActivity by productId makes it fetch the product. The URL built after the
		// retry embeds the token, so the exact comparison proves the repeated call used the
		// renewed value.
		WebActivity a = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("getProduct", true).putExtra("productId", "2002")).setup().get();
		idle();
		String token = prefs.getStringValue("token");
		assertNotEquals("expired", token);
		// 调用方拿到的是商品本身, 页面带着新令牌
		assertEquals(server.base + "/Wap/Product/2002/0/0/1.html?&token=" + token + "&storeMasterId=1&storeId=1&target=android",
				shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.img_add).getVisibility());
	}

	@Test
	public void withoutAWorkingSavedPasswordTheCallerGets1009() throws Exception {
		login(OWNER);
		prefs.putStringValue("token", "expired");
		// With this saved password the background login cannot succeed, so the token stays
		// "expired" and the change-password submit ends in the expiry message.
		prefs.putStringValue(" password", "654321");
		RegActivity change = Robolectric.buildActivity(RegActivity.class,
				new Intent().putExtra("TAG", 5).putExtra("isChangePwd", true)).setup().get();
		type(change, R.id.et_reg_old_pwd, PASSWORD);
		type(change, R.id.et_reg_pwd, "changed");
		type(change, R.id.et_reg_pwd2, "changed");
		press(change, R.string.RegActivity_submit);
		idle();
		assertEquals("登录已过期，请重新登录", lastToast());
		assertEquals("expired", prefs.getStringValue("token"));
	}
}

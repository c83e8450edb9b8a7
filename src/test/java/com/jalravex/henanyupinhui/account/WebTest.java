/*
 * Tests WebActivity's page loading, back history, sharing and add-to-shop flows while logged in as
 * the owner. web builds the activity from an intent and drains its requests. share taps the share
 * button, then a platform on the latest dialog. smsBody takes the next started intent, requires
 * ACTION_SENDTO and returns the body, so it must come right after an SMS share.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** 任务 6: 网页 (令牌参数、历史、分享、加入店铺、按 id 打开商品/促销/资讯) */
public class WebTest extends AccountBase {

	@Before
	public void logIn() throws Exception {
		login(OWNER);
	}

	private WebActivity web(Intent intent) {
		WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private static WebView view(WebActivity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	/** 点分享, 在分享面板上点一个平台 */
	private void share(WebActivity a, int platform) {
		a.findViewById(R.id.img_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(platform).performClick();
		idle();
	}

	private String smsBody() {
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		return sms.getStringExtra("sms_body");
	}

	@Test
	public void pageGetsTheTokenAndGoesBackThroughItsHistory() {
		WebActivity a = web(new Intent().putExtra("url", server.base + "/help.html"));
		ShadowWebView w = shadowOf(view(a));
		String page = w.getLastLoadedUrl(), link = server.base + "/Wap/Store/1.html";
		// The loaded URL is the given one with token, store ids and target appended after "?&".
		assertEquals(server.base + "/help.html?&token=" + prefs.getStringValue("token") + "&storeMasterId=1&storeId=1&target=android", page);
		// 点页面里的链接 (Robolectric 的 WebView 不记历史, 载入的页由测试记上)
		w.pushEntryToHistory(page);
		// Calling the WebViewClient directly stands for tapping a link, and the activity then
		// loads the link itself.
		w.getWebViewClient().shouldOverrideUrlLoading(view(a), link);
		assertEquals(link, w.getLastLoadedUrl());
		w.pushEntryToHistory(link);
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(page, view(a).getUrl());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void shareABannerToAPlatformOrBySms() {
		String url = server.base + "/Wap/Activity/1.html";
		WebActivity a = web(new Intent().putExtra("url", url).putExtra("preview_url", url).putExtra("info", "豫品汇年货节")
				.putExtra("activityid", "1").putExtra("sharebanner", true));
		// The platform share is checked only by its success toast. The SMS body is the info text
		// followed by "!", and it ends with the page URL.
		share(a, R.id.ll_share_wx_f);
		assertEquals(app.getString(R.string.MyPlatformListPage_share_ok), lastToast());
		share(a, R.id.ll_share_sms);
		String body = smsBody();
		assertTrue(body, body.startsWith("豫品汇年货节!") && body.endsWith(url));
	}

	@Test
	public void openAProductByIdAndAddItToMyShop() {
		Intent product = new Intent().putExtra("getProduct", true).putExtra("productId", "2002");
		WebActivity a = web(product);
		assertTrue(shadowOf(view(a)).getLastLoadedUrl().startsWith(server.base + "/Wap/Product/2002/0/0/1.html?&token="));
		View add = a.findViewById(R.id.img_add);
		assertEquals(View.VISIBLE, add.getVisibility());
		// After a successful add, the add button hides and the page reloads with the second path
		// segment changed from 0 to 1.
		add.performClick();
		idle();
		assertEquals("添加成功", lastToast());
		assertEquals(View.GONE, add.getVisibility());
		assertTrue(shadowOf(view(a)).getLastLoadedUrl().startsWith(server.base + "/Wap/Product/2002/1/0/1.html?"));
		// 再打开: 已在我的店铺, 没有加入只有分享, 分享的是本店的商品页
		WebActivity again = web(product);
		assertEquals(View.GONE, again.findViewById(R.id.img_add).getVisibility());
		share(again, R.id.ll_share_sms);
		assertTrue(smsBody().endsWith(server.base + "/Wap/Product/2002/1.html"));
		// 已在店铺里的商品再加: 服务器的提示
		WebActivity mine = web(new Intent().putExtra("url", server.base + "/Wap/Product/2001/0/0/1.html")
				.putExtra("addgoods", true).putExtra("productId", "2001"));
		// Product 2001 is already in the shop, so the add request's reply is shown as a toast.
		mine.findViewById(R.id.img_add).performClick();
		idle();
		assertEquals("商品已在您的店铺中", lastToast());
	}

	@Test
	public void promotionAndNewsByIdAreShared() {
		WebActivity sale = web(new Intent().putExtra("url", server.base + "/Wap/Activity/11.html").putExtra("sharesales", true)
				.putExtra("load_info", true).putExtra("id", "11"));
		share(sale, R.id.ll_share_sms);
		assertTrue(smsBody().startsWith("限时秒杀!"));
		WebActivity news = web(new Intent().putExtra("url", server.base + "/Wap/News/701.html").putExtra("sharenews", true)
				.putExtra("load_info", true).putExtra("id", "701"));
		share(news, R.id.ll_share_sms);
		assertTrue(smsBody().startsWith("春节物流安排公告!"));
		// 不存在的促销: 不能分享
		WebActivity none = web(new Intent().putExtra("url", server.base + "/Wap/Activity/99.html").putExtra("sharesales", true)
				.putExtra("load_info", true).putExtra("id", "99"));
		assertEquals(View.GONE, none.findViewById(R.id.img_share).getVisibility());
	}
}

/*
 * Runs the first launch from start to finish in a single test. It clears the stored preferences,
 * opens FirstPageActivity, answers the first-run notice and pages through the guide to reach
 * LoginActivity. It then logs in as OWNER and checks the main screen's four tabs and the banner's
 * automatic paging. Each screen is built from the intent the one before it started, so the steps
 * must run in this order.
 */
package com.jalravex.henanyupinhui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.FirstPageActivity;
import com.jalravex.henanyupinhui.activity.LoginActivity;
import com.jalravex.henanyupinhui.activity.RecommendFragment;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** 启动: 启动页 -> 版本检查 -> 首次运行的流量提示 -> 引导页 -> 登录 -> 主界面的页签 */
public class LaunchTest extends AppTest {

	@Test
	public void launcherGoesThroughNoticeGuideAndLoginToTheMainTabs() throws Exception {
		SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).clearPreference(); // 首次运行
		// setup plus idle runs the version check, which is expected to report the newest version.
		FirstPageActivity first = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
		idle();
		assertTrue(ZteUtil.isNewVersion(first)); // 替身回答: 已是最新版本

		// The first-run notice is the latest dialog shown. Its box is ticked before confirming.
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(first.getString(R.string.common_remind_info), ((TextView) notice.findViewById(R.id.tv_common_tip_content)).getText().toString());
		((CheckBox) notice.findViewById(R.id.cb_common_tip)).setChecked(true);
		notice.findViewById(R.id.btn_common_tip_positive).performClick();
		idle();
		assertFalse(notice.isShowing());

		// 引导页三页, 点最后一页去登录 (还没有保存的账号)
		ViewPager guide = first.findViewById(R.id.guidePages);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(3, guide.getAdapter().getCount());
		// Moves to the last of the three guide pages.
		guide.setCurrentItem(2);
		idle();
		// ViewPager child order need not match page order, so every child with a click listener is
		// clicked to reach the last page's button.
		for (int i = 0; i < guide.getChildCount(); i++)
			if (guide.getChildAt(i).hasOnClickListeners())
				guide.getChildAt(i).performClick();
		Intent toLogin = shadowOf(first).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edit_login_username)).setText(OWNER);
		((EditText) login.findViewById(R.id.edit_login_pwd)).setText(PASSWORD);
		// The login button is found by its text in the window's views rather than by id.
		ArrayList<View> button = new ArrayList<View>();
		login.getWindow().getDecorView().findViewsWithText(button, login.getString(R.string.LoginActivity_login), View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		idle();
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(ActMainActivity.class.getName(), toMain.getComponent().getClassName());

		// 店长的四个页签, 打开在推荐页; 轮播图每 4 秒翻一页
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class, toMain).setup().get();
		main.setIndex(0); // 真机的 TabHost 加第一个页签时自己选中它, Robolectric 的不选
		idle();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Each of the owner's four tabs must exist, looked up by its title string as the tag.
		for (int title : new int[] { R.string.view_bottom_recommend, R.string.view_bottom_enter_store, R.string.view_bottom_my_data, R.string.view_bottom_myinfo })
			assertNotNull(shadowOf(tabs).getSpecByTag(main.getString(title)));
		assertEquals(main.getString(R.string.view_bottom_recommend), tabs.getCurrentTabTag());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof RecommendFragment);
		ViewPager banner = main.findViewById(R.id.bannerPages);
		int page = banner.getCurrentItem();
		// Moving the main looper's clock forward four seconds must advance the banner by exactly
		// one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(page + 1, banner.getCurrentItem());
	}
}

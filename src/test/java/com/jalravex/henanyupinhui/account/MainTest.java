/*
 * Robolectric tests of the main screen's bottom tabs for each role and of what happens on resume.
 * Each test builds ActMainActivity from the intent that login returns for a phone, then calls idle
 * so server replies are applied before the assertions. Tabs are found by their title string,
 * because the shadow TabHost keeps specs by tag.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.DataFragment;
import com.jalravex.henanyupinhui.activity.MyDataFragment2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** 任务 5: 主界面的标签、退出对话框、从设置退出登录 */
public class MainTest extends AccountBase {

	private ActMainActivity main(String phone) throws Exception {
		// setup runs create through resume, and idle then lets the screen's requests finish before
		// the caller looks at tabs or fragments.
		ActMainActivity a = Robolectric.buildActivity(ActMainActivity.class, login(phone)).setup().get();
		idle();
		return a;
	}

	/** Robolectric 的 TabHost 不建标签视图, 按标签名 (标题) 找 */
	private boolean hasTab(ActMainActivity a, int title) {
		return shadowOf((TabHost) a.findViewById(android.R.id.tabhost)).getSpecByTag(app.getString(title)) != null;
	}

	@Test
	public void ownerHasFourTabsAndClerkThree() throws Exception {
		ActMainActivity owner = main(OWNER);
		for (int title : new int[] { R.string.view_bottom_recommend, R.string.view_bottom_enter_store, R.string.view_bottom_my_data,
				R.string.view_bottom_myinfo })
			assertTrue(hasTab(owner, title));
		// For the owner, index 2 is the third tab, my-data, and the fragment under that tag must
		// be MyDataFragment2.
		owner.setIndex(2);
		idle();
		assertEquals(2, ActMainActivity.getCurrentTab());
		assertTrue(owner.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.view_bottom_my_data))
				instanceof MyDataFragment2);
		ActMainActivity clerk = main(CLERK);
		assertFalse(hasTab(clerk, R.string.view_bottom_recommend));
		for (int title : new int[] { R.string.view_bottom_enter_store, R.string.view_bottom_my_data, R.string.view_bottom_myinfo })
			assertTrue(hasTab(clerk, title));
		// The clerk's my-data fragment does not exist until its tab is chosen. The clerk has no
		// recommend tab, so my-data sits at index 1 rather than 2, and the fragment is a
		// DataFragment rather than the owner's class.
		assertNull(clerk.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.view_bottom_my_data)));
		clerk.setIndex(1);
		idle();
		assertTrue(clerk.getSupportFragmentManager().findFragmentByTag(app.getString(R.string.view_bottom_my_data))
				instanceof DataFragment);
	}

	@Test
	public void everyResumeRunsInitApp() throws Exception {
		// 店员的首页没有推荐页, 恢复时只有 InitAppTask 发请求
		ActivityController<ActMainActivity> c = Robolectric.buildActivity(ActMainActivity.class, login(CLERK)).setup();
		idle();
		// 令牌过期时, 恢复界面的 InitAppTask 在后台重新登录 (存下新令牌)
		prefs.putStringValue("token", "expired");
		c.pause().resume();
		idle();
		assertNotEquals("expired", prefs.getStringValue("token"));
		assertFalse(prefs.getStringValue("token").isEmpty());
	}
}

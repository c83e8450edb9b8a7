package com.jalravex.henanyupinhui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** 本包测试的共同准备: 设置是单例, 上一个测试写的值要先清掉 */
abstract class AccountBase extends AppTest {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected SharedPreferencesHelper prefs;

	@Before
	public void clearPrefs() {
		prefs = SharedPreferencesHelper.getInstance(app);
		prefs.clearPreference();
	}

	/** 店员登录会把隐藏返利的静态开关打开, 不留给后面的测试 */
	@After
	public void showRebates() {
		Contents.hideRebate = false;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 下一个被启动的界面的类名 (没有时为 null) */
	protected String next() {
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}

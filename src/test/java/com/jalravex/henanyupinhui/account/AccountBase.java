package com.jalravex.henanyupinhui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** 本包测试的共同准备: 设置, 输入, 下一个界面 */
abstract class AccountBase extends AppTest {

	protected final Application app = RuntimeEnvironment.getApplication();
	protected SharedPreferencesHelper prefs;

	@Before
	public void takePrefs() {
		prefs = SharedPreferencesHelper.getInstance(app);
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

/*
 * Shared setup for the account tests. It takes the preferences singleton after AppTest's reset and
 * offers helpers to type into a view by id, click the view whose text equals a string resource,
 * read a view's text, and take the next started activity.
 */
package com.jalravex.henanyupinhui.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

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

	/** 点界面上写着这段文字的控件 (它由布局的 android:onClick 接到处理方法) */
	protected static void press(Activity a, int text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches substrings without regard to case, so the loop below keeps
		// only an exact match.
		a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
		for (View v : found)
			if (((TextView) v).getText().toString().equals(a.getString(text))) {
				v.performClick();
				return;
			}
		// Fails the test instead of silently doing nothing when the label is missing or appears
		// only inside longer text.
		throw new AssertionError("no view reads " + a.getString(text));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 下一个被启动的界面的类名 (没有时为 null) */
	protected String next() {
		// Each call takes one started intent off the application's list, so repeated calls walk
		// through the activities in the order they were started.
		Intent i = shadowOf(app).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}
}

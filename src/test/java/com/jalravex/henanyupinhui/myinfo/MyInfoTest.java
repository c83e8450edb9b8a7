/*
 * Shared helpers for the myinfo tests: opening the "my info" tab after login, building an activity
 * through setup and idling, typing into a field, reading strings and view text, and taking the
 * next started intent. withdraw expects an owner to be logged in already and opens the withdraw
 * screen with isAuth set to true.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.FinanceWithdrawCashActivity;
import com.jalravex.henanyupinhui.activity.MyInfoFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 本包测试的共同操作: 打开"我的"页, 打开界面, 读文字 */
abstract class MyInfoTest extends AppTest {

	/** 登录后在主界面切到最后一页"我的" */
	protected MyInfoFragment myInfoTab(String phone) throws Exception {
		ActMainActivity main = open(ActMainActivity.class, login(phone));
		// "My info" is the last page: index 2 for a clerk and 3 for the owner.
		main.setIndex(CLERK.equals(phone) ? 2 : 3);
		idle();
		// The tab is found by type, and null is returned when no MyInfoFragment is attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof MyInfoFragment)
				return (MyInfoFragment) f;
		return null;
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs the activity up to visible, and idle then applies replies to requests made
		// during startup.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/** 已登录的店主在提现界面提现一笔 */
	protected static void withdraw(String money) {
		FinanceWithdrawCashActivity w = open(FinanceWithdrawCashActivity.class, new Intent().putExtra("isAuth", true));
		type(w, R.id.et_finance_withdraw_cash_money, money);
		w.findViewById(R.id.bt_finance_withdraw_cash_commit).performClick();
		idle();
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	protected static Intent next(Activity a) {
		// Removes and returns the oldest started intent, or null if none is left; the wish test
		// relies on the null.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** ArrowItemView 中间的文字 */
	protected static String middle(View arrowItem) {
		// Child 1 is the middle text of the row, so this depends on the row's child order.
		return text(((ViewGroup) arrowItem).getChildAt(1));
	}
}

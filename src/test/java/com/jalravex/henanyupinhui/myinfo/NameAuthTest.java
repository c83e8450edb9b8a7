/*
 * Drives a clerk through real-name verification that starts from the wallet screen. It checks the
 * rejection toasts for an empty ID number and a malformed one, then accepts a valid one. It then
 * confirms that the wallet and the auth screen both show the pending state. The private submit
 * helper fills both fields, taps commit and idles before the caller reads lastToast.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.MySalesActivity;
import com.jalravex.henanyupinhui.activity.sales.NameAuthActivity;
import com.jalravex.henanyupinhui.activity.sales.NameAuthDoneActivity;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Test;

public class NameAuthTest extends MyInfoTest {

	/** 店员实名认证: 漏填和身份证号不对时提示; 提交后进完成页, 完成页记下认证中; 钱包显示验证中, 再进来不能再填 */
	@Test
	public void nameAuth() throws Exception {
		login(CLERK);
		MySalesActivity wallet = open(MySalesActivity.class, new Intent());
		wallet.findViewById(R.id.ll_auth_person).performClick();
		NameAuthActivity auth = open(NameAuthActivity.class, next(wallet));
		assertEquals(str(R.string.validate_no_nameauth), text(auth.findViewById(R.id.tv_name_auth_status)));
		submit(auth, "李明", "");
		assertEquals(str(R.string.NameAuthActivity_input_empty), lastToast());
		// "41010519900101123" has 17 characters and is refused; the next call appends X, giving 18
		// characters, and is accepted.
		submit(auth, "李明", "41010519900101123");
		assertEquals("请填写正确的姓名和身份证号", lastToast());
		submit(auth, "李明", "41010519900101123X");
		NameAuthDoneActivity done = open(NameAuthDoneActivity.class, next(auth));
		// Calling the finish handler directly with a null view stores key_isidentity as 1 and
		// finishes the done screen.
		done.onFinshCommit(null);
		assertEquals(1, SharedPreferencesHelper.getInstance(done).getIntegerValue("key_isidentity"));
		assertEquals(true, done.isFinishing());

		// A new wallet instance is opened so the status row is read after the submission.
		wallet = open(MySalesActivity.class, new Intent());
		assertEquals(str(R.string.validate_ongoing), middle(wallet.findViewById(R.id.ll_auth_person)));
		wallet.findViewById(R.id.ll_auth_person).performClick();
		auth = open(NameAuthActivity.class, next(wallet));
		// On the second visit the form container is GONE, so a pending verification cannot be
		// filled in again.
		assertEquals(View.GONE, auth.findViewById(R.id.ll_name_auth_form).getVisibility());
	}

	private static void submit(NameAuthActivity a, String name, String idCard) {
		type(a, R.id.et_name_auth_name, name);
		type(a, R.id.et_name_auth_idcard, idCard);
		a.findViewById(R.id.bt_name_auth_commit).performClick();
		// idle() lets the work queued by the click finish before the caller checks lastToast.
		idle();
	}
}

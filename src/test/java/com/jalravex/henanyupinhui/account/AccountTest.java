/*
 * Drives the login, registration, shop-opening, password reset and change, and preview screens
 * against the backend server. Each test builds activities with Robolectric, fills fields through
 * the AccountBase helpers, presses buttons by their label, and calls idle so task results reach
 * the screen before its assertions. Verification codes are read back from the server with smsCode,
 * so no test depends on a fixed code.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.LoginActivity;
import com.jalravex.henanyupinhui.activity.RegActivity;
import com.jalravex.henanyupinhui.activity.RegActivity2;
import com.jalravex.henanyupinhui.activity.RoamActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 任务 2-4: 登录、注册/找回密码/修改密码、预览 */
public class AccountTest extends AccountBase {

	private LoginActivity loginScreen(Intent intent) {
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void logIn(LoginActivity a, String phone, String password) {
		type(a, R.id.edit_login_username, phone);
		type(a, R.id.edit_login_pwd, password);
		press(a, R.string.LoginActivity_login);
		// A single idle delivers the login task's reply, which is where both the toast and the
		// next started activity come from.
		idle();
	}

	@Test
	public void loginOpensTheMainTabsAndFillsTheAccountNextTime() {
		logIn(loginScreen(null), OWNER, PASSWORD);
		assertEquals(ActMainActivity.class.getName(), next());
		// A second, fresh login screen shows that the first login saved both the phone number and
		// the password.
		LoginActivity again = loginScreen(null);
		assertEquals(OWNER, text(again, R.id.edit_login_username));
		assertEquals(PASSWORD, text(again, R.id.edit_login_pwd));
		logIn(again, OWNER, PASSWORD);
		assertEquals(ActMainActivity.class.getName(), next());
	}

	@Test
	public void loginChecksTheFieldsAndShowsTheServersMessage() {
		LoginActivity a = loginScreen(null);
		// A seven-digit number is rejected with the app's own number-error string instead of a
		// server message.
		logIn(a, "1380000", PASSWORD);
		assertEquals(app.getString(R.string.LoginActivity_num_error), lastToast());
		logIn(a, OWNER, "");
		assertEquals(app.getString(R.string.LoginActivity_login_input), lastToast());
		logIn(a, OWNER, "654321");
		// A wrong password reaches the server, its message text is shown unchanged, and no
		// activity is started.
		assertEquals("用户名或密码错误", lastToast());
		assertNull(next());
		// With the server stopped, the request fails and the app shows its network-timeout string.
		server.stop();
		logIn(a, OWNER, PASSWORD);
		assertEquals(app.getString(R.string.common_network_timeout), lastToast());
	}

	@Test
	public void registerThenOpenAShopThenLogIn() {
		String phone = "13700000009";
		// RegActivity2 is held in a RegActivity variable, so it has to be a subclass of
		// RegActivity.
		RegActivity reg = Robolectric.buildActivity(RegActivity2.class, new Intent().putExtra("login", 1)).setup().get();
		type(reg, R.id.et_reg_phone, phone);
		press(reg, R.string.RegActivity_get_code);
		idle();
		assertEquals("验证码已发送", lastToast());
		// The code is read back from the server for this phone number, so the test passes whatever
		// code the server generated.
		type(reg, R.id.et_reg_code, server.smsCode(phone));
		type(reg, R.id.et_reg_pwd, "abcdef");
		type(reg, R.id.et_reg_pwd2, "abcdef");
		press(reg, R.string.RegActivity_license);
		// Pressing the license text opens a dialog; its body must equal the license string, and
		// its positive button closes it.
		Dialog terms = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.RegActivity_license_content), ((android.widget.TextView) terms.findViewById(R.id.tv_tip_dialog_content)).getText().toString());
		terms.findViewById(R.id.btn_tip_dialog_positive).performClick();
		((CheckBox) reg.findViewById(R.id.cb_reg_license)).setChecked(true);
		press(reg, R.string.RegActivity_submit);
		idle();
		assertEquals("注册成功", lastToast());
		// 新账号还没有店铺: 登录后去开店 (TAG 1), 开店后回登录页再登录
		logIn(loginScreen(shadowOf(app).getNextStartedActivity()), phone, "abcdef");
		Intent open = shadowOf(app).getNextStartedActivity();
		// The TAG extra on the started intent must be 1 for the new account; 0 would mean the
		// extra was missing.
		assertEquals(1, open.getIntExtra("TAG", 0));
		RegActivity shop = Robolectric.buildActivity(RegActivity.class, open).setup().get();
		type(shop, R.id.et_reg_shop_name, "小王的店");
		press(shop, R.string.RegActivity_submit);
		idle();
		assertEquals("开店成功", lastToast());
		// After the shop opens, the app starts the login screen, which must already hold the new
		// phone number.
		LoginActivity again = loginScreen(shadowOf(app).getNextStartedActivity());
		assertEquals(phone, text(again, R.id.edit_login_username));
		logIn(again, phone, "abcdef");
		assertEquals(ActMainActivity.class.getName(), next());
	}

	@Test
	public void registerRules() {
		RegActivity reg = Robolectric.buildActivity(RegActivity2.class, new Intent().putExtra("login", 1)).setup().get();
		type(reg, R.id.et_reg_phone, OWNER);
		type(reg, R.id.et_reg_pwd, "abcdef");
		type(reg, R.id.et_reg_pwd2, "abcdef");
		press(reg, R.string.RegActivity_submit);
		// The code, password-match and license checks each produce their toast without idle, so
		// they come from the screen itself, in this order.
		assertEquals(app.getString(R.string.RegActivity_code_null), lastToast());
		// Any six digits pass the empty-code check; whether the code is right is decided only by
		// the server.
		type(reg, R.id.et_reg_code, "000000");
		type(reg, R.id.et_reg_pwd2, "abcdeg");
		press(reg, R.string.RegActivity_submit);
		assertEquals(app.getString(R.string.RegActivity_pwd_differ), lastToast());
		type(reg, R.id.et_reg_pwd2, "abcdef");
		press(reg, R.string.RegActivity_submit);
		assertEquals(app.getString(R.string.RegActivity_license_unchecked), lastToast());
		((CheckBox) reg.findViewById(R.id.cb_reg_license)).setChecked(true);
		press(reg, R.string.RegActivity_submit);
		idle();
		// With the code still wrong, the server reports the number as already registered, so that
		// check comes before the code check.
		assertEquals("该手机号已注册", lastToast());
		type(reg, R.id.et_reg_phone, "13700000008");
		press(reg, R.string.RegActivity_submit);
		idle();
		// A fresh number gets past the registration check and fails on the wrong code.
		assertEquals("验证码错误", lastToast());
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		RegActivity forget = Robolectric.buildActivity(RegActivity.class, new Intent().putExtra("login", 4)).setup().get();
		type(forget, R.id.et_reg_phone, CLERK);
		press(forget, R.string.RegActivity_get_code);
		idle();
		type(forget, R.id.et_reg_code, server.smsCode(CLERK));
		type(forget, R.id.et_reg_pwd, "newpass");
		type(forget, R.id.et_reg_pwd2, "newpass");
		press(forget, R.string.RegActivity_submit);
		idle();
		assertEquals("密码已重置", lastToast());
		Intent back = shadowOf(app).getNextStartedActivity();
		// The reset returns to the login screen with isforgetPwd set to true.
		assertTrue(back.getBooleanExtra("isforgetPwd", false));
		LoginActivity login = loginScreen(back);
		// After the reset the old password must fail and the new one must log in.
		logIn(login, CLERK, PASSWORD);
		assertEquals("用户名或密码错误", lastToast());
		logIn(login, CLERK, "newpass");
		assertEquals(ActMainActivity.class.getName(), next());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// Changing the password needs a logged-in session, which login sets up through the app's
		// own login path.
		login(OWNER);
		RegActivity change = Robolectric.buildActivity(RegActivity.class,
				new Intent().putExtra("TAG", 5).putExtra("isChangePwd", true)).setup().get();
		type(change, R.id.et_reg_old_pwd, "000000");
		type(change, R.id.et_reg_pwd, "changed");
		type(change, R.id.et_reg_pwd2, "changed");
		press(change, R.string.RegActivity_submit);
		idle();
		// A wrong old password is reported by the server, and the screen stays open for another
		// try.
		assertEquals("原密码错误", lastToast());
		type(change, R.id.et_reg_old_pwd, PASSWORD);
		press(change, R.string.RegActivity_submit);
		idle();
		assertEquals("密码已修改", lastToast());
		// A successful change closes the screen.
		assertTrue(change.isFinishing());
		// 保存的密码换成了新的, 下次自动填入的就是它
		assertEquals("changed", text(loginScreen(null), R.id.edit_login_pwd));
		logIn(loginScreen(null), OWNER, "changed");
		assertEquals(ActMainActivity.class.getName(), next());
	}

	@Test
	public void previewTheMallAndTheOldMicroSite() {
		LoginActivity a = loginScreen(null);
		press(a, R.string.LoginActivity_preview);
		idle();
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The preview URL is built from the server's base address plus the store page path.
		assertEquals(server.base + "/Wap/Store/1.html", web.getStringExtra("url"));
		press(a, R.string.LoginActivity_preview_old);
		RoamActivity roam = Robolectric.buildActivity(RoamActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		// idle after building RoamActivity delivers its goods request. The list must then hold ten
		// items, with the first one formatted through the item string resource.
		idle();
		ListView goods = (ListView) roam.findViewById(R.id.lv_roam);
		assertEquals(10, goods.getAdapter().getCount());
		assertEquals(app.getString(R.string.SearchActivity_item, "新郑灰枣 500g", "29.90"), goods.getAdapter().getItem(0));
	}
}

/*
 * Exercises the settings screen for an owner and a clerk. Each row is checked by the intent it
 * starts, the screen it opens or the state it changes: the help URL, the profile fields, the about
 * page's update check, image cache clearing and the owner-only hide-rebate switch. Logout and exit
 * go through a confirmation dialog, and its positive button is clicked through ShadowDialog.
 * Contents.hideRebate is a static flag, so settingRows sets it before opening the screen to start
 * from a known value.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AboutUsActivity;
import com.jalravex.henanyupinhui.activity.FeedbackActivity;
import com.jalravex.henanyupinhui.activity.LoginActivity;
import com.jalravex.henanyupinhui.activity.MyProfileActivity;
import com.jalravex.henanyupinhui.activity.MySettingActivity;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

public class SettingsTest extends MyInfoTest {

	/** 帮助页, 我的资料, 关于 (检查更新), 清除图片缓存, 店主隐藏返利 */
	@Test
	public void settingRows() throws Exception {
		login(OWNER);
		Contents.hideRebate = false;
		MySettingActivity a = open(MySettingActivity.class, new Intent());
		a.findViewById(R.id.ll_help).performClick();
		// The help row passes the page address in the "url" extra, built from server.base.
		assertEquals(server.base + "/help.html", next(a).getStringExtra("url"));

		a.findViewById(R.id.ll_myinfo).performClick();
		MyProfileActivity profile = open(MyProfileActivity.class, next(a));
		assertTrue(text(profile.findViewById(R.id.tv_my_profile_store_name)).contains("郑州豫品汇小店"));
		assertTrue(text(profile.findViewById(R.id.tv_my_profile_phone)).contains(OWNER));
		assertTrue(text(profile.findViewById(R.id.tv_my_profile_store_url)).contains("/Wap/Store/1.html"));

		a.findViewById(R.id.ll_update).performClick();
		AboutUsActivity about = open(AboutUsActivity.class, next(a));
		// The version label is common_version with "1.0" appended directly, with no separator.
		assertEquals(str(R.string.common_version) + "1.0", text(about.findViewById(R.id.about_version)));
		about.findViewById(R.id.check_view).performClick();
		idle();
		assertEquals(str(R.string.UpdateOperation_newest), lastToast());

		// A file is placed under Contents.imagepath first so the cache-clear click has something
		// to delete; mkdirs covers a directory that does not exist yet.
		File cached = new File(Contents.imagepath, "a.png");
		cached.getParentFile().mkdirs();
		cached.createNewFile();
		a.findViewById(R.id.ll_cleancache).performClick();
		assertEquals(false, cached.exists());
		assertEquals(str(R.string.set_menu_clear_cache_success), lastToast());

		// The switch is tapped twice, and each click flips the static flag: false to true, then
		// back to false.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hide_rebate).getVisibility());
		a.findViewById(R.id.switch_hide_rebate).performClick();
		assertEquals(true, Contents.hideRebate);
		a.findViewById(R.id.switch_hide_rebate).performClick();
		assertEquals(false, Contents.hideRebate);
	}

	/** 店员的设置里没有隐藏返利 */
	@Test
	public void clerkHasNoHideRebate() throws Exception {
		login(CLERK);
		MySettingActivity a = open(MySettingActivity.class, new Intent());
		// For a clerk the row is GONE, the opposite of the owner case in settingRows.
		assertEquals(View.GONE, a.findViewById(R.id.ll_hide_rebate).getVisibility());
	}

	/** 退出登录回到登录页, 手机号留着; 退出程序关掉界面 */
	@Test
	public void logoutAndExit() throws Exception {
		login(OWNER);
		MySettingActivity a = open(MySettingActivity.class, new Intent());
		a.findViewById(R.id.ll_logout).performClick();
		// The logout confirmation is the latest dialog, and its positive button performs the
		// logout.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_tip_positive).performClick();
		Intent login = next(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// After logout getStringValue("token") returns "", while the login screen still shows the
		// owner's phone number.
		assertEquals("", SharedPreferencesHelper.getInstance(a).getStringValue("token"));
		LoginActivity l = open(LoginActivity.class, login);
		assertEquals(OWNER, text(l.findViewById(R.id.edit_login_username)));

		// Exit is tested on a new settings screen; idle() lets the confirmed exit run before
		// isFinishing is read.
		a = open(MySettingActivity.class, new Intent());
		a.findViewById(R.id.ll_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_tip_positive).performClick();
		idle();
		assertEquals(true, a.isFinishing());
	}

	/** 设置里的意见反馈: 点客服电话打开拨号 */
	@Test
	public void feedbackCall() throws Exception {
		// This test runs without login, and the feedback screen is reached through the settings
		// row.
		MySettingActivity settings = open(MySettingActivity.class, new Intent());
		settings.findViewById(R.id.ll_feedback).performClick();
		FeedbackActivity a = open(FeedbackActivity.class, next(settings));
		a.findViewById(R.id.feedback_call).performClick();
		Intent dial = next(a);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The expected tel: URI is built from the feedback_phone_num resource, so changing that
		// resource changes the dialled number.
		assertEquals(Uri.parse("tel:" + str(R.string.feedback_phone_num)), dial.getData());
	}
}

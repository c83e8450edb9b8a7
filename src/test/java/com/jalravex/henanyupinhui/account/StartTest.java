/*
 * Drives the launch screen through its branches: the update prompt and download, the data-charge
 * notice, the guide buttons and automatic login after the splash delay. start resets preferences,
 * sets both first-run flags to the same value, optionally saves credentials, and builds
 * FirstPageActivity. clickDialog presses a button on the latest dialog. afterSplash advances the
 * main looper past the delay. Each test then reads the next started activity to see where the app
 * went.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.FirstPageActivity;
import com.jalravex.henanyupinhui.activity.LoginActivity;
import com.jalravex.henanyupinhui.activity.RegActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.util.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** 任务 1: 启动页 (版本检查、流量提示、引导页、自动登录) */
public class StartTest extends AccountBase {

	/** returning: 已同意流量提示且看过引导页 */
	private FirstPageActivity start(boolean returning, String savedPhone, String savedPassword) {
		// Clearing first keeps credentials and flags from an earlier start in the same test out of
		// this one. splashLogsInWithTheSavedAccount calls start four times.
		prefs.clearPreference();
		prefs.putBooleanValue("netRemind", returning);
		prefs.putBooleanValue("oneint", returning);
		// When savedPhone is null neither key is written, so the no-account case sees nothing
		// saved.
		if (savedPhone != null) {
			prefs.putStringValue(" username", savedPhone);
			prefs.putStringValue(" password", savedPassword);
		}
		FirstPageActivity a = Robolectric.buildActivity(FirstPageActivity.class).setup().get();
		idle();
		return a;
	}

	private static void clickDialog(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	/** 启动页显示 2.5 秒后自动登录 */
	private static void afterSplash() {
		// Moves the main looper's clock forward 2.5 s so posts delayed up to then run, and idle
		// drains whatever they queue.
		ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
		idle();
	}

	@Test
	public void newerVersionIsDownloadedWithNotificationAndInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 装的是比服务器上更旧的版本
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
		start(true, OWNER, PASSWORD);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("修复了已知问题，提升了稳定性。", ((TextView) update.findViewById(R.id.tv_common_tip_content)).getText().toString());
		clickDialog(R.id.btn_common_tip_positive);
		// Robolectric does not run started services by itself. The started service intent is given
		// to a service built here, and its command is run directly.
		Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Intent install = null;
		// The download finishes off the test thread, so this polls every 100 ms and gives up after
		// 100 tries, about 10 s. If no install intent comes, install stays null and the next line
		// throws.
		for (int i = 0; i < 100 && install == null; i++) {
			Thread.sleep(100);
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path points at the saved file, whose bytes must equal what the
		// server sent.
		assertEquals("apk 1", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		Notification done = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(app.getPackageName(), 0);
		assertEquals(app.getString(R.string.DownloadNotifier_download_finish), shadowOf(done).getContentText());
		// 更新之前登录页也不让登录, 只弹更新对话框
		press(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.string.LoginActivity_login);
		idle();
		assertTrue(ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing());
		assertNull(next());
	}

	@Test
	public void cancelOnTheDataChargeNoticeClosesTheApp() {
		FirstPageActivity first = start(false, null, null);
		// Pressing negative on the first-run notice finishes the launch screen without opening
		// anything.
		clickDialog(R.id.btn_common_tip_negative);
		assertTrue(first.isFinishing());
		assertNull(next());
	}

	@Test
	public void splashLogsInWithTheSavedAccount() throws Exception {
		start(true, OWNER, PASSWORD);
		afterSplash();
		assertEquals(ActMainActivity.class.getName(), next());
		// 保存的密码不对 (69) 或没有保存账号: 去登录页
		start(true, OWNER, "654321");
		afterSplash();
		assertEquals(LoginActivity.class.getName(), next());
		start(true, null, null);
		afterSplash();
		assertEquals(LoginActivity.class.getName(), next());
		// 启动页上按返回: 不再登录
		start(true, OWNER, PASSWORD).onBackPressed();
		afterSplash();
		assertNull(next());
	}

	@Test
	public void guideButtonsOpenRegisterLoginAndPreview() {
		FirstPageActivity first = start(false, null, null);
		// Accepting the notice on first run makes the guide buttons usable.
		clickDialog(R.id.btn_common_tip_positive);
		first.findViewById(R.id.btn_first_Preview).performClick();
		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(app.getString(R.string.login_preview_title), preview.getStringExtra("web_title"));
		first.findViewById(R.id.btn_first_register).performClick();
		Intent reg = shadowOf(app).getNextStartedActivity();
		assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
		// Register opens with the int extra login set to 1 and also finishes the launch screen.
		// The login button opens LoginActivity.
		assertEquals(1, reg.getIntExtra("login", 0));
		assertTrue(first.isFinishing());
		start(false, null, null).findViewById(R.id.btn_first_login).performClick();
		assertEquals(LoginActivity.class.getName(), next());
	}
}

/*
 * Before each test, starts a backend server, makes AsyncTasks run inline on the calling thread,
 * and resets static app state that would otherwise carry over between tests; after each test,
 * stops the server. Helpers let subclasses drain the main looper, log in through the app's own
 * LoginAsyncTask and login handler, call the backend directly, and read the latest toast. Task
 * results arrive as main-looper messages, so a test must call idle before asserting on them.
 */
package com.jalravex.henanyupinhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.jalravex.henanyupinhui.task.LoginAsyncTask;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.LoginLogoutAction;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import backend.ShopServer;
import cn.jpush.android.api.JPushInterface;

/**
 * 测试的共同准备: 每个测试启动一个新的替身后端 (端口取 backend.port), 任务在调用处同步执行, 结果经主线程 Looper 送达;
 * app 的静态状态 (设置单例, 隐藏返利开关, 加载对话框, 推送的停止) 像新进程一样从头开始
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String OWNER = "13800000001";
	public static final String CLERK = "13800000002";
	public static final String PASSWORD = "123456";

	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		// The port comes from the backend.port system property and defaults to 8090.
		server = ShopServer.start(Integer.parseInt(System.getProperty("backend.port", "8090")));
		// Inline execution means doInBackground finishes before execute returns; only delivery of
		// the result waits for idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Clearing the singleton makes the next getInstance build a fresh helper from this test's
		// context.
		ReflectionHelpers.setStaticField(SharedPreferencesHelper.class, "helper", null);
		// Clearing this keeps a progress dialog left from a previous test's activity from being
		// reused.
		ReflectionHelpers.setStaticField(ProgressDialogOperate.class, "mDialog", null);
		Contents.hideRebate = false;
		ReflectionHelpers.setStaticField(JPushInterface.class, "sStopped", false);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** 执行主线程上已到期的消息 (任务结果, Handler 消息) */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 用 app 自己的登录任务和登录处理登录, 返回登录后启动的界面 */
	protected Intent login(String phone) throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous handler pass its result out, since captured
		// locals must be effectively final.
		final String[] reply = new String[1];
		new LoginAsyncTask(host, new android.os.Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				reply[0] = (String) msg.obj;
			}
		}).execute(phone, PASSWORD);
		// Delivers the task's message so reply[0] is set before it is parsed on the next line.
		idle();
		// The login handler is called directly with the raw server reply, bypassing
		// LoginActivity's screen.
		LoginLogoutAction.onLoginSuccessFromLoginActivity(host, new JSONObject(reply[0]), phone, PASSWORD);
		// Returns the intent the handler started from the host activity, or null if it started
		// none.
		return shadowOf(host).getNextStartedActivity();
	}

	/** 用登录的身份直接请求后端 (测试的准备和别处的操作) */
	protected static String call(String path, String... kv) throws Exception {
		HashMap<String, Object> p = new HashMap<String, Object>();
		// Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException
		// when the last key is read.
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		return HttpUtil.getHttp(path, p);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}

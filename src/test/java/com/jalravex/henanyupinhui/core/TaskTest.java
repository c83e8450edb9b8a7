/*
 * Checks that GetStoreTask hands its reply to the caller's Handler as code 15 with the JSON text
 * in obj, and as code 1015 with a null obj once the server is stopped.
 */
package com.jalravex.henanyupinhui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.task.GetStoreTask;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** 任务的请求到达替身后端, 回复按消息码送到调用者的 Handler */
public class TaskTest extends AppTest {

	@Test
	public void storeTaskRepliesWith15AndWith1015WhenTheServerIsDown() throws Exception {
		login(OWNER);
		final ArrayList<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// A copy is kept because the looper recycles the delivered Message once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		new GetStoreTask(handler, RuntimeEnvironment.getApplication()).execute();
		idle();
		assertEquals(15, got.get(0).what);
		// 替身按登录的 token 找到店长和他的店
		JSONObject store = new JSONObject((String) got.get(0).obj).getJSONObject("Data");
		assertEquals("郑州豫品汇小店", store.getString("storeName"));
		assertEquals(OWNER, store.getString("phone"));

		// With the server stopped, the same request can no longer connect.
		server.stop();
		new GetStoreTask(handler, RuntimeEnvironment.getApplication()).execute();
		idle();
		assertEquals(1015, got.get(1).what);
		assertNull(got.get(1).obj);
	}
}

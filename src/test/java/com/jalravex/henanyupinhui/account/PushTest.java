/*
 * Checks that opening a push notification starts the screen its msgtype names, carrying objectid
 * and status into extras. push builds the JSON payload and hands it to
 * JPushInterface.deliverNotificationOpened. It then drains queued work and returns the next
 * started intent, or null when nothing was opened.
 */
package com.jalravex.henanyupinhui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.OrderInfoActivity;
import com.jalravex.henanyupinhui.activity.OrderShareActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** 任务 7: 点开推送 (jpush.CustomReceiver) 打开消息类型所指的界面 */
public class PushTest extends AccountBase {

	/** 极光客户端点开一条推送, 返回打开的界面 */
	private Intent push(String msgtype, String objectid, String status) throws Exception {
		// Every payload has the same url, activitytype and msg, so in each case only msgtype,
		// objectid and status vary.
		JSONObject msg = new JSONObject().put("msgtype", msgtype).put("objectid", objectid).put("url", server.base + "/Wap/Activity/11.html")
				.put("activitytype", "1").put("msg", "豫品汇消息").put("status", status);
		JPushInterface.deliverNotificationOpened(app, msg.toString());
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void eachMessageTypeOpensItsScreen() throws Exception {
		// 商品推送要登录后才打开
		assertNull(push("1", "2001", ""));
		login(OWNER);
		Intent goods = push("1", "2001", "");
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("2001", goods.getStringExtra("id"));
		// For msgtype "2" the status picks the screen. With "2" it opens the share screen with
		// objectid as orderid. With "4" it opens order info with objectid as orderNo and the
		// status as the int order_type.
		Intent share = push("2", "601", "2");
		assertEquals(OrderShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("601", share.getStringExtra("orderid"));
		Intent order = push("2", "P20001", "4");
		assertEquals(OrderInfoActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("P20001", order.getStringExtra("orderNo"));
		assertEquals(4, order.getIntExtra("order_type", 0));
		Intent activity = push("3", "11", "");
		assertEquals(WebActivity.class.getName(), activity.getComponent().getClassName());
		assertEquals(server.base + "/Wap/Activity/11.html", activity.getStringExtra("url"));
		// msgtype "5" opens nothing.
		assertNull(push("5", "0", ""));
	}
}

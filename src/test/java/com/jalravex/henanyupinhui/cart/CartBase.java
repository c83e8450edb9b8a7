/*
 * Shared helpers for the cart-package tests, built on AppTest. Screens are built with Robolectric
 * and followed by idle so their requests finish. find accepts an activity, dialog or view, so
 * click, type and text work on any of them. list and adapter unwrap the pull-to-refresh control
 * and its header wrapper to reach the app's own adapter, and row asks that adapter for a new view.
 * The pay helpers finish the outside payment screens and pass their outcome back. serverList reads
 * the server object's data by reflection.
 */
package com.jalravex.henanyupinhui.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** 本包测试的共同步骤: 登录后打开界面, 找对话框, 取列表行, 点击和输入 */
abstract class CartBase extends AppTest {

	/** 以店主登录, 再打开界面并执行完它的请求 */
	<T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
		// Logs in before building, so the screen's first requests carry the owner's session.
		login(OWNER);
		return start(screen, intent);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return a;
	}

	/** 立即购买一件商品时交给确认订单的数据 (和购物车行同样的字段) */
	static Intent buy(long goodsid, int num, String price) {
		// Builds a one-item JSON array in cart-row shape: goodsid is written as a number, goodsnum
		// and currentPrice as strings. For example, buy(2011, 1, "45.00") gives goodsid 2011,
		// goodsnum "1" and currentPrice "45.00".
		return new Intent().putExtra("data", "[{\"id\":1,\"type\":\"1\",\"goodsid\":" + goodsid + ",\"img_url\":\"\",\"title\":\"t\","
				+ "\"goodsnum\":\"" + num + "\",\"skuid\":0,\"storeid\":1,\"currentPrice\":\"" + price + "\",\"virtual_type\":0,\"parentid\":\"0\"}]");
	}

	/** 最近显示的某类对话框 */
	static <T extends Dialog> T dialog(Class<T> type) {
		// Walks the shown dialogs from newest to oldest, so the most recent dialog of the class
		// wins. Returns null when none match.
		for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--)
			if (type.isInstance(ShadowDialog.getShownDialogs().get(i)))
				return type.cast(ShadowDialog.getShownDialogs().get(i));
		return null;
	}

	/** 下拉控件里的列表 */
	static ListView list(Object parent, int id) {
		return ((PullToRefreshListView) find(parent, id)).getRefreshableView();
	}

	/** 列表的适配器 (去掉下拉控件加的头尾) */
	static Adapter adapter(View list) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		// The pull control adds header and footer views, which wrap the adapter in
		// HeaderViewListAdapter. Unwrapping keeps row indexes at data positions, so row 0 is the
		// first item.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表第 i 行的视图 (由适配器生成, 带着它设的监听) */
	static View row(View list, int i) {
		// A null convertView makes the adapter build a new row on each call, with its listeners
		// bound, so clicks on it reach the app even though it is not the view on screen.
		return adapter(list).getView(i, null, (ViewGroup) list);
	}

	/** 确认订单里付款方式那一行, 点其中一种 */
	static void payBy(ListView order, int checkBox) {
		// The pay-method row is taken as the third from last; with 5 rows, for example, that is
		// index 2.
		click(row(order, adapter(order).getCount() - 3), checkBox);
	}

	/** 银联插件 (替身) 的界面走完, 把它的结果交回发起支付的界面 */
	static void returnFromUnionPay(Activity host) {
		// Builds and runs the activity the host started for result, then feeds that activity's
		// result code and intent back to the host.
		Intent plugin = shadowOf(host).getNextStartedActivityForResult().intent;
		Activity pay = Robolectric.buildActivity(UPPayActivity.class, plugin).setup().get();
		shadowOf(host).receiveResult(plugin, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		idle();
	}

	/** 微信 (替身) 的回答交给 app 的 WXPayEntryActivity, 发起支付的界面再回到前台 */
	static void returnFromWeixin(Activity host) {
		// The host's next started intent goes to WXPayEntryActivity. Pausing and resuming the host
		// then brings it back to the foreground, as after switching away to pay.
		Robolectric.buildActivity(WXPayEntryActivity.class, next(host)).setup();
		Instrumentation in = InstrumentationRegistry.getInstrumentation();
		in.callActivityOnPause(host);
		in.callActivityOnResume(host);
		idle();
	}

	/** parent 是界面、对话框或视图 */
	static View find(Object parent, int id) {
		// Any parent that is not an activity or a dialog is cast to View, so another type throws
		// ClassCastException.
		return parent instanceof Activity ? ((Activity) parent).findViewById(id) : parent instanceof Dialog
				? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
	}

	static void click(Object parent, int id) {
		find(parent, id).performClick();
		idle();
	}

	static void type(Object parent, int id, String s) {
		((EditText) find(parent, id)).setText(s);
	}

	static String text(Object parent, int id) {
		return ((TextView) find(parent, id)).getText().toString();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** 替身后端里的一张表 (只用于 app 里没有地方显示的数据) */
	JSONArray serverList(String name) throws Exception {
		// db is a private field on the server's class and is read by reflection. It must hold a
		// JSONObject of named arrays, or the cast or getJSONArray fails.
		java.lang.reflect.Field db = server.getClass().getDeclaredField("db");
		db.setAccessible(true);
		return ((JSONObject) db.get(server)).getJSONArray(name);
	}

	/** 服务端收到的某单的付款结果 */
	String payReport(String orderNo) throws Exception {
		// Scans the orders by orderNo. optString gives an empty string when a matching order has
		// no payReport, while null means no order matched.
		JSONArray orders = serverList("orders");
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getString("orderNo").equals(orderNo))
				return orders.getJSONObject(i).optString("payReport");
		return null;
	}
}

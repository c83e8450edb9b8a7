/*
 * Tests the my-orders screen. open passes a tab button id as the selected extra, and list, pull
 * and count read the refreshable list for the current tab. The tests check each tab's orders and
 * the empty view, load more from the end, and pay, delete, share, open details, confirm or reject
 * IMEI and track delivery. Each action is checked through toasts, started intents or a reopened
 * screen, which reloads from the server.
 */
package com.jalravex.henanyupinhui.cart;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.OrderActivity;
import com.jalravex.henanyupinhui.activity.OrderInfoActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.onekeyshare.MyPlatformListPage;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.CommonTipDialog;
import com.jalravex.henanyupinhui.util.PayDialog;
import com.jalravex.henanyupinhui.util.PayTypeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 我的订单: 按状态分页签、空列表、上拉、付款、删除、分享、IMEI、物流、详情 */
public class OrderTest extends CartBase {

	/**
	 * Replaced by each open call, so later lookups use the newest screen.
	 */
	private OrderActivity orders;

	/**
	 * The tab button id doubles as the value of the selected extra.
	 */
	private void open(int tab) throws Exception {
		orders = open(OrderActivity.class, new Intent().putExtra("selected", tab));
	}

	private PullToRefreshListView pull() {
		return (PullToRefreshListView) orders.findViewById(R.id.pull_refresh_list);
	}

	private ListView list() {
		return list(orders, R.id.pull_refresh_list);
	}

	private int count() {
		return adapter(list()).getCount();
	}

	/** 每个页签到服务端取各自状态的订单; 没有订单显示空视图; 上拉取回新下的单 */
	@Test
	public void tabs() throws Exception {
		open(R.id.ib_wait_paid);
		assertEquals(1, count());
		assertEquals("张三 ", text(row(list(), 0), R.id.tv_consignee));
		// Parallel arrays: after clicking tabs[i], counts[i] orders are expected and the first
		// row's consignee is first[i]. The names end with a space.
		int[] tabs = { R.id.ib_wait_deliver, R.id.ib_wait_receive, R.id.ib_trade, R.id.ib_return };
		String[] first = { "李四 ", "王五 ", "王五 ", "张三 " };
		int[] counts = { 1, 1, 2, 1 };
		for (int i = 0; i < tabs.length; i++) {
			click(orders, tabs[i]);
			assertEquals(counts[i], count());
			assertEquals(first[i], text(row(list(), 0), R.id.tv_consignee));
		}
		// 再下一单待付款, 上拉后出现在待付款里
		click(orders, R.id.ib_wait_paid);
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buy(2004, 2, "15.80"));
		payBy(list(confirm, R.id.pull_confirm_order), R.id.cb_select_alipay);
		click(confirm, R.id.btn_pay_bill);
		// Pulling from the end loads more. The new unpaid order appears, so the count goes from 1
		// to 2, and refreshing has stopped.
		pull().setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		idle();
		assertEquals(2, count());
		assertFalse(pull().isRefreshing());

		// An account with no orders shows the empty layout.
		login("13900000003");
		orders = start(OrderActivity.class, new Intent());
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_null).getVisibility());
	}

	/** 待付款的单: 支付宝、银联、微信付款 (替身回答未付), 结果报给服务端; 删除后列表重新载入 */
	@Test
	public void payAndDelete() throws Exception {
		open(R.id.ib_wait_paid);
		int[] ways = { R.id.ll_zhifubao, R.id.ll_yinlian, R.id.ll_weixin };
		// Each way opens the pay type dialog, picks the way and confirms it. Union pay and WeChat
		// also need the return from their app to be simulated before the PayDialog shows. The
		// result reported to the server must equal the tvContent2 text.
		for (int way : ways) {
			click(row(list(), 0), R.id.btn_pay);
			PayTypeDialog type = dialog(PayTypeDialog.class);
			click(type, way);
			click(type, R.id.btn_common_dialog_positive);
			if (way == R.id.ll_yinlian)
				returnFromUnionPay(orders);
			if (way == R.id.ll_weixin)
				returnFromWeixin(orders);
			PayDialog pay = dialog(PayDialog.class);
			assertTrue(pay.isShowing());
			assertEquals(orders.getString(R.string.Pay_Fail), text(pay, R.id.tvContent1));
			assertEquals("张三", text(pay, R.id.tvName));
			assertEquals("P20004", text(pay, R.id.tvOrderNo));
			assertEquals(text(pay, R.id.tvContent2), payReport("P20004"));
			// Closed before the next round, so each round starts with no pay dialog open.
			pay.dismiss();
		}

		click(row(list(), 0), R.id.btn_delete);
		click(dialog(CommonTipDialog.class), R.id.btn_common_tip_positive);
		assertEquals("订单已删除", lastToast());
		// Deleting empties the list at once, and reopening shows that the server no longer returns
		// the order.
		assertEquals(0, count());
		open(R.id.ib_wait_paid);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_null).getVisibility());
	}

	/** 别处已付了这单: 服务器拒绝付款, 再付仍去问服务器 */
	@Test
	public void payRefusedThenAskedAgain() throws Exception {
		open(R.id.ib_wait_paid);
		// Marks P20004 as paid on the server without going through the screen.
		call("/ProductServer/Order/PayCallBack", "payOrdeNo", "P20004", "status", "1");
		for (int i = 0; i < 2; i++) {
			click(row(list(), 0), R.id.btn_pay);
			PayTypeDialog type = dialog(PayTypeDialog.class);
			click(type, R.id.ll_zhifubao);
			click(type, R.id.btn_common_dialog_positive);
			assertEquals("订单已支付", lastToast());
			// Exactly one toast per attempt. reset clears the count so the second round is checked
			// on its own.
			assertEquals(1, ShadowToast.shownToastCount());
			ShadowToast.reset();
		}
	}

	/** 分享付款链接; 打开订单详情 */
	@Test
	public void shareAndDetail() throws Exception {
		open(R.id.ib_wait_paid);
		click(row(list(), 0), R.id.btn_share);
		assertTrue(dialog(MyPlatformListPage.class).isShowing());
		click(row(list(), 0), R.id.ll_info);
		Intent info = next(orders);
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		// Orders from this tab open details with order_type 1.
		assertEquals(1, info.getIntExtra("order_type", 0));
		OrderInfoActivity detail = start(OrderInfoActivity.class, info);
		assertEquals(orders.getString(R.string.order_info_order_num) + "P20004", text(detail, R.id.tv_order_info_no));
		assertEquals("五香花生 400g", text(detail, R.id.tv_order_info_product));
	}

	/** 待收货: 确认 IMEI 存到服务端; 查物流打开物流页 */
	@Test
	public void confirmImeiAndTrack() throws Exception {
		open(R.id.ib_wait_receive);
		// After confirming, a reopened list shows the confirmed label and hides the reject button.
		click(row(list(), 0), R.id.btn_qrimei);
		assertEquals("已确认IMEI号", lastToast());
		open(R.id.ib_wait_receive);
		View row = row(list(), 0);
		assertEquals("已确认IMEI号", text(row, R.id.btn_qrimei));
		assertEquals(View.GONE, row.findViewById(R.id.btn_jsimei).getVisibility());
		click(row, R.id.btn_exp);
		Intent web = next(orders);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// Tracking opens WebActivity on the page for order P20002.
		assertTrue(web.getStringExtra("url").endsWith("/Wap/Order/P20002.html"));
	}

	/**
	 * Rejecting the IMEI and then reopening shows the rejected label in the confirm button.
	 */
	@Test
	public void rejectImei() throws Exception {
		open(R.id.ib_wait_receive);
		click(row(list(), 0), R.id.btn_jsimei);
		open(R.id.ib_wait_receive);
		assertEquals("已拒绝IMEI号", text(row(list(), 0), R.id.btn_qrimei));
	}
}

/*
 * Tests the order confirmation screen. It is reached either through a cart checkout (fromCart) or
 * through an intent made by buy. The tests work the list rows for address, seller groups, payment
 * choice, message and invoice, then the submit button. submit presses pay and returns the newest
 * PayDialog. Payment answers in these tests are unpaid, so the tests assert failure texts and
 * check what the server recorded through serverList and payReport.
 */
package com.jalravex.henanyupinhui.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.OrderInfoActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.util.PayDialog;
import com.jalravex.henanyupinhui.util.VerifyCodeDialog;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** 确认订单: 默认地址、按卖家分组的运费、付款方式、留言和发票、提交和付款 (付款替身都回答未付) */
public class ConfirmOrderTest extends CartBase {

	/**
	 * Both are set by show. lv is the confirm list, whose rows are read by position.
	 */
	private ConfirmOrderActivity confirm;
	private ListView lv;

	/** 从购物车结算打开确认订单 */
	private void fromCart() throws Exception {
		// Checks out the whole cart with its default selection, then shows the confirm screen it
		// started.
		ShoppingActivity cart = open(ShoppingActivity.class, new Intent());
		click(cart, R.id.btn_shoppingcart_buy);
		show(next(cart));
	}

	private void show(Intent intent) {
		confirm = start(ConfirmOrderActivity.class, intent);
		lv = list(confirm, R.id.pull_confirm_order);
	}

	private PayDialog submit() {
		click(confirm, R.id.btn_pay_bill);
		return dialog(PayDialog.class);
	}

	/** 地址、分组运费; 支付宝拿到服务端的订单串, 未付成功, 再点是重新取支付信息, 不再下单 */
	@Test
	public void submitAndAlipay() throws Exception {
		fromCart();
		// Row 0 holds the default address and row 1 the first seller's group header.
		assertEquals("张三 13711112222", text(row(lv, 0), R.id.tv_receiver_info));
		assertEquals("中原特产供应商", text(row(lv, 1), R.id.tv_store_name));
		assertTrue(text(confirm, R.id.tvPrice), text(confirm, R.id.tvPrice).contains("(运费：8.00)"));
		payBy(lv, R.id.cb_select_alipay);
		// For this cart, rows 4 and 5 hold the message and invoice inputs.
		type(row(lv, 4), R.id.et_leave_message, "请周末送货");
		View receipt = row(lv, 5);
		click(receipt, R.id.cb_common_receipt);
		type(receipt, R.id.et_common_receipt, "郑州豫品汇小店");
		PayDialog pay = submit();
		assertEquals(confirm.getString(R.string.Pay_Fail), text(pay, R.id.tvContent1));
		// The dialog shows 354.0, and the first PayTask log line has the same order number and a
		// two-decimal total_fee.
		assertEquals("¥354.0", text(pay, R.id.tvMoney));
		assertEquals("not paid: out_trade_no=\"" + text(pay, R.id.tvOrderNo) + "\"&total_fee=\"354.00\"",
				ShadowLog.getLogsForTag("PayTask").get(0).msg);
		// A second submit opens a new dialog but keeps the same order number, so payment details
		// are fetched again without placing another order.
		PayDialog again = submit();
		assertNotSame(pay, again);
		assertEquals(text(pay, R.id.tvOrderNo), text(again, R.id.tvOrderNo));
		// 一次下单两行; 留言和发票抬头只在服务端看得到
		JSONArray orders = serverList("orders");
		int lines = 0;
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getString("orderNo").equals(text(pay, R.id.tvOrderNo))) {
				lines++;
				assertEquals("请周末送货", orders.getJSONObject(i).getString("leaveMessage"));
				assertEquals("郑州豫品汇小店", orders.getJSONObject(i).getString("invoice"));
			}
		assertEquals(2, lines);
		// 下单的商品离开了购物车
		assertEquals(View.VISIBLE, start(ShoppingActivity.class, new Intent()).findViewById(R.id.tv_null_info).getVisibility());
	}

	/** 微信 (默认的付款方式): 微信回答未付, 回到确认订单弹出未付, 付款结果报给服务端 */
	@Test
	public void wechatPayAnsweredUnpaid() throws Exception {
		fromCart();
		// WeChat is the default payment way, so no payBy call is needed before submitting.
		click(confirm, R.id.btn_pay_bill);
		returnFromWeixin(confirm);
		PayDialog pay = dialog(PayDialog.class);
		assertEquals(confirm.getString(R.string.Pay_Fail), text(pay, R.id.tvContent1));
		assertEquals("支付失败", payReport(text(pay, R.id.tvOrderNo)));
	}

	/** 银联: 替身插件回答失败; 改成货到付款: 下单成功, 查看订单 */
	@Test
	public void unionPayThenCashOnDelivery() throws Exception {
		fromCart();
		payBy(lv, R.id.cb_select_unionpay);
		click(confirm, R.id.btn_pay_bill);
		returnFromUnionPay(confirm);
		// The union pay failure text appears in tvContent2, while the other cases check
		// tvContent1.
		assertEquals(confirm.getString(R.string.Pay_Fail), text(dialog(PayDialog.class), R.id.tvContent2));
		payBy(lv, R.id.cb_select_arrivepay);
		PayDialog pay = submit();
		assertEquals(confirm.getString(R.string.ArrivePay_Success), text(pay, R.id.tvContent1));
		// The negative button opens order info for this order number and finishes the confirm
		// screen.
		click(pay, R.id.btn_tip_dialog_negative);
		Intent info = next(confirm);
		assertEquals(OrderInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(text(pay, R.id.tvOrderNo), info.getStringExtra("orderNo"));
		assertTrue(confirm.isFinishing());
	}

	/** 提交失败弹出服务端的话; 要验证码时先过验证码对话框 */
	@Test
	public void failureAndVerifyCode() throws Exception {
		login(OWNER);
		show(buy(2006, 1, "18.00"));
		payBy(lv, R.id.cb_select_alipay);
		click(confirm, R.id.btn_pay_bill);
		// Low stock: the server's message is shown word for word in an alert dialog.
		assertEquals("绿豆糕 300g 库存不足", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// With isNeedVerifyCode set, submitting asks for a code first. A wrong code shows a toast
		// and opens no PayDialog. OWNER's real code closes the dialog and moves on to payment.
		show(buy(2004, 1, "15.80").putExtra("isNeedVerifyCode", true));
		payBy(lv, R.id.cb_select_alipay);
		click(confirm, R.id.btn_pay_bill);
		VerifyCodeDialog code = dialog(VerifyCodeDialog.class);
		click(code, R.id.tv_get_code);
		type(code, R.id.et_verify_code, "x");
		click(code, R.id.btn_common_dialog_positive);
		assertEquals("验证码错误", lastToast());
		assertNull(dialog(PayDialog.class));
		type(code, R.id.et_verify_code, server.smsCode(OWNER));
		click(code, R.id.btn_common_dialog_positive);
		assertFalse(code.isShowing());
		assertNotNull(dialog(PayDialog.class));
	}

	/** 0 元的 4G 合约机: 没有付款方式那一行, 其余各行 (含发票) 都在; 提交后不用付款 */
	@Test
	public void freeOrder() throws Exception {
		login(OWNER);
		show(buy(2017, 1, "0.00"));
		// A zero-price order has four rows and no payment row: rows 0 to 2 are present, and row 3
		// is the invoice row.
		assertEquals(4, adapter(lv).getCount());
		for (int i = 0; i < 3; i++)
			assertNotNull(row(lv, i));
		assertNotNull(row(lv, 3).findViewById(R.id.cb_common_receipt));
		// Submitting a zero total shows the Pay_None toast.
		click(confirm, R.id.btn_pay_bill);
		assertEquals(confirm.getString(R.string.Pay_None), lastToast());
	}
}

/*
 * Tests the spec-choosing dialog that GoodsDetailActivity opens for buy and add-to-cart, and what
 * follows each choice. This covers adding to the cart, buying at once, group-buy phone checks, the
 * agreement dialog for contract, bare and 4G phones, and buying items on sale. choose logs in once
 * per test, opens a detail page, presses a button and returns the dialog. ordered asserts that the
 * last started activity is ConfirmOrderActivity and returns its intent for checks on the data
 * extra. Valid codes are read from server.smsCode only after the dialog has asked for one.
 */
package com.jalravex.henanyupinhui.cart;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.util.ChooseInfoDialog;
import com.jalravex.henanyupinhui.util.NoYidongDialog;
import com.jalravex.henanyupinhui.util.PayDialog;
import com.jalravex.henanyupinhui.util.PhoneAggrementDialog;
import com.jalravex.henanyupinhui.util.VerifyCodeDialog;

import org.json.JSONArray;
import org.junit.Test;

/** 选规格对话框: 加入购物车、立即购买 (先加入我的店铺)、团购手机验证、合约机 / 裸机 / 4G 合约机的协议对话框 */
public class ChooseTest extends CartBase {

	/**
	 * Null until the first choose call, which relies on that to log in only once. Every choose or
	 * buyOnSale call replaces it with the newest detail screen.
	 */
	private GoodsDetailActivity detail;
	/**
	 * Set only by buyOnSale, so the sale test can compare the confirm screen's total with the
	 * amount charged.
	 */
	private ConfirmOrderActivity confirm;

	/** 打开商品详情, 点购买或加入购物车, 返回弹出的选规格对话框 */
	private ChooseInfoDialog choose(String id, int button) throws Exception {
		// Only the first call in a test logs in as OWNER. Later calls reuse that session.
		if (detail == null)
			login(OWNER);
		detail = start(GoodsDetailActivity.class, new Intent().putExtra("id", id));
		click(detail, button);
		return dialog(ChooseInfoDialog.class);
	}

	/**
	 * Clicks item i of the first spec group's grid, passing null for the view and i as both
	 * position and id.
	 */
	private static void pickSku(ChooseInfoDialog d, int i) {
		((GridView) d.findViewById(R.id.vc_1).findViewById(R.id.gv_goodinfo)).performItemClick(null, i, i);
	}

	/**
	 * Fails the test unless the last started activity is the order confirmation screen.
	 */
	private Intent ordered() {
		Intent i = next(detail);
		assertEquals(ConfirmOrderActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 不选规格提示; 选规格、加一件后加入购物车, 购物车里这一行多了两件 */
	@Test
	public void addToCart() throws Exception {
		ChooseInfoDialog d = choose("2009", R.id.btn_cart);
		click(d, R.id.btn_ok);
		assertEquals(detail.getString(R.string.ChooseInfoDialog_select_first), lastToast());
		pickSku(d, 0);
		// Choosing SKU 0 shows its remaining stock, which is 20 for goods 2009.
		assertEquals("库存还剩20件", text(d, R.id.tv_storecount));
		click(d, R.id.ib_add);
		// The quantity starts at 1, so one press of add gives 2.
		assertEquals("2", text(d, R.id.et_num));
		click(d, R.id.btn_ok);
		assertEquals("已加入购物车", lastToast());
		assertFalse(d.isShowing());
		ShoppingActivity cart = start(ShoppingActivity.class, new Intent());
		// Row 1 of the cart, goods 2009, already held 3 units, so adding 2 more shows a quantity
		// of 5.
		assertTrue(text(row(find(cart, R.id.lv_goods), 1), R.id.tv_price).endsWith("数量: 5"));
	}

	/** 不在我店里的商品: 立即购买先加入店铺, 再带着赠品去确认订单 */
	@Test
	public void buyNow() throws Exception {
		ChooseInfoDialog d = choose("2003", R.id.btn_buy);
		click(d, R.id.btn_ok);
		// The order data lists the product as type 1, followed by its gift as a separate type 2
		// entry that carries the gift title.
		JSONArray data = new JSONArray(ordered().getStringExtra("data"));
		assertEquals("1", data.getJSONObject(0).getString("type"));
		assertEquals("2", data.getJSONObject(1).getString("type"));
		assertEquals("核桃夹 1把", data.getJSONObject(1).getString("title"));
		// On reopening, the add-to-store icon of goods 2003 is hidden, which shows that buying it
		// also put it into the owner's store.
		assertEquals(View.GONE, start(GoodsDetailActivity.class, new Intent().putExtra("id", "2003"))
				.findViewById(R.id.iv_add).getVisibility());
	}

	/** 团购: 先验证手机号; 错的验证码不能解锁购买, 对的才能 */
	@Test
	public void groupVerify() throws Exception {
		ChooseInfoDialog d = choose("2014", R.id.btn_buy);
		// For a group-buy item the dialog asks for phone verification first, and the OK label says
		// so.
		assertEquals(detail.getString(R.string.ChooseInfoDialog_verify_phone), text(d, R.id.tv_buyorcart));
		click(d, R.id.btn_ok);
		assertEquals(detail.getString(R.string.ChooseInfoDialog_phone_code_null), lastToast());
		type(d, R.id.et_phone_num, "13712345678");
		click(d, R.id.tv_get_code);
		assertEquals("验证码已发送", lastToast());
		type(d, R.id.et_verify_code, "x");
		click(d, R.id.btn_ok);
		assertEquals("验证码错误", lastToast());
		// A second OK after a wrong code still starts nothing, and the group phone section stays
		// visible.
		click(d, R.id.btn_ok);
		assertNull(next(detail));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_group_show).getVisibility());
		type(d, R.id.et_verify_code, server.smsCode("13712345678"));
		click(d, R.id.btn_ok);
		// After the right code the label changes to buy now. The next OK orders and carries the
		// verified number as GroupsTel.
		assertEquals(detail.getString(R.string.ChooseInfoDialog_buy_now), text(d, R.id.tv_buyorcart));
		click(d, R.id.btn_ok);
		assertEquals("13712345678", new JSONArray(ordered().getStringExtra("data")).getJSONObject(0).getString("GroupsTel"));
	}

	/** 合约机: 非移动号码弹提示, 要同意协议, 错的验证码不行, 对的去确认订单 (移动商城只用支付宝) */
	@Test
	public void contractPhone() throws Exception {
		ChooseInfoDialog d = choose("2015", R.id.btn_buy);
		// With SKU 1 chosen, OK opens PhoneAggrementDialog instead of ordering.
		pickSku(d, 1);
		click(d, R.id.btn_ok);
		PhoneAggrementDialog p = dialog(PhoneAggrementDialog.class);
		type(p, R.id.et_aggrement_phone, "13012345678");
		// For the 130 number, asking for a code brings up NoYidongDialog instead of sending one.
		click(p, R.id.btn_agreement_getverifycode);
		assertTrue(dialog(NoYidongDialog.class).isShowing());
		click(p, R.id.aggrement_detail);
		assertEquals(WebActivity.class.getName(), next(detail).getComponent().getClassName());
		// Fetched again after the agreement page was opened, then used with a 138 number that does
		// get a code.
		p = dialog(PhoneAggrementDialog.class);
		type(p, R.id.et_aggrement_phone, "13812345678");
		click(p, R.id.btn_agreement_getverifycode);
		assertEquals("验证码已发送", lastToast());
		type(p, R.id.et_aggrement_code, server.smsCode("13812345678"));
		click(p, R.id.btn_confirm);
		// Confirming before ticking cb_detail only shows a toast. After ticking it, the same code
		// confirms.
		assertEquals(detail.getString(R.string.aggrement_readed_no), lastToast());
		click(p, R.id.cb_detail);
		click(p, R.id.btn_confirm);
		Intent i = ordered();
		assertEquals("13812345678", i.getStringExtra("phonenum"));
		assertTrue(i.getBooleanExtra("isYidong", false));
		// The chosen SKU is sent as skuid 20152, and isYidong is true for this number.
		assertEquals("20152", new JSONArray(i.getStringExtra("data")).getJSONObject(0).getString("skuid"));
	}

	/** 裸机只买一台、不用协议; 4G 合约机直接发验证码; 错的验证码提示 */
	@Test
	public void nakedAnd4gPhones() throws Exception {
		ChooseInfoDialog d = choose("2016", R.id.btn_buy);
		// The bare phone is limited to one unit, so add is refused with a toast.
		click(d, R.id.ib_add);
		assertEquals("一次只能购买一台", lastToast());
		click(d, R.id.btn_ok);
		PhoneAggrementDialog p = dialog(PhoneAggrementDialog.class);
		// The read-agreement row is hidden for this item, so confirming needs only the phone
		// number and its code.
		assertEquals(View.GONE, p.findViewById(R.id.ll_read_agree).getVisibility());
		type(p, R.id.et_aggrement_phone, "13912345678");
		click(p, R.id.btn_agreement_getverifycode);
		type(p, R.id.et_aggrement_code, server.smsCode("13912345678"));
		click(p, R.id.btn_confirm);
		assertEquals("13912345678", ordered().getStringExtra("phonenum"));

		d = choose("2017", R.id.btn_buy);
		click(d, R.id.btn_ok);
		p = dialog(PhoneAggrementDialog.class);
		// For the 4G contract item cb_detail is ticked first, so only the code decides: a wrong
		// one starts nothing, and the right one orders with virtual_type 11.
		click(p, R.id.cb_detail);
		type(p, R.id.et_aggrement_phone, "15012345678");
		click(p, R.id.btn_agreement_getverifycode);
		assertEquals("验证码已发送", lastToast());
		type(p, R.id.et_aggrement_code, "x");
		click(p, R.id.btn_confirm);
		assertNull(next(detail));
		type(p, R.id.et_aggrement_code, server.smsCode("15012345678"));
		click(p, R.id.btn_confirm);
		assertEquals("11", new JSONArray(ordered().getStringExtra("data")).getJSONObject(0).getString("virtual_type"));
	}

	/** 活动商品 (限时抢购、爆款列表里正在抢的) 立即购买, 在确认订单点付款; 没去确认订单时返回 false */
	private boolean buyOnSale(String id, int activityItem) throws Exception {
		detail = start(GoodsDetailActivity.class, new Intent().putExtra("id", id).putExtra("isHotSale", true)
				.putExtra("isStartBuy", true).putExtra("activityId", activityItem));
		click(detail, R.id.btn_buy);
		click(dialog(ChooseInfoDialog.class), R.id.btn_ok);
		Intent i = next(detail);
		// No started activity means the activity check refused the purchase before any confirm
		// screen opened.
		if (i == null)
			return false;
		confirm = start(ConfirmOrderActivity.class, i);
		payBy(list(confirm, R.id.pull_confirm_order), R.id.cb_select_alipay);
		click(confirm, R.id.btn_pay_bill);
		return true;
	}

	/** 买活动商品先校验活动: 爆款特惠直接下单, 限时秒杀下单要验证码, 已结束的不能买 */
	@Test
	public void saleChecksTheActivityFirst() throws Exception {
		login(OWNER);
		assertTrue(buyOnSale("2005", 1201));
		// This deal asks for no code. Worked example for the comparison below: a tvMoney of
		// "¥354.0" loses its first character to give 354.0, and the regex keeps the first number
		// in the price text, dropping any label before it and anything after it.
		assertNull(dialog(VerifyCodeDialog.class));
		// 确认订单上的合计就是下单收的钱 (活动价)
		assertEquals("total: " + text(confirm, R.id.tvPrice), Double.parseDouble(text(dialog(PayDialog.class), R.id.tvMoney).substring(1)),
				Double.parseDouble(text(confirm, R.id.tvPrice).replaceAll("^\\D*([0-9.]+).*$", "$1")), 0.001);
		// The flash-sale item needs a code, so submitting shows a VerifyCodeDialog.
		assertTrue(buyOnSale("2003", 1102));
		assertTrue(dialog(VerifyCodeDialog.class).isShowing());
		// An ended activity is refused, and its toast explains why.
		assertFalse(buyOnSale("2004", 1104));
		assertEquals("活动未开始或已结束", lastToast());
	}
}

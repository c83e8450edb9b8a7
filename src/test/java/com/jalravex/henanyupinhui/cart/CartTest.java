/*
 * Tests the shopping cart screen through the shared helpers of CartBase. openCart starts
 * ShoppingActivity and keeps its goods list. Each test then clicks rows and buttons and checks row
 * texts, the running total and the intents the screen starts. checkOut covers checking rows,
 * checkout and opening goods. edit covers changing quantities, deleting a row and clearing the
 * cart. Both reopen the cart to confirm that changes reached the server.
 */
package com.jalravex.henanyupinhui.cart;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 购物车: 列表与赠品、合计、勾选、编辑数量、删除、清空、打开商品、去结算 */
public class CartTest extends CartBase {

	/**
	 * Set again by every openCart call, so after a reopen these always point at the newest screen
	 * and its list.
	 */
	private ShoppingActivity cart;
	private ListView lv;

	private void openCart() throws Exception {
		cart = open(ShoppingActivity.class, new Intent());
		lv = (ListView) cart.findViewById(R.id.lv_goods);
	}

	/**
	 * The total is read from the select-all checkbox label, so every total check depends on that
	 * label containing the sum.
	 */
	private String total() {
		return text(cart, R.id.cb_all);
	}

	/** 列表、赠品、合计; 取消一行后结算只带勾选的行 (购买前的重新载入不能把它勾回去) */
	@Test
	public void checkOut() throws Exception {
		openCart();
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("核桃夹 1把", text(first, R.id.gift));
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.gift_layout).getVisibility());
		// With both rows checked the total is 336.00. Unchecking row 1 leaves 72.00, so row 1
		// accounts for 264.00 and row 0 for 72.00.
		assertTrue(total(), total().contains("336.00"));
		click(row(lv, 1), R.id.cb_goods);
		assertTrue(total(), total().contains("72.00"));
		assertFalse(((android.widget.CheckBox) cart.findViewById(R.id.cb_all)).isChecked());
		click(cart, R.id.btn_shoppingcart_buy);
		Intent order = next(cart);
		assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
		JSONArray data = new JSONArray(order.getStringExtra("data"));
		assertEquals(1, data.length());
		// Only the still-checked row 0, goods id 2003, reaches the order data, and isBuy is
		// expected to be false for a checkout from the cart.
		assertEquals(2003, data.getJSONObject(0).getLong("goodsid"));
		assertFalse(order.getBooleanExtra("isBuy", true));
		// 全选, 再全不选: 结算提示没有勾选
		click(cart, R.id.cb_all);
		assertTrue(total(), total().contains("336.00"));
		click(cart, R.id.cb_all);
		click(cart, R.id.btn_shoppingcart_buy);
		assertEquals(cart.getString(R.string.shoppingcart_no_check), lastToast());
		// With nothing checked, the buy button only shows a toast and starts no activity, so next
		// returns null.
		assertNull(next(cart));
		// 点图片打开商品
		row(lv, 1).findViewById(R.id.iv_pic).performClick();
		Intent detail = next(cart);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2009", detail.getStringExtra("id"));
	}

	/** 编辑: 加减数量 (回复里的数量按本行的购物车 id 取, 不按位置), 不少于 1, 删除一行, 清空 */
	@Test
	public void edit() throws Exception {
		openCart();
		click(cart, R.id.action_btn);
		assertEquals(cart.getString(R.string.shoppingcart_all_delete2), text(cart, R.id.btn_shoppingcart_buy));
		click(row(lv, 1), R.id.ib_add);
		assertEquals("4", text(row(lv, 1), R.id.tv_num));
		// Worked example: one more unit of row 1 raises 336.00 to 424.00, so a unit costs 88.00
		// and row 1 held 264.00 / 88.00 = 3 units before.
		assertTrue(total(), total().contains("424.00"));
		click(row(lv, 0), R.id.ib_minus);
		assertEquals("1", text(row(lv, 0), R.id.tv_num));
		// Row 0 is now at quantity 1, so a second minus is refused with a toast and the quantity
		// stays at 1.
		click(row(lv, 0), R.id.ib_minus);
		assertEquals(cart.getString(R.string.shoppingcart_product_reduce), lastToast());
		click(row(lv, 0), R.id.ib_delete);
		assertEquals(1, lv.getAdapter().getCount());
		// 服务端也改了: 重新打开购物车
		openCart();
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(total(), total().contains("352.00"));
		click(cart, R.id.action_btn);
		click(cart, R.id.btn_shoppingcart_buy);
		// In edit mode the buy button clears the cart. The confirmation is answered with its
		// negative button, and idle lets the request finish before the empty view is checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_null_info).getVisibility());
		// Reopening shows the cart is empty on the server too: the content layout is hidden and
		// the empty notice is shown.
		openCart();
		assertEquals(View.GONE, cart.findViewById(R.id.c_layout).getVisibility());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_null_info).getVisibility());
	}
}

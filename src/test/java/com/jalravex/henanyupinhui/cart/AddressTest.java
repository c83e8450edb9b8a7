/*
 * Address-book flows across screens: managing the list, adding with validation, editing, deleting,
 * and choosing or adding an address during checkout. Screens are chained by hand. follow takes the
 * intent the current screen started, checks its target class and builds that screen. After acting
 * on the child, back delivers its result code and intent to the parent and drains the parent's
 * reload. Assertions read rows freshly generated from the adapters, so they reflect adapter data.
 */
package com.jalravex.henanyupinhui.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AddAddressActivity;
import com.jalravex.henanyupinhui.activity.ConfirmOrderActivity;
import com.jalravex.henanyupinhui.activity.ManageAddressActivity;
import com.jalravex.henanyupinhui.activity.SelectAddressActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.util.ChoiseAreaDialog;
import com.jalravex.henanyupinhui.util.PayDialog;

import org.junit.Test;

/** 收货地址: 管理 (列表、新增、修改、删除)、新增时的检查和地区选择、下单时选择或新增 */
public class AddressTest extends CartBase {

	/** 打开 from 启动的下一个界面, 按用户操作走完后把它的结果交回 from */
	private static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// next returns the oldest unread started intent. If the screen started nothing, i is null
		// and the next line throws.
		Intent i = next(from);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return start(screen, i);
	}

	private static void back(Activity from, Activity to) {
		// receiveResult needs the request intent recorded by startActivityForResult so it can
		// match the request code before calling the parent's onActivityResult.
		Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
		idle();
	}

	/** 每一项检查按顺序提示; 选地区; 保存后管理列表多了一行 */
	@Test
	public void addWithChecks() throws Exception {
		ManageAddressActivity manage = open(ManageAddressActivity.class, new Intent());
		ListView lv = list(manage, R.id.pull_address);
		assertEquals(2, adapter(lv).getCount());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_default_address).getVisibility());
		click(manage, R.id.tv_right_title);
		AddAddressActivity add = follow(manage, AddAddressActivity.class);
		// The three arrays run in parallel, in the order the form checks its fields. A 0 id marks
		// the area, which is filled through ChoiseAreaDialog instead of typed. Each pass presses
		// save while field i is still empty, expects that field's message, then fills it, so the
		// checks must fire in exactly this order.
		int[] fields = { R.id.et_consignee_name, R.id.et_consignee_phone, 0, R.id.et_consignee_address, R.id.et_consignee_zip };
		String[] values = { "赵六", "13799998888", null, "文化路1号", "450002" };
		int[] checks = { R.string.consignee_name_not_null, R.string.consignee_phone_not_null, R.string.choise_address_not_null,
				R.string.consignee_address_not_null, R.string.consignee_zip_not_null };
		for (int i = 0; i < fields.length; i++) {
			click(add, R.id.btn_save);
			assertEquals(add.getString(checks[i]), lastToast());
			if (fields[i] != 0)
				type(add, fields[i], values[i]);
			else {
				click(add, R.id.tv_address);
				click(dialog(ChoiseAreaDialog.class), R.id.btn_common_dialog_positive);
				assertEquals("河南省 郑州市 中原区", text(add, R.id.tv_address));
			}
			// Once the phone is filled, the malformed number "23456" is tried once to reach the
			// format check, then the valid number is put back.
			if (i == 1) {
				type(add, R.id.et_consignee_phone, "23456");
				click(add, R.id.btn_save);
				assertEquals(add.getString(R.string.consignee_phone_not_right), lastToast());
				type(add, R.id.et_consignee_phone, values[i]);
			}
		}
		click(add, R.id.btn_save);
		assertEquals(add.getString(R.string.book_add_succuss), lastToast());
		assertTrue(add.isFinishing());
		back(manage, add);
		assertEquals(3, adapter(lv).getCount());
		// The new address is appended as the third row. substring(6) skips the first six
		// characters of its address text, so only district and street are compared.
		assertEquals("中原区文化路1号", text(row(lv, 2), R.id.tv_address).substring(6));
	}

	/** 修改一行; 删除默认地址后另一行成为默认, 返回时告诉调用方删过 */
	@Test
	public void editAndDelete() throws Exception {
		ManageAddressActivity manage = open(ManageAddressActivity.class, new Intent());
		ListView lv = list(manage, R.id.pull_address);
		// Opening row 1 starts the edit form prefilled with that address.
		click(row(lv, 1), R.id.ll_address);
		AddAddressActivity edit = follow(manage, AddAddressActivity.class);
		assertEquals("李四", text(edit, R.id.et_consignee_name));
		type(edit, R.id.et_consignee_name, "李四四");
		click(edit, R.id.btn_save);
		assertEquals(edit.getString(R.string.book_edit_success), lastToast());
		back(manage, edit);
		assertEquals("李四四", text(row(lv, 1), R.id.tv_name));
		// Deleting row 0, the default, leaves one row, which then shows the default marker.
		// Leaving with back returns isDelete true.
		click(row(lv, 0), R.id.ll_choise_delete);
		assertEquals(manage.getString(R.string.book_delete_seccuss), lastToast());
		assertEquals(1, adapter(lv).getCount());
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.tv_default_address).getVisibility());
		click(manage, R.id.ll_back);
		assertTrue(shadowOf(manage).getResultIntent().getBooleanExtra("isDelete", false));
	}

	/** 下单时换地址; 在选择页里删掉当前地址再返回, 确认页改用服务端新的默认地址 */
	@Test
	public void selectDuringCheckout() throws Exception {
		ShoppingActivity cart = open(ShoppingActivity.class, new Intent());
		click(cart, R.id.btn_shoppingcart_buy);
		ConfirmOrderActivity confirm = follow(cart, ConfirmOrderActivity.class);
		ListView lv = list(confirm, R.id.pull_confirm_order);
		click(row(lv, 0), R.id.ll_receiver_info);
		SelectAddressActivity select = follow(confirm, SelectAddressActivity.class);
		// Confirm passes the current address id to the select screen. Picking row 1 makes confirm
		// show that row, whose id is 302 on the next visit.
		assertEquals("301", select.getIntent().getStringExtra("AddressId"));
		click(row(list(select, R.id.pull_address), 1), R.id.ll_address);
		back(confirm, select);
		assertEquals("李四 13733334444", text(row(lv, 0), R.id.tv_receiver_info));

		click(row(lv, 0), R.id.ll_receiver_info);
		select = follow(confirm, SelectAddressActivity.class);
		assertEquals("302", select.getIntent().getStringExtra("AddressId"));
		// Deleting the current address 302 through manage, then backing out of select, makes
		// confirm show the server's default address again.
		click(select, R.id.tv_right_title);
		ManageAddressActivity manage = follow(select, ManageAddressActivity.class);
		click(row(list(manage, R.id.pull_address), 1), R.id.ll_choise_delete);
		click(manage, R.id.ll_back);
		back(select, manage);
		click(select, R.id.ll_back);
		back(confirm, select);
		assertEquals("张三 13711112222", text(row(lv, 0), R.id.tv_receiver_info));

		// 地址列表没拿到也能去管理地址
		server.stop();
		click(row(lv, 0), R.id.ll_receiver_info);
		select = follow(confirm, SelectAddressActivity.class);
		click(select, R.id.tv_right_title);
		follow(select, ManageAddressActivity.class);
	}

	/** 没有地址的账号: 不能提交; 从确认页新增地址后就能下单 */
	@Test
	public void addDuringCheckout() throws Exception {
		// This account has no addresses, so the receiver row shows its placeholder and pay is
		// refused with a warning.
		login("13900000003");
		// buy gives confirm a one-item list in the same shape as cart rows, here goods 2011,
		// quantity 1, price "45.00".
		ConfirmOrderActivity confirm = start(ConfirmOrderActivity.class, buy(2011, 1, "45.00"));
		ListView lv = list(confirm, R.id.pull_confirm_order);
		assertEquals(confirm.getString(R.string.ConfirmOrderActivity_receiver_info), text(row(lv, 0), R.id.tv_receiver_info));
		click(confirm, R.id.btn_pay_bill);
		assertEquals(confirm.getString(R.string.ConfirmOrderActivity_noaddress_warning), lastToast());
		click(row(lv, 0), R.id.ll_receiver_info);
		AddAddressActivity add = follow(confirm, AddAddressActivity.class);
		type(add, R.id.et_consignee_name, "钱七");
		type(add, R.id.et_consignee_phone, "13766667777");
		click(add, R.id.tv_address);
		click(dialog(ChoiseAreaDialog.class), R.id.btn_common_dialog_positive);
		type(add, R.id.et_consignee_address, "中州大道\"9\"号");
		type(add, R.id.et_consignee_zip, "471000");
		click(add, R.id.btn_save);
		back(confirm, add);
		assertEquals("钱七 13766667777", text(row(lv, 0), R.id.tv_receiver_info));
		// With Alipay chosen and the new address in place, pay opens a PayDialog showing the new
		// receiver's name.
		payBy(lv, R.id.cb_select_alipay);
		click(confirm, R.id.btn_pay_bill);
		assertEquals("钱七", text(dialog(PayDialog.class), R.id.tvName));
	}
}

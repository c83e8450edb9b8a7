/*
 * Covers the bank-card screens: binding a card from the wallet, listing cards and resubmitting
 * one, rejected input, and the AddBankNumActivity reached after login. Each screen is opened
 * through open(), which idles so server replies are already applied. fill types bank name, card
 * type and number, then clicks commit and idles, so the toast and finishing state can be asserted
 * right after.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.AddBankNumActivity;
import com.jalravex.henanyupinhui.activity.MySalesActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BankCardTest extends MyInfoTest {

	/** 店员绑卡: 审核中; 卡列表里点这张卡重新提交, 列表刷新为改后的卡 */
	@Test
	public void bindCardAndList() throws Exception {
		login(CLERK);
		MySalesActivity wallet = open(MySalesActivity.class, new Intent());
		wallet.findViewById(R.id.ll_bank_card).performClick();
		BindcardActivity bind = open(BindcardActivity.class, next(wallet));
		fill(bind, "中国银行", "储蓄卡", "6217000011112222333");
		assertEquals(str(R.string.common_commit_succeed), lastToast());
		// A successful commit closes the bind screen.
		assertEquals(true, bind.isFinishing());

		wallet = open(MySalesActivity.class, new Intent());
		// Once a card is submitted, the wallet's card row shows approval as ongoing.
		assertEquals(str(R.string.validate_approve_ongoing), middle(wallet.findViewById(R.id.ll_bank_card)));
		wallet.findViewById(R.id.ll_bank_card).performClick();
		// The controller is kept so the list can later be paused and resumed to trigger a reload.
		ActivityController<BindcardListActivity> shown = Robolectric.buildActivity(BindcardListActivity.class, next(wallet)).setup();
		idle();
		BindcardListActivity list = shown.get();
		ListView lv = (ListView) list.findViewById(R.id.lv_bindcard_list);
		// The adapter holds two entries, with the newly bound card in row 0.
		assertEquals(2, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("中国银行", text(row.findViewById(R.id.tv_bankName)));
		// The card's last four digits are 2333, then two spaces and the card type.
		assertEquals("尾号 2333  储蓄卡", text(row.findViewById(R.id.tv_bankCardcode)));
		assertEquals(str(R.string.validate_approve_ongoing), text(row.findViewById(R.id.tv_isIdentity)));

		row.performClick();
		Intent again = next(list);
		bind = open(BindcardActivity.class, again);
		fill(bind, "中国建设银行", "储蓄卡", "6227000011112222444");
		// Pause then resume reloads the list. The count stays at 2, so the resubmission replaced
		// the card rather than adding a row.
		shown.pause().resume();
		idle();
		ListAdapter adapter = lv.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("中国建设银行", text(adapter.getView(0, null, lv).findViewById(R.id.tv_bankName)));
	}

	/** 漏填和卡号不对: 提示, 不提交 */
	@Test
	public void bindCardRefused() throws Exception {
		login(CLERK);
		BindcardActivity bind = open(BindcardActivity.class, new Intent());
		// An empty card type is refused with the empty-input message.
		fill(bind, "中国银行", "", "6217000011112222333");
		assertEquals(str(R.string.BindcardActivity_input_empty), lastToast());
		// A four-digit card number is refused with the server's wording, and the screen stays
		// open.
		fill(bind, "中国银行", "储蓄卡", "6217");
		assertEquals("请填写正确的银行卡信息", lastToast());
		assertEquals(false, bind.isFinishing());
	}

	/** 店主验证过的卡显示已绑定; 登录后补绑卡 (AddBankNumActivity) 成功后进主界面 */
	@Test
	public void verifiedCardAndAddBankNum() throws Exception {
		login(OWNER);
		BindcardListActivity list = open(BindcardListActivity.class, new Intent());
		ListView lv = (ListView) list.findViewById(R.id.lv_bindcard_list);
		View row = lv.getAdapter().getView(0, null, lv);
		// The owner's existing card ends in 4567 and shows as verified.
		assertEquals("尾号 4567  储蓄卡", text(row.findViewById(R.id.tv_bankCardcode)));
		assertEquals(str(R.string.validate_succeed_bank), text(row.findViewById(R.id.tv_isIdentity)));

		AddBankNumActivity add = open(AddBankNumActivity.class, new Intent().putExtra("addbank", true));
		fill(add, "招商银行", "信用卡", "6225880011112222");
		// With addbank set, a successful commit moves on to the main screen.
		assertEquals(ActMainActivity.class.getName(), next(add).getComponent().getClassName());
	}

	private static void fill(BindcardActivity a, String bank, String type, String code) {
		type(a, R.id.et_bindcard_bank_name, bank);
		type(a, R.id.et_bindcard_bank_type, type);
		type(a, R.id.et_bindcard_card_code, code);
		a.findViewById(R.id.bt_bindcard_commit).performClick();
		idle();
	}
}

/*
 * Walks a withdrawal from the wallet through the withdraw form to the done screen and back to the
 * main screen, then checks that the wallet figures changed. It also checks the refusals for an
 * unverified account, an empty amount and an amount above the balance. The wallet passes isAuth to
 * the form; withdrawRefused sets that extra directly so it can test both values.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.FinanceWithdrawCashActivity;
import com.jalravex.henanyupinhui.activity.MySalesActivity;
import com.jalravex.henanyupinhui.activity.WithDrawCashDoneActivity;

import org.junit.Test;

public class WithdrawTest extends MyInfoTest {

	/** 钱包 → 提现 (银行卡列表, 金额) → 提现完成 → 回到主界面; 钱包显示扣除后的金额 */
	@Test
	public void withdrawCash() throws Exception {
		login(OWNER);
		MySalesActivity wallet = open(MySalesActivity.class, new Intent());
		wallet.findViewById(R.id.ll_account_withdraw).performClick();
		Intent i = next(wallet);
		// The owner is verified, so the wallet passes isAuth as true.
		assertEquals(true, i.getBooleanExtra("isAuth", false));
		FinanceWithdrawCashActivity w = open(FinanceWithdrawCashActivity.class, i);
		assertEquals("可提现金额: ￥48.98", text(w.findViewById(R.id.tv_can_withdraw_num)));
		// The owner has one bank card, so the card list holds one entry.
		assertEquals(1, ((ListView) w.findViewById(R.id.lv_finance_withdraw_cash_cards)).getAdapter().getCount());
		type(w, R.id.et_finance_withdraw_cash_money, "10");
		w.findViewById(R.id.bt_finance_withdraw_cash_commit).performClick();
		idle();

		WithDrawCashDoneActivity done = open(WithDrawCashDoneActivity.class, next(w));
		// The done screen shows the amount as typed, "10", with no decimals, together with the
		// card's last four digits and its bank name.
		assertEquals("￥10", text(done.findViewById(R.id.tv_withdraw_num)));
		assertEquals("尾号4567储蓄卡", text(done.findViewById(R.id.tv_withdraw_bank_endnum)));
		assertEquals("中国工商银行", text(done.findViewById(R.id.tv_withdraw_bank_name)));
		done.findViewById(R.id.bt_confirm_withdraw_cash).performClick();
		Intent back = next(done);
		assertEquals(ActMainActivity.class.getName(), back.getComponent().getClassName());
		// Masking with FLAG_ACTIVITY_CLEAR_TOP checks that this flag is set, whatever other flags
		// the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

		wallet = open(MySalesActivity.class, new Intent());
		// 48.98 - 10 = 38.98 stays withdrawable, and the 10 now shows as frozen 10.00.
		assertEquals("可提现金额  38.98", text(wallet.findViewById(R.id.tv_can_withdraw_num)));
		assertEquals("冻结金额  10.00", text(wallet.findViewById(R.id.tv_freeze_num)));
	}

	/** 未实名, 没填金额, 超过可提现金额: 各自提示, 不进完成页 */
	@Test
	public void withdrawRefused() throws Exception {
		login(OWNER);
		FinanceWithdrawCashActivity w = open(FinanceWithdrawCashActivity.class, new Intent().putExtra("isAuth", false));
		type(w, R.id.et_finance_withdraw_cash_money, "1");
		w.findViewById(R.id.bt_finance_withdraw_cash_commit).performClick();
		// With isAuth false the form refuses even a valid amount of 1 and shows the no-auth toast.
		assertEquals(str(R.string.FinanceWithdrawCashActivity_no_auth), lastToast());

		w = open(FinanceWithdrawCashActivity.class, new Intent().putExtra("isAuth", true));
		w.findViewById(R.id.bt_finance_withdraw_cash_commit).performClick();
		assertEquals(str(R.string.FinanceWithdrawCashActivity_money_empty), lastToast());
		// 48.99 is one cent above the 48.98 available; the refusal arrives after idle, and no done
		// screen is started.
		type(w, R.id.et_finance_withdraw_cash_money, "48.99");
		w.findViewById(R.id.bt_finance_withdraw_cash_commit).performClick();
		idle();
		assertEquals("可提现金额不足", lastToast());
		assertEquals(null, next(w));
	}
}

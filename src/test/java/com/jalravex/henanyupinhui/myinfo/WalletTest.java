/*
 * Checks the wallet's figures and row navigation for an owner and a clerk. It also covers the
 * finance records list, with paging, income/expense filtering and the record detail screen.
 * withdraw(...) is called before a screen opens; it lowers the withdrawable amount, raises the
 * frozen amount and adds expense records, and the expected figures follow from that. filter opens
 * the title popup, clicks one choice in it, then idles so the reloaded list can be asserted.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.FinanceRecordDetailActivity;
import com.jalravex.henanyupinhui.activity.FinanceRecordsActivity;
import com.jalravex.henanyupinhui.activity.MySalesActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardListActivity;
import com.jalravex.henanyupinhui.activity.sales.NameAuthActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class WalletTest extends MyInfoTest {

	/** 钱包: 总额, 可提现, 冻结, 银行卡和实名状态; 各行打开的界面 */
	@Test
	public void walletOfOwner() throws Exception {
		login(OWNER);
		withdraw("8.98");
		MySalesActivity a = open(MySalesActivity.class, new Intent());
		// The owner can withdraw 48.98 before any withdrawal (see WithdrawTest); withdrawing 8.98
		// leaves 40.00 and shows 8.98 frozen.
		assertEquals("58.98", text(a.findViewById(R.id.tv_rebates_total)));
		assertEquals("可提现金额  40.00", text(a.findViewById(R.id.tv_can_withdraw_num)));
		assertEquals("冻结金额  8.98", text(a.findViewById(R.id.tv_freeze_num)));
		// For this owner both the bank row and the name-auth row show their success strings.
		assertEquals(str(R.string.validate_succeed_bank), middle(a.findViewById(R.id.ll_bank_card)));
		assertEquals(str(R.string.validate_succeed_nameauth), middle(a.findViewById(R.id.ll_auth_person)));

		a.findViewById(R.id.ll_account_remind).performClick();
		assertEquals(FinanceRecordsActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.ll_bank_card).performClick();
		assertEquals(BindcardListActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.ll_auth_person).performClick();
		// The name-auth row passes the status as the isidentity extra: 2 for this verified owner,
		// while -1 is only the default when the extra is absent.
		assertEquals(2, next(a).getIntExtra("isidentity", -1));
	}

	/** 没有银行卡的店员: 绑卡行打开绑卡页, 提现只提示先绑卡 */
	@Test
	public void walletOfClerk() throws Exception {
		login(CLERK);
		MySalesActivity a = open(MySalesActivity.class, new Intent());
		// The clerk has no bank card and no name auth, so those rows open the bind-card and auth
		// screens instead.
		assertEquals(str(R.string.validate_no_bank), middle(a.findViewById(R.id.ll_bank_card)));
		assertEquals(str(R.string.validate_no_nameauth), middle(a.findViewById(R.id.ll_auth_person)));
		a.findViewById(R.id.ll_bank_card).performClick();
		assertEquals(BindcardActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.ll_auth_person).performClick();
		assertEquals(NameAuthActivity.class.getName(), next(a).getComponent().getClassName());
		// Withdrawing without a bank card shows an AlertDialog with bindcar_tip rather than
		// starting an activity.
		a.findViewById(R.id.ll_account_withdraw).performClick();
		assertEquals(str(R.string.bindcar_tip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** 收支明细: 第一页 10 条, 上拉下一页, 到底提示; 收入/支出筛选; 点一行看详情 */
	@Test
	public void financeRecordsPagesAndFilters() throws Exception {
		login(OWNER);
		// Six withdrawals of 1 to 6 add six expense records, which gives 11 records in all; the
		// first page shows 10.
		for (int i = 1; i <= 6; i++)
			withdraw(String.valueOf(i));
		FinanceRecordsActivity a = open(FinanceRecordsActivity.class, new Intent());
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.lv_finance_records);
		ListView lv = list.getRefreshableView();
		assertEquals(10, lv.getAdapter().getCount() - 2);
		list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		idle();
		// The pull from the end loads the second page, which adds the eleventh record.
		assertEquals(11, lv.getAdapter().getCount() - 2);
		// onRefreshComplete ends the first pull so the second setRefreshing starts a new load.
		list.onRefreshComplete();
		list.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		idle();
		assertEquals("没有更多收支记录", lastToast());
		// The last pull adds nothing, so the count stays at 11.
		assertEquals(11, lv.getAdapter().getCount() - 2);

		filter(a, R.id.rl_records_out);
		assertEquals(str(R.string.income_records_out), text(a.findViewById(R.id.tv_top_title)));
		// 7 of the 11 records are expenses; the first row is the withdrawal of 6, so its amount
		// reads -6.00. A row click passes the record as JSON in the data extra.
		assertEquals(7, lv.getAdapter().getCount() - 2);
		lv.performItemClick(null, 1, 0);
		JSONObject row = new JSONObject(next(a).getStringExtra("data"));
		assertEquals("-6.00", row.getString("item_amount"));
		filter(a, R.id.rl_records_in);
		// The income filter shows the other 4 of the 11 records.
		assertEquals(4, lv.getAdapter().getCount() - 2);
	}

	/** 没有支出记录的店铺选"支出": 列表清空, 显示空视图 */
	@Test
	public void emptyFilterShowsEmptyView() throws Exception {
		// This account has one record and no expenses, so the expense filter empties the list and
		// tv_empty becomes visible.
		login("13900000003");
		FinanceRecordsActivity a = open(FinanceRecordsActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv_finance_records)).getRefreshableView();
		assertEquals(1, lv.getAdapter().getCount() - 2);
		filter(a, R.id.rl_records_out);
		assertEquals(0, lv.getAdapter().getCount() - 2);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_empty).getVisibility());
	}

	/** 提现记录带审核进度, 收入记录不带; 缺字段时提示数据有误 */
	@Test
	public void recordDetail() throws Exception {
		login(OWNER);
		withdraw("5");
		FinanceRecordsActivity list = open(FinanceRecordsActivity.class, new Intent());
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_finance_records)).getRefreshableView();
		// Position 1 is the withdrawal just made: it shows the progress row with status 待受理, and
		// the amount -5.00 after the money unit.
		lv.performItemClick(null, 1, 0);
		FinanceRecordDetailActivity d = open(FinanceRecordDetailActivity.class, next(list));
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_progress).getVisibility());
		assertEquals("待受理", text(d.findViewById(R.id.tv_middle)));
		assertEquals(str(R.string.common_money_unit) + "-5.00", middle(d.findViewById(R.id.aiv_item_amount)));
		// Position 2 is an income record, so the progress row is hidden and its business order
		// number is shown.
		lv.performItemClick(null, 2, 0);
		d = open(FinanceRecordDetailActivity.class, next(list));
		assertEquals(View.GONE, d.findViewById(R.id.rl_progress).getVisibility());
		assertEquals("P20003", middle(d.findViewById(R.id.aiv_business_orderno)));
		// A data extra holding only item_amount lacks the other fields, so the detail screen
		// reports order_error.
		open(FinanceRecordDetailActivity.class, new Intent().putExtra("data", "{\"item_amount\":\"1\"}"));
		assertEquals(str(R.string.order_error), lastToast());
	}

	private static void filter(FinanceRecordsActivity a, int choice) {
		a.findViewById(R.id.ll_title).performClick();
		// The popup is not part of the activity's view tree, so it is fetched from the application
		// shadow as the latest PopupWindow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(choice).performClick();
		idle();
	}
}

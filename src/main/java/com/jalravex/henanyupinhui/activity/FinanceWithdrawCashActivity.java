/*
 * Withdraws money to one of the user's bound bank cards. The caller passes the available balance,
 * shown as a hint, and an isAuth flag. The card list is loaded by POST into BankCardAdapter, and a
 * tap records the chosen position both here and in the adapter. Submitting checks authentication,
 * a card and a non-empty amount, then posts the card id and amount. On success the done screen
 * receives the amount and card details, and this screen closes.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.BankCardAdapter;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现: 选一张绑定的银行卡, 输入金额提交, 成功后进入提现完成页。未实名认证不能提现
 */
public class FinanceWithdrawCashActivity extends BaseActivity {

	private BankCardAdapter mAdapter;
	private EditText et_money;
	/**
	 * Defaults to the first row, so a user who never taps a card withdraws to card 0 if one
	 * exists.
	 */
	private int mSelectPosition = 0;
	/**
	 * Read once from the launching intent and not refreshed while the screen is open.
	 */
	private boolean isAuth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finance_withdraw_cash);
		mContext = this;
		isAuth = getIntent().getBooleanExtra("isAuth", false);

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.withdraw_cash);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_finance_withdraw_cash_commit).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_can_withdraw_num)).setText(getString(R.string.FinanceWithdrawCashActivity_available,
				ZteUtil.getUnitMoney(getIntent().getDoubleExtra("available_money", 0))));
		et_money = (EditText) findViewById(R.id.et_finance_withdraw_cash_money);

		mAdapter = new BankCardAdapter(this);
		ListView lv_cards = (ListView) findViewById(R.id.lv_finance_withdraw_cash_cards);
		lv_cards.setAdapter(mAdapter);
		lv_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSelectPosition = position;
				mAdapter.setSelectPosition(position);
			}
		});
		loadBankList();
	}

	private void loadBankList() {
		ProgressDialogOperate.showProgressDialog(mContext);
		VolleyHelper.post("/FinanceServer/Verify/GainBindBankList", "/FinanceServer/Verify/GainBindBankList", new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				if (handleHttpResult2(result, true, true)) {
					try {
						mAdapter.setData(new JSONObject(result).getJSONArray("Data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_finance_withdraw_cash_commit:
			withdraw();
			break;
		}
	}

	private void withdraw() {
		if (!isAuth) {
			showToast(R.string.FinanceWithdrawCashActivity_no_auth);
			return;
		}
		// The card is checked before the amount, so a missing card is reported first. A null card
		// means the adapter has nothing at the chosen position, for example when no card is
		// loaded.
		final JSONObject card = mAdapter.getItem(mSelectPosition);
		if (card == null) {
			showToast(R.string.bindcar_tip);
			return;
		}
		// Only emptiness is checked here. The trimmed text is sent as typed, so any format or
		// limit checks are left to the server.
		final String money = et_money.getText().toString().trim();
		if (TextUtils.isEmpty(money)) {
			showToast(R.string.FinanceWithdrawCashActivity_money_empty);
			return;
		}

		ProgressDialogOperate.showProgressDialog(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("bankId", card.optString("id"));
		map.put("money", money);
		VolleyHelper.post("/FinanceServer/Finance/WithdrawCash", "/FinanceServer/Finance/WithdrawCash", map, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				if (handleHttpResult2(result, false, true)) {
					Intent intent = new Intent(mContext, WithDrawCashDoneActivity.class);
					// The trimmed amount and the card's number, type and name are handed to the
					// done screen as string extras.
					intent.putExtra("money", money);
					intent.putExtra("bankcardnum", card.optString("bankCardcode"));
					intent.putExtra("banktype", card.optString("bankType"));
					intent.putExtra("bankName", card.optString("bankName"));
					startActivity(intent);
					// Finishing means back from the done screen does not return to a form that has
					// already been submitted.
					finish();
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}
}

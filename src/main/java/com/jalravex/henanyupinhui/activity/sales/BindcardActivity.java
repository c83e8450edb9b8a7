/*
 * Collects bank name, bank type and card number, and posts them to the bind-bank endpoint behind a
 * progress dialog. When the page was opened with a cardId, that id is sent too. A reply accepted
 * by handleHttpResult2 flags BindcardListActivity to reload and calls onBindSucceed. An audit
 * opinion passed in is shown above the form.
 */
package com.jalravex.henanyupinhui.activity.sales;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BaseActivity;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.util.HashMap;

/**
 * 绑定银行卡。带 cardId 时重新提交这张卡 (审核失败时带 auditOpinion, 显示失败原因)
 */
public class BindcardActivity extends BaseActivity {

	/**
	 * -1 means no card was given. Only other values are sent as "id".
	 */
	private int cardId;
	private EditText et_bank_name, et_bank_type, et_card_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard);
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.BindcardActivity_title);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_bindcard_commit).setOnClickListener(this);
		et_bank_name = (EditText) findViewById(R.id.et_bindcard_bank_name);
		et_bank_type = (EditText) findViewById(R.id.et_bindcard_bank_type);
		et_card_code = (EditText) findViewById(R.id.et_bindcard_card_code);

		cardId = getIntent().getIntExtra("cardId", -1);
		// The opinion text is set and made visible only when this extra is present.
		String opinion = getIntent().getStringExtra("auditOpinion");
		if (opinion != null) {
			TextView tv_opinion = (TextView) findViewById(R.id.tv_bindcard_opinion);
			tv_opinion.setText(getString(R.string.BindcardActivity_opinion, opinion));
			tv_opinion.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_bindcard_commit:
			commit();
			break;
		}
	}

	private void commit() {
		String bankName = et_bank_name.getText().toString().trim();
		String bankType = et_bank_type.getText().toString().trim();
		String bankCardcode = et_card_code.getText().toString().trim();
		// All three fields are required after trimming; if any is empty, no request is sent.
		if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(bankType) || TextUtils.isEmpty(bankCardcode)) {
			showToast(R.string.BindcardActivity_input_empty);
			return;
		}

		ProgressDialogOperate.showProgressDialog(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		if (cardId != -1) {
			map.put("id", String.valueOf(cardId));
		}
		map.put("bankName", bankName);
		map.put("bankType", bankType);
		map.put("bankCardcode", bankCardcode);
		VolleyHelper.post("/FinanceServer/Verify/BindBank", "/FinanceServer/Verify/BindBank", map, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				// Success is decided by handleHttpResult2. Only then is needRefresh set, so the
				// list page reloads the next time it resumes.
				if (handleHttpResult2(result, false, true)) {
					showToast(R.string.common_commit_succeed);
					BindcardListActivity.needRefresh = true;
					onBindSucceed();
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	/**
	 * Hook called after a successful bind. By default it closes the page; a subclass can override
	 * it to do something else.
	 */
	protected void onBindSucceed() {
		finish();
	}
}

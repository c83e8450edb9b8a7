/*
 * Shows the real-name status from the isidentity extra. The name and ID-number form stays open
 * only when the status allows another submission. commit() posts both values to the name-auth
 * endpoint. On an accepted reply it opens NameAuthDoneActivity and closes this page.
 */
package com.jalravex.henanyupinhui.activity.sales;

import android.content.Intent;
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
 * 实名认证: 显示当前状态 (isidentity 0 未认证, 1 认证中, 2 已认证, 3 认证失败);
 * 未认证或失败时可提交姓名和身份证号, 成功后进入 NameAuthDoneActivity
 */
public class NameAuthActivity extends BaseActivity {

	/**
	 * Indexed directly by isidentity, so the order must match codes 0 to 3. A value outside 0..3
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static final int[] STATUS = { R.string.validate_no_nameauth, R.string.validate_ongoing,
			R.string.validate_succeed_nameauth, R.string.validate_fail };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_auth);
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.auth_person);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.bt_name_auth_commit).setOnClickListener(this);

		// A missing extra counts as 0, the unverified state, so the form is shown.
		int isidentity = getIntent().getIntExtra("isidentity", 0);
		((TextView) findViewById(R.id.tv_name_auth_status)).setText(STATUS[isidentity]);
		// The form is hidden while verification is pending (1) or done (2). It stays for 0 and 3,
		// so a failed check can be resubmitted.
		if (isidentity == 1 || isidentity == 2) {
			findViewById(R.id.ll_name_auth_form).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.bt_name_auth_commit:
			commit();
			break;
		}
	}

	private void commit() {
		String realName = ((EditText) findViewById(R.id.et_name_auth_name)).getText().toString().trim();
		String idCard = ((EditText) findViewById(R.id.et_name_auth_idcard)).getText().toString().trim();
		// Both fields are required after trimming; nothing is sent otherwise.
		if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
			showToast(R.string.NameAuthActivity_input_empty);
			return;
		}

		ProgressDialogOperate.showProgressDialog(mContext);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("realName", realName);
		map.put("idCard", idCard);
		VolleyHelper.post("/FinanceServer/Verify/NameAuth", "/FinanceServer/Verify/NameAuth", map, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				if (handleHttpResult2(result, false, true)) {
					startActivity(new Intent(mContext, NameAuthDoneActivity.class));
					// Finishing after starting the done page means going back from it skips this
					// form.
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

/*
 * Overrides only the bind-success hook, so the main screen is started before the inherited success
 * handling runs.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;

import com.jalravex.henanyupinhui.activity.sales.BindcardActivity;

/**
 * 登录后补充绑定银行卡; extra addbank 为 true 时绑定成功后进入主界面
 */
public class AddBankNumActivity extends BindcardActivity {

	@Override
	protected void onBindSucceed() {
		if (getIntent().getBooleanExtra("addbank", false)) {
			startActivity(new Intent(this, ActMainActivity.class));
		}
		super.onBindSucceed();
	}
}

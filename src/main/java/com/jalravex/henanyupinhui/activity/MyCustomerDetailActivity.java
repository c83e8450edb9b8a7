/*
 * Shows a fixed detail layout whose top bar title comes from the title extra; it loads no data and
 * handles no clicks itself.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;

import com.jalravex.henanyupinhui.R;

/**
 * 营销主题详情, 标题由调用者通过 "title" 传入
 */
public class MyCustomerDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_customer_detail);
		setTopViewTitleBack(getIntent().getStringExtra("title"));
	}
}

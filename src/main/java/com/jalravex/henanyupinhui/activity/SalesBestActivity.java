/*
 * Reuses the flash-sale list for hot-sale goods by rewriting its own intent: the isHotSale extra
 * is copied into "type" and the title is replaced.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;

import com.jalravex.henanyupinhui.R;

/**
 * 爆款(热销)商品列表: 与限时抢购同一列表, hot_view为活动id, isHotSale为活动类型
 */
public class SalesBestActivity extends SaleFlashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate, so the rewritten extras are already in place when the
		// parent's creation code runs.
		getIntent().putExtra("type", getIntent().getStringExtra("isHotSale"));
		getIntent().putExtra("ActivityName", getString(R.string.SalesBestActivity_title));
		super.onCreate(savedInstanceState);
	}
}

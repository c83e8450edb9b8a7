/*
 * Hosts a single MyWishFragment under its own top bar and back button.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 我的愿望: 只显示 MyWishFragment 这一页。它按页面是否可见 (setUserVisibleHint) 摆好气球,
 * 所以在它的视图建好 (onStart) 之后告诉它可见
 */
public class MyWishActivity extends BaseActivity {

	private MyWishFragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wish);

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText(getString(R.string.MyWishActivity_title));

		mFragment = new MyWishFragment();
		getSupportFragmentManager().beginTransaction().add(R.id.fl_wish, mFragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// This is called here rather than in onCreate because the add transaction has only been
		// committed, not yet executed, when onCreate returns.
		mFragment.setUserVisibleHint(true);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}

/*
 * Hosts a two-tab screen where the ll_selling and ll_selled headers recolor their label and
 * underline bar, and a fragment fills fl_container. onCreate runs initView, initListener and
 * initValue in that order; initValue must follow initView because setSellingColor uses the views
 * found there. supportFragmentManager is set only in initValue, which onClick relies on. Startup
 * loads a SellingFragment and marks the selling tab active.
 */
package com.jalravex.henanyupinhui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;

public class MyTargerCustomerActivity extends BaseActivity implements OnClickListener {
	private PullToRefreshScrollView pull_scrollview;
	private LinearLayout ll_selling, ll_selled;
	private TextView tv_selled, tv_selling;
	private View v_selled, v_selling;
	private FrameLayout fl_container;
	/**
	 * Track which tab is highlighted; each color setter acts only while its own flag is false and
	 * clears the other flag, so clicking the already active tab leaves the colors as they are.
	 */
	private boolean isSellingCheck, isSelledCheck;
	private FragmentManager supportFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_targer_customer);
		initView();
		initListener();
		initValue();
	}

	private void initValue() {
		supportFragmentManager = getSupportFragmentManager();
		loadNewPage(new SellingFragment());
		setSellingColor();
	}

	private void initView() {
		pull_scrollview = (PullToRefreshScrollView) findViewById(R.id.pull_scrollview);
		ll_selling = (LinearLayout) findViewById(R.id.ll_selling);
		ll_selled = (LinearLayout) findViewById(R.id.ll_selled);

		tv_selled = (TextView) findViewById(R.id.tv_selled);
		tv_selling = (TextView) findViewById(R.id.tv_selling);

		v_selled = (View) findViewById(R.id.v_selled);
		v_selling = (View) findViewById(R.id.v_selling);

		fl_container = (FrameLayout) findViewById(R.id.fl_container);
	}

	private void initListener() {
		ll_selling.setOnClickListener(this);
		ll_selled.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		switch (v.getId()) {
		case R.id.ll_selling:// 在售
			setSellingColor();

			// Every click on the selling tab commits a fresh SellingFragment, even when that tab
			// is already active; the sold tab only changes colors.
			loadNewPage(new SellingFragment());
			break;
		case R.id.ll_selled:// 已出售
			setSelledColor();
			break;
		}

	}

	private void loadNewPage(Fragment f) {
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();

		// Replacing under the tag "f" removes whatever fragment fl_container held before, so only
		// one page is attached at a time.
		fragmentTransaction.replace(R.id.fl_container, f, "f");
		fragmentTransaction.commit();
	}

	private void setSellingColor() {
		if (!isSellingCheck) {
			isSelledCheck = false;
			tv_selling.setTextColor(Color.parseColor("#E52951"));
			v_selling.setBackgroundColor(Color.parseColor("#E52951"));

			tv_selled.setTextColor(Color.parseColor("#333333"));
			v_selled.setBackgroundColor(Color.parseColor("#333333"));

			isSellingCheck = true;
		}
	}

	private void setSelledColor() {
		if (!isSelledCheck) {
			isSellingCheck = false;

			tv_selled.setTextColor(Color.parseColor("#E52951"));
			v_selled.setBackgroundColor(Color.parseColor("#E52951"));

			tv_selling.setTextColor(Color.parseColor("#333333"));
			v_selling.setBackgroundColor(Color.parseColor("#333333"));

			isSelledCheck = true;
		}
	}

}

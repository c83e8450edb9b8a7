/*
 * Shows orders in one OrderFragment and changes its order type when the user checks another tab,
 * rather than swapping fragments.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 我的订单: 按订单状态分页签, 列表由 OrderFragment 显示。
 * 页签沿用"我的"页上订单入口的 view id, 由 extra "selected" 传入;
 * 页签顺序即订单类型: 1 待付款, 2 待发货, 3 待收货, 4 已完成, 5 退换货
 */
public class OrderActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	private RadioGroup rg_order;
	private OrderFragment mFragment;
	private int mSort = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText(getString(R.string.OrderActivity_title));

		rg_order = (RadioGroup) findViewById(R.id.rg_order);
		int selected = getIntent().getIntExtra("selected", R.id.ib_wait_paid);
		rg_order.check(selected);
		// The order type is the tab's position plus one. If the caller selects the third tab,
		// indexOfChild returns 2 and the fragment starts with type 3.
		mSort = rg_order.indexOfChild(findViewById(selected)) + 1;
		rg_order.setOnCheckedChangeListener(this);

		mFragment = new OrderFragment();
		Bundle args = new Bundle();
		// The starting type reaches the fragment through its arguments before it is attached.
		args.putInt("sort", mSort);
		mFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fl_order, mFragment).commit();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// OrderFragment 只在类型 1 时自己加载; 其他类型在它的视图建好 (onStart) 之后再加载
		if (mSort != 1) {
			mFragment.resumeView(mSort);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every tab change reloads the same fragment, with the new type worked out the same way as
		// in onCreate.
		mFragment.resumeView(group.indexOfChild(findViewById(checkedId)) + 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	/**
	 * 银联支付由本界面启动 (requestCode 10), 结果转给订单列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			// Only requestCode 10 is forwarded. The pay_result string is read from the returned
			// intent's extras.
			mFragment.runUnionPayCallBack(data.getExtras().getString("pay_result"));
		}
	}
}

/*
 * Supplies a ScrollView and routes children declared inside this control in XML into that
 * ScrollView instead of the outer layout.
 */
package com.jalravex.henanyupinhui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 可下拉刷新的ScrollView，布局里写在本控件内的子视图放进ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// This is null only during the base constructor, before the inner view is stored. After
		// that, every added child goes into the ScrollView, which accepts one direct child.
		if (getRefreshableView() == null) {
			super.addView(child, index, params);	// 构造时的加载行和ScrollView
		} else {
			getRefreshableView().addView(child, index, params);
		}
	}
}

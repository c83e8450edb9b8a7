/*
 * Supplies a ListView2 and places the loading rows inside the list as its first header and a
 * footer, so they scroll with the items. Adapter, empty view and click listener calls are
 * forwarded to the list.
 */
package com.jalravex.henanyupinhui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的列表。
 * 顶部加载行是列表自己的第一个header(任何Mode下都在)，所以数据行的位置从1开始；
 * 调用者自己的header加在它后面。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView2> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView2 createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView2(context, attrs);
	}

	@Override
	protected void addLoadingRows(ListView2 view, View header, View footer) {
		// The rows are added as non-selectable rows, before any adapter is set, because this runs
		// inside the constructor.
		view.addHeaderView(header, null, false);
		view.addFooterView(footer, null, false);
		// With the rows inside the list, the list fills the whole control.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}

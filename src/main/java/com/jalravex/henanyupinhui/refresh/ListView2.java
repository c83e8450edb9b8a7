/*
 * A plain ListView subclass, built from layout attributes, that PullToRefreshListView uses as its
 * scrolling list.
 */
package com.jalravex.henanyupinhui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullToRefreshListView里的列表
 */
public class ListView2 extends ListView {

	public ListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * A thin Gallery subclass that adds only the two-argument constructor used when inflating from
 * XML, so it keeps Gallery's horizontal scrolling and selection unchanged.
 */
package com.jalravex.henanyupinhui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滑动的商品列表
 */
public class HVListView extends Gallery {

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * ViewPager subclass that only forwards the XML constructor and adds no behaviour.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 首页广告、分类和商品图片的翻页控件
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

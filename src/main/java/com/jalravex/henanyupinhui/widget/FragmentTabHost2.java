package com.jalravex.henanyupinhui.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面底部标签: 承载 support Fragment 的 TabHost (support 库的 FragmentTabHost)
 */
public class FragmentTabHost2 extends FragmentTabHost {

	public FragmentTabHost2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

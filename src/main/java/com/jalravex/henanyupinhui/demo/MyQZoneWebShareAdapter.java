/*
 * Restyles the ShareSDK QZone web share page as a title-less dialog and sets its title text from a
 * string resource.
 */
package com.jalravex.henanyupinhui.demo;

import android.view.Window;

import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.jalravex.henanyupinhui.R;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter {
	@Override
	public void onCreate() {
		// Set before super.onCreate, since Android accepts window features only before content is
		// added.
		getActivity().setTheme(android.R.style.Theme_Dialog);
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();
		getTitleLayout().getTvTitle().setText(R.string.qzone_customer_share_style);
	}
}

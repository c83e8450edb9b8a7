/*
 * Shows the page that confirms a submitted real-name authentication, titled with the
 * commit-succeeded string. Leaving it by the back key or through onFinshCommit stores 1 under
 * key_isidentity in shared preferences before the screen closes.
 */
package com.jalravex.henanyupinhui.activity.sales;

import android.os.Bundle;
import android.view.View;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BaseActivity;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

public class NameAuthDoneActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realname_authentication_done);
		mContext = this;
		initTitleBar();
	}
	
	private void initTitleBar(){
		setTopViewTitleBack(getString(R.string.common_commit_succeed));
	}
	
	public void onFinshCommit(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		SharedPreferencesHelper.getInstance(mContext).putIntegerValue("key_isidentity", 1);
		super.onBackPressed();
	}
}

/*
 * Displays the user's store name, account and store address from values saved in shared
 * preferences. It makes no network call.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料: 登录时保存的店铺名称, 账号 (手机号) 和店铺地址
 */
public class MyProfileActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.MyProfileActivity_title);
		findViewById(R.id.ll_back).setOnClickListener(this);

		SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
		// Starts as an empty object. If the saved myshop string does not parse, this object is
		// kept, so optString yields empty text and the labels still render.
		JSONObject shop = new JSONObject();
		try {
			shop = new JSONObject(helper.getStringValue("myshop"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.tv_my_profile_store_name)).setText(getString(R.string.MyProfileActivity_store_name, shop.optString("storeName")));
		((TextView) findViewById(R.id.tv_my_profile_phone)).setText(getString(R.string.MyProfileActivity_phone, helper.getStringValue(" username")));
		((TextView) findViewById(R.id.tv_my_profile_store_url)).setText(getString(R.string.MyProfileActivity_store_url, shop.optString("storeUrl")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}

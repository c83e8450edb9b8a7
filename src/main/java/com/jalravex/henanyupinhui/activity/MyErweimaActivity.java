/*
 * Shows a store QR-code image fetched from the server. onCreate sets up a title bar with a back
 * control, reads the stored shop JSON, builds the GetStoreQrCode URL from the shop's id and hands
 * it to Universal Image Loader. onDestroy releases the activity and the image view through VpAux
 * before the superclass teardown.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.VpAux;

import org.json.JSONException;
import org.json.JSONObject;

public class MyErweimaActivity extends BaseActivity implements
		View.OnClickListener {

	ImageView im_my_erweima;
	SharedPreferencesHelper sharedPreferencesHelper =null;
	JSONObject SHOP_JSON =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_erweima);
		initTitleBar();
		initValue();
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.tv_top_title);
		title.setText(R.string.menu_sliding_erweima);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}
	private void initValue(){
		im_my_erweima = (ImageView) findViewById(R.id.im_my_erweima);
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		try {
			// The saved shop record must be JSON with an id field. If it cannot be parsed or has
			// no id, the JSONException is logged and no image is requested.
			SHOP_JSON = new JSONObject(sharedPreferencesHelper.getStringValue("myshop"));
			String erweimaUrlString = Contents.URL_HTTP+"/StoreServer/Store/GetStoreQrCode?" +
					"&appkey="+"APP_KEY_PLACEHOLDER"+"&StoreId="+SHOP_JSON.getString("id");
			DisplayImageOptions options2 = UILApplication.setOptions();// 用于展示图片等加载时的设置信息
			ImageLoader imageLoader = ImageLoader.getInstance(); // 用于加载图片，使用前ImageLoader.getInstance().init(ImageLoaderConfiguration)
			// displayImage loads in the background, so onCreate returns before the image appears.
			imageLoader.displayImage(erweimaUrlString, im_my_erweima, options2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar is the only view registered with this listener, so no other ids are
		// handled.
		case R.id.ll_back:
			onBackPressed();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		super.onDestroy();
	}
	/**
	 * 释放背景图片资源
	 */
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.im_my_erweima));
	}
}

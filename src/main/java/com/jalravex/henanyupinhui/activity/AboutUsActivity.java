/*
 * Shows an About screen with a back button, the app's version name and an update-check control.
 * onCreate wires the title bar, finds the views and then fills in the version text. That order
 * matters because initValue writes into version_view, which initView looks up. Clicks are routed
 * by view id, and onDestroy releases views through VpAux before the superclass teardown.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.download.DownloadSharedPreferences;
import com.jalravex.henanyupinhui.util.GSApplication;
import com.jalravex.henanyupinhui.util.UpdateOperation;
import com.jalravex.henanyupinhui.util.VpAux;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private TextView check_view;
	private TextView version_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initTitleBar();
		initView();
		initValue();

	}

	private void initTitleBar() {
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.set_menu_aboutus);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initView() {

		check_view = (TextView) findViewById(R.id.check_view);
		version_view = (TextView) findViewById(R.id.about_version);
		check_view.setOnClickListener(this);
	}

	private void initValue() {
		// The version name is appended directly to the localized prefix with no separator added.
		String buffer = getString(R.string.common_version)
				+ GSApplication.getInstance().getVersionName(this);
		version_view.setText(buffer);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		case R.id.check_view:
			// The "usercheck" flag is stored before checkUpdateNow runs, so it is already saved
			// when the check starts.
			DownloadSharedPreferences.getInstance(this).putBooleanValue(
					"usercheck", true);
			new UpdateOperation(this).checkUpdateNow();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Runs while the views can still be found by id.
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		View aboutmainview = (View) findViewById(R.id.ll_about);
		VpAux.destroyView(aboutmainview);
		VpAux.destroyView(findViewById(R.id.aboutapp_app_icon));
		VpAux.destroyView(findViewById(R.id.check_view));
	}
}

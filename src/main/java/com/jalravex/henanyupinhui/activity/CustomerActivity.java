/*
 * Lists the store's customers by name and phone. One POST with no parameters is sent when the
 * screen opens. handleHttpResult2 decides whether the reply is usable, and each element of its
 * Data array becomes one row.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户管理: 在本店下过单的客户 (姓名, 电话)
 */
public class CustomerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer);
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.CustomerActivity_title);
		findViewById(R.id.ll_back).setOnClickListener(this);

		ProgressDialogOperate.showProgressDialog(mContext);
		VolleyHelper.post("/StoreServer/Customer/GetCustomerList", "/StoreServer/Customer/GetCustomerList", new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				// Rows are built only when handleHttpResult2 accepts the reply; otherwise nothing
				// is added to the list.
				if (handleHttpResult2(result, true, true)) {
					try {
						// The message item layout is reused for customers: name goes to its title
						// view and phone to its content view.
						JSONArray data = new JSONObject(result).getJSONArray("Data");
						ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < data.length(); i++) {
							HashMap<String, String> row = new HashMap<String, String>();
							row.put("name", data.getJSONObject(i).getString("name"));
							row.put("phone", data.getJSONObject(i).getString("phone"));
							rows.add(row);
						}
						((ListView) findViewById(R.id.lv_customer)).setAdapter(new SimpleAdapter(mContext, rows, R.layout.layout_message_item,
								new String[] { "name", "phone" }, new int[] { R.id.tv_message_title, R.id.tv_message_content }));
					} catch (JSONException e) {
						// A parse failure only logs, so the screen can stay empty with no message
						// to the user.
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}

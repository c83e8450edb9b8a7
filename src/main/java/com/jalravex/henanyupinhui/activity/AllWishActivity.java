/*
 * Shows a read-only list of wishes, each row with the wish text above the user name. onCreate
 * starts one wall request. The handler turns a successful reply into a two-line list or shows the
 * server message, and onDestroy cancels the request if it has not answered yet.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetWishingWallInfoTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 愿望墙: 显示所有人的愿望
 */
@SuppressLint("HandlerLeak")
public class AllWishActivity extends BaseActivity {

	private ListView lv_all_wish;
	private GetWishingWallInfoTask getWishingWallInfoTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_wish);
		setTopViewTitleBack(getString(R.string.AllWishActivity_title));
		lv_all_wish = (ListView) findViewById(R.id.lv_all_wish);
		// userIDs 为空表示所有用户, 取前 50 条
		getWishingWallInfoTask = new GetWishingWallInfoTask(this, handler);
		getWishingWallInfoTask.execute("", "0", "50");
	}

	@Override
	protected void onDestroy() {
		if (getWishingWallInfoTask != null) {
			getWishingWallInfoTask.cancel(true);
			getWishingWallInfoTask = null;
		}
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Cleared on every reply so onDestroy does not cancel a task that has already
			// finished.
			getWishingWallInfoTask = null;
			switch (msg.what) {
			case 143:
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Only ResultCode "1000" is treated as success. Any other code shows the
					// server's Message text instead of a list.
					if ("1000".equals(jsonObject.getString("ResultCode"))) {
						JSONArray ja = jsonObject.getJSONArray("Data");
						ArrayList<HashMap<String, String>> wishes = new ArrayList<HashMap<String, String>>();
						for (int i = 0; i < ja.length(); i++) {
							HashMap<String, String> wish = new HashMap<String, String>();
							wish.put("content", ja.getJSONObject(i).getString("content"));
							wish.put("userName", ja.getJSONObject(i).getString("userName"));
							wishes.add(wish);
						}
						lv_all_wish.setAdapter(new SimpleAdapter(AllWishActivity.this, wishes, android.R.layout.simple_list_item_2,
								new String[] { "content", "userName" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					} else {
						showToast(jsonObject.getString("Message"));
					}
				} catch (Exception e) {
					// A malformed reply, or a wish missing content or userName, lands here and
					// leaves the list as it was.
					e.printStackTrace();
					showToast(R.string.common_network_timeout);
				}
				break;
			case 144:
				showToast(R.string.common_network_timeout);
				break;
			}
		}
	};
}

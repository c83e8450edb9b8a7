/*
 * Searches goods by keyword, lists "name price" rows and opens the detail page for the tapped row.
 * search() checks the keyword, shows a progress dialog and starts one of two tasks, chosen by the
 * tag_search_all extra. Both tasks report to handler, which clears searchTask and passes the JSON
 * reply to showResult. A non-null searchTask blocks a second search until the first answers or is
 * cancelled.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetStoreProductListAsyncTask;
import com.jalravex.henanyupinhui.task.PublicAsyncTask;
import com.jalravex.henanyupinhui.task.getProductLibraryTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 按关键字搜索商品: "tag_search_all" 为 true 时搜全部商品 (商品库), 否则搜我的店铺; 点一项进商品详情
 */
@SuppressLint("HandlerLeak")
public class SearchActivity extends BaseActivity {

	/**
	 * Read once from the intent; it decides which task search() starts.
	 */
	private boolean tagSearchAll;
	private EditText et_keyword;
	private PublicAsyncTask searchTask = null;
	/**
	 * mNames and mIds are always cleared and filled together in showResult, so index i in one
	 * matches index i in the other.
	 */
	private ArrayList<String> mNames = new ArrayList<String>();
	private ArrayList<String> mIds = new ArrayList<String>();
	private ArrayAdapter<String> mResultAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_search);
		mContext = this;
		tagSearchAll = getIntent().getBooleanExtra("tag_search_all", false);
		et_keyword = (EditText) findViewById(R.id.et_search_keyword);
		ListView listView = (ListView) findViewById(R.id.lv_search);
		mResultAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mNames);
		listView.setAdapter(mResultAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, GoodsDetailActivity.class);
				// The tapped position indexes mIds directly, because both lists are filled in the
				// same loop.
				intent.putExtra("id", mIds.get(position));
				startActivity(intent);
			}
		});
	}

	public void back(View view) {
		finish();
	}

	/** 搜索 (第一页) */
	public void search(View view) {
		String keyword = et_keyword.getText().toString().trim();
		// Input of only spaces becomes empty after trim and is rejected here, before any dialog is
		// shown.
		if (keyword.length() == 0) {
			showToast(R.string.SearchActivity_keyword_null);
			return;
		}
		// While a search is in flight, further taps do nothing; the keyword check above still runs
		// first.
		if (searchTask != null) {
			return;
		}
		ProgressDialogOperate.showProgressDialog(this, handler);
		if (tagSearchAll) {
			// The library search sends the store id kept in preferences, then "1" and the keyword;
			// the remaining arguments go as null.
			String storeid = SharedPreferencesHelper.getInstance(this).getStringValue("storeid", "");
			searchTask = new getProductLibraryTask(this, handler);
			searchTask.execute(storeid, "1", null, null, keyword, null, null, null);
		} else {
			searchTask = new GetStoreProductListAsyncTask(handler, this);
			searchTask.execute("0", "1", keyword, null);
		}
	}

	/**
	 * Codes 74 and 78 carry a reply, 155 cancels the running task, and any other code is treated
	 * as a failure. A parse error in showResult also ends in the timeout toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
				case 74: // 商品库
				case 78: // 我的店铺
					searchTask = null;
					showResult(new JSONObject(msg.obj.toString()));
					break;
				case 155:
					// The task is cancelled only if it is still running. Clearing the field lets
					// search() start again.
					if (searchTask != null) {
						searchTask.cancel(true);
						searchTask = null;
					}
					break;
				default: // 75, 0: 请求失败
					searchTask = null;
					showToast(R.string.common_network_timeout);
					break;
				}
			} catch (Exception e) {
				showToast(R.string.common_network_timeout);
			}
		}
	};

	/**
	 * Clears both lists first, so a new search replaces the old results. An empty Data array shows
	 * the empty toast, and a failed reply shows the server's Message. Either way the adapter is
	 * notified at the end, so stale rows disappear.
	 */
	private void showResult(JSONObject jo) throws Exception {
		mNames.clear();
		mIds.clear();
		// optJSONArray returns null when Data is absent or is not an array, so that case falls to
		// the else branch.
		if (jo.getString("ResultCode").equals("1000") && jo.optJSONArray("Data") != null) {
			JSONArray array = jo.getJSONArray("Data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				mIds.add(item.getString("id"));
				mNames.add(getString(R.string.SearchActivity_item, item.getString("productName"),
						item.getString("productPrice")));
			}
			if (array.length() == 0) {
				showToast(R.string.SearchActivity_empty);
			}
		} else {
			showToast(jo.getString("Message"));
		}
		mResultAdapter.notifyDataSetChanged();
	}

	/**
	 * A search still running is cancelled, so its result is not delivered after the page is gone.
	 */
	@Override
	protected void onDestroy() {
		if (searchTask != null) {
			searchTask.cancel(true);
		}
		super.onDestroy();
	}
}

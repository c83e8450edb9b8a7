/*
 * Loads the recommended goods list once in onCreate, with no login. A GetRoamRecommedTask runs
 * behind a progress dialog and reports to handler. The handler turns each entry of the reply's
 * Data array into a "name price" line for the ListView. The task field is non-null only while the
 * request is still in flight, so onDestroy cancels only a task that is still running.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetRoamRecommedTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 微官网: 不登录浏览今日推荐的商品
 */
@SuppressLint("HandlerLeak")
public class RoamActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared by the first message the handler receives; a non-null value
	 * means the request has not answered yet.
	 */
	private GetRoamRecommedTask getRoamRecommedTask = null;
	/**
	 * Backing list of mGoodsAdapter. Rows are only appended, so the adapter must be notified after
	 * each batch for the view to show them.
	 */
	private ArrayList<String> mGoods = new ArrayList<String>();
	private ArrayAdapter<String> mGoodsAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_roam);
		mContext = this;
		setTopViewTitleBack(getString(R.string.RoamActivity_title));
		mGoodsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mGoods);
		((ListView) findViewById(R.id.lv_roam)).setAdapter(mGoodsAdapter);
		ProgressDialogOperate.showProgressDialog(this, handler);
		getRoamRecommedTask = new GetRoamRecommedTask(this, handler);
		getRoamRecommedTask.execute();
	}

	/**
	 * Every message first dismisses the dialog and drops the task. Code 103 carries the reply. A
	 * ResultCode other than "1000" shows the server's Message. Code 104, and any JSON error while
	 * parsing, show the timeout toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			getRoamRecommedTask = null;
			try {
				switch (msg.what) {
				case 103:
					JSONObject jo = new JSONObject(msg.obj.toString());
					if (!jo.getString("ResultCode").equals("1000")) {
						showToast(jo.getString("Message"));
						break;
					}
					JSONArray array = jo.getJSONArray("Data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						mGoods.add(getString(R.string.SearchActivity_item, item.getString("productName"),
								item.getString("productPrice")));
					}
					// This is reached only after the whole Data array has parsed, so a parse error
					// part way leaves the added rows unseen until the next notify.
					mGoodsAdapter.notifyDataSetChanged();
					break;
				case 104:
					showToast(R.string.common_network_timeout);
					break;
				}
			} catch (Exception e) {
				showToast(R.string.common_network_timeout);
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (getRoamRecommedTask != null) {
			getRoamRecommedTask.cancel(true);
		}
		super.onDestroy();
	}
}

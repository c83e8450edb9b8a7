/*
 * Shows the user's bound bank cards, fetched from the list endpoint into BindBankcardAdapter. The
 * list loads once in onCreate. It loads again in onResume whenever the static needRefresh flag has
 * been set, as BindcardActivity does after a successful bind. The flag is reset before reloading,
 * so each set triggers one reload.
 */
package com.jalravex.henanyupinhui.activity.sales;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BaseActivity;
import com.jalravex.henanyupinhui.adapter.BindBankcardAdapter;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的银行卡列表, 点一张卡进入绑定页修改它
 */
public class BindcardListActivity extends BaseActivity {

	/** 有卡绑定或验证成功后置 true, 回到本页时重新加载 */
	public static boolean needRefresh = false;

	/**
	 * Created with an empty JSONArray so the list can be attached before the reply arrives;
	 * setData replaces the rows later.
	 */
	private BindBankcardAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindcard_list);
		// 适配器通过 BaseActivity.handleHttpResult2 提示, 它用的就是这个 mContext
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.fragment_mysales_bank);
		findViewById(R.id.ll_back).setOnClickListener(this);
		mAdapter = new BindBankcardAdapter(this, new JSONArray());
		((ListView) findViewById(R.id.lv_bindcard_list)).setAdapter(mAdapter);
		loadBankList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because needRefresh is static, a flag set before this page was created also causes a
		// second load right after the one in onCreate.
		if (needRefresh) {
			// Cleared before the request, so a failed load is not retried on the next resume.
			needRefresh = false;
			loadBankList();
		}
	}

	private void loadBankList() {
		ProgressDialogOperate.showProgressDialog(mContext);
		VolleyHelper.post("/FinanceServer/Verify/GainBindBankList", "/FinanceServer/Verify/GainBindBankList", new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				// Rows are replaced only when handleHttpResult2 accepts the reply. A body whose
				// Data can't be read after that is only logged, and the old rows stay.
				if (handleHttpResult2(result, false, true)) {
					try {
						mAdapter.setData(new JSONObject(result).getJSONArray("Data"));
						mAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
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

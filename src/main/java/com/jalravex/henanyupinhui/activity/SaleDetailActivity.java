/*
 * Shows a per-day statistics list handed in by the caller. The "data" extra is a JSON array string
 * whose items each give SaleDate and SaleAmount. The "type" extra picks how the amount is worded.
 * Each row is a map keyed by those two names, which SimpleAdapter binds to the title and money
 * views of the record layout.
 */
package com.jalravex.henanyupinhui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日统计明细: 按日期列出 data 中的 SaleAmount; type 20 订单数, 22 订单金额, 21 访问/分享量
 */
public class SaleDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_detail);
		mContext = this;

		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.ll_back).setOnClickListener(this);

		// A missing extra falls back to 20. Any value other than 21 or 22 also uses the
		// order-count wording.
		int type = getIntent().getIntExtra("type", 20);
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// If parsing fails part way, the rows built before the error are still listed after the
		// toast.
		try {
			JSONArray data = new JSONArray(getIntent().getStringExtra("data"));
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				String amount = item.getString("SaleAmount");
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("SaleDate", item.getString("SaleDate"));
				if (type == 22) {
					// Only the money type passes the raw value through ZteUtil.getUnitMoney before
					// it is formatted.
					row.put("SaleAmount", getString(R.string.SaleDetailActivity_amount, ZteUtil.getUnitMoney(amount)));
				} else if (type == 21) {
					row.put("SaleAmount", getString(R.string.SaleDetailActivity_visit, amount));
				} else {
					row.put("SaleAmount", getString(R.string.SaleDetailActivity_order, amount));
				}
				rows.add(row);
			}
		} catch (JSONException e) {
			showToast(R.string.SaleActivity_data_error);
		}
		((ListView) findViewById(R.id.lv_sale_detail)).setAdapter(new SimpleAdapter(this, rows, R.layout.item_finance_record,
				new String[] { "SaleDate", "SaleAmount" }, new int[] { R.id.tv_title, R.id.tv_money }));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}
}

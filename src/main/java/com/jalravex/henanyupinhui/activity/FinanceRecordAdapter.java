/*
 * Feeds a JSONArray of finance records to a list, one row per element, and reuses row views
 * through a holder kept in each view's tag. getView reads item_title, finance_balance, trans_time
 * and item_amount from the element at the row's position and colours the amount by its sign.
 * setData only swaps the array; the list shows the new data once the adapter is notified of the
 * change.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.ZteUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordAdapter extends BaseAdapter {

	private static final String TAG = "GoodsAdapter";
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Must be non-null whenever the list asks for rows, because getCount calls length() on it.
	 */
	public JSONArray valueArray = null;

	public FinanceRecordAdapter(Context context,JSONArray value) {
		this.mContext = context;
		this.valueArray = value;
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(JSONArray value) {
		this.valueArray = value;
	}

	public JSONArray getData() {
		return valueArray;
	}

	@Override
	public int getCount() {
		return valueArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so callers must read records from valueArray (through
		// getData) by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ItemView listItemView = null;
		// A new row inflates item_finance_record and keeps its four TextViews in an ItemView tag;
		// a recycled row takes them from the tag instead of looking them up again.
		if (convertView == null) {
			listItemView = new ItemView();
			// 获取list_item布局文件的视图
			convertView = mInflater.inflate(R.layout.item_finance_record, null);
			listItemView = new ItemView();
			// 获取控件对象
			listItemView.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			listItemView.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
			listItemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			listItemView.tv_money = (TextView) convertView.findViewById(R.id.tv_money);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ItemView) convertView.getTag();
		}

		// 设置文字和图片
		try {
			JSONObject json = valueArray.getJSONObject(position);
			listItemView.tv_title.setText(json.getString("item_title"));
			listItemView.tv_balance.setText(mContext.getResources().getString(R.string.money_balance) + json.getString("finance_balance"));
			listItemView.tv_time.setText(json.getString("trans_time"));
			String money = json.getString("item_amount");
			// The sign is read from the raw text: "-20.00" is shown red, "20.00" or "+20.00"
			// black, before ZteUtil.getUnitMoney formats it.
			if(money.startsWith("-")) {
				listItemView.tv_money.setTextColor(mContext.getResources().getColor(R.color.red));
			} else {
				listItemView.tv_money.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			listItemView.tv_money.setText(ZteUtil.getUnitMoney(money));
		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}
		return convertView;
	}

	// 自定义控件集合
	private static class ItemView {
		TextView tv_title;
		TextView tv_balance;
		TextView tv_time;
		TextView tv_money;
	}
}

/*
 * Lists address JSON objects in a dialog and highlights the entry at mSelected in red. A tap
 * records the new index, sends 1115 with the index in arg1 and the object's JSON text as obj, then
 * closes. The add button closes the dialog and opens AddAddressActivity with request code 200.
 * setAddressJsonArray swaps in new data after the caller reloads.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AddAddressActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页选择收货地址: 选中后给调用者发 1115, arg1 为序号, obj 为该地址的 json
 */
public class SelectAddressDialog extends Dialog {

	private Activity mActivity;
	private Handler mHandler;
	private JSONArray mAddressJsonArray;
	/**
	 * Index of the highlighted row; it starts at the caller's value and follows taps.
	 */
	private int mSelected;
	private AddressAdapter mAdapter = new AddressAdapter();

	public SelectAddressDialog(Activity activity, JSONArray addressJsonArray, Handler handler, int selected) {
		super(activity, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_select_address);
		mActivity = activity;
		mHandler = handler;
		mAddressJsonArray = addressJsonArray;
		mSelected = selected;

		ListView lv_address = (ListView) findViewById(R.id.lv_select_address);
		lv_address.setAdapter(mAdapter);
		lv_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					mSelected = position;
					Message.obtain(mHandler, 1115, position, 0, mAddressJsonArray.getJSONObject(position).toString())
							.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs even when reading the JSON failed, in which case no message is sent.
				dismiss();
			}
		});
		findViewById(R.id.btn_select_address_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				addAddress();
			}
		});
	}

	public void setAddressJsonArray(JSONArray addressJsonArray, int selected) {
		mAddressJsonArray = addressJsonArray;
		mSelected = selected;
		// The adapter reads mAddressJsonArray on every call, so notifying is enough to show the
		// new list and highlight.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 新增地址, 保存后调用者在 onActivityResult(200, 200) 中得到新地址的 consignee_id
	 */
	public void addAddress() {
		Intent intent = new Intent(mActivity, AddAddressActivity.class);
		intent.putExtra("aaaaa", 22222);
		mActivity.startActivityForResult(intent, 200);
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAddressJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return mAddressJsonArray.opt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; a JSONException midway leaves the later fields showing the
			// previous row's text.
			if (convertView == null) {
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_select_address, parent, false);
			}
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			try {
				// Missing keys throw JSONException. The address text is province, city, area and
				// street joined with no separator, and the default tag shows only when isdefult is
				// 1.
				JSONObject json = mAddressJsonArray.getJSONObject(position);
				tv_name.setText(json.getString("receiveUserName"));
				((TextView) convertView.findViewById(R.id.tv_phone)).setText(json.getString("receiveUserTel"));
				((TextView) convertView.findViewById(R.id.tv_address)).setText(json.getString("provice")
						+ json.getString("city") + json.getString("deliveryArea") + json.getString("deliveryAddress"));
				convertView.findViewById(R.id.tv_default_address).setVisibility(
						json.getInt("isdefult") == 1 ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 当前选中的地址用红色名字标出
			tv_name.setTextColor(position == mSelected ? Color.parseColor("#E8383D") : Color.parseColor("#222222"));
			return convertView;
		}
	}
}

/*
 * Lists target phone numbers, each with a checkbox, the number and its sent state. It keeps the
 * host MyTargetCustomerListActivity in step with the selection. The constructor casts its context
 * to that activity, so any other context throws ClassCastException. Every notifyDataSetChanged,
 * whether from add, clear or a checkbox tap, recounts the checked items and tells the activity
 * whether any and whether all are checked.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.MyTargetCustomerListActivity;
import com.jalravex.henanyupinhui.bean.MyTargetCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * 目标客户号码列表: 勾选框, 号码, 是否已发送
 */
public class MyTargetCustomerAdapter extends BaseAdapter {

	private MyTargetCustomerListActivity mActivity;
	private List<MyTargetCustom> mItems = new ArrayList<MyTargetCustom>();

	public MyTargetCustomerAdapter(Context context) {
		mActivity = (MyTargetCustomerListActivity) context;
	}

	/**
	 * 追加一页; 调用方会复用并清空自己的列表, 所以这里复制
	 */
	public void add(List<MyTargetCustom> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list. Checked flags changed through it reach the activity's controls only
	 * after notifyDataSetChanged is called.
	 */
	public List<MyTargetCustom> getData() {
		return mItems;
	}

	/**
	 * 勾选状态每次变化后同步全选框和复制/发送按钮
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		int checked = 0;
		for (MyTargetCustom item : mItems) {
			if (item.isChecked()) {
				checked++;
			}
		}
		mActivity.isChecked(checked > 0);
		// The checked > 0 test keeps an empty list from counting as all-checked, since 0 would
		// equal a size of 0.
		mActivity.isCheckAll(checked > 0 && checked == mItems.size());
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public MyTargetCustom getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_my_target_customer, parent, false);
			holder.mCheck = (CheckBox) convertView.findViewById(R.id.cb_my_target_customer);
			holder.mPhone = (TextView) convertView.findViewById(R.id.tv_my_target_customer_phone);
			holder.mSend = (TextView) convertView.findViewById(R.id.tv_my_target_customer_send);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MyTargetCustom item = getItem(position);
		holder.mCheck.setChecked(item.isChecked());
		// The listener is replaced on every bind, so a recycled box always updates the item it now
		// shows. A click listener is used rather than a checked-change one, so the setChecked call
		// above does not fire it.
		holder.mCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				item.setChecked(((CheckBox) v).isChecked());
				notifyDataSetChanged();
			}
		});
		holder.mPhone.setText(item.getPhone());
		// Only 1 reads as sent; any other value shows not sent.
		holder.mSend.setText(item.getIs_send() == 1 ? R.string.MyTargetCustomerAdapter_sent : R.string.MyTargetCustomerAdapter_not_sent);
		return convertView;
	}

	class ViewHolder {
		CheckBox mCheck;
		TextView mPhone;
		TextView mSend;
	}
}

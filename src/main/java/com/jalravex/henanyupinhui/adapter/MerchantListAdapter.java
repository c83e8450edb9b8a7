/*
 * Shows a list of Merchant names as single text rows and highlights the row whose index was last
 * passed to setSelectedPosition. setData must be called before the list queries getCount, which
 * reads the list's size directly.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Merchant;

import java.util.ArrayList;

public class MerchantListAdapter extends BaseAdapter {

	/**
	 * -1 matches no position, so no row is highlighted until a selection is set.
	 */
	private int selectedPosition = -1;// 选中的位置
	private ArrayList<Merchant> merchant = null; // 经销商信息
	LayoutInflater layoutInflater;

	public MerchantListAdapter(Context c) {
		layoutInflater = LayoutInflater.from(c);
	}

	public void setData(ArrayList<Merchant> merchant) {
		this.merchant = merchant;
	}

	@Override
	public int getCount() {
		return merchant.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only stores the index; a row changes its look the next time getView runs for it.
	 */
	public void setSelectedPosition(int pos) {
		selectedPosition = pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MerchantItemView itemView;
		if (convertView == null) {// 对view进行优化
			itemView = new MerchantItemView();
			convertView = layoutInflater.inflate(R.layout.item_parents_menu,
					null);
			itemView.tv_parents_munu = (TextView) convertView
					.findViewById(R.id.tv_parents_munu);

			convertView.setTag(itemView);
		} else {
			itemView = (MerchantItemView) convertView.getTag();
		}

		itemView.merchant = merchant.get(position);

		itemView.tv_parents_munu.setText(" " + itemView.merchant.merchantName);
		// Both states are cleared in the else branch so a recycled view does not carry the
		// highlight to another row.
		if (selectedPosition == position) {// 父菜单中的背景切换
			itemView.tv_parents_munu.setSelected(true);
			itemView.tv_parents_munu.setPressed(true);
		} else {
			itemView.tv_parents_munu.setSelected(false);
			itemView.tv_parents_munu.setPressed(false);
		}

		return convertView;
	}

	public static class MerchantItemView {
		TextView tv_parents_munu;
		public Merchant merchant; // 经销商信息
	}
}

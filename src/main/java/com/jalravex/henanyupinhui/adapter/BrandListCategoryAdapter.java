/*
 * Lists categories (CategoryInfo objects) as text rows and highlights the one at selectItem.
 * setData and setSelectItem only store state; the list redraws when the caller calls
 * notifyDataSetChanged. getView sets each row's text and then gives it either the selected or the
 * plain look.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BrandListActivity;
import com.jalravex.henanyupinhui.util.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class BrandListCategoryAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * setData replaces this reference rather than copying the list, so later changes to the
	 * caller's list appear on the next redraw.
	 */
	private List<CategoryInfo> mLists = new ArrayList<CategoryInfo>();

	public BrandListCategoryAdapter(BrandListActivity categeroyActivity) {
		mContext = categeroyActivity;
		// Redraws with the still-empty list.
		notifyDataSetChanged();
	}

	public void BrandListCategoryAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(List<CategoryInfo> data) {
		this.mLists = data;
	}

	// 设置选中哪个item
	private int selectItem = -1;

	/**
	 * selectItem starts at -1, which matches no position, so no row is highlighted until this is
	 * called.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItem itemView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_categeroy, null);
			itemView = new CategoryItem();
			itemView.tv_catrgory_name = (TextView) convertView.findViewById(R.id.tv_category_name);

			convertView.setTag(itemView);
		} else {
			itemView = (CategoryItem) convertView.getTag();
		}

		CategoryInfo category = mLists.get(position);
		itemView.tv_catrgory_name.setText(category.name);
		Log.i("test", "category.name=111==" + category.name);
		// 更新选中
		if (selectItem == position) {
			itemView.tv_catrgory_name.setSelected(true);
			itemView.tv_catrgory_name.setPressed(true);
			itemView.tv_catrgory_name.setBackgroundColor(Color.WHITE);
			itemView.tv_catrgory_name.setTextColor(Color.parseColor("#E52951"));
		} else {
			itemView.tv_catrgory_name.setSelected(false);
			itemView.tv_catrgory_name.setPressed(false);
			itemView.tv_catrgory_name.setBackgroundColor(Color.parseColor("#F3F4F6"));
			itemView.tv_catrgory_name.setTextColor(Color.parseColor("#222222"));
		}

		return convertView;
	}

	private class CategoryItem {
		TextView tv_catrgory_name;
	}
}

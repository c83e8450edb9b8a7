/*
 * Backs the take-off-shelf goods list, keeping its own list of Shelf items with checked flags.
 * Every notifyDataSetChanged, including those from add and clear, recounts the checked items and
 * passes the count to ShelfActivity.setSelectCount. A checkbox tap updates only its item and
 * reports the all-checked state and the count straight to the activity, without redrawing the
 * list.
 */
package com.jalravex.henanyupinhui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ShelfActivity;
import com.jalravex.henanyupinhui.bean.Shelf;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.Contents;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 下架商品列表适配器, 勾选变化时通知 ShelfActivity 更新已选数量和全选框
 */
public class ShelfAdapter extends BaseAdapter {

	private ShelfActivity mActivity;
	private List<Shelf> mData = new ArrayList<Shelf>();
	// 当前最后一页的最后一条商品
	private JSONObject mLastItem;

	public ShelfAdapter(ShelfActivity activity) {
		mActivity = activity;
	}

	/**
	 * Returns the live list. Flags changed through it update the activity's count only after a
	 * notify call.
	 */
	public List<Shelf> getData() {
		return mData;
	}

	public void clear() {
		mData.clear();
		notifyDataSetChanged();
	}

	/**
	 * 复制一份, 调用者之后会清空自己的列表
	 */
	public void add(ArrayList<Shelf> items) {
		mData.addAll(items);
		notifyDataSetChanged();
	}

	public void setJSONObject(JSONObject jsonObject) {
		mLastItem = jsonObject;
	}

	/**
	 * Scans the whole list on every call; a checkbox tap calls it twice.
	 */
	public int getSelectCouunt() {
		int count = 0;
		for (Shelf shelf : mData) {
			if (shelf.isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mActivity.setSelectCount(getSelectCouunt());
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Shelf getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.layout_shelf_item, parent, false);
			holder = new ViewHolder();
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tv_jdname = (TextView) convertView.findViewById(R.id.tv_jdname);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_own = (TextView) convertView.findViewById(R.id.tv_own);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.cb_goods = (CheckBox) convertView.findViewById(R.id.cb_goods);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Shelf shelf = mData.get(position);
		ImageLoader.getInstance().displayImage(shelf.getImgUrl(), holder.iv_pic, UILApplication.setOptions());
		holder.tv_jdname.setText(shelf.getCompany());
		holder.tv_name.setText(shelf.getName());
		// Only ownProduct 1 shows the own-product tag; the view is hidden otherwise, so recycled
		// rows don't keep it.
		holder.tv_own.setVisibility(shelf.getOwnProduct() == 1 ? View.VISIBLE : View.GONE);
		// Global flag choosing the price line. With price 12.5 and rebate 1.0 it reads "￥ 12.5" or
		// "￥ 12.5   返利 1.0", since the doubles are printed through string concatenation.
		if (Contents.hideRebate) {
			holder.tv_price.setText("￥ " + shelf.getUnitPrice());
		} else {
			holder.tv_price.setText("￥ " + shelf.getUnitPrice() + "   返利 " + shelf.getRebate());
		}
		holder.cb_goods.setChecked(shelf.isChecked());
		// A click listener reacts only to user taps, so the setChecked call above does not trigger
		// it during binding.
		holder.cb_goods.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shelf.setChecked(((CheckBox) v).isChecked());
				mActivity.isCheckAll(getSelectCouunt() == mData.size());
				mActivity.setSelectCount(getSelectCouunt());
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_pic;
		TextView tv_jdname;
		TextView tv_name;
		TextView tv_own;
		TextView tv_price;
		CheckBox cb_goods;
	}
}

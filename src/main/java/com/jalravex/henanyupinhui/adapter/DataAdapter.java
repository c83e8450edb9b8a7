/*
 * Backs the sales ranking ListView with SallerList rows. It keeps its own list, which callers grow
 * page by page with add and reset with clear; both refresh the view. getView reuses row views
 * through a ViewHolder stored in the view tag. It then fills the avatar through ImageLoader and
 * four text fields.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.bean.SallerList;
import com.jalravex.henanyupinhui.task.UILApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 店员销售排行榜: 头像, 分享, 浏览, 销售额, 姓名
 */
public class DataAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter. add copies the caller's elements in, so later changes to the caller's
	 * list don't alter these rows.
	 */
	private List<SallerList> mItems = new ArrayList<SallerList>();

	public DataAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 追加一页; 调用方会复用并清空自己的列表, 所以这里复制
	 */
	public void add(List<SallerList> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SallerList getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever clear or add reshapes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is recycled. Its child views are looked up once
		// and kept in the tag for later binds.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ranking_item, parent, false);
			holder.mPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.mShare = (TextView) convertView.findViewById(R.id.sale_share);
			holder.mBrowse = (TextView) convertView.findViewById(R.id.sale_browse);
			holder.mOrders = (TextView) convertView.findViewById(R.id.sale_orders);
			holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SallerList s = getItem(position);
		// The image call runs on every bind, so a recycled row is given the URL of the item it now
		// shows.
		ImageLoader.getInstance().displayImage(s.getImageUrl(), holder.mPic, UILApplication.setOptions());
		holder.mShare.setText(s.getSaleShare());
		holder.mBrowse.setText(s.getSaleClicks());
		// mOrders is filled with the total sales money, not an order count.
		holder.mOrders.setText(s.getSaleTotalMoney());
		holder.mName.setText(s.getSName());
		return convertView;
	}

	class ViewHolder {
		ImageView mPic;
		TextView mShare;
		TextView mBrowse;
		TextView mOrders;
		TextView mName;
	}
}

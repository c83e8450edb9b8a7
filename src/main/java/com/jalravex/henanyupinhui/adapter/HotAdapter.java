/*
 * Adapts a JSONArray of product objects into list rows and adds one footer row after the last
 * product. getCount counts the footer, and getItemViewType marks the position equal to the array
 * length as the footer. getView inflates one of two layouts by that type and binds the image,
 * name, price and original price for product rows. setData swaps the array without notifying the
 * list.
 */
package com.jalravex.henanyupinhui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HotAdapter extends BaseAdapter {
	final static int TYPE_ITEM = 0;
	final static int TYPE_FOOTER = 1;
	private JSONArray mItems;

	public HotAdapter(JSONArray mJsonArray) {
		this.mItems = mJsonArray;
	}

	public JSONArray getData() {
		return mItems;
	}

	public void setData(JSONArray jsonArray) {
		this.mItems = jsonArray;
	}

	/**
	 * With a null array the count is 1, so only the footer is listed; with three products it is 4.
	 */
	@Override
	public int getCount() {

		// one extra row for the footer
		return mItems == null ? 1 : (mItems.length() + 1);
	}

	@Override
	public Object getItem(int position) {

		// At the footer index, or with a null array, get throws; the exception is swallowed and
		// null is returned.
		Object object = null;
		try {
			object = mItems.get(position);
		} catch (Exception e) {
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer sits at index mItems.length(): with five products, positions 0–4 are
		// TYPE_ITEM and 5 is TYPE_FOOTER.
		int p = position == mItems.length() ? TYPE_FOOTER : TYPE_ITEM;
		return p;
	}

	@Override
	public int getViewTypeCount() {
		// Declaring two types makes the list recycle footer and product views separately, so a
		// reused view matches its row's layout.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			if (getItemViewType(position) == TYPE_ITEM) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_home_timebuy_child, null);
				viewHolder.iv_pic = (ImageView) convertView
						.findViewById(R.id.iv_pic);
				viewHolder.tv_goods_name = (TextView) convertView
						.findViewById(R.id.tv_goods_name);
				viewHolder.tv_price_origin = (TextView) convertView
						.findViewById(R.id.tv_price_origin);
				// Applied only when a product row is first inflated; reused views skip this step.
				ViewUtil.addDeleteLine(viewHolder.tv_price_origin);
				viewHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);

			} else if (getItemViewType(position) == TYPE_FOOTER) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.hot_footer, null);
			}
			// Footer views also get an empty holder, so the tag cast on reuse works for both
			// types.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		try {
			// At the footer position this throws JSONException, caught below, so the footer is
			// returned unbound.
			JSONObject jsobj = mItems.getJSONObject(position);
			DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(jsobj.getString("productImage_300_300"),
					viewHolder.iv_pic, options);
			viewHolder.tv_goods_name.setText(jsobj.getString("productName"));
			viewHolder.tv_price.setText("￥" + jsobj.getString("productPrice"));
			viewHolder.tv_price_origin.setText("￥"
					+ jsobj.getString("Market_price"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_pic;
		TextView tv_goods_name;
		TextView tv_price;
		TextView tv_price_origin;
	}
}

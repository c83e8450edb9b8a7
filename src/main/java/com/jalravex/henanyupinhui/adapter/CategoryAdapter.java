/*
 * Turns a JSONArray of categories into cells showing an image and a name; tapping a cell opens
 * SortSaleActivity for that category. setData rebuilds a private list of CategoryInfo records from
 * each entry's Id, Name and ImgUrl. getView reads from that list and loads images through the
 * shared Universal Image Loader instance.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.CategoryActivity;
import com.jalravex.henanyupinhui.activity.SortSaleActivity;
import com.jalravex.henanyupinhui.task.UILApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Filled only by getItemCategory, so it stays empty until setData runs.
	 */
	private List<CategoryInfo> lstCategory = new ArrayList<CategoryInfo>();

	public CategoryAdapter(CategoryActivity categeroyActivity) {
		mContext = categeroyActivity;
	}

	public void setData(JSONArray categroyJson) {
		// Does not call notifyDataSetChanged, so the view keeps its old cells until the caller
		// does.
		getItemCategory(categroyJson);
	}

	private void getItemCategory(JSONArray categroyJson) {
		try {
			// Old entries are cleared before parsing, so each setData replaces the list. If an
			// entry lacks a key, parsing stops there and only the entries before it are kept.
			if (lstCategory.size() != 0) {
				lstCategory.clear();
			}
			for (int i = 0; i < categroyJson.length(); i++) {
				JSONObject jsonItem = categroyJson.getJSONObject(i);
				String img = jsonItem.getString("ImgUrl");
				String name = jsonItem.getString("Name");
				// Id is read as a string and then parsed, e.g. "12" becomes 12.
				int id = Integer.parseInt(jsonItem.getString("Id"));

				CategoryInfo itemCategory = new CategoryInfo();
				itemCategory.id = id;
				itemCategory.img = img;
				itemCategory.name = name;
				lstCategory.add(itemCategory);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// Reports the parsed count, so every parsed category gets a cell.
		return lstCategory.size();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category, null);
			itemView = new CategoryItem();
			itemView.ll_category = (RelativeLayout) convertView.findViewById(R.id.ll_category);
			itemView.iv_category = (ImageView) convertView.findViewById(R.id.iv_category);
			itemView.tv_catrgory = (TextView) convertView.findViewById(R.id.tv_catrgory);

			convertView.setTag(itemView);
		} else {
			itemView = (CategoryItem) convertView.getTag();
		}

		// Display options come from UILApplication.setOptions and are fetched again on every bind.
		DisplayImageOptions options = UILApplication.setOptions();
		final ImageLoader imageLoader = ImageLoader.getInstance();


		final CategoryInfo category = lstCategory.get(position);
		imageLoader.displayImage(category.img, itemView.iv_category, options);
		itemView.tv_catrgory.setText(category.name);
		// The listener is set on each bind so that it captures this row's category even when the
		// view is recycled.
		itemView.ll_category.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SortSaleActivity.class);
				// The id goes back out as a string extra ("" + 12 gives "12"), and the name is
				// passed as the title.
				intent.putExtra("id", "" + category.id);
				intent.putExtra("title", category.name);
				mContext.startActivity(intent);

			}
		});

		return convertView;
	}

	private class CategoryItem {
		ImageView iv_category;
		TextView tv_catrgory;
		RelativeLayout ll_category;
	}

	/**
	 * Holds one parsed category; it is private to this adapter and separate from any other
	 * CategoryInfo type.
	 */
	private class CategoryInfo {
		int id;
		String img;
		String name;
	}
}

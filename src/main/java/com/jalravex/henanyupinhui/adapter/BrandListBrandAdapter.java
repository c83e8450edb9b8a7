/*
 * Shows brand names from a JSONArray in a list, one text row per array entry. setData swaps in a
 * new array and redraws at once, getCount follows the array's length, and getView shows each
 * entry's BrandName field, trimmed.
 */
package com.jalravex.henanyupinhui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandListBrandAdapter extends BaseAdapter {

	/**
	 * Starts as an empty array, so getCount returns 0 before the first setData.
	 */
	private JSONArray brandArray = new JSONArray();
	
	public void setData(JSONArray brandArray) {
		// The whole array is logged as a string before it is stored; a null argument fails here on
		// toString.
		Log.i("test","setData = "+brandArray.toString());
		this.brandArray = brandArray;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return brandArray.length();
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
		BrandItem itemView;
		// Recycled rows reuse the BrandItem stored as the view's tag, so the name view is looked
		// up only once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_brand, parent, false);
			itemView = new BrandItem();
			itemView.tv_brand_name = (TextView) convertView.findViewById(R.id.tv_brand_name);

			convertView.setTag(itemView);
		} else {
			itemView = (BrandItem) convertView.getTag();
		}

		// A row lacking "BrandName" shows an empty name.
		try {
			JSONObject brandJson = brandArray.getJSONObject(position);
			itemView.tv_brand_name.setText(brandJson.getString("BrandName").trim());
			
		} catch (JSONException e) {
			itemView.tv_brand_name.setText("");
			e.printStackTrace();
		}
		return convertView;
	}

	private class BrandItem {
		TextView tv_brand_name;
	}
}

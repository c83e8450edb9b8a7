// Stand-in for the maker's image-selector SelectAdapter: a grid of the chosen image paths followed
// by one "add" cell (at position = number of images). Views are built in code.
package com.zenrario.image.selector.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SelectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public SelectAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	/** 采用选择页返回的完整列表（调用方同时持有这份列表） */
	public void add(ArrayList<String> selected) {
		list = selected;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		list.remove(position);
	}

	public int getCount() {
		return list.size() + 1;
	}

	public Object getItem(int position) {
		return position < list.size() ? list.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (position < list.size()) {
			Glide.with(context).load(list.get(position)).into(imageView);
		} else {
			Glide.clear(imageView);
			imageView.setImageResource(android.R.drawable.ic_input_add);
		}
		return imageView;
	}
}

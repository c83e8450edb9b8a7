/*
 * Half-screen popup that lists first-level category names as single-choice items, pre-checking the
 * one whose categoryId matches lastSelected. A tap sends 108 with the tapped Category object. No
 * code here dismisses the popup on a tap; an outside touch closes it.
 */
package com.jalravex.henanyupinhui.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 我的店铺的一级分类下拉菜单, 点击某个分类发送 108, obj 为所选 Category
 */
public class GoodsTypeFilterDropMenu extends PopupWindow {

	public GoodsTypeFilterDropMenu(FragmentActivity context, final Handler handler, Category lastSelected, ArrayList<Category> list) {
		super(context);
		// A null list is replaced by an empty one, giving an empty menu.
		final ArrayList<Category> categorys = list != null ? list : new ArrayList<Category>();
		String[] names = new String[categorys.size()];
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; i < names.length; i++) {
			names[i] = categorys.get(i).categoryName;
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < names.length; i++) {
			// 标出上次选中的分类
			if (lastSelected != null && categorys.get(i).categoryId.equals(lastSelected.categoryId)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handler.sendMessage(handler.obtainMessage(108, categorys.get(position)));
			}
		});
		setContentView(listView);
		// Width is half the screen width in pixels, e.g. 540 on a display 1080 pixels wide.
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}
}

/*
 * Half-screen popup that lists subcategory names in single-choice mode, with the previous choice
 * pre-checked. A tap closes the popup and sends 228 carrying the tapped SubCategory object itself.
 * A null list shows an empty popup.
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
 * 我的店铺的二级分类菜单, 点击某个分类后关闭并发送 228, obj 为所选 SubCategory
 */
public class GoodsThirdFilterDropMenu extends PopupWindow {

	public GoodsThirdFilterDropMenu(FragmentActivity context, final Handler handler, SubCategory lastSelected, ArrayList<SubCategory> list) {
		super(context);
		final ArrayList<SubCategory> subCategorys = list != null ? list : new ArrayList<SubCategory>();
		String[] names = new String[subCategorys.size()];
		ListView listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		for (int i = 0; i < names.length; i++) {
			names[i] = subCategorys.get(i).subCategoryName;
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < names.length; i++) {
			// Matching is by subCategoryId, so a different object with the same id is still
			// marked. Each listed item needs a non-null id, because equals is called on it.
			if (lastSelected != null && subCategorys.get(i).subCategoryId.equals(lastSelected.subCategoryId)) {
				listView.setItemChecked(i, true);
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismissal comes first, so the popup is already gone when the handler processes
				// 228.
				dismiss();
				handler.sendMessage(handler.obtainMessage(228, subCategorys.get(position)));
			}
		});
		setContentView(listView);
		setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}
}

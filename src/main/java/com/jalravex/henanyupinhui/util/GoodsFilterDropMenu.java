/*
 * Popup offering four sort options; each tap sends the matching message to the handler and closes
 * the popup. setFilterTextViewState recolours the options to mark the active one.
 */
package com.jalravex.henanyupinhui.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 我的店铺的排序菜单: 销量 89, 返利 90, 上架时间 93, 价格 94
 */
public class GoodsFilterDropMenu extends PopupWindow implements View.OnClickListener {

	private static final int[] VIEW_IDS = { R.id.tv_myshop_sales, R.id.tv_myshop_rebates, R.id.tv_myshop_addtime, R.id.tv_myshop_price };
	/**
	 * Parallel to VIEW_IDS by index: tapping tv_myshop_addtime, at index 2, sends 93.
	 */
	private static final int[] MESSAGES = { 89, 90, 93, 94 };

	private Handler mHandler;
	private View mView;

	public GoodsFilterDropMenu(Context context, Handler handler) {
		super(context);
		mHandler = handler;
		mView = LayoutInflater.from(context).inflate(R.layout.goods_filter_drop_menu, null);
		for (int id : VIEW_IDS) {
			mView.findViewById(id).setOnClickListener(this);
		}
		setContentView(mView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// Taps outside the popup close it.
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < VIEW_IDS.length; i++) {
			if (VIEW_IDS[i] == v.getId()) {
				mHandler.sendEmptyMessage(MESSAGES[i]);
			}
		}
		// Dismisses on every click, including a view whose id is not in the list.
		dismiss();
	}

	/**
	 * 选中的排序显示为红色, 其余为灰色; sequence 为所选排序的升降序, 菜单上不显示
	 */
	public void setFilterTextViewState(int viewId, int sequence) {
		// An id not in VIEW_IDS leaves all four options grey.
		for (int id : VIEW_IDS) {
			TextView tv = (TextView) mView.findViewById(id);
			tv.setTextColor(Color.parseColor(id == viewId ? "#E8383D" : "#666666"));
		}
	}
}

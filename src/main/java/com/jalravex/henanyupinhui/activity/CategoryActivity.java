/*
 * Shows a grid of categories parsed from the JSON string that the starting intent carries under
 * "category", below a title bar whose back button closes the screen. onCreate runs initView before
 * initValue because initValue hands the parsed array to the adapter that initView creates.
 */
package com.jalravex.henanyupinhui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.CategoryAdapter;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 类CategoryActivity.java的实现描述： 分类活动
 */
public class CategoryActivity extends Activity {
	private LinearLayout Top = null;
	private PullToRefreshGridView ll_pullview = null;
	private GridView actualGridView = null;
	private CategoryAdapter adapter;
	private List<CategoryInfo> lstCategory = new ArrayList<CategoryInfo>();
	private Context mContext = null;

	/**
	 * Shared click handler; only the back layout is routed to it, and it finishes the activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_back:
				CategoryActivity.this.finish();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_category);
		initTitleBar();
		initView();
		initValue();
	}
	
	// 初始化布局
	private void initView() {
		ll_pullview = (PullToRefreshGridView) findViewById(R.id.lv_shop);
		adapter = new CategoryAdapter(this);
		// Pull-from-end is enabled, but the refresh listener completes at once, so pulling loads
		// nothing new.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				refreshView.onRefreshComplete();
			}
		});
		actualGridView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualGridView);
		actualGridView.setAdapter(adapter);
	}
	
	private void initValue(){
		try {
			// The parsed array goes to the adapter as it is; a parse failure is only printed and
			// the grid stays empty.
			JSONArray categoryJsonArray=new JSONArray(getIntent().getStringExtra("category"));
			adapter.setData(categoryJsonArray);				
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initTitleBar() {
		Top = (LinearLayout) findViewById(R.id.view_top);
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.SortSaleActivity_title);

		LinearLayout llBack = (LinearLayout) findViewById(R.id.ll_back);
		llBack.setOnClickListener(listener);
		llBack.setVisibility(View.VISIBLE);
	}

	/**
	 * Holder with id, name and image fields; it is the element type of lstCategory.
	 */
	private class CategoryInfo {
		int id;
		String name;
		String img;
	}
}

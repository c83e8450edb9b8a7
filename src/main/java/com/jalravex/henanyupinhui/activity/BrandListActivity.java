/*
 * Shows a two-pane brand picker: a category list and a grid of the brands in the selected
 * category, both built from data handed over in the starting intent. initValue reads the category
 * list and the full brand JSON. initView binds the adapters and selects the first category.
 * initBrandList filters the brand JSON into brandArray for the grid. Tapping a brand opens the
 * sorted-sale screen with the current category and the brand as a small JSON object.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.BrandListBrandAdapter;
import com.jalravex.henanyupinhui.adapter.BrandListCategoryAdapter;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshGridView;
import com.jalravex.henanyupinhui.util.CategoryInfo;
import com.jalravex.henanyupinhui.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品品牌列表界面
 */
public class BrandListActivity extends BaseActivity {
	private final String TAG = "BrandListActivity";
	private Context mContext = null;
	private ListView categoryListview;
	private BrandListBrandAdapter brandAdapter;
	private BrandListCategoryAdapter categoryAdapter;
	private List<CategoryInfo> mLists = new ArrayList<CategoryInfo>();
	private PullToRefreshGridView brand_Pullview = null;
	private GridView actualGridView = null;

	/**
	 * Each category's entry together with its Brands array; initBrandList filters it.
	 */
	private JSONArray allBrandArray=null;//所有品牌
	/**
	 * The brands of the selected category; grid positions index into this array.
	 */
	private JSONArray brandArray=null;//点击分类显示的品牌
	private int mCategoryId = 0;//分类id
	private String mCategoryName = null;//分类名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_list);
		mContext = this;
		initTitleBar();
		// initValue must run before initView, because initView reads mLists and allBrandArray
		// straight away.
		initValue();		
		initView();		
	}
	
	private void initTitleBar(){
		((TextView)findViewById(R.id.tv_top_title)).setText(R.string.brand_list_title);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		categoryListview = (ListView) findViewById(R.id.lv_category);
		categoryAdapter = new BrandListCategoryAdapter(this);
		categoryAdapter.setData(mLists);
		categoryListview.setAdapter(categoryAdapter);

		brand_Pullview = (PullToRefreshGridView) findViewById(R.id.lv_brand);
		brandAdapter = new BrandListBrandAdapter();

		// Pull-to-refresh is disabled, so the grid works only as a static list.
		brand_Pullview.setMode(PullToRefreshBase.Mode.DISABLED);
		actualGridView = brand_Pullview.getRefreshableView();
		registerForContextMenu(actualGridView);
		actualGridView.setAdapter(brandAdapter);

		categoryListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The chosen category is recorded before the grid is refilled, so a later brand
				// tap sends this category's id and name.
				categoryAdapter.setSelectItem(position);
				mCategoryId = mLists.get(position).id;
				mCategoryName = mLists.get(position).name;
				initBrandList(mCategoryId);
				// Forces the list to redraw so the new selection highlight shows.
				categoryAdapter.notifyDataSetInvalidated();

			}
		});

		actualGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				try {
					// position indexes brandArray, the same array last handed to the adapter.
					JSONObject temp = brandArray.getJSONObject(position);
					int brandId = temp.getInt("BrandId");
					String brandName = temp.getString("BrandName");

					JSONObject json =new JSONObject();
					json.put("id",brandId);
					json.put("type", RecommendGoodsPopupWindow.TYPE_BRAND);
					json.put("title",brandName);
					Intent intent=new Intent(mContext,SortSaleActivity.class);
					// The category id is sent as a string, and the brand as JSON text with id,
					// type and title.
					intent.putExtra("id",""+mCategoryId);
					intent.putExtra("title",mCategoryName);
					intent.putExtra("brand", json.toString());
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// The screen opens on the first category, so the intent must carry at least one; an empty
		// list throws here.
		initBrandList(mLists.get(0).id);
		categoryAdapter.setSelectItem(0);
		mCategoryId = mLists.get(0).id;
		mCategoryName = mLists.get(0).name;
		
	}
	
	private void initValue(){
		// Replaces the empty list set at the declaration with the list from the intent.
		mLists = getIntent().getParcelableArrayListExtra("recommend_category");
		try {
			// If brand_list is not valid JSON, the error is only printed and allBrandArray stays
			// null.
			allBrandArray = new JSONArray(getIntent().getStringExtra("brand_list"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	private void initBrandList(int mCategoryId){
		for(int i=0;i<allBrandArray.length();i++){
			try {
				JSONObject jo = allBrandArray.getJSONObject(i);

				// Ids are compared as text: for category 12, an entry whose Id is 12 matches
				// because getString turns the number into "12".
				if(TextUtils.equals(jo.getString("Id"),String.valueOf(mCategoryId))){
					brandArray = null;
					// A fresh array for each match keeps the previous category's list out of the
					// grid; if no entry matches, brandArray and the grid keep the earlier
					// category's brands.
					brandArray = new JSONArray();
					JSONArray jb = jo.getJSONArray("Brands");
					for(int j=0;j<jb.length();j++){
						brandArray.put(jb.getJSONObject(j));
					}
					brandAdapter.setData(brandArray);
				}
				Log.i("test", "jo ==wode" + jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.i("test", "brandArray==" + brandArray);
		Log.i("test", "allBrandArray==" + allBrandArray);

	}
	
	/**
	 * 元素点击.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a drop-down list of categories, brands or sort options that is one third of the screen
 * wide, and reports the tapped row to the caller's Handler. The constructor stores its settings,
 * inflates the layout, fills list from the given JSONArray according to the type and then attaches
 * the adapter. Each row is drawn from one JSONObject whose keys depend on the type. The row
 * matching mtitle is drawn red and the rest grey. A tap sends a message with what 108 holding id,
 * type and shown title.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Contents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendGoodsPopupWindow extends PopupWindow implements View.OnClickListener
{

	private LinearLayout mlinearLayout;
	private Context mContext;
	private ListView listview;
	private MyListAdapter myadapter;
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	private Handler mhandler;
	/**
	 * Chooses which init method fills list and which JSON keys getView reads; it is also sent back
	 * in each tap message.
	 */
	public static int TYPE_CATEGORIES = 1;
	public static  int TYPE_BRAND = 2;
	public static int TYPE_SORT = 3;
	private int mType = TYPE_CATEGORIES;
	/**
	 * For the sort type, 0 puts a down arrow on the selected row and any other value puts an up
	 * arrow.
	 */
	private int mSequence; 
	/**
	 * In brand mode, compared as a string with each category's Id to choose whose Brands are
	 * listed.
	 */
	private String mCategoryId = "0";
	/**
	 * Rows whose shown text equals this, ignoring case, are drawn red; getView calls
	 * equalsIgnoreCase on it, so it must not be null.
	 */
	private String mtitle = null;
	public RecommendGoodsPopupWindow(Context context, Handler handler, int type
			,String categoriesId, JSONArray json, String title, int sequence)
	{
		super(context);
		mContext = context;
		mhandler = handler;
		mType = type;
		mCategoryId = categoriesId;
		mtitle = title;
		mSequence = sequence;
		// The order matters: initView looks up the list inside the layout that createLayout
		// inflates, and list is filled before the adapter is attached.
		createLayout(context);
		initValue(json);
		initView();
	}

	@Override
	public void onClick(View v)
	{
	}

	private void createLayout(Context context)
	{
		mlinearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_goods_type, null);

		// Being focusable and outside-touchable, together with a non-null background, lets a touch
		// outside the popup dismiss it.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(mlinearLayout);
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	    int width = wm.getDefaultDisplay().getWidth();
		// One third of the display width; for example, a width of 1080 pixels gives 360.
		this.setWidth(width*1/3);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
	}

	private void initValue(JSONArray json){
		
		// A JSON error is only logged, and list keeps whatever rows were added before it.
		try {
			if(mType == TYPE_CATEGORIES){
				initCategoriesList(json); 
			}else if(mType == TYPE_BRAND){
				initBrandList(json);
			}else if(mType == TYPE_SORT){
				initSortList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds fixed options with sortid 1 to 6, but leaves out the rebate option (4) when
	 * Contents.hideRebate is set, which gives ids 1, 2, 3, 5, 6.
	 */
	private void initSortList() throws JSONException{
		
			JSONObject tmpJson = new JSONObject();
			tmpJson.put("sortname", mContext.getString(R.string.myshop_default));
			tmpJson.put("sortid", 1);
			list.add(tmpJson);
			
			tmpJson = new JSONObject();
			tmpJson.put("sortname", mContext.getString(R.string.myshop_price));
			tmpJson.put("sortid", 2);
			list.add(tmpJson);
			
			tmpJson = new JSONObject();
			tmpJson.put("sortname", mContext.getString(R.string.myshop_sales));
			tmpJson.put("sortid", 3);
			list.add(tmpJson);
			if(!Contents.hideRebate){
				tmpJson = new JSONObject();
				tmpJson.put("sortname", mContext.getString(R.string.myshop_rebates));
				tmpJson.put("sortid", 4);
				list.add(tmpJson);
			}
			
			tmpJson = new JSONObject();
			tmpJson.put("sortname", mContext.getString(R.string.myshop_stock));
			tmpJson.put("sortid", 5);
			list.add(tmpJson);

			tmpJson = new JSONObject();
			tmpJson.put("sortname", mContext.getString(R.string.myshop_addtime));
			tmpJson.put("sortid", 6);
			list.add(tmpJson);
	}
	
	private void initBrandList(JSONArray ja) throws JSONException{
		
		for(int i = 0; i < ja.length();i++){
			
				JSONObject jo = ja.getJSONObject(i);
				// Ids are compared as strings, and every matching category adds all its Brands in
				// order.
				if(TextUtils.equals(jo.getString("Id"), mCategoryId)){
					JSONArray jb =	jo.getJSONArray("Brands");
					for(int j = 0; j < jb.length();j++){
						list.add(jb.getJSONObject(j)); 
					}
				}
		}
		//添加所有品牌
		JSONObject jo = new JSONObject();
		jo.put("BrandId", 0);
		jo.put("BrandName", mContext.getString(R.string.CkGoods_title_brand));
		// Inserted at index 0 after the loop, so the all-brands entry (BrandId 0) always comes
		// first, and it is the only row when no category matches.
		list.add(0, jo);
	}
	private void initCategoriesList(JSONArray ja) throws JSONException{
		
		// Copies each category object unchanged; getView reads Name and Id from it.
		for(int i = 0; i < ja.length();i++){
				list.add(ja.getJSONObject(i));
		}
	}

	private void initView() 
	{
		listview = (ListView) mlinearLayout.findViewById(R.id.listview);
		myadapter = new MyListAdapter();
		listview.setAdapter(myadapter);
	}

	private class MyListAdapter extends BaseAdapter
	{

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int pos)
		{
			return list.get(pos);
		}

		public long getItemId(int pos)
		{
			return pos;
		}

		public View getView(int pos, View convertView, ViewGroup parent)
		{
			TypeItemView view;
			
			// A recycled row reuses the holder stored in its tag instead of looking up the text
			// view again.
			if (convertView == null)
			{
				view = new TypeItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type_menu, null);
				view.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				convertView.setTag(view);
			}
			else
			{
				view = (TypeItemView) convertView.getTag();
			}
			try
			{
				JSONObject jo = list.get(pos);
				
				if(mType == TYPE_CATEGORIES)
				{
					view.tv_type.setText(jo.getString("Name"));
					if (mtitle.equalsIgnoreCase(view.tv_type.getText().toString()))
					{
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.red));
					}else{
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.grey));
					}
					view.id = jo.getInt("Id");
				}else if(mType == TYPE_BRAND){
	
					view.tv_type.setText(jo.getString("BrandName"));
					view.id = jo.getInt("BrandId");
					String allBrand = mContext.getString(R.string.Goods_all_brand);

					// A row labelled with the Goods_all_brand text is relabelled Goods_brand
					// before the highlight check, so mtitle is compared with the label as shown.
					if (allBrand.equalsIgnoreCase(view.tv_type.getText().toString())){
						view.tv_type.setText(mContext.getString(R.string.Goods_brand));
					}
					if (mtitle.equalsIgnoreCase(view.tv_type.getText().toString())){
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.red));
					}else{
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.grey));
					}
				}else if(mType == TYPE_SORT){
					Drawable img;
					if (mSequence == 0){
						img = mContext.getResources().getDrawable(R.mipmap.arrow_down);
					}else{
						img = mContext.getResources().getDrawable(R.mipmap.arrow_up);
					}
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					view.tv_type.setText(jo.getString("sortname"));
					view.id = jo.getInt("sortid");
					if (mtitle.equalsIgnoreCase(view.tv_type.getText().toString())){
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.red));
						// The default sort (id 1) never gets an arrow.
						if (view.id != 1){
							view.tv_type.setCompoundDrawables(img, null, null, null);
						}
					}else{
						view.tv_type.setTextColor(mContext.getResources().getColor(R.color.grey));
						// Cleared because a recycled row may still carry the arrow from its
						// earlier position.
						view.tv_type.setCompoundDrawables(null, null, null, null);
					}
				}
					// The holder is attached to the text view so that the click listener reads the
					// id and text the row shows at tap time.
					view.tv_type.setTag(view);
					view.tv_type.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						
						switch (v.getId())
						{
						case R.id.tv_type:
							// The popup does not dismiss itself here; the title sent is the shown
							// text, which may have been relabelled.
							Message msg = new Message();
							msg.what = 108;
							JSONObject json = new JSONObject();
							TypeItemView it = (TypeItemView)v.getTag();
							try
							{
								json.put("id", it.id);
								json.put("type", mType);
								json.put("title", it.tv_type.getText().toString());
								msg.obj = json;
								mhandler.sendMessage(msg);
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}
						break;
						default:
							break;
						}	
					}
				});
				
			}catch (Exception e){
			}
			return convertView;
		}
		
		/**
		 * The id field holds Id, BrandId or sortid depending on mType.
		 */
		private class TypeItemView
		{
			TextView tv_type;
			int id;
		}
	}
}

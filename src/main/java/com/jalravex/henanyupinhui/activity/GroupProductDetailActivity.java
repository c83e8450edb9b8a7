/*
 * Shows the products of one product group in a grid and lets the user open, add or delete
 * products. The group starts as JSON from the "group_info" extra, and its "product" array fills
 * the grid. Tapping the add cell opens AddGroupProductActivity with request code 2, and the group
 * it returns replaces the list. Tapping delete sends the remaining ids through
 * EditStoreProductGroupTask, and handler message 130 then removes that product locally. jsonGroup
 * and jaProduct are the state shared by the adapter, the click listener and the handler.
 * mNeedRefresh records any change so that leaving returns RESULT_OK.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.EditStoreProductGroupTask;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.VpAux;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupProductDetailActivity extends BaseActivity
{
	private Context mContext = null;
	private TextView tvTopTitle = null;
	private GridView gvProduct = null;
	private MyListAdapter adapter = null;
	private JSONObject jsonGroup = null;
	private JSONArray jaProduct = new JSONArray();
	/**
	 * Becomes true after a returned group or a successful delete; the back paths set RESULT_OK
	 * only when it is true.
	 */
	private boolean mNeedRefresh = false;
	private EditStoreProductGroupTask editStoreProductGroupTask = null;
	/**
	 * Id whose delete was tapped; onEditStoreProductGroupSuccess reads it again to filter the list
	 * after the server answers.
	 */
	private String DELETE_ID = "";
	private String productGroup=null;
	/**
	 * initView must run before initValue, because initValue calls adapter.notifyDataSetChanged and
	 * adapter is still null until initView creates it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_product);
		mContext = this;
		Log.i("shb", "groupProductDetailAcitivity onCreate.");
		initTopBar();
		initView();
		initValue();
	}

	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Code 2 is the request code used when the add cell starts AddGroupProductActivity.
		switch (requestCode)
		{
			case 2:
				if (resultCode == RESULT_OK)
				{
					// An empty or missing "group_info" leaves the current list and mNeedRefresh
					// unchanged.
					String group = data.getExtras().getString("group_info", "");
					if(!"".equals(group))
					{
						try
						{
							// The whole returned group replaces the current one, so later edits
							// send its id, title and description.
							jsonGroup = new JSONObject(group);
							jaProduct = jsonGroup.getJSONArray("product");
							adapter.notifyDataSetChanged();
							mNeedRefresh = true;
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
						Log.i("shb", "onActivityResult:" + group);
					}
				}
				break;
		}
	}

	private void initView()
	{
		gvProduct = (GridView) findViewById(R.id.pull_ref_group_product_list);
		adapter = new MyListAdapter();
		gvProduct.setAdapter(adapter);
	}

	@SuppressLint("NewApi")
	private void initValue()
	{
		String group = getIntent().getExtras().getString("group_info", "");
		if(!"".equals(group))
		{
			try
			{
				jsonGroup = new JSONObject(group);
				jaProduct = jsonGroup.getJSONArray("product");
				adapter.notifyDataSetChanged();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}
		Log.i("shb", "detail oncreate:" + group);
	}

	/**
	 * 初始化top bar
	 */
	private void initTopBar()
	{
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.group_title);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(mClickListener);
		ll_back.setVisibility(View.VISIBLE);
	}

	public class MyListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			// Adds one trailing add cell unless there are exactly five products; for example 3
			// products give 4 cells, the last being the add cell, and 5 give 5 cells.
			return jaProduct.length() == 5 ? jaProduct.length() : jaProduct.length() + 1;
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Every call inflates a fresh view, and the recycled convertView is never reused for a
			// product cell.
			if (position < jaProduct.length())
			{
				try
				{
					convertView = addProductView(position);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				if (jaProduct.length() < 5)
				{
					convertView = addProductNullView();
				}
			}
			return convertView;
		}

		/**
		 * 据json生成一个子view
		 * @throws JSONException
		 */
		private View addProductView(int positon) throws JSONException
		{
			// Each product needs id, productName, productPrice, rebates, url and
			// productImage_300_300. A missing key throws a JSONException, which getView catches
			// before returning convertView unchanged.
			JSONObject json = jaProduct.getJSONObject(positon);
			String id = json.getString("id");
			String name = json.getString("productName");
			String price = json.getString("productPrice");
			String rebates = json.getString("rebates");
			String url = json.getString("url");
			String imageUrl = json.getString("productImage_300_300");
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_product_detail, null);
			ItemProduct item = new ItemProduct();
			item.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
			item.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);
			item.ivImage = (ImageView) view.findViewById(R.id.iv_image);
			item.tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			item.tvPrice = (TextView) view.findViewById(R.id.tv_price);
			item.tvRebates = (TextView) view.findViewById(R.id.tv_rebates);
			item.imgDelete = (LinearLayout) view.findViewById(R.id.img_delete);
			// The tags carry the url and the id to mClickListener, which tells the taps apart by
			// view id alone.
			item.llGoodsMain.setTag(url);
			item.llGoodsMain.setOnClickListener(mClickListener);
			// Glide shows the gray logo while the image loads and also if it fails.
			Glide.with(GroupProductDetailActivity.this).load(imageUrl).error(R.mipmap.ic_logo_gray).placeholder(R.mipmap.ic_logo_gray).into(item.ivImage);
			item.tvGoodsName.setText(name);
			item.tvPrice.setText(price);
			item.tvRebates.setText(rebates);
			item.imgDelete.setTag(id);
			item.imgDelete.setOnClickListener(mClickListener);
			return view;
		}

		/**
		 * 生成一个空的添加商品子view
		 */
		private View addProductNullView()
		{
			View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_product_detail, null);
			ItemProduct item = new ItemProduct();
			item.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
			item.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);
			// Same layout as a product cell, with the product part hidden and the add part shown
			// and clickable.
			item.llGoodsMain.setVisibility(View.GONE);
			item.llGoodsNull.setVisibility(View.VISIBLE);
			item.llGoodsNull.setOnClickListener(mClickListener);
			return view;
		}

	}

	/**
	 * Holds the child views of one inflated item while it is filled; it is not stored on the view.
	 */
	public class ItemProduct
	{
		LinearLayout llGoodsMain = null;
		LinearLayout llGoodsNull = null;
		ImageView ivImage = null;
		TextView tvGoodsName = null;
		TextView tvPrice = null;
		TextView tvRebates = null;
		LinearLayout imgDelete = null;
	}

	/**
	 * Dismisses the progress dialog and clears the task reference before dispatching, so another
	 * delete can start afterwards. Codes 0 and 131 show the timeout toast, 130 applies a delete,
	 * and 0 and 155 cancel any task. A body that is not JSON shows the timeout toast and cancels
	 * any task.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject json = null;
			editStoreProductGroupTask = null;
			try
			{
				if (msg.obj != null)
				{
					json = new JSONObject(msg.obj.toString());
				}
				switch (msg.what)
				{
					case 0://超时
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						stopAllTask();
						break;
					case 130:
						onEditStoreProductGroupSuccess(json);
						break;
					case 131:
						Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
						break;
					case 155:
						stopAllTask();
						break;
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/**
	 * One listener serves the back, product, add and delete views; any exception in a branch is
	 * printed and the tap is ignored.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				switch (v.getId())
				{
					case R.id.ll_back:
						if (mNeedRefresh)
						{
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
						}
						finish();

						break;
					case R.id.ll_goods_main:
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("url", v.getTag().toString()); 
						intent.putExtra("preview", true); 
						startActivity(intent);
						break;
					case R.id.ll_goods_null:
						Intent intentModifyGroup = new Intent(mContext, AddGroupProductActivity.class);
						intentModifyGroup.putExtra("modify_group", true);
						intentModifyGroup.putExtra("group_info", jsonGroup.toString());
						startActivityForResult(intentModifyGroup, 2);
						break;
					case R.id.img_delete:
						// A delete is refused with fewer than 3 products, so a group never drops
						// below 2 this way; for example 3 products may go down to 2.
						if(jaProduct.length() < 3)
						{
							Toast.makeText(mContext, getString(R.string.delete_group_less), Toast.LENGTH_SHORT).show();
						}	
						else
						{
							DELETE_ID = (String) v.getTag();
							if (editStoreProductGroupTask != null)
							{
								Toast.makeText(mContext, getString(R.string.common_network_exist), Toast.LENGTH_SHORT).show();
								return;
							}
							ProgressDialogOperate.showProgressDialog(mContext, handler);
							String ids = "";
							// Builds a comma list of every id except DELETE_ID; for products a, b
							// and c with b deleted this gives "a,c,", and the next line cuts it to
							// "a,c".
							for (int i = 0; i < jaProduct.length(); i++)
							{
								JSONObject json = jaProduct.getJSONObject(i);
								if (DELETE_ID.equals(json.getString("id")))
								{
									continue;
								}
								ids += json.getString("id") + ",";
							}
							ids = ids.substring(0, ids.length() - 1);
							// Parameter order for the task: group id, title, remaining ids,
							// description.
							String[] p = new String[4];
							p[0] = jsonGroup.getString("id");
							p[1] = jsonGroup.getString("title");
							p[2] = ids;
							p[3] = jsonGroup.getString("description");
							editStoreProductGroupTask = new EditStoreProductGroupTask(GroupProductDetailActivity.this, handler);
							editStoreProductGroupTask.execute(p);
							ProgressDialogOperate.showProgressDialog(mContext, handler);
						}
						break;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	/**
	 * 编辑分组成功处理
	 * @param json
	 * @throws JSONException
	 */
	private void onEditStoreProductGroupSuccess(JSONObject json) throws JSONException
	{
		// A false "result" shows the server's "Message". A true one drops DELETE_ID from jaProduct
		// and takes the first element of the returned "productGroup" array as the new jsonGroup.
		try
		{
			boolean result = json.getBoolean("result");
			if (!result)
			{
				Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(mContext, getString(R.string.edit_group_success), Toast.LENGTH_SHORT).show();
				JSONArray temp = new JSONArray();
				for (int i = 0; i < jaProduct.length(); i++)
				{
					JSONObject j = jaProduct.getJSONObject(i);
					if (DELETE_ID.equals(j.getString("id")))
					{
						continue;
					}
					temp.put(j);
				}
				jaProduct = temp;
				productGroup = json.getString("productGroup");
				jsonGroup = json.getJSONArray("productGroup").getJSONObject(0);
				adapter.notifyDataSetChanged();
				mNeedRefresh = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			stopAllTask();
		}
	}

	/**
	 * Same outcome as tapping ll_back: RESULT_OK only if something changed, then finish.
	 */
	@Override
	public void onBackPressed()
	{
		if (mNeedRefresh)
		{
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	/**
	 * 停止所有网络交互
	 */
	public void stopAllTask()
	{
		// Cancels with interruption and clears the reference; the click listener treats a non-null
		// reference as a request still pending.
		if (editStoreProductGroupTask != null)
		{
			editStoreProductGroupTask.cancel(true);
			editStoreProductGroupTask = null;
		}
	}
	@Override
	protected void onDestroy() {
		stopAllTask();
		handler.removeCallbacksAndMessages(null);
		destoryImageBackGround();
		super.onDestroy();
	}
	/**
	 * Calls VpAux.destroyView on the activity and on each child of a newly inflated item layout,
	 * not on the cells shown in the grid.
	 */
	private void destoryImageBackGround() {
		VpAux.destroyView(this);		
		 View  view = LayoutInflater.from(mContext).inflate(R.layout.item_group_product_detail, null);
		ItemProduct	item=	new ItemProduct();			
		item.llGoodsMain = (LinearLayout) view.findViewById(R.id.ll_goods_main);
		item.llGoodsNull = (LinearLayout) view.findViewById(R.id.ll_goods_null);
		item.ivImage = (ImageView) view.findViewById(R.id.iv_image);
		item.tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_name);
		item.tvPrice = (TextView) view.findViewById(R.id.tv_price);
		item.tvRebates = (TextView) view.findViewById(R.id.tv_rebates);
		item.imgDelete = (LinearLayout) view.findViewById(R.id.img_delete);		
		
		VpAux.destroyView(item.llGoodsMain);
		VpAux.destroyView(item.llGoodsNull);
		VpAux.destroyView(item.ivImage);
		VpAux.destroyView(item.tvGoodsName);
		VpAux.destroyView(item.tvPrice);
		VpAux.destroyView(item.tvRebates);
		VpAux.destroyView(item.imgDelete);	
	}	

}

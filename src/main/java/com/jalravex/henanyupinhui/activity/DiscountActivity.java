/*
 * Shows a paged list of products for one category taken from the launching intent, loaded by a
 * list task whose JSON replies come back through the activity's handler and are appended to one
 * shared JSONArray that backs the adapter. Pulling at the list end asks for the next page, and
 * page is stepped back when a reply fails or brings no rows. Each row can open a detail screen,
 * share the product or add it to the store. A row tap first sets pop_index from the view's tag,
 * and the preview, share and add actions read the product at that index. A successful add sets
 * that product's "flage" so its row swaps the add button for share.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GetProuctByListTask;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountActivity extends BaseActivity {

	/**
	 * Set in onCreate before any view setup, then passed to tasks, dialogs, toasts and the image
	 * rows.
	 */
	private Context mContext = null;
	private PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;

	private GoodNullView mGoodNullView = null;
	private View mNoGoodView = null;

	private GetProuctByListTask getProuctByListTask = null;
	private AddProductsTask addProductsTask = null;
	/**
	 * Id of the product being added, kept so the add-success reply can find its row; the handler
	 * parses it with Integer.parseInt.
	 */
	private String addProID = null;

	/**
	 * Value of "flage" that marks a product as already added; compared when binding rows and
	 * previewing, and written after a successful add.
	 */
	private String TAG_RECOMMEND_EXIST = "1";
	private int mCategoryId = 0;
	private String mCategoryName = "";

	/**
	 * Page number sent with each list request; it starts at 1 and every rollback path keeps it at
	 * 1 or above.
	 */
	int page = 1;
	private int pop_index = 0;
	private MyListAdapter adapter = null;
	/**
	 * Every product loaded so far, in page order; the adapter reads it directly, so any
	 * replacement must be followed by notifyDataSetChanged.
	 */
	private JSONArray allJsonArray = new JSONArray();
	private JSONArray newJsonArray = null;
	
	LinearLayout ll_back;
	TextView tv_top_title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_discount);
		mContext = this;
		// initView must run first, because initValue writes the title into tv_top_title.
		initView();
		initValue();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(listener);
		ll_back.setVisibility(View.VISIBLE);
		
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		// The launching intent must carry extras; "id" defaults to 0 and "title" to an empty
		// string.
		mCategoryId = getIntent().getExtras().getInt("id", 0);
		mCategoryName = getIntent().getExtras().getString("title", "");
		tv_top_title.setText(mCategoryName);
		
		mGoodNullView = new GoodNullView();
		mNoGoodView = (View) findViewById(R.id.goodNull);
		getIntent().getStringExtra("ActivityType");
		
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_ref_goods_list);
		adapter = new MyListAdapter();
		
		// Only pulling at the bottom of the list triggers a refresh, so a refresh always means
		// loading the next page.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		actualListView = ll_pullview.getRefreshableView();

		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// 设置adapter
		actualListView.setAdapter(adapter);

		// Until the first list reply arrives, a pull bumps page and starts a task directly,
		// without the pending check; addListview later replaces this listener.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView2>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView2> refreshView) {
				Log.i("listdebug", "reflash");
				page++;
				getProuctByListTask = new GetProuctByListTask(mContext, handler);
				// Same parameter layout as runGetProductByListTask: category id, two zeros, page
				// as text, "1" and two empty strings.
				String[] p1 = { "" + mCategoryId, "0", "0", ""+page, "1", "", "" };
				getProuctByListTask.execute(p1);
			}
		});
		runGetProductByListTask();
	}
	
	private void runGetProductByListTask() {
		// The blocking dialog is shown only for the first page; later pages show only the pull
		// footer.
		if (page <= 1) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
		}
		// Only one list request runs at a time. A pull made while a request is pending is dropped,
		// and the caller leaves page as it is.
		if (getProuctByListTask == null) {
			getProuctByListTask = new GetProuctByListTask(mContext, handler);
			// 设置分类和页数
			String[] params = { "" + mCategoryId, "0", "0", page + "", "1", "", "" };
			getProuctByListTask.execute(params);
		}
	}

	/**
	 * 商品列表接口返回处理
	 * 
	 * @param value
	 * @throws JSONException
	 */
	private void getProductByListSuccess(JSONObject value) throws JSONException {
		// Clearing the reference first lets the next pull start a request whatever this reply
		// holds.
		getProuctByListTask = null;
		// Success needs ResultCode "1000" and a Data string longer than five characters that isn't
		// "null". For example, Data "[]" has length 2, so it goes to the else branch, which shows
		// Message and steps page back.
		if (value.getString("ResultCode").equals("1000") && value.getString("Data").length() > 5 && !value.getString("Data").equalsIgnoreCase("null")) {
			// Snapshot of the list before appending, so a failure partway through restores it
			// unchanged.
			JSONArray temp = new JSONArray(allJsonArray.toString());
			try {
				newJsonArray = value.getJSONArray("Data");
				// 加载成功
				if (newJsonArray.length() > 0) {
					for (int i = 0; i < newJsonArray.length(); i++) {
						allJsonArray.put(newJsonArray.getJSONObject(i));
					}
				} else {
					// An empty page steps page back, so the next pull asks for the same page
					// again.
					if (page > 1) {
						page--;
					}
				}
			} catch (Exception e) {
				if (page > 1) {
					page--;
				}
				allJsonArray = temp;
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
			// With no products at all, the list is hidden and the empty-state view is shown with
			// its add section hidden.
			if (allJsonArray.length() == 0) {
				ll_pullview.setVisibility(View.GONE);
				mGoodNullView.ll_null = (LinearLayout) mNoGoodView.findViewById(R.id.ll_null_good);
				mGoodNullView.ll_null.setVisibility(View.VISIBLE);
				mGoodNullView.ll_null_add = (LinearLayout) mNoGoodView.findViewById(R.id.ll_null_add);
				mGoodNullView.ll_null_add.setVisibility(View.GONE);
				mNoGoodView.setVisibility(View.VISIBLE);
			} else {
				ll_pullview.setVisibility(View.VISIBLE);
				mNoGoodView.setVisibility(View.GONE);
			}
			// 刷新主页adapter
			addListview();
		} else {
			// For any other result the server Message is shown and page rolled back; for example,
			// a failed page 3 returns page to 2, so the next pull requests 3 again.
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if (page > 1) {
				page--;
			}
		}
	}

	/**
	 * Rebuilds allJsonArray from the same objects, setting "flage" to the added marker on the
	 * product whose id matches, then refreshes the rows and tells MyShopFragment to refresh. An id
	 * of zero or less does nothing. A JSON error, such as a row without "id", leaves allJsonArray
	 * unchanged and stops the list task.
	 */
	private void refreshGoodsList(int addproductid) {
		JSONArray freshJsonArray = new JSONArray();
		if (addproductid > 0) {
			try {
				for (int i = 0; i < allJsonArray.length(); i++) {
					JSONObject json = (JSONObject) allJsonArray.getJSONObject(i);
					int id = json.getInt("id");
					if (id == addproductid) {
						json.remove("flage");
						json.put("flage", TAG_RECOMMEND_EXIST);
					}
					freshJsonArray.put(json);
				}
				allJsonArray = freshJsonArray;
				adapter.notifyDataSetChanged();
				// 通知改变商品服务标记
				MyShopFragment.setRefreshGoods();
			} catch (Exception e) {
				e.printStackTrace();
				stopAllTask();
			}
		}
	}
	
	/**
	 * Runs after each successful list reply. It installs a pull listener that bumps page only when
	 * no request is pending. For example, on page 2 with a task pending, a pull leaves page at 2
	 * and starts nothing. It then redraws the rows and ends the pull animation.
	 */
	public void addListview() throws JSONException {
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView2>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView2> refreshView) {
				if (getProuctByListTask == null) {
					page = page + 1;
				}
				runGetProductByListTask();

			}
		});
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

	/**
	 * Cancels only the list task; a pending add task is left running.
	 */
	private void stopAllTask() {
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
			getProuctByListTask = null;
		}
	}

	/**
	 * Opens the detail screen for the product at pop_index, passing its id and "addgoods" true
	 * unless it is already marked added. A missing key is caught, and nothing opens.
	 */
	public void onPreview() {
		try {
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			final JSONObject json = allJsonArray.getJSONObject(pop_index);
			Log.i("zzzz", "json:" + json);
			// 判断是否加入过
			if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
				// 商品已经加入店铺
				intent.putExtra("addgoods", false);
			} else {
				// 商品没有加入店铺
				intent.putExtra("addgoods", true);
			}
			intent.putExtra("id", json.getString("id"));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加商品
	 */
	private void onAddGoods() {

		try {
			// A dialog already on screen is reused rather than opened again.
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProID = ((JSONObject) allJsonArray.getJSONObject(pop_index)).getString("id");
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			// Only the list task is stopped here; the add task was never started.
			stopAllTask();
		}
	}

	private void runAddProductsTask() {
		// While an add request is pending, another tap does not start a second one.
		if (addProductsTask == null) {
			addProductsTask = new AddProductsTask(mContext, handler);
			String[] params = { addProID };
			addProductsTask.execute(params);
		}
	}
	public void onShare() {
		shareAppGoods();
	}

	/**
	 * Builds a product share from the row at pop_index, using the store id from shared
	 * preferences. The title is the name, the price label and the price. Any missing field is
	 * caught and printed, and no dialog appears.
	 */
	private void shareAppGoods() {
		try {
			JSONObject json = allJsonArray.getJSONObject(pop_index);
			try {
				String rebates = json.getString("rebates");
				String id = json.getString("id");
				String productName = json.getString("productName");
				String productImage = json.getString("productImage");
				String url = json.getString("previewUrl");
				String productPrice = json.getString("productPrice");

				SharedPreferencesHelper.getInstance(mContext);
				String storeId = SharedPreferencesHelper.getInstance(mContext).getStringValue("storeid");
				String summary = json.getString("productDescription");
				MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
					public void onClick(int itembtn) {
					}
				};

				OnekeyShare oks = setshareParam(productName + " " + getString(R.string.MyShopActivity_price) + productPrice, summary, productImage, url,
						shareDialogOnClickListener, true, String.valueOf(storeId), id, rebates, null);

				oks.setTvShareTitle(this.getString(R.string.MyShopActivity_share_to));
				// Passing false for all four leaves every button visible; this call also shows the
				// share dialog.
				setShareFrameBtnVisibility(oks, false, false, false, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * With flag true, the share uses name as title, info plus url as text and type "product". With
	 * flag false, it uses info as title, url alone as text and type "store".
	 */
	public OnekeyShare setshareParam(String name, String info, String img, String url, MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
			boolean flag, String sid, String pid, String rebates, String integ) {

		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		// notification icon
		oks.setNotification(R.mipmap.ic_launcher, this.getResources().getString(R.string.app_name));
		// titleUrl
		oks.setTitleUrl(url);
		// 分享类型
		if (flag) {
			oks.setTitle(name);
			oks.setText(info + url);
			oks.setShareType("product");
		} else {
			oks.setTitle(info);
			oks.setText(url);
			oks.setShareType("store");
		}
		oks.setFlag(flag);
		// imageUrl
		if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
			// Null, empty or .gif image addresses fall back to the default image below.
			oks.setImageUrl(img);
		} else {
			oks.setImageUrl("http://images.example/images/ic_launcher.png");// 默认图片
		}
		// url
		oks.setUrl(url);
		// site
		oks.setSite(this.getResources().getString(R.string.app_name));
		// siteUrl
		oks.setSiteUrl(url);

		// comment
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		// 产品ID
		oks.setProductId(pid);
		// 店铺ID
		oks.setStoreId(sid);
		// silent
		oks.setSilent(false);
		// 用作区分自定义分享
		if (pid != null && !pid.equals("")) {
			// The caller tag is set only when a product id is given, so store shares carry none.
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}
	public void setShareFrameBtnVisibility(OnekeyShare oks,
			boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);

	}
	
	/**
	 * Row actions parse the position stored as the view's tag by addGoodView; the back bar closes
	 * the screen.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 预览商品
			case R.id.ll_goods_main_sale:
				pop_index = Integer.parseInt(v.getTag().toString());
				onPreview();
				break;
			case R.id.ll_shop_good_share:
				pop_index = Integer.parseInt(v.getTag().toString());
				onShare();
				break;
			case R.id.ll_recommend_good_add:
				pop_index = Integer.parseInt(v.getTag().toString());
				onAddGoods();
				break;
			case R.id.ll_back:
				finish();
				break;
			
			}

		}
	};
	/**
	 * Receives task replies on the main thread. It dismisses the progress dialog for every
	 * message, parses msg.obj as JSON when present and dispatches on msg.what. Any exception is
	 * caught and ends in a timeout toast.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				super.handleMessage(msg);
				ProgressDialogOperate.dismissProgressDialog();

				JSONObject jsonObject = null;
				if (null != msg.obj) {
					// Text that isn't a JSON object throws here and goes to the catch block below.
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// 更新活动列表
				case 139:
					ProgressDialogOperate.dismissProgressDialog();
					getProuctByListTask = null;
					getProductByListSuccess(jsonObject);
					break;
				// 添加商品成功
				case 124:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					// Uses the id saved by onAddGoods, since the reply itself isn't searched for
					// it.
					refreshGoodsList(Integer.parseInt(addProID));
					break;
				// 添加商品失败
				case 125:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				// 网络超时
				case 0:
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					// A timeout ends the pull animation and steps page back when a list request was pending.
					if (getProuctByListTask != null && page > 1) {
						page--;
					}
					ll_pullview.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A list reply that fails to parse or process still ends the pull animation and
				// rolls page back, like the failure branch of getProductByListSuccess.
				if (msg.what == 139) {
					ll_pullview.onRefreshComplete();
					if (page > 1) {
						page--;
					}
				}
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			} finally {
				// Runs after every message except the add-product replies. It cancels and
				// clears any list task still held, so the next runGetProductByListTask call can
				// start a fresh one.
				if (msg.what != 124 && msg.what != 125) {
					stopAllTask();
				}
			}
		}
	};

	/**
	 * Row holder kept as the row view's tag, so recycled rows skip the findViewById calls.
	 */
	private static class GOODSItemView {
		TextView tv_goods_name;
		TextView tv_price;
		TextView tv_rebates;
		ImageView iv_image,iv_discount_type;
		LinearLayout ll_goods_main_sale;
		LinearLayout ll_sort_good_share;
		LinearLayout ll_goods_add;
	}

	/**
	 * Positions map one-to-one onto indexes of allJsonArray, so the count and items always follow
	 * the current array.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allJsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the position has no JSON object.
			JSONObject jsonObject = null;
			try {
				jsonObject = allJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			return addGoodView(position, convertView);
		}

		private View addGoodView(int position, View convertView) {
			GOODSItemView itemView = null;
			// A new row is inflated when there is no view to recycle or it lacks a holder; the
			// favour views are hidden only at inflation.
			if (convertView == null || (GOODSItemView) convertView.getTag() == null) {
				itemView = new GOODSItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_discount_good, null);

				TextView tv_zhekou = (TextView)convertView.findViewById(R.id.tv_favour);
				tv_zhekou.setVisibility(View.GONE);
				ImageView iv_zhekou = (ImageView)convertView.findViewById(R.id.img_shop_good_favour);
				iv_zhekou.setVisibility(View.GONE);
				
				itemView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_sort_good);
				itemView.iv_image = (ImageView) convertView.findViewById(R.id.iv_sort_good);
				itemView.iv_discount_type = (ImageView) convertView.findViewById(R.id.iv_discount_type);
				itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				itemView.tv_rebates = (TextView) convertView.findViewById(R.id.tv_rebates);
				itemView.ll_goods_main_sale = (LinearLayout) convertView.findViewById(R.id.ll_goods_main_sale);
				itemView.ll_sort_good_share = (LinearLayout) convertView.findViewById(R.id.ll_shop_good_share);
				itemView.ll_goods_add = (LinearLayout) convertView.findViewById(R.id.ll_recommend_good_add);
				convertView.setTag(itemView);
			} else {
				itemView = (GOODSItemView) convertView.getTag();
			}
			// 为item赋值
			try {
				JSONObject json = (JSONObject) allJsonArray.getJSONObject(position);
				String productName = json.getString("productName");
				// These reads discard their values, but each one throws when its key is missing,
				// which skips the rest of binding for that row.
				json.getString("stock");
				String rebates = json.getString("rebates");
				json.getString("url");
				String productImage = json.getString("productImage_720_470");
				json.getString("productDescription");
				json.getString("id");
				String productPrice = json.getString("productPrice");

				// An added product shows share and hides add; any other flag shows add.
				if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
					itemView.ll_sort_good_share.setVisibility(View.VISIBLE);
					itemView.ll_goods_add.setVisibility(View.GONE);
				} else {
					itemView.ll_sort_good_share.setVisibility(View.GONE);
					itemView.ll_goods_add.setVisibility(View.VISIBLE);
				}

				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.iv_image, options);
				
				// The badge image address is built from the category name plus ".png", so every
				// row shows the same badge.
				String typeImageUrl = "http://static.example/upload/100000029/client/" + mCategoryName + ".png";
				imageLoader.displayImage(typeImageUrl, itemView.iv_discount_type, options);

				itemView.tv_goods_name.setText(productName);
				itemView.tv_price.setText(getString(R.string.menu_sliding_unit)+productPrice);
				
				// The global Contents.hideRebate setting hides the rebate text, but the text is
				// still set either way.
				if(Contents.hideRebate) {
					itemView.tv_rebates.setVisibility(View.GONE);
				} else {
					itemView.tv_rebates.setVisibility(View.VISIBLE);
				}
				
				itemView.tv_rebates.setText(getString(R.string.FragmentRecommend_rebate) + rebates);
				// Tags are reset on every bind because recycled rows move between positions; the
				// click listener reads them as pop_index.
				itemView.ll_goods_main_sale.setTag(position);
				itemView.ll_sort_good_share.setTag(position);
				itemView.ll_goods_add.setTag(position);
				itemView.ll_goods_main_sale.setOnClickListener(listener);
				itemView.ll_sort_good_share.setOnClickListener(listener);
				itemView.ll_goods_add.setOnClickListener(listener);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Holds the empty-state views, which getProductByListSuccess looks up inside mNoGoodView when
	 * the list is empty.
	 */
	private class GoodNullView {
		LinearLayout ll_null_add;
		LinearLayout ll_null;
		TextView tv_add_info;
		Button btn_add_now;
	}
}

/*
 * Shows a paged grid of goods filtered by category, brand and sort order, and lets the user
 * preview, add or share each one. Background tasks post JSON strings to the single handler, which
 * dispatches on msg.what to success methods that update allJsonArray (grid rows) or allJson (popup
 * menu data) and then refresh the adapter. Popup menus receive the same handler, and their
 * selections come back through doSearch, which resets paging, cancels the pending list request and
 * reloads. Row taps store the row's position in pop_index before preview, add or share read it.
 * stopAllTask shuts down the shared threadPool, so runGetProductByListTask recreates it before
 * submitting.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshGridView;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GetBusinessTask;
import com.jalravex.henanyupinhui.task.GetCategoryTask;
import com.jalravex.henanyupinhui.task.GetProuctByListTask;
import com.jalravex.henanyupinhui.task.GetRoamProuctByListTask;
import com.jalravex.henanyupinhui.task.GetSpecialContentByProductIdTask;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SortSaleActivity extends BaseActivity {
	private static String TAG = "SortSaleActivity";
	public static final String OWNPRODUCT = "1"; /* 1有自己的产品 0为品牌商或代理 */
	/** 结果 ： 添加商品 */
	private static final int RESULT_ADD_GOODS = 1;
	/**
	 * Per-field direction last sent for the price, rebate, sales, stock and time sorts;
	 * handleSortSate copies one of them into sequence, and a field's first pick sends 1.
	 */
	private int priceCurrSequence = 1;
	private int rebateCurrSequence = 1;
	private int salenumCurrSequence = 1;
	private int stockCurrSequence = 1;
	private int timeCurrSequence = 1;

	/**
	 * State flags hold each field's next toggle: false means the next pick sends 1, true means it
	 * sends 0.
	 */
	private boolean clickPriceState = false;
	private boolean clickRebateState = false;
	private boolean clickSaleNumState = false;
	private boolean clickStockState = false;
	private boolean clickTimeState = false;

	/**
	 * Swift flags are true for every field except the one picked last, marking that the user moved
	 * away from it.
	 */
	private boolean clickPriceSwift = false;
	private boolean clickRebateSwift = false;
	private boolean clickSaleNumSwift = false;
	private boolean clickStockSwift = false;
	private boolean clickTimeSwift = false;

	/**
	 * LastState keeps a field's state from before its latest toggle, so a return after switching
	 * fields can replay that toggle.
	 */
	private boolean clickPriceLastState = false;
	private boolean clickRebateLastState = false;
	private boolean clickSaleNumLastState = false;
	private boolean clickStockLastState = false;
	private boolean clickTimeLastState = false;

	/**
	 * 0 升序 ，1降序
	 */
	private int sequence = 1;
	private Context mContext = null;
	/**
	 * Page number sent with each list request; it is advanced before a pull-up load and stepped
	 * back when a page fails or comes back empty, never below 1.
	 */
	private int mPage = 1;

	// 商品分类请求
	private JSONArray allJson = new JSONArray();

	/** 分类目录 */
	private LinearLayout menuCategories = null;
	/** 品牌 */
	private LinearLayout menuBrands = null;
	/** 排序 */
	private LinearLayout menuSort = null;
	/** 分类目录 */
	private TextView menuCategoriesName = null;
	/** 品牌 */
	private TextView menuBrandsName = null;
	/** 排序 */
	private TextView menuSortName = null;

	/**
	 * Title bar container; onDestroy looks up its child views by id.
	 */
	private LinearLayout Top = null;
	private PullToRefreshGridView ll_pullview = null;// 可上拉加载的商品网格

	/**
	 * Each task field doubles as an in-flight guard: the run methods start a task only while the
	 * field is null, and success handlers or stopAllTask reset it.
	 */
	private GetProuctByListTask getProuctByListTask = null;
	private GetBusinessTask getBusinessTask = null;
	private GetRoamProuctByListTask getRoamProuctByListTask = null;
	private GetCategoryTask getCategoryTask = null;
	private GetSpecialContentByProductIdTask getSpecialContentByProductIdTask = null;

	private MyListAdapter adapter = null;// 列表适配器
	private JSONArray allJsonArray = new JSONArray();// 精品列表数据源
	/**
	 * Last page returned by the list request, appended into allJsonArray.
	 */
	private JSONArray newJsonArray = null;// 新精品列表数据源
	private String TAG_RECOMMEND_EXIST = "1";// flage标识商品是否存在于精品推荐
	/**
	 * Row index set from the tapped view's tag before onPreview, onAddGoods or onShare. Async
	 * results, such as the summary and detail-activity result, read it later, so a tap on
	 * another row in between changes which row they update.
	 */
	private int pop_index = 0;// 增加精品或者分享精品列表项的位置
	/**
	 * Row captured when an add request starts; the add-success message reads it rather than
	 * pop_index, so a tap on another row while the request runs doesn't change which row is
	 * marked.
	 */
	private int addIndex = 0;// 正在添加的精品列表项的位置

	/**
	 * Current filters, sent as the first three list request parameters; onCreate and doSearch
	 * overwrite them.
	 */
	private String mCategoryId = "0";// 初始分类 id
	private String mCategoryName = "";// 初始分类 name
	private String mBrandId = "0";// 品牌id
	private String mSort = "1";// 排序顺序

	/**
	 * Id of the goods being added, read by runAddProductsTask.
	 */
	private String addProID = null;
	private AddProductsTask addProductsTask = null;

	/**
	 * Popups are rebuilt on each open and set to null when closed through the show methods or
	 * hidePopupMenu.
	 */
	private PopupWindow popMenuCategories = null;
	private PopupWindow popMenuBrands = null;
	private PopupWindow popMenuSort = null;
	/** 没有精品 */
	private GoodNullView mGoodNullView = null;
	/**
	 * Empty-state layout shown in place of the grid when the loaded list has no rows.
	 */
	private View mNoGoodView = null;
	/**
	 * Set from the intent; it changes what onCreate loads, where preview goes, whether share
	 * credit shows and whether category results replace allJson.
	 */
	Boolean isRoamShop = false;

	// 检测滚动的状态
	int viewStatus = 0;
	// 真实GridView对象
	GridView actualListView = null;
	// SP管理
	SharedPreferencesHelper sharedPreferencesHelper = null;

	/**
	 * Shared by the category, list, roam-list and business tasks; stopAllTask shuts it down and
	 * only runGetProductByListTask recreates it.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(5);

	/**
	 * Needs intent extras, since getExtras() is dereferenced without a null check. In roam mode
	 * the popup data comes from the list extra's Data array and the roam list loads; then either
	 * the brand extra is applied through doSearch, which loads the product list with that filter,
	 * or the product list loads unfiltered. So a roam screen starts both the roam and the product
	 * list requests.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sort_sale);
		mContext = this;
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		initTitleBar();
		initView();
		runGetCategoryTask();

		// Resets rows and paging; the category result started above arrives on the handler only
		// after onCreate returns.
		allJsonArray = new JSONArray();
		mPage = 1;
		Log.i("wh", "分类mCategoryId：" + mCategoryId);

		mCategoryId = getIntent().getExtras().getString("id", "0");
		mCategoryName = getIntent().getExtras().getString("title", "");
		// An absent or empty title falls back to the all-types label.
		if (TextUtils.isEmpty(mCategoryName)) {
			mCategoryName = getString(R.string.myshop_type_all);
		}
		isRoamShop = getIntent().getExtras().getBoolean("isRoamShop");
		menuCategoriesName.setText(mCategoryName);
		if (isRoamShop) {
			try {
				// A missing list extra gives an empty string whose JSON parse fails; the exception
				// is logged and allJson stays as it was.
				String list = getIntent().getExtras().getString("list", "");
				allJson = new JSONObject(list).getJSONArray("Data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			runGetRoamProductByListTask();
		}
		String brand = getIntent().getExtras().getString("brand", "");
		Log.i("BrandListActivity", "recive brand = " + brand);
		// The brand extra is a JSON object with type, id and title, the same shape the popup
		// selections carry, so it reuses doSearch's filter handling; the brand tab is then
		// highlighted.
		if (!TextUtils.isEmpty(brand)) {
			try {
				doSearch(new JSONObject(brand));
            } catch (JSONException e) {
                e.printStackTrace();
            }
			setColor(2);
		} else {
			runGetProductByListTask();
			setColor(1);
		}

	}

	/**
	 * 获取商品类型
	 */
	private void runGetCategoryTask() {
		// Skips starting a second request while one is pending; getCategorySuccess clears the
		// field.
		if (getCategoryTask == null) {
			getCategoryTask = new GetCategoryTask(mContext, handler);
			String[] params = new String[] { "1", "1" };
			getCategoryTask.executeOnExecutor(threadPool, params);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the add-goods request is handled; a RESULT_OK with data from the detail screen
		// marks the row at pop_index as added.
		switch (requestCode) {
		case RESULT_ADD_GOODS:

			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					addProductSuccess(pop_index);
				}
			}
			break;
		}
	}

	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time this screen.
		StatService.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// ****************商品精品列表数据处理**************
	private void runGetProductByListTask() {
		// The progress dialog is shown before the guard, so it also appears when a request is
		// already running; the handler dismisses it on the next message.
		ProgressDialogOperate.showProgressDialog(mContext, handler);
		if (getProuctByListTask == null) {
			getProuctByListTask = new GetProuctByListTask(mContext, handler);
			Log.i("BrandListActivity", "runGetProductByListTask mBrandId = " + mBrandId);
			// Parameter order: category, brand, sort, page, sequence, then two empty values.
			String[] params = new String[] { "" + mCategoryId, "" + mBrandId, "" + mSort, "" + mPage,
					String.valueOf(sequence), "", "" };
			// stopAllTask shuts the pool down after timeouts and failures; a shut-down
			// ExecutorService rejects new tasks, so without a fresh pool the next
			// executeOnExecutor would fail.
			if (threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(5);
			}
			getProuctByListTask.executeOnExecutor(threadPool, params);
		}
	}

	/**
	 * 漫游
	 */
	private void runGetRoamProductByListTask() {
		// Roam parameters are category, brand, sort and page, with no sequence.
		if (mPage <= 1) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
		}
		if (getRoamProuctByListTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext, handler);
			getRoamProuctByListTask = new GetRoamProuctByListTask(mContext, handler);
			String[] params = new String[] { "" + mCategoryId, "" + mBrandId, "" + mSort, "" + mPage };
			getRoamProuctByListTask.executeOnExecutor(threadPool, params);
		}
	}

	/**
	 * Takes no parameters; getBusinessSuccess clears the field and prepends a brand list to
	 * allJson.
	 */
	private void runGetBusinessTask() {
		if (getBusinessTask == null) {
			getBusinessTask = new GetBusinessTask(mContext, handler);
			String[] params = new String[] {};
			getBusinessTask.executeOnExecutor(threadPool, params);
		}
	}

	/**
	 * 初始化一些view
	 */
	@SuppressLint("InflateParams")
	private void initView() {

		ll_pullview = (PullToRefreshGridView) findViewById(R.id.pull_ref_recommend_list_sale);
		menuCategories = (LinearLayout) findViewById(R.id.menu_categories_sale);
		menuCategoriesName = (TextView) findViewById(R.id.menu_categories_name_sale);
		menuCategories.setOnClickListener(listener);
		menuBrands = (LinearLayout) findViewById(R.id.menu_brands_sale);
		menuBrandsName = (TextView) findViewById(R.id.menu_brands_name_sale);
		menuBrands.setOnClickListener(listener);
		menuSort = (LinearLayout) findViewById(R.id.menu_sort_sale);
		menuSortName = (TextView) findViewById(R.id.menu_sort_name_sale);
		menuSort.setOnClickListener(listener);

		// The holder's layouts are looked up only when an empty result is shown.
		mGoodNullView = new GoodNullView();
		mNoGoodView = this.findViewById(R.id.goodNull);

		adapter = new MyListAdapter();

		// 只允许上拉加载
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		// 获得真实的GridView对象
		actualListView = ll_pullview.getRefreshableView();
		// The refreshable view is the inner GridView; the adapter and scroll listener go on it
		// rather than on the pull wrapper.
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		// 设置滚动监听
		actualListView.setOnScrollListener(scrollListener);

	}

	private void initTitleBar() {
		Top = (LinearLayout) findViewById(R.id.view_top);
		TextView tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(R.string.SortSaleActivity_title);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(listener);
		ll_back.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies one popup or intent selection and restarts loading from page 1. A category choice
	 * resets brand and sort to their defaults, a brand choice resets only sort, and a sort choice
	 * keeps both filters and updates sequence through handleSortSate. An unknown type changes no
	 * filter but still reloads. Throws JSONException when type, id or title is missing.
	 */
	private void doSearch(JSONObject jsonObject) throws JSONException {
		hidePopupMenu();
		Log.i("BrandListActivity", "doSearch jsonObject = " + jsonObject.toString());
		int type = jsonObject.getInt("type");
		String id = jsonObject.getString("id");
		String title = jsonObject.getString("title");
		if (type == RecommendGoodsPopupWindow.TYPE_CATEGORIES) {
			mCategoryId = id;
			menuCategoriesName.setText(title);
            mBrandId = "0";
            menuBrandsName.setText(getString(R.string.Goods_brand));
            mSort = "1";
            menuSortName.setText(getString(R.string.myshop_default));
            mPage = 1;
		} else if (type == RecommendGoodsPopupWindow.TYPE_BRAND) {
			mBrandId = id;
			Log.i("BrandListActivity", "doSearch mBrandId = " + mBrandId);
			menuBrandsName.setText(title);

			mSort = "1";
			menuSortName.setText(getString(R.string.myshop_default));
			mPage = 1;
		} else if (type == RecommendGoodsPopupWindow.TYPE_SORT) {
			mSort = id;
			handleSortSate(Integer.parseInt(mSort));
			menuSortName.setText(title);
			mPage = 1;
		}

		// Cancelling and clearing the pending request lets runGetProductByListTask's null guard
		// start a fresh one for the new filters.
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
			getProuctByListTask = null;
		}
		// Rows are cleared before the request so the grid empties at once and the first page
		// appends to an empty array.
		allJsonArray = new JSONArray();
		adapter.notifyDataSetChanged();
		runGetProductByListTask();
	}

	/**
	 * Nulling each popup makes the next show call build a new one with the current filters and
	 * menu data.
	 */
	private void hidePopupMenu() {
		if (popMenuCategories != null && popMenuCategories.isShowing()) {
			popMenuCategories.dismiss();
			popMenuCategories = null;
		}
		if (popMenuBrands != null && popMenuBrands.isShowing()) {
			popMenuBrands.dismiss();
			popMenuBrands = null;
		}
		if (popMenuSort != null && popMenuSort.isShowing()) {
			popMenuSort.dismiss();
			popMenuSort = null;
		}
	}

	/***
	 * 终止所有的任务
	 */
	private void stopAllTask() {
		// Only the list, add and summary tasks are cancelled and cleared; the category, roam and
		// business task fields are left as they are. Shutting the pool lets already submitted
		// tasks finish but refuses new submissions.
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
			getProuctByListTask = null;
		}
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (getSpecialContentByProductIdTask != null) {
			getSpecialContentByProductIdTask.cancel(true);
			getSpecialContentByProductIdTask = null;
		}
		if (threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdown();
		}
	}

	// *****************************所有异步请求回调信息********************************

	protected void getCategorySuccess(JSONObject value) throws JSONException {
		// Cleared first so a later runGetCategoryTask call can start again even when the result is
		// rejected below.
		getCategoryTask = null;
		// Proceeds only when ResultCode is "1000" and Data is non-empty and not the text null;
		// otherwise allJson keeps its current value.
		if (value.getString("ResultCode").equals("1000")) {
			if (value.getString("Data").length() > 0 && !value.getString("Data").equalsIgnoreCase("null")) {
				JSONArray jo = value.getJSONArray("Data");

				// Builds an all entry for index 0 whose Brands holds every category's brands in
				// order, then appends each category without its Childs. For two categories with
				// brands [a, b] and [c], result has three entries and the first lists a, b, c; a
				// brand listed under two categories appears twice.
				JSONArray brand = new JSONArray();
				for (int i = 0; i < jo.length(); i++) {
					JSONArray tmpJa = jo.getJSONObject(i).getJSONArray("Brands");
					for (int j = 0; j < tmpJa.length(); j++) {
						brand.put(tmpJa.get(j));
					}
				}

				JSONObject temp = new JSONObject();
				temp.put("Name", getString(R.string.myshop_type_all));
				temp.put("Id", 0);
				temp.put("Brands", brand);
				JSONArray result = new JSONArray();
				result.put(0, temp);

				for (int i = 0; i < jo.length(); i++) {
					temp = jo.getJSONObject(i);
					temp.remove("Childs");
					result.put(temp);
				}

				// A roam screen keeps the menu data it read from the list extra in onCreate.
				if (!isRoamShop) {
					allJson = result;
				}
				Log.i(TAG, "allJson = " + allJson.toString());
			}
		}

	}

	/**
	 * Maps sort ids 2 to 6 to price, sales count, rebate, stock and time, and sets sequence.
	 * Repeated picks of one field alternate 1, 0, 1; after picking another field, returning
	 * repeats the direction that field last sent. Trace: price, price, sales, price gives 1, 0, 1,
	 * 0, because the last price pick restores clickPriceState from clickPriceLastState (true) and
	 * so sends 0 again. Other ids leave sequence unchanged.
	 */
	protected void handleSortSate(int sortType) {
		switch (sortType) {
		case 2:
			if (clickPriceSwift) {
				clickPriceState = clickPriceLastState;
			}
			clickPriceLastState = clickPriceState;
			if (!clickPriceState) {
				priceCurrSequence = 1;
				clickPriceState = true;
			} else {
				priceCurrSequence = 0;
				clickPriceState = false;
			}
			sequence = priceCurrSequence;
			clickPriceSwift = false;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 3:
			if (clickSaleNumSwift) {
				clickSaleNumState = clickSaleNumLastState;
			}
			clickSaleNumLastState = clickSaleNumState;
			if (!clickSaleNumState) {
				salenumCurrSequence = 1;
				clickSaleNumState = true;
			} else {
				salenumCurrSequence = 0;
				clickSaleNumState = false;
			}
			sequence = salenumCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = false;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 4:
			if (clickRebateSwift) {
				clickRebateState = clickRebateLastState;
			}
			clickRebateLastState = clickRebateState;
			if (!clickRebateState) {
				rebateCurrSequence = 1;
				clickRebateState = true;
			} else {
				rebateCurrSequence = 0;
				clickRebateState = false;
			}
			sequence = rebateCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = false;
			clickSaleNumSwift = true;
			clickStockSwift = true;
			clickTimeSwift = true;
			break;
		case 5:
			if (clickStockSwift) {
				clickStockState = clickStockLastState;
			}
			clickStockLastState = clickStockState;
			if (!clickStockState) {
				stockCurrSequence = 1;
				clickStockState = true;
			} else {
				stockCurrSequence = 0;
				clickStockState = false;
			}
			sequence = stockCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickStockSwift = false;
			clickTimeSwift = true;
			break;
		case 6:
			if (clickTimeSwift) {
				clickTimeState = clickTimeLastState;
			}
			clickTimeLastState = clickTimeState;
			if (!clickTimeState) {
				timeCurrSequence = 1;
				clickTimeState = true;
			} else {
				timeCurrSequence = 0;
				clickTimeState = false;
			}
			sequence = timeCurrSequence;
			clickPriceSwift = true;
			clickRebateSwift = true;
			clickSaleNumSwift = true;
			clickTimeSwift = false;
			clickStockSwift = true;
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void refreshGoodsList(int addproductid) {
		JSONArray freshJsonArray = new JSONArray();
		if (addproductid > 0) {
			try {
				for (int i = 0; i < allJsonArray.length(); i++) {
					JSONObject json = allJsonArray.getJSONObject(i);
					int id = json.getInt("id");
					if (id == addproductid) {
						json.remove("flage");
						json.put("flage", TAG_RECOMMEND_EXIST);

						// The shop id comes from the myshop preference, stored as a JSON object
						// with an id field; a malformed value lands in the catch, which shows the
						// timeout toast and stops all tasks.
						String storejson = sharedPreferencesHelper.getStringValue("myshop");
						String url = json.getString("url");
						int index = url.lastIndexOf('/');
						String storeId = new JSONObject(storejson).getString("id");
						url = url.substring(0, index + 1) + storeId + ".html";
						json.remove("url");
						json.put("url", url);
					}
					freshJsonArray.put(json);
				}
				allJsonArray = freshJsonArray;
				adapter.notifyDataSetChanged();
				ll_pullview.onRefreshComplete();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	}

	/**
	 * Appends one page to allJsonArray. temp is a deep copy taken through toString, so a failure
	 * while appending restores the rows present before this page.
	 */
	private void getProductByListSuccess(JSONObject value) throws JSONException {

		getProuctByListTask = null;
		if (value.getString("ResultCode").equals("1000")) {
			// Data must be longer than five characters as a string, so an empty array "[]" (two
			// characters) takes the else branch: the server Message is toasted and the page number
			// steps back.
			if (value.getString("Data").length() > 5 && !value.getString("Data").equalsIgnoreCase("null")) {

				JSONArray temp = new JSONArray(allJsonArray.toString());
				try {
					newJsonArray = value.getJSONArray("Data");

					if (newJsonArray.length() > 0) {
						for (int i = 0; i < newJsonArray.length(); i++) {
							allJsonArray.put(newJsonArray.getJSONObject(i));
						}
					} else {
						// An empty page means no further rows; stepping back makes the next pull
						// ask for the same page instead of skipping ahead.
						if (mPage > 1) {
							mPage = mPage - 1;
						}
					}
				} catch (Exception e) {
					if (mPage > 1) {
						mPage = mPage - 1;
					}
					allJsonArray = temp;
					e.printStackTrace();
					Toast.makeText(mContext, getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
				}
				// With no rows at all the grid is hidden and the empty panel shown with its add
				// section hidden.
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
				// Reinstalls the pull listener and refreshes the adapter after each successful
				// page.
				addListview();

			} else {
				Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
				ll_pullview.onRefreshComplete();
				if (mPage > 1) {
					mPage = mPage - 1;
				}
			}
		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			if (mPage > 1) {
				mPage = mPage - 1;
			}
		}

	}

	/**
	 * Builds an all entry whose Brands are the Data items without their Categorys, places it
	 * first, then appends the existing allJson entries without Childs; the new array replaces
	 * allJson. The guard is cleared first so a later call can start again.
	 */
	private void getBusinessSuccess(JSONObject value) throws JSONException {
		getBusinessTask = null;
		if (value.getString("ResultCode").equals("1000")) {
			if (value.getString("Data").length() > 0 && !value.getString("Data").equalsIgnoreCase("null")) {
				JSONArray jo = value.getJSONArray("Data");

				JSONArray brand = new JSONArray();
				for (int i = 0; i < jo.length(); i++) {
					JSONObject temp = jo.getJSONObject(i);
					temp.remove("Categorys");
					brand.put(temp);
				}

				JSONObject temp = new JSONObject();
				temp.put("Name", getString(R.string.myshop_type_all));
				temp.put("Id", 0);
				temp.put("Brands", brand);
				JSONArray result = new JSONArray();
				result.put(0, temp);

				for (int i = 0; i < allJson.length(); i++) {
					temp = allJson.getJSONObject(i);
					temp.remove("Childs");
					result.put(temp);
				}

				allJson = result;
			}
		}
	}

	/**
	 * Tells both fragments to refresh their goods, then marks the row at index as added so the
	 * adapter shows share instead of add. Also reached from onActivityResult after the detail
	 * screen reports an add.
	 */
	private void addProductSuccess(int index) {
		addProductsTask = null;
		try {
			MyShopFragment.setRefreshGoods();
			RecommendFragment.setRefreshRecommendGoods();

			// Rebuilds the array instead of editing in place; rows other than index are copied
			// unchanged, and an index outside the array changes no row.
			JSONArray ja = new JSONArray();
			for (int i = 0; i < allJsonArray.length(); i++) {
				if (i == index) {
					JSONObject jo = allJsonArray.getJSONObject(i);
					jo.remove("flage");
					jo.put("flage", TAG_RECOMMEND_EXIST);
					ja.put(jo);
				} else {
					ja.put(allJsonArray.get(i));
				}
			}

			allJsonArray = ja;
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 添加列表监听
	 * 
	 * @throws JSONException
	 */
	public void addListview() throws JSONException {
		// Each pull-up asks for the next page. The page advances only when no list request is
		// pending, so a pull during a load neither skips a page nor, because of
		// runGetProductByListTask's guard, starts a second request.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				/** 上拉刷新监听 */
				if (getProuctByListTask == null) {
					mPage = mPage + 1;
				}
				runGetProductByListTask();
			}
		});
		adapter.notifyDataSetChanged();
		// Ends any pull animation that the just-finished load was answering.
		ll_pullview.onRefreshComplete();

	}

	/**
	 * Sizes the popup to fill the screen below the anchor and returns the anchor's on-screen x and
	 * y. Example: on a 1920-pixel-high screen, an anchor at y 300 with height 100 gives a popup
	 * 1520 pixels high.
	 */
	public int[] controlPopWindowPlace(PopupWindow popWindow, View anchor) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int heightPixels = dm.heightPixels;
		int widthPixels = dm.widthPixels;

		// 这个是更加layout 将弹窗中的内容进行测量 最后popWindow会进行重新布局
		popWindow.getContentView().measure(0, 0);
		// 获取布局后的高度
		popWindow.getContentView().getMeasuredHeight();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int x = location[0];// x坐标
		int y = location[1];// y坐标

		popWindow.setHeight(heightPixels - anchor.getHeight() - y);

		return new int[] { x, y };
	}

	// ***************分享商品**********

	private void runGetSummaryTask() {
		// Starts the summary request for the row at pop_index; the result reaches onGetSummary
		// through the handler. It uses execute rather than threadPool, so it still runs after
		// stopAllTask has shut the pool down. A pending request makes another share tap do
		// nothing.
		String id;
		try {
			id = allJsonArray.getJSONObject(pop_index).getString("id");
			if (getSpecialContentByProductIdTask == null) {
				getSpecialContentByProductIdTask = new GetSpecialContentByProductIdTask(mContext, handler);
				getSpecialContentByProductIdTask.execute(id);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Own products (IsOwnProduct "1") always open the three-argument price dialog; others use the
	 * two-argument dialog, which clerks or the hidden-rebate setting skip in favour of sharing
	 * directly. A row without IsOwnProduct is logged and nothing opens.
	 */
	private void onGetSummary(JSONObject value) throws JSONException {
		getSpecialContentByProductIdTask = null;
		if (value.getString("ResultCode").equals("1000")) {
			if (value.getString("Data").length() > 0 && !value.getString("Data").equalsIgnoreCase("null")) {
				String summary = value.getString("Data");
				JSONObject json = allJsonArray.getJSONObject(pop_index);

				try {
					String isOwnProduct = json.getString("IsOwnProduct");
					if (isOwnProduct.equals("1")) {
						openChangePriceDialog(json, summary, isOwnProduct);
					} else {
						openChangePriceDialog(json, summary);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onShare() {
		runGetSummaryTask();
	}

	private void openChangePriceDialog(JSONObject jo, String summary) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo);
		mdialog.setSummary(summary);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {// 关闭窗口

					public void onClick(View v) {
						mdialog.cancel();
					}
				});
		// Clerks and hidden-rebate mode bypass the price dialog and go straight to sharing.
		if (ZteUtil.isClerk(mContext) || Contents.hideRebate) {
			mdialog.onShareGoods();
		} else {
			mdialog.show();
		}

	}

	private void openChangePriceDialog(JSONObject jo, String summary, String isOwnProduct) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo, isOwnProduct);
		mdialog.setSummary(summary);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {// 关闭窗口

					public void onClick(View v) {
						mdialog.cancel();
					}
				});
		mdialog.show();
	}

	/**
	 * Shares the row at pop_index with the given summary; the title joins the name, a price label
	 * and the price. The store id comes from the storeid preference and all four share-frame
	 * buttons stay visible. A missing field stops the share after logging.
	 */
	private void shareAppGoods(String summary) {
		try {
			JSONObject json = allJsonArray.getJSONObject(pop_index);
			String rebates = json.getString("rebates");
			String id = json.getString("id");
			String productName = json.getString("productName");
			String productImage = json.getString("productImage");
			String url = json.getString("url");
			// 获取价格
			String productPrice = json.getString("productPrice");
			String storeId = sharedPreferencesHelper.getStringValue("storeid");

			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			OnekeyShare oks = setshareParam(
					productName + " " + getString(R.string.MyShopActivity_price) + productPrice, summary,
					productImage, url, shareDialogOnClickListener, true, String.valueOf(storeId), id, rebates,
					null);
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));

			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a configured OnekeyShare without showing it. flag picks the product or store share
	 * type; the text is info followed by url in both cases. A roam screen hides share credit, and
	 * the caller tag is set only for a non-empty pid.
	 */
	public OnekeyShare setshareParam(String name, String info, String img, String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid,
			String pid, String rebates, String integ) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mContext);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		if (isRoamShop) {
			oks.setShowShareCredit(false);
		}
		// 分享时Notification的图标和文字
		oks.setNotification(R.mipmap.ic_launcher, getResources().getString(R.string.app_name));
		// 标题及标题的网络链接
		oks.setTitle(name);
		oks.setTitleUrl(url);
		// text是分享文本
		if (flag) {
			// 分享商品链接
			oks.setText(info + url);
			oks.setShareType("product");
		} else {
			// 分享店铺链接
			oks.setText(info + url);
			oks.setShareType("store");
		}
		oks.setFlag(flag);
		// imageUrl是图片的网络路径，gif或为空时使用默认图标
		if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
			oks.setImageUrl(img);
		} else {
			oks.setImageUrl("http://cdn.example/images/ic_launcher.png");
		}
		oks.setUrl(url);
		// site是分享此内容的网站名称
		oks.setSite(getResources().getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		if (pid != null) {
			if (!pid.equals("")) {
				oks.setCaller("shareAppGoods");
			}
		}
		oks.setRebate(rebates);
		oks.setIntegral(integ);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	/**
	 * 设置菜单按钮显示或者隐藏
	 * 
	 * @param isBtnCopyInfoHidden
	 *            复制
	 * @param isBtnPreHidden
	 *            预览
	 * @param isBtnEditHidden
	 *            编辑
	 * @param isBtnDelHidden
	 *            删除
	 */
	public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden,
			boolean isBtnPreHidden, boolean isBtnEditHidden, boolean isBtnDelHidden) {
		// Each true argument hides that button; the frame is shown only after every flag is set.
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mContext);
	}

	/*************** 预览 **************************/

	public void onPreview() {
		// Roam rows open a web page at previewUrl with the row and its storeid passed along and
		// share credit hidden. Other rows open the detail screen for a result, asking it to offer
		// adding only when flage isn't the added marker; a RESULT_OK back marks the row through
		// onActivityResult. Missing fields are logged and nothing opens.
		try {
			JSONObject json = allJsonArray.getJSONObject(pop_index);
			if (isRoamShop) {
				Intent intent = new Intent(mContext, WebActivity.class);
				JSONObject jo = new JSONObject();
				jo.put("id", json.getString("storeid"));
				intent.putExtra("sharegood", true);
				intent.putExtra("storeinfo", jo.toString());
				intent.putExtra("jsongoods", json.toString());
				intent.putExtra("showShareCredit", false);
				intent.putExtra("url", json.getString("previewUrl"));
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
					intent.putExtra("addgoods", false);
				} else {
					intent.putExtra("addgoods", true);
				}
				intent.putExtra("id", json.getString("id"));
				startActivityForResult(intent, RESULT_ADD_GOODS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the row's id into addProID before the task starts; a row without id toasts the
	 * data-failure message.
	 */
	private void onAddGoods() {
		try {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}
			addProID = allJsonArray.getJSONObject(pop_index).getString("id");
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.common_network_data_fail), Toast.LENGTH_SHORT).show();
		}

	}

	private void runAddProductsTask() {
		// A second add while one is pending toasts and sends nothing.
		if (addProductsTask == null) {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
			}

			// addIndex is captured here so the success message marks the row tapped when the
			// request began.
			addIndex = pop_index;
			addProductsTask = new AddProductsTask(mContext, handler);
			String[] params = new String[] { addProID };
			addProductsTask.execute(params);
		} else {
			Toast.makeText(this, getString(R.string.common_network_exist), Toast.LENGTH_SHORT).show();
		}

	}

	// -------------------------------------------------------

	// ********************************** Handler **********************************

	// Handler
	private Handler handler = new Handler() {
		// Every message first dismisses the progress dialog and parses msg.obj's string form as
		// JSON; a null obj leaves jsonObject null. A JSONException from parsing or any success
		// method is handled like a timeout: the list guard is cleared, tasks stop and the pull
		// animation ends.
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 0:// 网络超时
					// A pending list request means the failed call was the page load, so the page
					// it advanced to is handed back.
					if (getProuctByListTask != null && mPage > 1) {
						mPage--;
					}
					stopAllTask();
					ll_pullview.onRefreshComplete();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 72:// 获取分类成功
					getCategorySuccess(jsonObject);
					break;
				case 108:// 弹窗选择后搜索
					doSearch(jsonObject);
					break;
				case 124:// 添加商品成功
					// Uses addIndex, fixed when the request started, not pop_index.
					addProductSuccess(addIndex);
					break;
				case 125:// 添加商品失败
					stopAllTask();
					Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT)
							.show();
					break;
				case 229:// 获取分享摘要成功
					onGetSummary(jsonObject);
					break;
                case 139:// 获取商品列表成功
                    ProgressDialogOperate.dismissProgressDialog();
                    // Clears the guard before parsing so a failed parse still lets the next pull
                    // start a request.
                    getProuctByListTask = null;
                    getProductByListSuccess(jsonObject);
                    break;
				case 155:// 请求失败
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;
				}
			} catch (JSONException e) {
				getProuctByListTask = null;
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
			}
		}
	};

	// ********************************** Handler **********************************

	private class GoodItemView {
		/**
		 * View holder stored as the row view's tag so recycled rows skip the view lookups.
		 */
		TextView tv_goods_name;
		TextView tv_price;
		TextView tv_own;
		TextView tv_rebates;
		ImageView iv_image;
		LinearLayout ll_goods_main_sale;
		LinearLayout ll_sort_good_share;// 分享
		LinearLayout ll_sort_good_add;// 增加
	}

	/**
	 * getProductByListSuccess fills ll_null and ll_null_add when the list is empty.
	 */
	private class GoodNullView {
		LinearLayout ll_null;
		LinearLayout ll_null_add;
		TextView tv_add_info;
		Button btn_add_now;
	}

	/**
	 * Reads allJsonArray directly, so replacing that field and calling notifyDataSetChanged is how
	 * every result updates the grid.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allJsonArray.length();
			
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a position outside the array instead of throwing.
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
			GoodItemView itemView;

			// A recycled view without a GoodItemView tag is inflated afresh.
			if ((convertView == null) || ((GoodItemView) convertView.getTag() == null)) {

				itemView = new GoodItemView();

				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_sale, null);
				itemView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_sort_good);
				itemView.tv_own = (TextView) convertView.findViewById(R.id.tv_own);
				itemView.iv_image = (ImageView) convertView.findViewById(R.id.iv_sort_good);
				itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_sort_good_price);
				itemView.tv_rebates = (TextView) convertView.findViewById(R.id.tv_sort_good_rebate);
				itemView.ll_goods_main_sale = (LinearLayout) convertView.findViewById(R.id.ll_goods_main_sale);
				itemView.ll_sort_good_add = (LinearLayout) convertView.findViewById(R.id.ll_sort_good_add);
				itemView.ll_sort_good_share = (LinearLayout) convertView.findViewById(R.id.ll_sort_good_share);
				convertView.setTag(itemView);

			} else {
				itemView = (GoodItemView) convertView.getTag();
			}
			if (Contents.hideRebate) {
				itemView.tv_rebates.setVisibility(View.GONE);
			} else {
				itemView.tv_rebates.setVisibility(View.VISIBLE);
			}
			// Each clickable area carries its position as a tag; the shared click listener parses
			// it into pop_index.
			itemView.ll_goods_main_sale.setTag(position);
			itemView.ll_sort_good_share.setTag(position);
			itemView.ll_sort_good_add.setTag(position);
			// A missing field stops binding at that point, leaving a recycled view showing parts
			// of the row it held before.
			try {
				JSONObject json = allJsonArray.getJSONObject(position);
				String productName = json.getString("productName");
				// 以下字段仅校验存在，缺失时抛出异常
				json.getString("stock");
				String rebates = json.getString("rebates");
				json.getString("url");
				String isOwnProduct = json.getString("IsOwnProduct");
				String productImage = json.getString("productImage_300_300");
				json.getString("productDescription");
				json.getString("id");
				// 获取价格
				String productPrice = json.getString("productPrice");
				// Drops the old background drawable and its callback before Glide loads the new
				// image into the view.
				Drawable d = itemView.iv_image.getBackground();
				if (d != null) {
					d.setCallback(null);
					itemView.iv_image.destroyDrawingCache();
					itemView.iv_image.setBackgroundDrawable(null);
				}
				// IsOwnProduct values other than "1" and "0" leave the badge and name text as they
				// were; "1" shows the badge and pads the name with leading spaces.
				if (isOwnProduct.equals("1")) {
					itemView.tv_own.setVisibility(View.VISIBLE);
					itemView.tv_goods_name.setText("        " + productName);
				} else if (isOwnProduct.equals("0")) {
					itemView.tv_own.setVisibility(View.GONE);
					itemView.tv_goods_name.setText(productName);
				}
				Glide.with(SortSaleActivity.this)
                        .load(productImage)
                        .error(R.mipmap.ic_logo_gray)
                        .placeholder(R.mipmap.ic_logo_gray)
                        .into(itemView.iv_image);

				// flage decides the button: the added marker shows share, any other value shows
				// add.
				if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
					// 产品已添加
					itemView.ll_sort_good_share.setVisibility(View.VISIBLE);
					itemView.ll_sort_good_add.setVisibility(View.GONE);
				} else {
					// 产品未添加
					itemView.ll_sort_good_share.setVisibility(View.GONE);
					itemView.ll_sort_good_add.setVisibility(View.VISIBLE);
				}
				itemView.ll_sort_good_share.setOnClickListener(listener);
				itemView.ll_sort_good_add.setOnClickListener(listener);
				itemView.ll_goods_main_sale.setOnClickListener(listener);

				// Price text is the unit string followed by the raw productPrice value.
				itemView.tv_price.setText(getResources().getString(R.string.SortSaleActivity_unit_yuan)
						+ productPrice);
				if (Contents.hideRebate) {
					itemView.tv_rebates.setVisibility(View.GONE);
				} else {
					itemView.tv_rebates.setVisibility(View.VISIBLE);
				}
				itemView.tv_rebates.setText(getResources().getString(R.string.SortSaleActivity_rebate)
						+ rebates);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Serves the filter tabs, row areas and back button. Tab taps highlight the tab and
			// then toggle its popup; row taps record the tapped position before acting.
			switch (v.getId()) {
			case R.id.menu_categories_sale: // 分类目录
				setColor(1);
				showCategoriesList(v);
				break;
			case R.id.menu_brands_sale: // 品牌
				setColor(2);
				showBrandsList(v);
				break;
			case R.id.menu_sort_sale: // 排序
				setColor(3);
				showSortList(v);
				break;
			case R.id.ll_goods_main_sale:// 预览
				// The tag is the position set in addGoodView.
				pop_index = Integer.parseInt(v.getTag().toString());
				onPreview();
				break;
			case R.id.ll_sort_good_add:// 添加商品
				pop_index = Integer.parseInt(v.getTag().toString());
				onAddGoods();
				break;
			case R.id.ll_sort_good_share:// 分享商品
				pop_index = Integer.parseInt(v.getTag().toString());
				onShare();
				break;
			case R.id.ll_back:
				finish();
				break;
			}
		}

	};

	/**
	 * 分类列表
	 */
	private void showCategoriesList(View v) {
		// A tap while the popup is shown closes it; otherwise a new popup gets the handler,
		// current category, menu data, tab label and sequence. Below API 24 it drops down 5 pixels
		// right of and below the tab; from 24 on it is placed at the screen's left edge just under
		// the tab, sized by controlPopWindowPlace.
		if (popMenuCategories != null && popMenuCategories.isShowing()) {
			popMenuCategories.dismiss();
			popMenuCategories = null;
		} else {
			popMenuCategories = new RecommendGoodsPopupWindow(mContext, handler,
					RecommendGoodsPopupWindow.TYPE_CATEGORIES, mCategoryId, allJson,
					menuCategoriesName.getText().toString(), sequence);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT < 24) {
				popMenuCategories.showAsDropDown(v, 5, 5);
			} else {
				int[] location = controlPopWindowPlace(popMenuCategories, v);
				int x = location[0];// x坐标
				int y = location[1];// y坐标
				popMenuCategories.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, y + v.getHeight());
			}
		}
	}

	/**
	 * 品牌列表
	 */
	private void showBrandsList(View v) {
		// Same toggle and placement as categories except the x offset; this popup also receives
		// mCategoryId.
		if (popMenuBrands != null && popMenuBrands.isShowing()) {
			popMenuBrands.dismiss();
			popMenuBrands = null;
		} else {
			popMenuBrands = new RecommendGoodsPopupWindow(mContext, handler,
					RecommendGoodsPopupWindow.TYPE_BRAND, mCategoryId, allJson,
					menuBrandsName.getText().toString(), sequence);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT < 24) {
				popMenuBrands.showAsDropDown(v, 5, 5);
			} else {
				int[] location = controlPopWindowPlace(popMenuBrands, v);
				int x = location[0];// x坐标
				int y = location[1];// y坐标
				// Placed at the tab's own x.
				popMenuBrands.showAtLocation(v, Gravity.TOP | Gravity.LEFT, x, y + v.getHeight());
			}
		}
	}

	/**
	 * 排序列表
	 */
	private void showSortList(View v) {
		if (popMenuSort != null && popMenuSort.isShowing()) {
			popMenuSort.dismiss();
			popMenuSort = null;
		} else {
			popMenuSort = new RecommendGoodsPopupWindow(mContext, handler,
					RecommendGoodsPopupWindow.TYPE_SORT, mCategoryId, allJson,
					menuSortName.getText().toString(), sequence);
			WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (Build.VERSION.SDK_INT < 24) {
				popMenuSort.showAsDropDown(v, 5, 5);
			} else {
				int[] location = controlPopWindowPlace(popMenuSort, v);
				int x = location[0];// x坐标
				int y = location[1];// y坐标
				// Placed at twice the tab's x.
				popMenuSort.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 2 * x, y + v.getHeight());
			}
		}
	}

	@Override
	public void onDestroy() {
		try {
			for (int i = 0; i < actualListView.getChildCount(); i++) {
				View view = actualListView.getChildAt(i);
				View imgView = view.findViewById(R.id.iv_sort_good);
				destroyView(imgView);
			}

			actualListView.removeAllViewsInLayout();
			actualListView.destroyDrawingCache();

			ll_pullview.removeAllViewsInLayout();
			ll_pullview.destroyDrawingCache();

			unregisterForContextMenu(actualListView);

			destroyView(Top.findViewById(R.id.img_top_back_back));
			destroyView(Top.findViewById(R.id.img_top_back_logo));
			destroyView(Top.findViewById(R.id.img_top_menu_logo));
			destroyView(Top.findViewById(R.id.et_search_text));
			destroyView(Top.findViewById(R.id.img_search_clear));
			destroyView(Top.findViewById(R.id.img_top_share));
			destroyView(Top.findViewById(R.id.img_top_add));
			destroyView(Top.findViewById(R.id.img_top_preview));
			destroyView(Top.findViewById(R.id.img_top_find));
			Top.removeAllViews();
			Top.removeAllViewsInLayout();

			getResources().flushLayoutCache();
		} catch (Exception e) {
			e.printStackTrace();
		}
		stopAllTask();
		super.onDestroy();
	}

	/**
	 * 设置颜色
	 */
	private void setColor(int type) {
		// Highlights one tab in red and the others in black; 1 is categories, 2 brands, and any
		// other value sort.
		switch (type) {
		case 1:
			menuCategoriesName.setTextColor(getResources().getColor(R.color.red));
			menuBrandsName.setTextColor(getResources().getColor(R.color.black));
			menuSortName.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			menuCategoriesName.setTextColor(getResources().getColor(R.color.black));
			menuBrandsName.setTextColor(getResources().getColor(R.color.red));
			menuSortName.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			menuCategoriesName.setTextColor(getResources().getColor(R.color.black));
			menuBrandsName.setTextColor(getResources().getColor(R.color.black));
			menuSortName.setTextColor(getResources().getColor(R.color.red));
			break;

		}
	}

	/**
	 * Records the latest scroll state in viewStatus; onScroll does nothing.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			viewStatus = scrollState;
		}

		@Override
		public void onScroll(AbsListView absListView, int i, int i2, final int totalItemCount) {

		}
	};
}

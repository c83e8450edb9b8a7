/*
 * Runs a screen that lists products from a store's product library so the user can check several
 * and put them on sale in one request. Product pages, brand, category and merchant lists, and add
 * results all come back as messages to the single `handler`. The handler branches on `msg.what`
 * and fills `allJsonArray`, which `MyGridAdapter` reads directly, so a list is swapped by
 * reassigning that array and calling `notifyDataSetChanged`. `freshfrom`, `page`, `mSort`,
 * `sequence` and `position` decide the 8-slot parameter array for the next load: store id, page,
 * brand id, category id, search text, sort, sequence, merchant id. Checked product ids live in
 * `markCheckStatue` until `onAddGoods` joins them for `AddProductsTask`.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GetBusinessTask;
import com.jalravex.henanyupinhui.task.GetCategoryTask;
import com.jalravex.henanyupinhui.task.GetMerchantTask;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.task.getProductLibraryTask;
import com.jalravex.henanyupinhui.util.Business;
import com.jalravex.henanyupinhui.util.Category;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.Merchant;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.SubCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "InflateParams" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AddNewGoodsActivity extends BaseActivity{

	// Log tag used by most log calls in this activity.
	private String TAG = "AddNewGoodsActivity";
	private LinearLayout ll_back;
	private int priceCurrSequence = 1; // 1--升序 0--降序
	private int rebateCurrSequence = 1;
	private int salenumCurrSequence = 1;
	private int stockCurrSequence = 1;

	private boolean clickPriceState = false; // 标记价格按钮点击状态，false为默认状态，true为激活状态
	private boolean clickRebateState = false;
	private boolean clickSaleNumState = false;
	private boolean clickStockState = false;

	private boolean clickPriceSwift = false; // 标记价格按钮点击切换，false为默认状态，true为切换状态
	private boolean clickRebateSwift = false;
	private boolean clickSaleNumSwift = false;
	private boolean clickStockSwift = false;

	private boolean clickPriceLastState = false;
	private boolean clickRebateLastState = false;
	private boolean clickSaleNumLastState = false;
	private boolean clickStockLastState= false;

	// Sort direction sent in slot 6 of every product request. It starts at 1, and
	// `getProductLibraryBySort` resets it to 0 on a first tap of a sort button and to 1 on a
	// repeat tap.
	private int sequence = 1;	// 最终传给后台的参数
	private TextView tvTopTitle = null;
	private LinearLayout ivSearch = null;
	private RelativeLayout topSearchBar = null;
	private EditText etSearchText = null;
	private ImageView ivSearchClear = null;
	private boolean isTopSearchBarShown = false;
	// Read once in `initValue` from the "storeid" preference and sent as slot 0 of every product
	// request.
	private int storeId = 0;  //商家编号
	private int item = 0;
	// Page number of the product list. First-page loads reset it to 1, pull-to-refresh increments
	// it, and handler code 77 decrements it again when that load fails.
	private int page = 1;
	// Index in `allJsonArray` of the row that is dropped locally after an add succeeds, in
	// `onActivityResult` and handler code 124.
	private int pop_index = 0;
	// Row index of the product whose detail screen was opened last, set by `GoodsOnClickListener`
	// from the row's tag.
	private int pop_index_for_addbackground = 0;
	public String productId = null;
	private MyGridAdapter adapter = null;
	private CheckBox btStock = null;	// 库存
	private CheckBox btRebates = null;	// 返利
	private CheckBox btPrice = null;	// 价格
	private CheckBox btSales = null;	// 销量
	private Button btCategory = null;
	private Button btBrand = null;
	private Button btMerchant = null;
	private String categoryParentName = null;
	private String busParentName = null;
	private List<JSONObject> listjson = new ArrayList<JSONObject>();
	private JSONArray allJsonArray = new JSONArray();
	private ListView listview_pars = null;
	private ListView listview_son = null;
	private ListView list_show = null;

	private SharedPreferencesHelper sharedPreferencesHelper;

	private CatgFMenuListAdapter catgFlistAdp = null;
	private BusinessFMenuListAdapter busFlistAdp = null;
	private MerchantListAdapter merAdp = null;
	private LinearLayout lay_menu_bg = null;
	private String busifmenu_select = null;
	private String catgfmenu_select = null;
	private String smenu_select = null;
	private String merchantId = null;

	private boolean busiBTselect = false;
	private boolean catgBTselect = false;
	private boolean merchBTselect = false;
	private ArrayList<Business> business = null;
	private ArrayList<Category> category = null;
	private ArrayList<Merchant> merchant = null;
	// Last filter button tapped: 11 category, 22 brand, 33 merchant, 0 before any tap.
	// `getProductLibraryBySort` and the FRESH_FROM_Type paging branch use it to pick which filter
	// id goes with the sort.
	private int position;
	// Tells the reload and load-more code which parameter layout to rebuild: default, brand,
	// category, search, sorted or merchant.
	private int freshfrom = FRESH_FROM_DEFAULT;
	private static final int FRESH_FROM_DEFAULT = 1;
	private static final int FRESH_FROM_BUSINESS = 2;
	private static final int FRESH_FROM_CATEGORY = 3;
	private static final int FRESH_FROM_SEARCH = 4;
	private static final int FRESH_FROM_Type = 5;
	private static final int FRESH_FROM_MERCHANT =6;
	private String searchText = null;

	// Sort code in slot 5 of product requests. The sort buttons set it to 4 for sales, 2 for
	// rebate, 3 for price and 1 for stock.
	private int mSort = 0;
	
	/**
	 * 当二级分类全部分类时置为true,否则置为false,
	 */
	private  boolean secdall = false;
	// Parameter array built by the pull-to-refresh listener for the next page request.
	private String parp[] ;
	// Set after a successful add. When the screen is left, it makes the code flag the shop and
	// recommend fragments for a refresh, then it is cleared.
	private boolean addgoodSuc = false;
	private AddProductsTask addProductsTask = null;
	private GetBusinessTask getBusinessTask = null;
	private GetCategoryTask getCategoryTask = null;
	private GetMerchantTask getMerchantTask =null;
	private getProductLibraryTask getProductLibraryTask_ = null;
	private static final int RESULT_ADD_GOODS = 1;
	private PullToRefreshListView ll_pullview;
	CheckBox cb_all;
	TextView tv_pay_actual;
	// Last scroll state reported to `scrollListener`.
	int viewStatus =0;
	private TextView ll_null_goods;
	private LinearLayout ll_checkall;
	String[] part;
	ListView actualGridView = null;
	protected Context mContext = null;
	// Checked product ids mapped to true. A row with no entry here falls back to `chChoiseChecked`
	// when it is drawn.
	private HashMap<String, Boolean> markCheckStatue = new HashMap<String, Boolean>();
	// Value of the select-all box at the time it last acted. Rows missing from `markCheckStatue`
	// are drawn with this checked state.
	private boolean chChoiseChecked = false;
	// Comma-joined ids built by `onAddGoods` and passed as the only parameter of
	// `AddProductsTask`.
	private String addProIDs = null;
	private Button btn_add = null;
	private Intent cbintent;
	// Set to 44 by the sales button, 33 by price, 22 by rebate and 11 by stock. It shapes the sorted
	// query only when position matches none of the filter buttons.
	public int isortby;

	// Chooses the direction in `getProductLibraryBySort`: true gives `sequence` 1, false gives 0.
	// Each sort button sets it from its own toggle flag.
	private boolean sequenceString = false;

	// Each of these four flags flips on every tap of its own sort button. As a result, the
	// direction alternates per button and does not carry over between buttons.
	boolean isSortSale = false;
	boolean isSortRebate = false;
	boolean isSortPrice = false;
	boolean isSortStock = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code RESULT_ADD_GOODS, used when a product detail screen is opened, is
		// handled. A RESULT_OK reply means the product was added from the detail screen.
		switch (requestCode) {
		case RESULT_ADD_GOODS:
			if (resultCode == RESULT_OK) {
				int addproductid = 0;
				if (data != null) {
					String addid = data.getStringExtra("add_goods_id");
					if (addid != null) {
						addproductid = Integer.parseInt(addid);
					}
				}
				// `pop_index` moves to the opened row only when a positive id comes back.
				// Otherwise it keeps its earlier value, and that index is the one dropped below.
				if (addproductid > 0) {
					pop_index = pop_index_for_addbackground;
				}


				addgoodSuc = true;
				String[] par = null;
				// Rebuilds the current page's request for the active filter so the list reloads in
				// place. Brand and category go through the shared builders, and the rest are
				// written inline with the current sort and sequence.
				switch (freshfrom) {
				case FRESH_FROM_DEFAULT:
					par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, ""+mSort, String.valueOf(sequence),null };
					break;
				case FRESH_FROM_BUSINESS:
					par = buildRefreshParmsFromBusi();
					break;
				case FRESH_FROM_CATEGORY:
					par = buildRefreshParmsFromCatg();
					break;
				case FRESH_FROM_SEARCH:
					par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, searchText,""+ mSort, String.valueOf(sequence),null };
					break;
				case FRESH_FROM_Type:
					par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, searchText,""+ mSort, String.valueOf(sequence),null };
					break;
				case FRESH_FROM_MERCHANT:
					par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null,""+ mSort, String.valueOf(sequence),merchantId };
					break;
				default:
					break;
				}
				// Copies every row except `pop_index` into a new array. `JSONArray` has no remove
				// call on older platform levels, so this takes the added product off the screen
				// before the reload arrives.
				JSONArray tmpJA = new JSONArray();
				for(int i = 0; i < allJsonArray.length(); i++) {
					if(i != pop_index) {
						try {
							tmpJA.put(allJsonArray.get(i));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				allJsonArray = tmpJA;
				ProgressDialogOperate.showProgressDialog(this,handler);
				getProductLibraryTask_ = new getProductLibraryTask(this, handler);
				getProductLibraryTask_.execute(par);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens, even though the search field
		// exists.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_add_newgoods);
		mContext = this;
		// The order matters. `initView` creates the adapter and list views that handler replies
		// touch, so it must run before `initValue` starts any request.
		initTitleBar();
		initView();
		initValue();
		// Highlights the sales sort button as the initial sort indicator without starting a sorted
		// load.
		setFilterTextViewState2(R.id.sort_sales);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	// Only records the list's scroll state into `viewStatus`. Scroll position is ignored.
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
		}
	};
	
	private boolean isAllChecked = true;
	private boolean reflash = false;
	// One listener serves the title bar, the filter buttons, the sort buttons, the add button and
	// the menu background. It branches on the clicked view id.
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_add:
					onBuy();
					break;
				case R.id.lay_topbar:
				case R.id.lay_menu_bg:
					drawbackAllMenu();
					break;

				// Category button: records position 11, clears select-all, resets all three filter
				// labels and closes the brand and merchant menus. It then toggles the category
				// menu, or fetches categories when none are loaded yet.
				case R.id.bt_category:
					position = 11;
					cb_all.setChecked(false);
					setTextColor(R.id.bt_category);
					btBrand.setText(R.string.CkGoods_title_brand);
					btCategory.setText(R.string.CkGoods_title_type);
					btMerchant.setText(R.string.CkGoods_title_merchant);
					if (busiBTselect) {
						drawbackBusinessBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					} else {
						// A fetch here does not open the menu by itself. Handler code 72 expands
						// only when `catgBTselect` is already true, and only `expandCatgMenu` sets
						// it.
						if (category != null && category.size() > 0) {
							expandCatgMenu();
						} else {
							getCategoryInitValue();
						}
					}
					break;
				case R.id.bt_brand:
					position = 22;
					cb_all.setChecked(false);
					setTextColor(R.id.bt_brand);
					btBrand.setText(R.string.CkGoods_title_brand);
					btCategory.setText(R.string.CkGoods_title_type);
					btMerchant.setText(R.string.CkGoods_title_merchant);
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}
					if (busiBTselect) {
						drawbackBusinessBT();
					} else {
						// Same toggle as category, but for brands. A null or empty `business`
						// starts `GetBusinessTask`, and code 70 expands only when `busiBTselect`
						// is already set.
						if (business != null && business.size() > 0) {
							expendBusMenu();
						} else {
							getBusinessInitValue();
						}

					}
					break;
				case R.id.bt_merchant:
					position = 33;
					cb_all.setChecked(false);
					setTextColor(R.id.bt_merchant);
					btBrand.setText(R.string.CkGoods_title_brand);
					btCategory.setText(R.string.CkGoods_title_type);
					btMerchant.setText(R.string.CkGoods_title_merchant);
					if(busiBTselect){
						drawbackBusinessBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}else {
						// The merchant list is reused once loaded. Otherwise `GetMerchantTask` is
						// started, and code 237 expands the menu only if `merchBTselect` is set.
						if(merchant !=null&&merchant.size()>0){
							expandMerchant();
						}else{
							getMerchantInitValue();
						}
					}
					break;

				case R.id.sort_sales:
					isortby = 44;
					cb_all.setChecked(false);
					drawbackAllMenu();

					// For example, the first tap on sales turns `isSortSale` true and
					// `sequenceString` false, so `sequence` becomes 0. A second tap turns them
					// back, and `sequence` becomes 1.
					if(isSortSale){
						isSortSale = false;
						sequenceString = true;
					} else {
						isSortSale = true;
						sequenceString = false;
					}

					// The swift flags mark every other sort button as switched away and this one
					// as current.
					clickPriceSwift = true;
					clickRebateSwift = true;
					clickSaleNumSwift = false;
					clickStockSwift = true;
					setFilterTextViewState2(R.id.sort_sales);
					if (busiBTselect) {
						drawbackBusinessBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}
					getProductLibraryBySort(4);
					break;
				case R.id.sort_rebate:
					isortby = 22;
					cb_all.setChecked(false);
					drawbackAllMenu();
					if(isSortRebate){
						isSortRebate = false;
						sequenceString = true;
					} else {
						isSortRebate = true;
						sequenceString = false;
					}
					clickPriceSwift = true;
					clickRebateSwift = false;
					clickSaleNumSwift = true;
					clickStockSwift = true;
					setFilterTextViewState2(R.id.sort_rebate);
					if (busiBTselect) {
						drawbackBusinessBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}
					getProductLibraryBySort(2);
					break;
				case R.id.sort_price:
					isortby = 33;
					cb_all.setChecked(false);
					drawbackAllMenu();
					if(isSortPrice){
						isSortPrice = false;
						sequenceString = true;
					} else {
						isSortPrice = true;
						sequenceString = false;
					}

					clickPriceSwift = false;
					// `getProductLibraryBySort` then sets `sequence` again from `sequenceString`,
					// so the request carries that value.
					sequence = priceCurrSequence;
					clickRebateSwift = true;
					clickSaleNumSwift = true;
					clickStockSwift = true;
					setFilterTextViewState2(R.id.sort_price);
					if (busiBTselect) {
						drawbackBusinessBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if(merchBTselect){
						drawbackMerchantBT();
					}
					getProductLibraryBySort(3);
					break;
				case R.id.sort_stock:
					isortby = 11;
					cb_all.setChecked(false);
					drawbackAllMenu();

					if (isSortStock) {
						isSortStock = false;
						sequenceString = true;
					} else {
						isSortStock = true;
						sequenceString = false;
					}
					clickPriceSwift = true;
					clickRebateSwift = true;
					clickSaleNumSwift = true;
					clickStockSwift = false;
					setFilterTextViewState2(R.id.sort_stock);
					if (busiBTselect) {
						drawbackBusinessBT();
					}
					if (catgBTselect) {
						drawbackCategoryBT();
					}
					if (merchBTselect) {
						drawbackMerchantBT();
					}
					getProductLibraryBySort(1);
					break;
				// When the search bar is open, back clears the query, reloads with empty search
				// text and closes the bar, and the screen stays open. Otherwise, after an add, it
				// flags the shop fragment for refresh and finishes.
				case R.id.ll_back:
					if (isTopSearchBarShown) {
						String text = "";
						etSearchText.setText(text);
						searchProduct();
						hideTopSearchBar();
						break;
					}
					if (addgoodSuc) {
						MyShopFragment.setRefreshGoods();
						addgoodSuc = false;
					}
					finish();
					break;
				// Clearing the text immediately runs a search with an empty query, which reloads
				// the unfiltered list in search mode.
				case R.id.img_search_clear:
					String text = "";
					etSearchText.setText(text);
					searchProduct();
					break;
				// The first tap opens the search bar. Taps made while it is open run the search.
				case R.id.img_search:
					cb_all.setChecked(false);
					if (isTopSearchBarShown) {
						searchProduct();
					} else {
						showTopSearchBar();
					}
					break;
				default:
					break;
			}
		}
	};
	
	

	// Receives every async task reply on the main thread. `msg.obj` is parsed as a JSON object
	// when present. A branch that dereferences a null or malformed reply throws, and the outer
	// catch shows a timeout toast and cancels all tasks.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "msg.what=" + msg.what);
			// Dismisses the progress dialog on every message, whatever its code, before the reply
			// is examined.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				JSONArray ja;
				switch (msg.what) {
				// Code 18 reads a "product" array. Page 1 replaces the list and later pages append
				// to it. An empty array leaves the list untouched, and no adapter refresh is done
				// here.
				case 18:
					ja = jsonObject.getJSONArray("product");
					if (ja.length() != 0) {
						if (page == 1) {
							allJsonArray = ja;
						} else {
							int arraylength = ja.length();
							if (arraylength > 0) {
								for (int i = 0; i < arraylength; i++) {
									allJsonArray.put(ja.getJSONObject(i));
								}
							}
						}

					}

					break;

				// Code 74 is a first-page result: it clears the old rows, resets `page` to 1 and
				// toggles the empty-state text against the list and select-all bar.
				case 74:
					try {
						listjson.clear();
						allJsonArray = new JSONArray();
						// A "Data" text of "null", or 5 characters or fewer such as "[]", is
						// treated as no products, so `allJsonArray` stays empty.
						if (!(jsonObject.getString("Data").equalsIgnoreCase("null"))&&jsonObject.getString("Data").length()>5) {
							ja = jsonObject.getJSONArray("Data");
							allJsonArray = ja;
							Log.i("test", "价格分类-=ja==" + ja);
						}
						page = 1;
						if (allJsonArray.length() == 0) {
							ll_null_goods.setVisibility(View.VISIBLE);
							ll_pullview.setVisibility(View.GONE);
							ll_checkall.setVisibility(View.GONE);
						} else {
							ll_checkall.setVisibility(View.VISIBLE);
							ll_null_goods.setVisibility(View.GONE);
							ll_pullview.setVisibility(View.VISIBLE);
						}
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.i("sunkai", "yichang :" + e.toString());
						showToast(getString(R.string.common_network_timeout));
					}
					break;
				// Code 75 resets paging and stops the pull indicator after a failed load.
				case 75:
					page = 1;
					showToast(getString(R.string.common_network_timeout));
					ll_pullview.onRefreshComplete();
					break;

				// Code 76 is a load-more result. An empty page ends the pull with a no-more toast,
				// and a non-empty page is appended to the end of the list.
				case 76:
					try {
						reflash=false;
						JSONArray j = new JSONArray();
						if (!(jsonObject.getString("Data").equalsIgnoreCase("null"))&&jsonObject.getString("Data").length()>5) {
							j = jsonObject.getJSONArray("Data");
						}
						Log.i("test", "价格分类-==刷新=" +j );
						if(j.length() == 0){
							if(ll_pullview.isRefreshing()) {
								ll_pullview.onRefreshComplete();
								showToast(getString(R.string.addgoods_nomore_goods));
							}
							adapter.notifyDataSetChanged();
						}else if (j.length()>0) {
							int index = allJsonArray.length();
							for(int i = 0;i < j.length();i++){
								// A row is skipped when its JSON text already occurs inside the
								// whole list's JSON text. For example, a page that repeats a
								// product already shown adds nothing for it.
								if(!allJsonArray.toString().contains(j.get(i).toString())){
									allJsonArray.put(index, j.get(i));
									index++;
								}
							}
							Log.i(TAG, "REFRASH_PRODUCT_LIBRARY_SUCCESS allJsonArray.length() = " + allJsonArray.length());
							adapter.notifyDataSetChanged();
							ll_pullview.onRefreshComplete();
						}

					} catch (Exception e) {
						e.printStackTrace();
						Log.i("sunkai", "这是咋啦？");
						showToast(e.getMessage()+"");
					}

					break;
				// Code 77 undoes the `page++` made by the pull-to-refresh listener, so the next
				// pull asks for the same page again.
				case 77:
					reflash=false;
					page--;
					ll_pullview.onRefreshComplete();
					showToast(getString(R.string.common_network_timeout));
					break;

				// Code 70 stores the parsed brand list and opens its menu only when the brand
				// button's menu flag is set.
				case 70:
					business = parseBusiness(jsonObject);
					if(busiBTselect){
						expendBusMenu();
					}
					break;

				case 72:
					Log.i("test", "catgBTselect ==== " + catgBTselect);
					category = parseCategory(jsonObject);
					Log.i("test", "category==jsonObject= "+jsonObject);
					if(catgBTselect){
						expandCatgMenu();
					}
					break;
				case 237:
					merchant =parseMerchant(jsonObject);
					Log.i("mawen", "merchBTselect = " + merchBTselect);
					if (merchBTselect) {
						expandMerchant();
					}
					break;
				// Code 124 is add success. It frees `addProductsTask` for the next add, flags the
				// recommend and shop fragments, drops the `pop_index` row and reloads the current
				// page.
				case 124:
					addgoodSuc = true;
					addProductsTask = null;
					String[] par = null;
					RecommendFragment.setRefreshRecommendGoods();
					MyShopFragment.setRefreshGoods();
					Log.i("mawen", "freshfrom = " + freshfrom);
					// Unlike `onActivityResult`, the default, search and merchant reloads here
					// send null sort and sequence slots. Only the sorted case keeps `mSort` and
					// `sequence`.
					switch (freshfrom) {
						case FRESH_FROM_DEFAULT:
							par = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, null, null, null};
							break;
						case FRESH_FROM_BUSINESS:
							par = buildRefreshParmsFromBusi();
							break;
						case FRESH_FROM_CATEGORY:
							par = buildRefreshParmsFromCatg();
							break;
						case FRESH_FROM_SEARCH:
							par = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, searchText, null, null, null};
							break;
						case FRESH_FROM_Type:
							par = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, searchText, "" + mSort, String.valueOf(sequence), null};
							break;
						case FRESH_FROM_MERCHANT:
							par = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, null, null, merchantId};
							break;
						default:
							break;
					}
					JSONArray tmpJA = new JSONArray();
					for (int i = 0; i < allJsonArray.length(); i++) {
						if (i != pop_index) {
							tmpJA.put(allJsonArray.get(i));
						}
					}
					allJsonArray = tmpJA;
					getProductLibraryTask_ = new getProductLibraryTask(AddNewGoodsActivity.this, handler);
					getProductLibraryTask_.execute(par);
					showToast(jsonObject.getString("Message"));
					// Clears every selection and unchecks select-all after the add, unless
					// `reflash` is true at that moment.
					allCheckMardCheckedState(false);
					break;
				// Code 125 is add failure. The task slot is freed so another add can be tried, and
				// the server message is shown.
				case 125:
					addProductsTask = null;
					showToast(jsonObject.getString("Message"));
					break;

				case 155:
					stopAllTask();// 停止任务
					break;

				// Code 0 shows the timeout toast and cancels every running task.
				case 0:

					showToast(getString(R.string.common_network_timeout));
					stopAllTask();// 停止任务
					break;
				// Any other code only stops the pull-to-refresh indicator.
				default:
					ll_pullview.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();

				showToast(getString(R.string.common_network_timeout));
				stopAllTask();// 停止任务
			}
		}

	};

	/**
	 * 确定对物品进行上架操作
	 */
	void onBuy(){
		// Shows a confirmation dialog before adding. Only the confirm button shows the progress
		// dialog and calls `onAddGoods`. Cancel only dismisses.
		if(markCheckStatue.isEmpty()){
			Toast.makeText(mContext,R.string.add_goods_null,Toast.LENGTH_SHORT).show();
		}else{
			new AlertDialog.Builder(this)
					.setMessage("确定要上架选中的商品吗？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this);
					onAddGoods();
				}
			}).show();
		}
	}

	@Override
	public void onBackPressed() {
		// An open filter menu is closed first, so back only leaves the screen when no menu is
		// showing.
		if (busiBTselect||catgBTselect||merchBTselect) {
			drawbackAllMenu();
		} else {
			if (addgoodSuc) {
				RecommendFragment.setRefreshRecommendGoods();
				MyShopFragment.setRefreshGoods();
				addgoodSuc = false;
			}
			super.onBackPressed();
		}
	}


	@Override
	public void onDestroy() {
		// Cancels all tasks so no reply reaches the handler after the screen is gone, and flags
		// the shop fragment if an add succeeded.
		if (addgoodSuc) {
			MyShopFragment.setRefreshGoods();
			addgoodSuc = false;
		}
		stopAllTask();
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	// Wires the back button, the search icon and the search field. The search bar starts hidden,
	// with the title showing.
	private void initTitleBar() {
		tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		tvTopTitle.setText(R.string.addgoods_activity_add_goods);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(mListener);
		ll_back.setVisibility(View.VISIBLE);

		isTopSearchBarShown = false;
		topSearchBar = (RelativeLayout) findViewById(R.id.top_search_bar);
		ivSearch = (LinearLayout) findViewById(R.id.img_search);
		ivSearch.setOnClickListener(mListener);
		ivSearch.setVisibility(View.VISIBLE);
		etSearchText = (EditText) findViewById(R.id.et_search_text);
		etSearchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean z = false;
				// Only Enter on key-down runs the search and consumes the event. Other keys return
				// false so the field still handles typing.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					searchProduct();
					z = true;
				}
				return z;
			}
		});
		ivSearchClear = (ImageView) findViewById(R.id.img_search_clear);
		ivSearchClear.setOnClickListener(mListener);
	}

	// Binds the filter, sort and select-all controls and sets up the pull-to-refresh list with its
	// adapter. The rebate sort row is hidden when `Contents.hideRebate` is set.
	private void initView() {
		RelativeLayout rl_rebate = (RelativeLayout) findViewById(R.id.rl_rebate);
		if (Contents.hideRebate) {
			rl_rebate.setVisibility(View.GONE);
		} else {
			rl_rebate.setVisibility(View.VISIBLE);
		}
		ll_null_goods = (TextView) findViewById(R.id.ll_null_goods);
		btCategory = (Button) findViewById(R.id.bt_category);
		btBrand = (Button) findViewById(R.id.bt_brand);
		btMerchant=(Button)findViewById(R.id.bt_merchant);
		btCategory.setOnClickListener(mListener);
		btBrand.setOnClickListener(mListener);
		btMerchant.setOnClickListener(mListener);
		lay_menu_bg = (LinearLayout) findViewById(R.id.lay_menu_bg);
		listview_pars = (ListView) findViewById(R.id.list_menu_parents);
		listview_son = (ListView) findViewById(R.id.list_menu_son);
		list_show=(ListView)findViewById(R.id.list_show);
		lay_menu_bg.setOnClickListener(mListener);
		
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_add_list);
		// Pulling from the end loads the next page. It increments `page`, rebuilds the parameters
		// for the active `freshfrom`, and the reply arrives as handler code 76, or 77 on failure.
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView2>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView2> refreshView) {
				page ++;
				Log.i(TAG, "page=" + page + ",freshfrom=" + freshfrom);
				switch (freshfrom) {
				case FRESH_FROM_DEFAULT:
					parp = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence),null };
					break;
				case FRESH_FROM_BUSINESS:
					parp = AddNewGoodsActivity.this.buildRefreshParmsFromBusi();
					break;
				case FRESH_FROM_CATEGORY:
					parp = AddNewGoodsActivity.this.buildRefreshParmsFromCatg();
					break;
				case FRESH_FROM_SEARCH:
					parp = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, searchText, "" + mSort,String.valueOf(sequence), null };
					break;
				case FRESH_FROM_Type:
					// The sorted mode repeats the filter choice from `getProductLibraryBySort`, so
					// the next page keeps the same category, brand or merchant filter.
					if (position == 11) {
						parp = new String[] { String.valueOf(storeId), String.valueOf(page), null, catgfmenu_select, null, "" + mSort, String.valueOf(sequence), null };
					} else if (position == 22) {
						parp = new String[] { String.valueOf(storeId), String.valueOf(page), busifmenu_select, null, null, "" + mSort, String.valueOf(sequence), null };
					} else if (position == 33) {
						parp = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), merchantId};
					}else if(isortby==44){
						parp = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "4", String.valueOf(sequence), null};
					}else if(isortby==33){
						parp = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "3", String.valueOf(sequence), null};
					}else{
						parp = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), null};
					}
					break;
				case FRESH_FROM_MERCHANT:
					parp = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), merchantId};
					break;
				default:
					break;
				}
				// `reflash` is set before select-all is unchecked. The checkbox listener then
				// calls `allCheckMardCheckedState(false)`, and the `reflash` flag makes it keep
				// existing selections instead of clearing them.
				AddNewGoodsActivity.this.isAllChecked = true;
				AddNewGoodsActivity.this.reflash = true;
				chChoiseChecked = false;
				cb_all.setChecked(false);
				getProductLibraryTask_ = new getProductLibraryTask(AddNewGoodsActivity.this, handler);
				getProductLibraryTask_.execute(parp);
			}
		});
		Log.i(TAG, "call-MyListAdapter=");
		adapter = new MyGridAdapter(this);
		// `PULL_FROM_END` means only an upward pull at the bottom triggers the refresh listener.
		ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		actualGridView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualGridView);
		actualGridView.setAdapter(adapter);
		actualGridView.setOnScrollListener(scrollListener);
		btStock = (CheckBox) findViewById(R.id.sort_stock);
		btStock.setOnClickListener(mListener);
		btRebates = (CheckBox) findViewById(R.id.sort_rebate);
		btRebates.setOnClickListener(mListener);
		btPrice = (CheckBox) findViewById(R.id.sort_price);
		btPrice.setOnClickListener(mListener);
		btSales = (CheckBox) findViewById(R.id.sort_sales);
		btSales.setOnClickListener(mListener);
		ll_checkall = (LinearLayout) findViewById(R.id.ll_checkall);
		btn_add = (Button)findViewById(R.id.btn_add);
		btn_add.setOnClickListener(mListener);
		cb_all = (CheckBox)findViewById(R.id.cb_all);
		tv_pay_actual = (TextView)findViewById(R.id.tv_pay_actual);
		// The select-all box acts only while `isAllChecked` is true. A row checkbox sets it false
		// briefly when it unchecks select-all, so unchecking one row does not wipe the others.
		cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i(TAG, "isChecked = " + isChecked);
				Log.i(TAG, "isAllChecked = " + isAllChecked);
				Log.i(TAG, "reflash = " + reflash);
				if (isAllChecked) {
					chChoiseChecked = isChecked;
					allCheckMardCheckedState(isChecked);
					ll_pullview.onRefreshComplete();
				}
				Log.i(TAG, "chChoiseChecked = " + chChoiseChecked);
			}
		});
		
	}
	
	// Checking marks every row currently in `allJsonArray` as selected. Unchecking clears all
	// selections unless a load-more is pending. Either way, the list and the selected-count label
	// are refreshed.
	private void allCheckMardCheckedState(boolean isChecked){
		JSONArray jsoncartArray = AddNewGoodsActivity.this.allJsonArray;
		if(isChecked){
			try {
				for (int i = 0; i < jsoncartArray.length(); i++) {
					String id = jsoncartArray.getJSONObject(i).getString("id");
					// Removing and re-adding leaves one true entry per id. For example, 3 rows
					// with ids already present still give a map size of 3.
					if (markCheckStatue.containsKey(id)) {
						markCheckStatue.remove(id);
					}
					markCheckStatue.put(id, isChecked);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			Log.i(TAG, "reflash = " + reflash);
			if (!reflash) {
				markCheckStatue.clear();
			}
			// Unchecking select-all here fires its listener only if it was checked. That nested
			// call finds the box already false, so it does not call itself again.
			cb_all.setChecked(false);
		}
		if(adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Log.i(TAG, "markCheckStatue.size() = " + markCheckStatue.size());
		// The label shows the number of map entries. All of them are true in the shown code, so
		// this is the number of checked products.
		tv_pay_actual.setText("已选择("+markCheckStatue.size()+")件商品");
	}
	
	// An "addgoods" extra of 2 starts loading the library and all three filter lists. Any other
	// value only copies the "product" array from the "jsongoods" extra into `listjson`, and no
	// request starts here.
	private void initValue() {
		cbintent = this.getIntent();
		Bundle bundle = cbintent.getExtras(); // 取出Bundle
		item =  bundle.getInt("addgoods");
		storeId = getStroeID();
		if (2==item) {
			page = 1;
			getMenuInitValue();
		}else {
			String jsons = bundle.getString("jsongoods");
			try {
				JSONObject jsonjb = new JSONObject(jsons);
				JSONArray jsonArray = jsonjb.getJSONArray("product");
				for (int i=0;i<jsonArray.length();i++) {
					listjson.add(jsonArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	// Expects the "storeid" preference to hold an integer string, because `Integer.parseInt`
	// throws otherwise.
	private int getStroeID() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(AddNewGoodsActivity.this);
		String id = sharedPreferencesHelper.getStringValue("storeid");
		return Integer.parseInt(id);
	}

	// Starts the first product page and the brand, category and merchant lists together. Each
	// reply arrives separately at the handler, and the first one to arrive dismisses the progress
	// dialog.
	private void getMenuInitValue() {
		ProgressDialogOperate.showProgressDialog(this,handler);
		String[] par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence),null };
		getProductLibraryTask_ = new getProductLibraryTask(this, handler);
		getProductLibraryTask_.execute(par);
		getBusinessTask = new GetBusinessTask(this, handler);
		getBusinessTask.execute();
		getCategoryTask = new GetCategoryTask(this, handler);
		String[] categoryPar = { "1", "1" };
		getCategoryTask.execute(categoryPar);
		getMerchantTask=new GetMerchantTask(this,handler);
		getMerchantTask.execute();
	}
	
	private void showTopSearchBar() {
		isTopSearchBarShown = true;
		tvTopTitle.setVisibility(View.GONE);
		topSearchBar.setVisibility(View.VISIBLE);
	}

	private void initMenu() {
		btCategory.setText(R.string.CkGoods_title_brand);
		btBrand.setText(R.string.CkGoods_title_type);
		btMerchant.setText(R.string.CkGoods_title_merchant);
	}

	// Marks one sort button as current with the `sort_check2` drawable on its right and red text,
	// and greys out the other three.
	private void setFilterTextViewState2(int id) {
		Drawable navSort = getResources().getDrawable(R.drawable.sort_check2);
		// `setCompoundDrawables` uses the drawable's own bounds, so without `setBounds` the
		// indicator would draw at zero size.
		navSort.setBounds(0, 0, navSort.getMinimumWidth(), navSort.getMinimumHeight());
		switch (id) {
			case R.id.sort_sales:
				btRebates.setCompoundDrawables(null, null, null, null);
				btPrice.setCompoundDrawables(null, null, null, null);
				btStock.setCompoundDrawables(null, null, null, null);
				btSales.setCompoundDrawables(null, null, navSort, null);
				btRebates.setTextColor(Color.parseColor("#999999"));
				btPrice.setTextColor(Color.parseColor("#999999"));
				btStock.setTextColor(Color.parseColor("#999999"));
				btSales.setTextColor(Color.parseColor("#F02804"));
				break;
			case R.id.sort_rebate:
				btSales.setCompoundDrawables(null, null, null, null);
				btPrice.setCompoundDrawables(null, null, null, null);
				btStock.setCompoundDrawables(null, null, null, null);
				btRebates.setCompoundDrawables(null, null, navSort, null);
				btSales.setTextColor(Color.parseColor("#999999"));
				btPrice.setTextColor(Color.parseColor("#999999"));
				btStock.setTextColor(Color.parseColor("#999999"));
				btRebates.setTextColor(Color.parseColor("#F02804"));
				break;
			case R.id.sort_price:
				btStock.setCompoundDrawables(null, null, null, null);
				btRebates.setCompoundDrawables(null, null, null, null);
				btSales.setCompoundDrawables(null, null, null, null);
				btPrice.setCompoundDrawables(null, null, navSort, null);
				btStock.setTextColor(Color.parseColor("#999999"));
				btRebates.setTextColor(Color.parseColor("#999999"));
				btSales.setTextColor(Color.parseColor("#999999"));
				btPrice.setTextColor(Color.parseColor("#F02804"));
				break;
			case R.id.sort_stock:
				btSales.setCompoundDrawables(null, null, null, null);
				btRebates.setCompoundDrawables(null, null, null, null);
				btPrice.setCompoundDrawables(null, null, null, null);
				btStock.setCompoundDrawables(null, null, navSort, null);
				btSales.setTextColor(Color.parseColor("#999999"));
				btRebates.setTextColor(Color.parseColor("#999999"));
				btPrice.setTextColor(Color.parseColor("#999999"));
				btStock.setTextColor(Color.parseColor("#F02804"));
				break;
			default:
				break;
		}
	}

	// For the three filter buttons, fills the tapped one with the main color and whitens the other
	// two. For sort ids, it colours the text and puts an arrow on the left.
	private void setTextColor(int id) {

		Drawable img;
		// The arrow follows the current `sequence`: 0 gives the down arrow and any other value
		// gives the up arrow.
		if (sequence == 0)
			img = getResources().getDrawable(R.mipmap.arrow_down);
		else
			img = getResources().getDrawable(R.mipmap.arrow_up);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());

		switch (id) {
		case R.id.bt_category:
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
			btCategory.setTextColor(getResources().getColor(R.color.white));
			btCategory.setBackgroundColor(getResources().getColor(R.color.default_color_main));
			btBrand.setBackgroundColor(getResources().getColor(R.color.white));
			btMerchant.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case R.id.bt_brand:
			btBrand.setTextColor(getResources().getColor(R.color.white));
			btBrand.setBackgroundColor(getResources().getColor(R.color.default_color_main));
			btCategory.setBackgroundColor(getResources().getColor(R.color.white));
			btMerchant.setBackgroundColor(getResources().getColor(R.color.white));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
			break;
		case R.id.bt_merchant:
			btMerchant.setTextColor(getResources().getColor(R.color.white));
			btMerchant.setBackgroundColor(getResources().getColor(R.color.default_color_main));
			btCategory.setBackgroundColor(getResources().getColor(R.color.white));
			btBrand.setBackgroundColor(getResources().getColor(R.color.white));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
		break;
		case R.id.sort_sales:
			btStock.setTextColor(getResources().getColor(R.color.default_text_content));
			btStock.setCompoundDrawables(null, null, null, null);
			btRebates.setTextColor(getResources().getColor(R.color.default_text_content));
			btRebates.setCompoundDrawables(null, null, null, null);
			btPrice.setTextColor(getResources().getColor(R.color.default_text_content));
			btPrice.setCompoundDrawables(null, null, null, null);
			btSales.setTextColor(getResources().getColor(R.color.default_color_main));
			btSales.setCompoundDrawables(img, null, null, null);
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
			break;
		case R.id.sort_rebate:
			btStock.setTextColor(getResources().getColor(R.color.default_text_content));
			btStock.setCompoundDrawables(null, null, null, null);
			btRebates.setTextColor(getResources().getColor(R.color.default_color_main));
			btRebates.setCompoundDrawables(img, null, null, null);
			btPrice.setTextColor(getResources().getColor(R.color.default_text_content));
			btPrice.setCompoundDrawables(null, null, null, null);
			btSales.setTextColor(getResources().getColor(R.color.default_text_content));
			btSales.setCompoundDrawables(null, null, null, null);
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
			break;
		case R.id.sort_price:
			btStock.setTextColor(getResources().getColor(R.color.default_text_content));
			btStock.setCompoundDrawables(null, null, null, null);
			btRebates.setTextColor(getResources().getColor(R.color.default_text_content));
			btRebates.setCompoundDrawables(null, null, null, null);
			btPrice.setTextColor(getResources().getColor(R.color.default_color_main));
			btPrice.setCompoundDrawables(img, null, null, null);
			btSales.setTextColor(getResources().getColor(R.color.default_text_content));
			btSales.setCompoundDrawables(null, null, null, null);
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));

			break;
		case R.id.sort_stock:
			btStock.setTextColor(getResources().getColor(R.color.default_color_main));
			btStock.setCompoundDrawables(img, null, null, null);
			btRebates.setTextColor(getResources().getColor(R.color.default_text_content));
			btRebates.setCompoundDrawables(null, null, null, null);
			btPrice.setTextColor(getResources().getColor(R.color.default_text_content));
			btPrice.setCompoundDrawables(null, null, null, null);
			btSales.setTextColor(getResources().getColor(R.color.default_text_content));
			btSales.setCompoundDrawables(null, null, null, null);
			btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
			btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
			btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
			break;
		default:
			break;
		}
	}

	private void hideTopSearchBar() {
		isTopSearchBarShown = false;
		topSearchBar.setVisibility(View.GONE);
		tvTopTitle.setVisibility(View.VISIBLE);
	}

	// Starts a first-page load sorted by `sort` while keeping the filter chosen last. `freshfrom`
	// becomes FRESH_FROM_Type, so later pages follow the same sort and filter.
	private void getProductLibraryBySort(int sort) {
		ProgressDialogOperate.showProgressDialog(this,handler);

		freshfrom = FRESH_FROM_Type;
		mSort = sort;
		page = 1;

		if(sequenceString) {
			sequence = 1;
		} else {
			sequence = 0;
		}

		// `position` wins over `isortby`. For example, after tapping brand (22), a price tap sends
		// the brand id with sort 3. Only when no filter button was tapped does the `isortby`
		// branch pick the sort literal.
		if (position == 11) {
			part = new String[] { String.valueOf(storeId), String.valueOf(page), null, catgfmenu_select, null, "" + mSort, String.valueOf(sequence), null };
		} else if (position == 22) {
			part = new String[] { String.valueOf(storeId), String.valueOf(page), busifmenu_select, null, null, "" + mSort, String.valueOf(sequence), null };
		} else if (position == 33) {
			part = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), merchantId };
		}else if(isortby==44){
			part = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "4", String.valueOf(sequence), null};
		}else if(isortby==33){
			part = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "3", String.valueOf(sequence), null};
		}else{
			part = new String[]{String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), null};
		}
		Log.i("test", "pricesort(storeId)=" + String.valueOf(storeId)
				+ " String.valueOf(sequence)=" + String.valueOf(sequence)+"mSort=="+mSort);
		// Empties the visible list before the request, so stale rows are gone while the new page
		// loads.
		allJsonArray = new JSONArray();
		adapter.notifyDataSetChanged();
		getProductLibraryTask_ = new getProductLibraryTask(this, handler);
		getProductLibraryTask_.execute(part);
	}

	// Each of these three methods only starts its list task. The reply is handled by handler codes
	// 70, 72 and 237.
	private void getBusinessInitValue() {
		getBusinessTask = new GetBusinessTask(AddNewGoodsActivity.this, handler);
		getBusinessTask.execute();
	}

	private void getCategoryInitValue() {
		getCategoryTask = new GetCategoryTask(AddNewGoodsActivity.this, handler);
		String[] categoryPar = { "1", "1" };
		getCategoryTask.execute(categoryPar);
	}

	private void getMerchantInitValue(){
		getMerchantTask = new GetMerchantTask(AddNewGoodsActivity.this, handler);
		getMerchantTask.execute();
	}


	// Closes every filter menu. This is the one place that also hides `list_show`, where the brand
	// and merchant lists are shown.
	private void drawbackAllMenu() {
		catgBTselect = false;
		busiBTselect = false;
		merchBTselect=false;
		lay_menu_bg.setVisibility(View.GONE);
		list_show.setVisibility(View.GONE);
	}

	// The single-menu drawbacks clear only their own flag and the category overlay. `list_show`
	// keeps its visibility.
	private void drawbackBusinessBT() {
		busiBTselect = false;
		lay_menu_bg.setVisibility(View.GONE);
	}

	private void drawbackCategoryBT() {
		catgBTselect = false;
		lay_menu_bg.setVisibility(View.GONE);
	}
	private void drawbackMerchantBT(){
		merchBTselect = false;
		lay_menu_bg.setVisibility(View.GONE);
	}

	// Resets the filter labels, switches to search mode and loads page 1 with the trimmed query.
	// An empty query is sent as an empty string, and the current `mSort` and `sequence` are kept.
	private void searchProduct() {
		setDefaultButton();
		freshfrom = FRESH_FROM_SEARCH;
		searchText = etSearchText.getText().toString().trim();
		Log.i(TAG, "text_search=" + searchText);
		drawbackAllMenu();
		page = 1;
		ProgressDialogOperate.showProgressDialog(this,handler);
		String[] par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, searchText, "" + mSort, String.valueOf(sequence),null };
		allJsonArray = new JSONArray();
		adapter.notifyDataSetChanged();
		getProductLibraryTask_ = new getProductLibraryTask(this, handler);
		getProductLibraryTask_.execute(par);
	}

	// Puts all three filter buttons back to their unselected labels, white background and default
	// text color.
	private void setDefaultButton() {
		btCategory.setBackgroundColor(getResources().getColor(R.color.white));
		btCategory.setText(R.string.CkGoods_title_type);
		btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
		btBrand.setBackgroundColor(getResources().getColor(R.color.white));
		btBrand.setText(R.string.CkGoods_title_brand);
		btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
		btMerchant.setTextColor(getResources().getColor(R.color.default_text_content));
		btMerchant.setText(R.string.CkGoods_title_merchant);
		btMerchant.setBackgroundColor(getResources().getColor(R.color.white));

	}

	// Sets the flag first, so a brand reply arriving later also expands this menu. The list
	// appears only when at least one brand was parsed.
	public void expendBusMenu() {
			busiBTselect = true;
			if (business.size() > 0) {
				list_show.setVisibility(View.VISIBLE);
				list_show.setOnItemClickListener(new BusFirstMenuListOnItemClickListener());
				busFlistAdp = new BusinessFMenuListAdapter(this);
				list_show.setAdapter(busFlistAdp);
			}
	}



	// Shows the category overlay with the parent list and hides the sub list until a parent with
	// children is picked.
	public void expandCatgMenu() {
			catgBTselect = true;
			if(category.size()>0){
				lay_menu_bg.setVisibility(View.VISIBLE);
				listview_pars.setVisibility(View.VISIBLE);
				listview_son.setVisibility(View.GONE);
				list_show.setVisibility(View.GONE);
				listview_pars.setOnItemClickListener(new CatgFirstMenuListOnItemClickListener());
				catgFlistAdp = new CatgFMenuListAdapter(this);
				listview_pars.setAdapter(catgFlistAdp);
			}
	}
	// Shows merchants in the same `list_show` view the brand menu uses, replacing its adapter and
	// click listener.
	public void expandMerchant(){
			merchBTselect = true;

			if(merchant.size()>0){
				list_show.setVisibility(View.VISIBLE);
				list_show.setOnItemClickListener(new MerchantListOnItemClickListener());
				merAdp = new MerchantListAdapter(this);
				list_show.setAdapter(merAdp);



			}
	}
	// Loads page 1 with "0" in the brand slot, clears the list and closes the menus. Later pages
	// use the default layout, which sends a null brand slot.
	private void selectAllGoods() {
		ProgressDialogOperate.showProgressDialog(this,handler);
		page = 1;
		String[] par = new String[] { String.valueOf(storeId), String.valueOf(page), "0", null, null, "" + mSort, String.valueOf(sequence), null };
		allJsonArray = new JSONArray();
		adapter.notifyDataSetChanged();
		getProductLibraryTask_ = new getProductLibraryTask(this, handler);
		getProductLibraryTask_.execute(par);
		freshfrom = FRESH_FROM_DEFAULT;
		drawbackAllMenu();
	}

	// With `secdall`, only the brand id is sent. Otherwise the sub-category chosen last goes in
	// the category slot too, and `smenu_select` is null until a sub-menu row is picked.
	private String[] buildRefreshParmsFromBusi() {

		String[] par = null;
		if (secdall) {
			par = new String[] { String.valueOf(storeId), String.valueOf(page), busifmenu_select, null, null, ""
					+ mSort, String.valueOf(sequence), null };
			Log.i("test", "本店的所有=" + String.valueOf(storeId) + "  String.valueOf(page)="
					+ String.valueOf(page) + "busifmenu_select==" + busifmenu_select);
		} else {
			par = new String[] { String.valueOf(storeId), String.valueOf(page), busifmenu_select, smenu_select, null,
					"" + mSort, String.valueOf(sequence), null };

		}
		return par;
	}

	// With `secdall`, the parent category id fills the category slot. Otherwise the chosen
	// sub-category's id replaces it.
	private String[] buildRefreshParmsFromCatg() {
		String[] par = null;
		if (secdall) {
			par = new String[] { String.valueOf(storeId), String.valueOf(page), null, catgfmenu_select, null, ""
					+ mSort, String.valueOf(sequence), null };

		} else {
			par = new String[] { String.valueOf(storeId), String.valueOf(page), null, smenu_select, null, ""
					+ mSort, String.valueOf(sequence), null };
		}
		Log.i("test", "buildRefreshParmsFromCatg=" + String.valueOf(storeId) + "1=="
				+ String.valueOf(page) + "2==" + catgfmenu_select + "4");
		return par;
	}

	// Cancels every task and nulls its field. The null is what lets `runAddProductsTask` start
	// another add afterwards.
	private void stopAllTask() {
		if (addProductsTask != null) {
			addProductsTask.cancel(true);
			addProductsTask = null;
		}
		if (getBusinessTask != null) {
			getBusinessTask.cancel(true);
			getBusinessTask = null;
		}
		if (getCategoryTask != null) {
			getCategoryTask.cancel(true);
			getCategoryTask = null;
		}
		if (getMerchantTask != null) {
			getMerchantTask.cancel(true);
			getMerchantTask = null;
		}

		if (getProductLibraryTask_ != null) {
			getProductLibraryTask_.cancel(true);
			getProductLibraryTask_ = null;
		}
	}

	// Handles a tap in the sub-category list. Row 0 is the "all goods" entry that `parseCategory`
	// places first, and it makes the load use the parent category.
	class SecdMenuListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
			
			SubCategory subc = (SubCategory) ((SonItemView)v.getTag()).subCategory;
			smenu_select = subc.subCategoryId;
			String categoryName = subc.subCategoryName;
			
			String [] par = null;
			if (pos == 0) {
				secdall = true;
			} else {
				secdall = false;
			}
			
			// The label and parameter layout follow whichever menu flag is set. The tapped
			// sub-category name is shown, or the parent's name for row 0.
			if (catgBTselect) {
				btBrand.setTextColor(getResources().getColor(R.color.default_text_content));
				btCategory.setTextColor(getResources().getColor(R.color.white));
				if (pos == 0) {
					btCategory.setText(categoryParentName);
				} else {
					btCategory.setText(categoryName);
				}
				btBrand.setText(R.string.CkGoods_title_brand);
				btMerchant.setText(R.string.CkGoods_title_merchant);

				page = 1;
				ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,handler);
				par = buildRefreshParmsFromCatg();
				
			}else if(busiBTselect){
				btBrand.setTextColor(getResources().getColor(R.color.white));
				btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
				
				if (pos == 0) {
					btBrand.setText(busParentName);
				} else {
					btBrand.setText(categoryName);
				}

				btCategory.setText(R.string.CkGoods_title_type);
				btMerchant.setText(R.string.CkGoods_title_merchant);
				page = 1;
				ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,handler);
				par = buildRefreshParmsFromBusi();

			}
			// Clears the list and loads page 1 with the new filter before closing the menus.
			allJsonArray = new JSONArray();
			adapter.notifyDataSetChanged();
			getProductLibraryTask_ = new getProductLibraryTask(
					AddNewGoodsActivity.this, handler);
			getProductLibraryTask_.execute(par);
			drawbackAllMenu();
		}
		
	}
    
	// Row 0 is the "all goods" entry that `parseCategory` prepends, so it reloads everything.
	// Other rows open the sub list, and nothing is loaded until a sub-category is picked.
	class CatgFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {

			catgFlistAdp.setSelectedPosition(pos);
			catgFlistAdp.notifyDataSetInvalidated();
			if (pos == 0) {
				selectAllGoods();
				btCategory.setText(R.string.CkGoods_title_type);
				btCategory.setTextColor(getResources().getColor(R.color.default_color_main));
				setTextColor(R.id.bt_category);

			}
			else{
				Category category = (Category) ((CatgParsItemView)v.getTag()).category;
				catgfmenu_select = category.categoryId;
				// `parseCategory` gives every real category an "all goods" sub-entry, so this
				// check passes for each parsed category.
				if(category.subcategory.size()>0){
					freshfrom = FRESH_FROM_CATEGORY;
					categoryParentName=category.categoryName;
					listview_son.setVisibility(View.VISIBLE);
					listview_son.setOnItemClickListener(new SecdMenuListOnItemClickListener());
					Log.i("test", "category.subcategory==" + category.subcategory);
					listview_son.setAdapter(new SecondMenuListAdapter(AddNewGoodsActivity.this, category.subcategory));

				}
			}
		}
	}
	// Row 0 is the "all merchants" entry with an empty id. Other rows load page 1 for that
	// merchant's id.
	class MerchantListOnItemClickListener implements  AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
			merAdp.setSelectedPosition(pos);
			merAdp.notifyDataSetInvalidated();
			if (pos==0) {
				selectAllGoods();
				btMerchant.setText(R.string.CkGoods_title_merchant);
				btMerchant.setTextColor(getResources().getColor(R.color.white));
				setTextColor(R.id.bt_merchant);
			}else {
				Merchant merchant=(Merchant)((MerchantItemView)v.getTag()).merchant;
				merchantId=merchant.merchantId;
				btMerchant.setText(merchant.merchantName);
				freshfrom = FRESH_FROM_MERCHANT;
				page = 1;
				// No progress dialog is shown and the list is not cleared first. The code 74 reply
				// replaces the rows when it arrives.
				String[] par = new String[] { String.valueOf(storeId), String.valueOf(page), null, null, null, "" + mSort, String.valueOf(sequence), merchantId };
				getProductLibraryTask_ = new getProductLibraryTask(AddNewGoodsActivity.this, handler);
				getProductLibraryTask_.execute(par);
				drawbackAllMenu();
			}
		}
	}

	// Row 0 is the brand header that `parseBusiness` inserts. Other rows load page 1 filtered by
	// that brand through `buildRefreshParmsFromBusi`.
	class BusFirstMenuListOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long arg3) {
			busFlistAdp.setSelectedPosition(pos);
			busFlistAdp.notifyDataSetInvalidated();

			if (pos == 0) {// 未选择 默认值 表示全部
				selectAllGoods();
				btBrand.setText(R.string.CkGoods_title_brand);
			}else{
				Business busniss = (Business) ((BusParsItemView)v.getTag()).business;
				busifmenu_select = busniss.id;
				busParentName = busniss.businessName;
				freshfrom = FRESH_FROM_BUSINESS;
				btBrand.setText(busParentName);
				btBrand.setTextColor(getResources().getColor(R.color.white));
				btCategory.setTextColor(getResources().getColor(R.color.default_text_content));
				btCategory.setText(R.string.CkGoods_title_type);
				btMerchant.setText(R.string.CkGoods_title_merchant);
				page = 1;
				ProgressDialogOperate.showProgressDialog(AddNewGoodsActivity.this,handler);
				String[] par = buildRefreshParmsFromBusi();
				allJsonArray = new JSONArray();
				adapter.notifyDataSetChanged();
				getProductLibraryTask_ = new getProductLibraryTask(AddNewGoodsActivity.this, handler);
				getProductLibraryTask_.execute(par);
				drawbackAllMenu();
			}
		}
	}

	/**
	 * 商品列表item
	 *
	 */
	private class ItemView {
		LinearLayout ll_shelf_item;
		ImageView iv_pic;
		TextView tv_jdname;
		TextView tv_name;
		TextView tv_own;
		TextView tv_price;
		CheckBox cb_goods;
	}

	/**
	 * 小分类menu项
	 *
	 */
	private static class SonItemView {
		/**
		 * The holder keeps the bound model object, so click listeners read the tapped row's data
		 * from the view's tag.
		 */
		SubCategory subCategory;
		TextView tv_son_munu;
	}

	private static class BusParsItemView {
		Business business;
		TextView tv_parents_munu;
	}

	private static class CatgParsItemView {
		Category category;
		TextView tv_parents_munu;
	}

	private static class MerchantItemView{
		Merchant merchant;
		TextView tv_parents_munu;
	}

	// Allows one add request at a time. While `addProductsTask` is set, a new request only shows a
	// toast, and handler codes 124 and 125 or `stopAllTask` free it.
	private void runAddProductsTask() {
		if (addProductsTask == null) {
			if (!ProgressDialogOperate.isShowing()) {
				// 显示等待框
				ProgressDialogOperate.showProgressDialog(this,handler);
			}
			addProductsTask = new AddProductsTask(AddNewGoodsActivity.this, handler);
			String[] params = new String[]{addProIDs};
			addProductsTask.execute(params);
		} else {
			showToast(getString(R.string.common_network_exist));
		}
	}

	/**
	 * 商品列表适配器
	 */
	@SuppressLint("InflateParams")
	private class MyGridAdapter extends BaseAdapter {

		private String isOwnProduct; // 0:无自营,1:自营
		
		public MyGridAdapter(Context context) {
		}

		@Override
		public int getCount() {
			// Reads `allJsonArray` live, so replacing that field and calling
			// `notifyDataSetChanged` swaps the whole list.
			return allJsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = AddNewGoodsActivity.this.allJsonArray.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one product row from `allJsonArray`. A JSON error, such as a missing "rebates"
		 * key, is logged, and the row then keeps whatever it showed before.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ItemView itemView;
			if (convertView == null) {
				itemView = new ItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_shelf_item, null);
				itemView.ll_shelf_item = (LinearLayout)convertView.findViewById(R.id.ll_shelf_item);
				itemView.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				itemView.tv_jdname = (TextView) convertView.findViewById(R.id.tv_jdname);
				itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				itemView.tv_own = (TextView) convertView.findViewById(R.id.tv_own);
				itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				itemView.cb_goods = (CheckBox)convertView.findViewById(R.id.cb_goods);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			try {
				JSONObject json = AddNewGoodsActivity.this.allJsonArray.getJSONObject(position);
				String productName = json.getString("productName");
				final String id = json.getString("id");
				// isOwnProduct is an adapter field. A row without IsOwnProduct is treated as "0".
				if(json.has("IsOwnProduct")){
					isOwnProduct = json.getString("IsOwnProduct");
				}else{
					isOwnProduct = "0";
				}

				String productPrice = json.getString("productPrice");
				String rebate = json.getString("rebates");
				String businessName = json.getString("businessName");
				String productImage = json.getString("productImage");
				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.iv_pic, options);
				itemView.tv_name.setText(productName);
				if(Contents.hideRebate){
					itemView.tv_price.setText("￥ " + productPrice);
				}else {
					itemView.tv_price.setText("￥ " + productPrice + "   返利 " + rebate);
				}
				itemView.tv_jdname.setText(businessName);
					// Only "1" and "0" change the badge. Any other value leaves the visibility a
					// recycled row had.
					if ("1".equals(isOwnProduct)) {
						itemView.tv_own.setVisibility(View.VISIBLE);
					} else if ("0".equals(isOwnProduct)) {
						itemView.tv_own.setVisibility(View.GONE);
					}
				// The position stored in the tag is read back by `GoodsOnClickListener` to know
				// which row to drop after an add.
				itemView.ll_shelf_item.setTag(position);
				itemView.ll_shelf_item.setOnClickListener(new GoodsOnClickListener(id));
				// The new listener is attached before `setChecked`, so the state change below is
				// reported for this row's id and not for the id a recycled view held before.
				itemView.cb_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Unchecking a row turns `isAllChecked` off while it unchecks select-all,
						// so select-all's listener does not clear the other selections. The flag
						// is then restored.
						if (!isChecked) {
							isAllChecked = false;
							cb_all.setChecked(false);
						}
						isAllChecked = true;
						if (markCheckStatue.containsKey(id)) {
							markCheckStatue.remove(id);
						}
						if(isChecked){
							markCheckStatue.put(id, isChecked);
						}
						tv_pay_actual.setText("已选择("+markCheckStatue.size()+")件商品");

					}
				});
				// Setting the initial state fires the listener above when the state changes. A
				// checked row is stored again as true, and an unchecked row only unchecks
				// select-all.
				itemView.cb_goods.setChecked(setMarkCheckedState(id));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return convertView;
		}
	}
	
	// Returns the stored state for a checked id, otherwise the last select-all value. For example,
	// after select-all, a row not yet in the map is drawn checked.
	private boolean setMarkCheckedState(String id) {
		if (markCheckStatue == null) {
			return chChoiseChecked;
		}
		if (markCheckStatue.containsKey(id)) {
			return markCheckStatue.get(id).booleanValue();
		}
		return chChoiseChecked;
	}


	// Opens the detail screen for one product and records the row position, so `onActivityResult`
	// can remove that row after an add there.
	class GoodsOnClickListener implements View.OnClickListener {

		String id;

		public GoodsOnClickListener(String id) {
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, GoodsDetailActivity.class);
			intent.putExtra("id", id);
			// The row's tag is the `Integer` set in `getView`, so the cast holds for rows bound by
			// `MyGridAdapter`.
			pop_index_for_addbackground = (Integer) v.getTag();
			startActivityForResult(intent, RESULT_ADD_GOODS);
		}

	}

	// Lists the sub-categories of one parent category. `SecdMenuListOnItemClickListener` reads
	// each row's `SubCategory` from the holder in its tag.
	public class SecondMenuListAdapter extends BaseAdapter {
		ArrayList<SubCategory> subcategory = null;
		LayoutInflater layoutInflater;
		
		public SecondMenuListAdapter(Context context,ArrayList<SubCategory> subcategory) {
			layoutInflater = LayoutInflater.from(context);
			this.subcategory = subcategory;
		}
		
		@Override
		public int getCount() {
			return subcategory.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SonItemView itemView;
			if (convertView == null) {
				itemView = new SonItemView();
				convertView = layoutInflater.inflate(R.layout.item_son_menu, null);
				itemView.tv_son_munu = (TextView) convertView
						.findViewById(R.id.tv_son_munu);
				convertView.setTag(itemView);
			} else {
				itemView = (SonItemView) convertView.getTag();
			}
			itemView.subCategory = subcategory.get(position);
			// The leading spaces indent sub-entries under their parent in the menu.
			itemView.tv_son_munu.setText("   " + itemView.subCategory.subCategoryName);
			return convertView;
		}
	}

	private class BusinessFMenuListAdapter extends BaseAdapter {

		/**
		 * -1 means no row is highlighted. `setSelectedPosition` followed by
		 * `notifyDataSetInvalidated` redraws with the tapped row highlighted.
		 */
		private int selectedPosition = -1;

		LayoutInflater layoutInflater;

		public BusinessFMenuListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return business.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int pos){
			selectedPosition = pos;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BusParsItemView itemView;
			if (convertView == null) {
				itemView = new BusParsItemView();
				convertView = layoutInflater.inflate(R.layout.item_parents_menu, null);
				itemView.tv_parents_munu = (TextView) convertView
						.findViewById(R.id.tv_parents_munu);
				convertView.setTag(itemView);
			} else {
				itemView = (BusParsItemView) convertView.getTag();
			}
			Business busin = (Business) business.get(position);
			itemView.tv_parents_munu.setText(" " + busin.businessName);
			itemView.business = (Business) business.get(position);
			
			setSelectBGColor(position, itemView);
			return convertView;
		}

		/**
		 * Selected and pressed are set together so the row's state drawable shows the highlight.
		 */
		private void setSelectBGColor(int position, BusParsItemView itemView) {
			if (selectedPosition == position) { 
				itemView.tv_parents_munu.setSelected(true);
				itemView.tv_parents_munu.setPressed(true);
			} else { 
				itemView.tv_parents_munu.setSelected(false);
				itemView.tv_parents_munu.setPressed(false);
			}
		}
		
	}
	

	// Lists parent categories from `category`. The highlighted row follows `setSelectedPosition`,
	// the same way as in the brand adapter.
	public class CatgFMenuListAdapter extends BaseAdapter {

		private int selectedPosition = -1;

		LayoutInflater layoutInflater;

		public CatgFMenuListAdapter(Context context) {
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return category.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CatgParsItemView itemView;
			if (convertView == null) {
				itemView = new CatgParsItemView();
				convertView = layoutInflater.inflate(R.layout.item_parents_menu, null);
				itemView.tv_parents_munu = (TextView) convertView.findViewById(R.id.tv_parents_munu);
				convertView.setTag(itemView);
			} else {
				itemView = (CatgParsItemView) convertView.getTag();
			}
			itemView.category = category.get(position);
			itemView.tv_parents_munu.setText(" " + itemView.category.categoryName);
			if (selectedPosition == position) {
				itemView.tv_parents_munu.setSelected(true);
				itemView.tv_parents_munu.setPressed(true);
			} else {
				itemView.tv_parents_munu.setSelected(false);
				itemView.tv_parents_munu.setPressed(false);
			}
			return convertView;
		}
	}
	// Lists merchants from `merchant`, with the same selection highlighting as the other menu
	// adapters.
	public class MerchantListAdapter extends  BaseAdapter{
		private int selectedPosition=-1;
		
		LayoutInflater layoutInflater;
		public MerchantListAdapter(Context context) {
			layoutInflater =LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return merchant.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MerchantItemView itemView;
			if (convertView==null){
				itemView=new MerchantItemView();
				convertView=layoutInflater.inflate(R.layout.item_parents_menu,null);
				itemView.tv_parents_munu=(TextView)convertView.findViewById(R.id.tv_parents_munu);
				convertView.setTag(itemView);
			}else	{
				itemView=(MerchantItemView)convertView.getTag();
			}
			itemView.merchant=(Merchant) merchant.get(position);
			itemView.tv_parents_munu.setText(" "+itemView.merchant.merchantName);
			if(selectedPosition==position){
				itemView.tv_parents_munu.setSelected(true);
				itemView.tv_parents_munu.setPressed(true);
			}else {
				itemView.tv_parents_munu.setSelected(false);
				itemView.tv_parents_munu.setPressed(false);
			}
			return convertView;
		}
		
	}

	// "Data" is parsed as a JSON array text. An empty or "null" Data gives an empty list, and any
	// parse error gives null.
	private ArrayList<Merchant> parseMerchant(JSONObject json){
		ArrayList<Merchant> list=null;
		try {
			list=new ArrayList<Merchant>();
			JSONObject jo=json;
			if(!(jo.getString("Data").equalsIgnoreCase("null"))&&jo.getString("Data").length()>0){
				JSONArray ja=new JSONArray(jo.getString("Data"));
				Log.i(TAG, "parseMerchant-size="+ ja.length());
				for (int i = 0; i < ja.length(); i++) {
					jo=ja.getJSONObject(i);
					// The "all merchants" entry with an empty id is added before the first real
					// merchant, so it appears only when at least one merchant exists.
					if (i==0) {
						Merchant mer =new Merchant();
						mer.merchantId="";
						mer.merchantName=getString(R.string.CkGoods_all_merchant);
						list.add(mer);
					}
					Merchant mer=new Merchant();
					mer.merchantId=jo.getString("Jgid");
					mer.merchantName=jo.getString("Name");
					list.add(mer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	// Builds categories from the "Data" text, each with its children from "Childs". An empty or
	// "null" Data gives an empty list, and an exception, such as a non-numeric "Id", gives null.
	private ArrayList<Category> parseCategory(JSONObject json) {
		ArrayList<Category> list = null;
		try {
			list = new ArrayList<Category>();
			JSONObject jo = json;
			if (!(jo.getString("Data").equalsIgnoreCase("null"))&&jo.getString("Data").length()>0) {
				JSONArray ja = new JSONArray(jo.getString("Data"));
				Log.i(TAG, "parseCategory-size=" + ja.length());
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);
					// The "all goods" entry has sort id "0", so after `sortCategory` it comes
					// ahead of categories with positive ids.
					if(i==0){
						Category cg=new Category();
						cg.categoryId="";
						cg.categoryName=getString(R.string.CkGoods_all_goods);
						cg.categoryParentId="0";
						cg.categorySortId="0";
						list.add(cg);
					}
					Category cg = new Category();
					cg.categoryId = jo.getString("Id");

					cg.categoryName = jo.getString("Name");
					cg.categoryParentId = jo.getString("Pid");
					cg.categorySortId = jo.getString("Id");

					JSONArray subja = new JSONArray(jo.getString("Childs"));

					// Each category gets an "all goods" sub-entry with an empty id before its real
					// children. The sub-menu's row 0 depends on this.
					SubCategory scg = new SubCategory();
					scg.subCategoryId = "";
					scg.subCategoryName =getString(R.string.CkGoods_all_goods);
					scg.subCategorySortId = "0";
					cg.subcategory.add(scg);

					for (int j = 0; j < subja.length(); j++) {
						jo = subja.getJSONObject(j);
						SubCategory scg1 = new SubCategory();
						scg1.subCategoryId = jo.getString("Id");
						scg1.subCategoryName = jo.getString("Name");
						scg1.subCategoryParentId = jo.getString("Pid");
						scg1.subCategorySortId = "0";
						cg.subcategory.add(scg1);
					}

					sortCategorySubCategory(cg);
					list.add(cg);
				}
				sortCategory(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	HashMap<String, ArrayList<SubCategory>> subsMap = new HashMap<String, ArrayList<SubCategory>>();

	// Puts the "all goods" entry first. Real sub-categories all carry sort id "0" and compare
	// equal, and `Collections.sort` is stable, so they keep the server's order.
	private void sortCategorySubCategory(Category cg) {
		Comparator<SubCategory> subCategory = new Comparator<SubCategory>() {

			@Override
			public int compare(SubCategory lhs, SubCategory rhs) {
				int i = 0;
				// The check matches by display name, so a real sub-category with that same name
				// would also sort to the front.
				if (lhs.subCategoryName.equals(getString(R.string.CkGoods_all_goods))) {
					i = -1;
				} else if (rhs.subCategoryName.equals(getString(R.string.CkGoods_all_goods))) {
					i = 1;
				} else {
					int intLhs = Integer.parseInt(lhs.subCategorySortId);
					int intRhs = Integer.parseInt(rhs.subCategorySortId);
					if (intLhs != intRhs) {
						i = (intLhs - intRhs);
					}
				}
				return i;
			}
		};
		Collections.sort(cg.subcategory, subCategory);
	}

	// Orders categories by integer sort id, which is the category "Id". For example, ids 5 and 2
	// come out as the "all" entry (0), then 2, then 5.
	private void sortCategory(ArrayList<Category> result) {
		Comparator<Category> categoryComparator = new Comparator<Category>() {

			@Override
			public int compare(Category lhs, Category rhs) {
				int s1 = Integer.parseInt(lhs.categorySortId);
				int s2 = Integer.parseInt(rhs.categorySortId);
				int i = 0;
				if (s1 != s2) {
					i = (s1 - s2);
				}
				return i;
			}
		};
		Collections.sort(result, categoryComparator);
	}

	// Builds brands from the "Data" text, each with sub-categories from "Categorys". Brands keep
	// the server order and are not sorted.
	private ArrayList<Business> parseBusiness(JSONObject json) {
		ArrayList<Business> list = null;
		try {
			subsMap.clear();
			list = new ArrayList<Business>();
			JSONObject jo = json;
			if (!(jo.getString("Data").equalsIgnoreCase("null"))&&jo.getString("Data").length()>0) {
				JSONArray ja = new JSONArray(jo.getString("Data"));
				Log.i("shb", "abc:" + ja.length());
				for (int i = 0; i < ja.length(); i++) {
					Business bs = new Business();
					bs.id = ja.getJSONObject(i).getString("BrandId");
					bs.businessName = ja.getJSONObject(i).getString("BrandName");
					bs.businessSortId = ja.getJSONObject(i).getString("BrandId");

					JSONArray subja = ja.getJSONObject(i).getJSONArray("Categorys");

					for (int j = 0; j < subja.length(); j++) {
						JSONObject temp = subja.getJSONObject(j);
						SubCategory scg = new SubCategory();
						scg.subCategoryId = temp.getString("Id");
						scg.subCategoryName = temp.getString("Name");
						scg.subCategorySortId = "0";
						bs.subcategory.add(scg);
					}

					// The "all goods" sub-entry uses id "0" and is inserted at index 0 ahead of
					// the real sub-categories.
					SubCategory scg = new SubCategory();
					scg.subCategoryId = "0";
					scg.subCategoryName = getString(R.string.CkGoods_all_goods);
					scg.subCategorySortId = "0";
					bs.subcategory.add(0, scg);
					list.add(bs);
				}
				// The brand header with id "0" goes to index 0 once the array is parsed, so
				// `BusFirstMenuListOnItemClickListener` treats row 0 as "all".
				Business bs = new Business();
				bs.id = "0";
				bs.businessName = getString(R.string.CkGoods_title_brand);
				bs.businessSortId = "0";
				list.add(0, bs);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("shb", e.toString());
			list = null;
		}
		return list;
	}

	/**
	 * 上架商品
	 */
	private void onAddGoods(){
		// Rechecks for an empty selection, because it can also be reached outside the confirm
		// dialog.
		if(markCheckStatue.isEmpty()){
			Toast.makeText(mContext,R.string.add_goods_null,Toast.LENGTH_SHORT).show();
		}else{
			StringBuilder sb = new StringBuilder();
			Set<Map.Entry<String,Boolean>> entrySet = markCheckStatue.entrySet();
			// Iteration follows `HashMap` order, so the ids are not joined in list order.
			for(Map.Entry<String,Boolean> entry:entrySet){
				String id = entry.getKey();
				Boolean isCheck = entry.getValue();
				if(isCheck){
					sb.append(id).append(",");
				}
			}
			// Drops the trailing comma. For example, ids 12 and 15 build "12,15," and send
			// "12,15". Every entry is true, so a non-empty map leaves at least one id here.
			addProIDs = sb.substring(0,sb.length()-1);
			Log.e("onAddGoods", "=====addProIDs："+sb);
			runAddProductsTask();
		}
	}
}

/*
 * Shows the signed-in store's products in a pull-to-refresh list under a store header, and lets
 * the user sort, filter by category, page, share, preview, praise and delete items. Requests run
 * as async tasks that report back to `handler` or `typeHandler` by message code, and those
 * branches update `productJsonArray`, `page` and the task fields that the adapter and later
 * requests read. Sort and filter state lives in shared fields (`sort`, `page`, `sequence`, the
 * last chosen menus), which each path sets before calling `getProductListTask`; that method reads
 * them to build the request. A non-null task field means a request is running and blocks a new one
 * of that kind until a reply branch or `stopAllTask` sets it back to null. Store details are read
 * from the "myshop" preference into `myShopJson` before the header is filled.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView.ShareDialogOnClickListener;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.OnRefreshListener2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.AddPraiseTask;
import com.jalravex.henanyupinhui.task.DeleteProductAsyncTask;
import com.jalravex.henanyupinhui.task.GetSpecialContentByProductIdTask;
import com.jalravex.henanyupinhui.task.GetStoreProductListAsyncTask;
import com.jalravex.henanyupinhui.task.GetStoreTask;
import com.jalravex.henanyupinhui.task.GetTodayRecommedCategoryTask;
import com.jalravex.henanyupinhui.task.SendDeviceInfoTask;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.Category;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.GoodsFilterDropMenu;
import com.jalravex.henanyupinhui.util.GoodsThirdFilterDropMenu;
import com.jalravex.henanyupinhui.util.GoodsTypeFilterDropMenu;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.SubCategory;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.vpclub.widget.CircleImageViewNew;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * HandlerLeak is suppressed for the anonymous Handler fields and InflateParams for the views
 * inflated with a null parent; the API 16 target covers View.setBackground in
 * setFilterTextViewState2.
 */
@SuppressLint({"HandlerLeak", "InflateParams"})
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MyShopFragment extends BaseFragment {

	protected static final String TAG = "MyShopFragment";

	// Compared with a product's "IsOwnProduct" value in onGetSummary; a match opens the price
	// dialog variant that also gets the fetched summary.
	public static final String OWNPRODUCT = "1";

	// Assigned in initView and again in initValue. Reads "myshop" and "today_recomend_type" and
	// writes the category cache, the product cache and the device-info flag.
	private SharedPreferencesHelper sharedPreferencesHelper;
	// Header checkboxes; each checked-change listener starts a new first-page request with its own
	// sort value.
	private CheckBox mSortTime, mSortSales, mSortPrice, mSortRebate;
	private AddPraiseTask addPraiseTask;
	// Each *CurrSequence holds the 0 or 1 that its column last sent; `sequence` is the value
	// actually placed in the request's fifth parameter.
	private int priceCurrSequence = 1;
	private int rebateCurrSequence = 1;
	private int salenumCurrSequence = 1;
	private int timeCurrSequence = 1;
	private int sequence = 1;
	// Toggle for each column: when false the next click on that column sends 0 and sets it true,
	// when true it sends 1 and sets it false.
	private boolean clickPriceState = false;
	private boolean clickRebateState = false;
	private boolean clickTimeState = false;
	private boolean clickSaleNumState = false;

	// Set true for every other column whenever one column is used, so that a column coming back
	// into use first restores its state from the matching *LastState field.
	private boolean clickPriceSwift = false;
	private boolean clickRebateSwift = false;
	private boolean clickSaleNumSwift = false;
	private boolean clickTimeSwift = false;

	// The state a column had before its latest toggle; used for the restore described above.
	private boolean clickPriceLastState = false;
	private boolean clickRebateLastState = false;
	private boolean clickTimeLastState = false;
	private boolean clickSaleNumLastState = false;

	// The ListView inside ll_pullview; it holds the header view and the adapter.
	ListView actualListView = null;
	private MyListAdapter adapter = null;

	private ImageView img_top;
	private PullToRefreshListView ll_pullview;

	// Each task field doubles as a busy flag: the methods that start these tasks check for null
	// first, and the reply branches or stopAllTask clear it.
	private GetStoreTask getStoreTask = null;
	private GetStoreProductListAsyncTask getStoreProductListTask = null;
	private DeleteProductAsyncTask deleteProductAsyncTask = null;
	private SendDeviceInfoTask sendDeviceInfoTask = null;
	private GetSpecialContentByProductIdTask getSpecialContentByProductIdTask = null;

	// First request parameter. Set to 1, 2, 6, 7, 8 or 9 by the sort and filter paths; 9 is the
	// case where the pull handlers take the category id from lastMyShopThirdMenu.
	private int sort = 6;
	// Second request parameter. Reset to 1 by each new sort or filter, raised by pull-up and
	// lowered again on a failed or timed-out page request.
	private int page = 1;
	// Not assigned anywhere in this class, so the third request parameter stays null.
	private String keyword = null;
	// List position of the product being acted on. It is set from a view tag in clickListener and
	// read by runGetSummaryTask, onGetSummary, onDelete, onDeleteProduct and onPreview.
	private int pop_index = 0;
	// The last chosen category and subcategory are passed to the drop menus so they can mark the
	// current choice; every sort path clears both.
	private Category lastMyShopTypeMenu = null;
	private SubCategory lastMyShopThirdMenu = null;

	public PopupWindow typeGoodMenu = null;
	public PopupWindow thirdGoodMenu = null;
	private JSONObject myShopJson = new JSONObject();
	// Backs the adapter. A first-page reply replaces it, onRefreshGoods appends to it,
	// onDeleteProduct rebuilds it without one entry, and a failed first-page reply empties it.
	private JSONArray productJsonArray = new JSONArray();
	private FragmentActivity mConextActivity;
	private ShopGoodNullView mShopGoodNullView = null;

	private TextView shop_selecter;
	// Cast to GoodsFilterDropMenu by the sort methods to mark the active column.
	public PopupWindow pwGoodCtgLeftMenu = null;
	// Rebuilt from the cached JSON each time the category menu opens. If that JSON cannot be
	// parsed, the previous list is kept.
	private ArrayList<Category> category = null;

	private View header = null;
	private GetTodayRecommedCategoryTask getTodayRecommedCategoryTask = null;
	// Filled from myShopJson by initHeaderView and used by the share and add-goods actions.
	private String storeName;
	private String storeLogo;
	private String storeUrl;
	public int storeId;
	ShopHeader shopHeader;

	// Static, so other screens can set it. When set, onResume reloads the header and
	// getProductListTask also starts the store request; the 15 and 1015 branches clear it.
	public static boolean isNeedRefreshMyShop = false;

	// Set through setRefreshGoods. When true, onResume and initValue reload the list by the time
	// column, and getProductListTask forces sequence to 0.
	public static boolean isNeedRefreshMyGoods = false;
	MyShopView myShopView;

	JSONObject myShopJsonObject;
	AlertDialog.Builder mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Both context fields are set before initView because initView gets the preferences helper
		// from mConextActivity.
		View v = inflater.inflate(R.layout.fragment_myshop, container, false);

		mContext = getActivity();
		mConextActivity = getActivity();
		initView(v);
		setToolbarSearch(v, getString(R.string.layout_activitysearch_myshop), false);

		return v;
	}

	// initValue runs here, after onCreateView has built ll_pullview, actualListView and the
	// adapter that it uses.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initValue();
	}

	// Reloads the list through the time-column path and clears the pending refresh flag.
	public void clearCache() {
		getAddtimeList();
		isNeedRefreshMyGoods = false;
	}

	// Uses sort 1 and clears both menu choices; sequence is left as the last sort path set it.
	private void getMyshopList() {
		sort = 1;
		page = 1;
		lastMyShopTypeMenu = null;
		lastMyShopThirdMenu = null;
		getProductListTask(null);
	}

	// Toggles the sales column as traced in getAddtimeList, sends sort 2 and marks the column in
	// the filter menu.
	private void getMySalesList() {
		if (clickSaleNumSwift == true) {
			clickSaleNumState = clickSaleNumLastState;
		}
		clickSaleNumLastState = clickSaleNumState;
		if (!clickSaleNumState) {
			salenumCurrSequence = 0;
			clickSaleNumState = true;
		} else {
			salenumCurrSequence = 1;
			clickSaleNumState = false;
		}
		sequence = salenumCurrSequence;
		clickPriceSwift = true;
		clickRebateSwift = true;
		clickSaleNumSwift = false;
		clickTimeSwift = true;
		sort = 2;
		((GoodsFilterDropMenu) pwGoodCtgLeftMenu).setFilterTextViewState(R.id.tv_myshop_sales, sequence);
		page = 1;
		lastMyShopTypeMenu = null;
		lastMyShopThirdMenu = null;
		getProductListTask(null);
	}

	// Same toggle as the other columns with sort 8 for the rebates column.
	private void getRebatesList() {
		if (clickRebateSwift == true) {
			clickRebateState = clickRebateLastState;
		}
		clickRebateLastState = clickRebateState;
		if (!clickRebateState) {
			rebateCurrSequence = 0;
			clickRebateState = true;
		} else {
			rebateCurrSequence = 1;
			clickRebateState = false;
		}
		sequence = rebateCurrSequence;
		clickPriceSwift = true;
		clickRebateSwift = false;
		clickSaleNumSwift = true;
		clickTimeSwift = true;
		sort = 8;
		((GoodsFilterDropMenu) pwGoodCtgLeftMenu).setFilterTextViewState(R.id.tv_myshop_rebates, sequence);
		page = 1;
		lastMyShopTypeMenu = null;
		lastMyShopThirdMenu = null;
		getProductListTask(null);
	}

	// Example: the first time click sends 0 and the second sends 1. After a price click sets
	// clickTimeSwift, the next time click restores state from clickTimeLastState (true) and sends
	// 1 again, so a column that comes back into use repeats the value it last sent. The same trace
	// holds for the sales, rebates and price methods.
	private void getAddtimeList() {
		if (clickTimeSwift == true) {
			clickTimeState = clickTimeLastState;
		}
		clickTimeLastState = clickTimeState;
		if (!clickTimeState) {
			timeCurrSequence = 0;
			clickTimeState = true;
		} else {
			timeCurrSequence = 1;
			clickTimeState = false;
		}
		sequence = timeCurrSequence;
		clickPriceSwift = true;
		clickRebateSwift = true;
		clickSaleNumSwift = true;
		clickTimeSwift = false;
		sort = 6;
		page = 1;
		// This path is also reached from initValue, onResume, clearCache and handler, and it skips
		// the menu update when pwGoodCtgLeftMenu is null.
		if (pwGoodCtgLeftMenu != null) {
			((GoodsFilterDropMenu) pwGoodCtgLeftMenu).setFilterTextViewState(R.id.tv_myshop_addtime, sequence);
		}
		lastMyShopTypeMenu = null;
		lastMyShopThirdMenu = null;
		getProductListTask(null);
	}
    // Highlights one of the four header checkboxes with the sort drawable and white text and
    // resets the other three to a transparent background with black text; an unknown id changes
    // nothing.
    public void setFilterTextViewState2(int id,int mSequence) {
        switch (id) {
            case R.id.sort_sales:
        	    mSortSales.setBackground(this.getResources().getDrawable(R.drawable.default_bg_sort));
        	    mSortRebate.setBackgroundColor(Color.TRANSPARENT);
        	    mSortPrice.setBackgroundColor(Color.TRANSPARENT);
        	    mSortTime.setBackgroundColor(Color.TRANSPARENT);
        	    
        	    mSortRebate.setTextColor(Color.BLACK);
        	    mSortPrice.setTextColor(Color.BLACK);
        	    mSortTime.setTextColor(Color.BLACK);
        	    mSortSales.setTextColor(Color.WHITE);
        		break;
            case R.id.sort_rebate:
        	    mSortSales.setBackgroundColor(Color.TRANSPARENT);
        	    mSortRebate.setBackground(this.getResources().getDrawable(R.drawable.default_bg_sort));
        	    mSortPrice.setBackgroundColor(Color.TRANSPARENT);
        	    mSortTime.setBackgroundColor(Color.TRANSPARENT);
        	    mSortTime.setTextColor(Color.BLACK);
        	    mSortPrice.setTextColor(Color.BLACK);
        	    mSortSales.setTextColor(Color.BLACK);
        	    mSortRebate.setTextColor(Color.WHITE);
        		break;
            case R.id.sort_price:
        	    mSortSales.setBackgroundColor(Color.TRANSPARENT);
        	    mSortRebate.setBackgroundColor(Color.TRANSPARENT);
        	    mSortPrice.setBackground(this.getResources().getDrawable(R.drawable.default_bg_sort));
        	    mSortTime.setBackgroundColor(Color.TRANSPARENT);
        	    mSortTime.setTextColor(Color.BLACK);
        	    mSortRebate.setTextColor(Color.BLACK);
        	    mSortSales.setTextColor(Color.BLACK);
        	    mSortPrice.setTextColor(Color.WHITE);
        		break;
            case R.id.sort_new:
        	    mSortSales.setBackgroundColor(Color.TRANSPARENT);
        	    mSortRebate.setBackgroundColor(Color.TRANSPARENT);
        	    mSortPrice.setBackgroundColor(Color.TRANSPARENT);
        	    mSortTime.setBackground(this.getResources().getDrawable(R.drawable.default_bg_sort));
        	    
        	    mSortSales.setTextColor(Color.BLACK);
        	    mSortRebate.setTextColor(Color.BLACK);
        	    mSortPrice.setTextColor(Color.BLACK);
        	    mSortTime.setTextColor(Color.WHITE);
        		break;
        }
    }
	// Same toggle as the other columns with sort 7 for the price column.
	private void getPriceList() {
		if (clickPriceSwift == true) {
			clickPriceState = clickPriceLastState;
		}
		clickPriceLastState = clickPriceState;
		if (!clickPriceState) {
			priceCurrSequence = 0;
			clickPriceState = true;
		} else {
			priceCurrSequence = 1;
			clickPriceState = false;
		}
		sequence = priceCurrSequence;
		clickPriceSwift = false;
		clickRebateSwift = true;
		clickSaleNumSwift = true;
		clickTimeSwift = true;
		sort = 7;
		((GoodsFilterDropMenu) pwGoodCtgLeftMenu).setFilterTextViewState(R.id.tv_myshop_price, sequence);
		page = 1;
		lastMyShopTypeMenu = null;
		lastMyShopThirdMenu = null;
		getProductListTask(null);
	}

	// A second call while the subcategory menu is showing closes it. Otherwise a new menu is
	// built, but it is positioned only when the category menu is open: for example, with
	// shop_selecter at (40, 300), height 60 and a 200-wide category menu, it opens at x = 40 + 200
	// - 25 = 215, y = 300 + 5 + 60 = 365.
	private void showThirdWindow(Category category) {
		try {
			if (thirdGoodMenu != null && thirdGoodMenu.isShowing()) {
				thirdGoodMenu.dismiss();
				thirdGoodMenu = null;
			} else {
				thirdGoodMenu = new GoodsThirdFilterDropMenu(mConextActivity, typeHandler, lastMyShopThirdMenu, category.subcategory);
				if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
					int location[] = new int[2];
					shop_selecter.getLocationOnScreen(location);
					int x = location[0] + typeGoodMenu.getWidth() - 25;
					int y = location[1] + 5 + shop_selecter.getHeight();
					thirdGoodMenu.showAtLocation(shop_selecter, Gravity.NO_GRAVITY, x, y);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Toggles the category menu. The categories come from "today_recomend_type", which
	// getTodayRecommendListSuccess writes, so the menu shows the previous or null list until that
	// reply has arrived.
	private void showCategory(TextView v) {
		try {
			if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
				typeGoodMenu.dismiss();
				typeGoodMenu = null;
			} else {
				String list = sharedPreferencesHelper.getStringValue("today_recomend_type");
				if (list != null && list.length() > 0) {
					try {
						JSONArray ja = new JSONArray(list);
						category = parseCategory(ja);
					} catch (JSONException e) {
					}
				}
				typeGoodMenu = new GoodsTypeFilterDropMenu(mConextActivity, typeHandler, lastMyShopTypeMenu, category);

				typeGoodMenu.showAsDropDown(v, -20, 5);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Both fields are nulled after dismiss so the next open builds a fresh menu.
	public void dismissGoodsFilterDropMenu() {
		if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
			typeGoodMenu.dismiss();
			typeGoodMenu = null;
		}
		if (thirdGoodMenu != null && thirdGoodMenu.isShowing()) {
			thirdGoodMenu.dismiss();
			thirdGoodMenu = null;
		}
	}

	// Turns the cached category JSON into Category objects, copying "Id" into both categoryId and
	// categorySortId. A missing key or bad item anywhere makes the whole result null, because the
	// catch replaces the list.
	private ArrayList<Category> parseCategory(JSONArray ja) {
		ArrayList<Category> list = null;
		try {
			list = new ArrayList<Category>();
			Timber.e("==length：" + ja.length());
			Timber.e("==ja：" + ja);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				Timber.e("==item：" + jo);
				Category cg = new Category();
				cg.categoryId = jo.getString("Id");
				cg.categoryName = jo.getString("Name");
				cg.categoryParentId = jo.getString("Pid");
				cg.categorySortId = jo.getString("Id");
				// "Childs" is read with getString and parsed again, so it works whether the value
				// is a nested array or a string that holds one.
				JSONArray subja = new JSONArray(jo.getString("Childs"));
				// Each category starts with an extra "全部" entry that carries the parent's own Id,
				// so picking it filters by the parent category.
				SubCategory scg = new SubCategory();
				scg.subCategoryId = jo.getString("Id");
				scg.subCategoryName = "全部";
				scg.subCategoryParentId = "0";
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
				list.add(cg);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	// Asks for the product's summary text by its "id"; the request is skipped while one is already
	// running, and the reply reaches onGetSummary through the 229 branch.
	private void runGetSummaryTask() {

		try {
			String id = productJsonArray.getJSONObject(pop_index).getString("id");
			if (getSpecialContentByProductIdTask == null) {
				getSpecialContentByProductIdTask = new GetSpecialContentByProductIdTask(mConextActivity, handler);
				getSpecialContentByProductIdTask.execute(new String[] { id });
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// Acts only when ResultCode is "1000" and Data is neither empty nor the text "null"; otherwise
	// no dialog opens and only the task field is cleared.
	private void onGetSummary(JSONObject value) throws JSONException {
		getSpecialContentByProductIdTask = null;
		String isOwnProduct = "";
		if (value.getString("ResultCode").equals("1000") && value.getString("Data").length() > 0 && !value.getString("Data").equalsIgnoreCase("null")) {
			String summary = value.getString("Data");
			JSONObject json = productJsonArray.getJSONObject(pop_index);
			try {
				if (json.has("IsOwnProduct")) {
					isOwnProduct = json.getString("IsOwnProduct");

				}
				if (OWNPRODUCT.equals(isOwnProduct)) {
					openChangePriceDialog(json, summary, isOwnProduct);
				} else {
					openChangePriceDialog(json);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Caches the whole reply under "today_recomend_list" and its Data array under
	// "today_recomend_type", which showCategory parses.
	private void getTodayRecommendListSuccess(JSONObject value) throws Exception {
		getTodayRecommedCategoryTask = null;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null") && value.getString("Data").length() > 0) {
			sharedPreferencesHelper.putStringValue("today_recomend_list", value.toString());
			JSONArray categoryJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_type", categoryJsonArray.toString());

			com.jalravex.henanyupinhui.util.Log.i("test", "value==== 筛选=" + value);
		}
	}

	// Clerks, and every user when Contents.hideRebate is set, skip the dialog and go straight to
	// onShareGoods.
	private void openChangePriceDialog(JSONObject jo) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		if (!ZteUtil.isClerk(mContext) && !Contents.hideRebate) {
			mdialog.show();
		} else {
			mdialog.onShareGoods();
		}
	}

	// Own products always show the dialog, with the summary, whatever the clerk and rebate
	// settings.
	private void openChangePriceDialog(JSONObject jo, String summary, String isOwnProduct) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo, isOwnProduct);
		mdialog.setSummary(summary);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		mdialog.show();
	}

	// Builds a store share (flag false) with the welcome text as title and shows it. The passed
	// share listener does nothing, and all four frame buttons stay visible.
	private void onShareShop() {
		try {
			ShareDialogOnClickListener shareDialogOnClickListener = new ShareDialogOnClickListener() {
				public void onClick(int itembtn) {
				}
			};
			OnekeyShare oks = setshareParam("", getString(R.string.MyShopActivity_welcome_start) + storeName + getString(R.string.MyShopActivity_welcome_end), storeLogo, storeUrl, shareDialogOnClickListener, false, String.valueOf(storeId), "0", "", "",
					"1", "");

			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			com.jalravex.henanyupinhui.util.Log.i("test", "storeName==" + storeName + "===" + storeLogo + "===" + storeUrl);
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("static-access")
	public OnekeyShare setshareParam(String name, String info, String img, String url, ShareDialogOnClickListener shareDialogOnClickListener, boolean flag, String sid, String pid, String rebates, String integ, String shareType, String reduce_price) {

		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(mConextActivity);
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.mipmap.ic_launcher, getResources().getString(R.string.app_name));
		oks.setTitleUrl(url);
		if (flag) {
			oks.setTitle(name);
			oks.setText(info + url);
			oks.setShareType("product");

		} else {
			oks.setTitle(info);
			oks.setText(getString(R.string.MyShopActivity_share_shop_msg));
			oks.setShareType("store");
		}
		oks.setFlag(flag);
		if (img == null || (TextUtils.isEmpty(img) || img.endsWith(".gif")) || !img.startsWith("http://")) {
			oks.setImageUrl(storeLogo);
		} else {
			oks.setImageUrl(img);
		}
		oks.setUrl(url);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(sid);
		oks.setSilent(false);
		// onShareShop passes pid "0", which is non-empty, so the caller is set for store shares
		// too.
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}

		oks.setRebate(rebates);
		oks.setReducePrice("null");
		oks.setIntegral(integ);
		oks.setShareType(shareType);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	@Override
	public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden, boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);
		oks.show(mConextActivity);
	}

	// The progress dialog is opened only if none is showing. The reply arrives as 40 or 170 and is
	// handled by onDeleteProduct.
	private void onDelete() {
		if (!ProgressDialogOperate.isShowing()) {
			ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
		}
		try {
			String id = productJsonArray.getJSONObject(pop_index).getString("id");
			String[] p = { id };
			deleteProductAsyncTask = new DeleteProductAsyncTask(mConextActivity, handler);
			deleteProductAsyncTask.execute(p);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Appends a later page. An item is added only if its JSON text does not already occur in the
	// whole array's text. Example: 10 items held and 10 received, 3 of them already present, gives
	// 7 items put at indexes 10 to 16.
	private void onRefreshGoods(JSONObject value) throws JSONException {
		getStoreProductListTask = null;
		// The Data check is on the raw text, so a reply whose Data text is 5 characters or fewer
		// takes the failure path.
		if (value.getString("ResultCode").equals("1000") && value.getString("Data").length() > 5 && !value.getString("Data").equalsIgnoreCase("null")) {

			JSONArray j = value.getJSONArray("Data");
			com.jalravex.henanyupinhui.util.Log.i("MyShopFragment", "REFRASH_STOREPRODUCTLIST_SUCCESS.length()" + j.length());
			if (j.length() > 0) {
				int index = productJsonArray.length();
				for (int i = 0; i < j.length(); i++) {
					if (!productJsonArray.toString().contains(j.get(i).toString())) {
						productJsonArray.put(index, j.get(i));
						index++;
					}
				}

				ll_pullview.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		} else {
			// Undoes the page increment made by pull-up, so the next pull asks for the same page
			// again.
			page--;
			Toast.makeText(mConextActivity, value.getString("Message"), Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	}

	// On success the entry at pop_index is dropped, the recommend screen is marked for refresh,
	// and the list is requested again, which keeps the progress dialog up until that reply. On
	// failure only the dialog is closed.
	private void onDeleteProduct(JSONObject jsonObject) throws JSONException {
		deleteProductAsyncTask = null;
		if (jsonObject.getInt("ResultCode") == 1000) {
			RecommendFragment.setRefreshRecommendGoods();
			Toast.makeText(mConextActivity, getString(R.string.layout_dialog_drop_success), Toast.LENGTH_SHORT).show();
			JSONArray tmpJA = new JSONArray();
			for (int i = 0; i < productJsonArray.length(); i++) {
				if (i != pop_index) {
					tmpJA.put(productJsonArray.get(i));
				}
			}
			productJsonArray = tmpJA;
			getProductListTask(null);

		} else {
			if (ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.dismissProgressDialog();
			}
			Toast.makeText(mConextActivity, getString(R.string.myshop_delete_product_fail), Toast.LENGTH_SHORT).show();
		}
	}

	// Opens the product detail screen with the product's "id" and the isFromMyShop marker.
	public void onPreview() {
		try {
			Intent intent = new Intent(mConextActivity, GoodsDetailActivity.class);
			JSONObject jo = productJsonArray.getJSONObject(pop_index);
			com.jalravex.henanyupinhui.util.Log.i("lihe", "jo:" + jo);
			intent.putExtra("isFromMyShop", true);
			intent.putExtra("id", jo.getString("id"));
			startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Picks up flags set by other screens while this one was hidden. Store info is re-read from
	// preferences before the header is refilled.
	@Override
	public void onResume() {
		super.onResume();
		if (isNeedRefreshMyGoods) {
			getAddtimeList();
			isNeedRefreshMyGoods = false;
		}
		if (isNeedRefreshMyShop) {
			getSavedStoreInfo();
			initHeaderView(header);
		}
	}

	// Shows the progress dialog and fetches the store. The reply comes back as 15 or 1015, and
	// both branches clear getStoreTask.
	private void getStoreTask() {
		if (getStoreTask == null) {
			com.jalravex.henanyupinhui.util.Log.i("lihe", "getStoreTask:");
			ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
			getStoreTask = new GetStoreTask(handler, mConextActivity);
			getStoreTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		// Removes the host window's background before the fragment is destroyed.
		this.getActivity().getWindow().setBackgroundDrawable(null);
		super.onDestroy();
	}

	// Cancels and nulls each running task so that the null checks let new requests start; it is
	// used on timeout, on 155 and on any parse error.
	private void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (getStoreTask != null) {
			getStoreTask.cancel(true);
			getStoreTask = null;
		}
		if (getStoreProductListTask != null) {
			getStoreProductListTask.cancel(true);
			getStoreProductListTask = null;
		}
		if (deleteProductAsyncTask != null) {
			deleteProductAsyncTask.cancel(true);
			deleteProductAsyncTask = null;
		}
		if (sendDeviceInfoTask != null) {
			sendDeviceInfoTask.cancel(true);
			sendDeviceInfoTask = null;
		}
		if (getSpecialContentByProductIdTask != null) {
			getSpecialContentByProductIdTask.cancel(true);
			getSpecialContentByProductIdTask = null;
		}
		if (getTodayRecommedCategoryTask != null) {
			getTodayRecommedCategoryTask.cancel(true);
			getTodayRecommedCategoryTask = null;
		}
	}

	// Receives every task reply. msg.obj is parsed as JSON when present, and a JSONException in
	// any branch shows the timeout toast, stops all tasks and ends the pull animation.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				JSONObject jsonObject = null;
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				// 0 is the timeout reply. It closes the dialog, steps page back when a list request
				// was pending, stops every task and ends the pull animation.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mConextActivity, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					// page is stepped back only when a list request was running and past page 1.
					if (getStoreProductListTask != null && page > 1) {
						page--;
					}
					stopAllTask();
					ll_pullview.onRefreshComplete();
					break;
				// Same cleanup as the 0 branch, but without the toast or the page step-back.
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					ll_pullview.onRefreshComplete();
					break;
				// The task is cancelled and nulled before onRefreshGoods, which appends the page.
				case 80:
					ProgressDialogOperate.dismissProgressDialog();
					if (getStoreProductListTask != null) {
						getStoreProductListTask.cancel(true);
						getStoreProductListTask = null;
					}
					onRefreshGoods(jsonObject);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					break;
				case 15: // 获取店铺信息成功
					ProgressDialogOperate.dismissProgressDialog();
					getStoreTask = null;
					getSavedStoreInfo();
					adapter.notifyDataSetChanged();
					// When isNeedRefreshMyShop is set, getProductListTask already started a list
					// request together with this store request, so only the flag is cleared
					// instead of requesting the list again.
					if (isNeedRefreshMyShop) {
						isNeedRefreshMyShop = false;
					} else {
						getProductListTask(null);
					}
					ProgressDialogOperate.dismissProgressDialog();
					break;
				// Ends the store request and clears isNeedRefreshMyShop. The failure carries no
				// payload.
				case 1015:
					getStoreTask = null;
					isNeedRefreshMyShop = false;
					ProgressDialogOperate.dismissProgressDialog();
					break;
				// First-page reply: the busy flag is cleared before the list is replaced, so
				// another list request can start afterwards.
				case 78:
					getStoreProductListTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					if (pwGoodCtgLeftMenu != null && pwGoodCtgLeftMenu.isShowing()) {
						dismissGoodsFilterDropMenu();
					}
					onGetStoreProductListSuccess(jsonObject);
					break;
				// Both codes go to onDeleteProduct, which reads ResultCode to choose between
				// success and failure.
				case 40:
				case 170:
					onDeleteProduct(jsonObject);
					break;
				// 95 records in preferences that device info was sent; 96 only frees the task
				// field.
				case 95:
					onSendDeviceInfoSuccess();
					break;
				case 96:
					sendDeviceInfoTask = null;
					break;
				// Category reply; an error here is caught locally, so it does not stop the other
				// tasks.
				case 137:
					ProgressDialogOperate.dismissProgressDialog();
					try {
						getTodayRecommendListSuccess(jsonObject);
						Log.i("test", "w我的店鋪請求= =" + jsonObject);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// These codes route sort choices to the matching list method.
				case 88: {
					getMyshopList();
				}
					break;
				case 89: {
					getMySalesList();
				}
					break;
				case 90: {
					getRebatesList();
				}
					break;
				case 93: {
					getAddtimeList();
				}
					break;
				case 94: {
					getPriceList();
				}
					break;
				case 229: {
					onGetSummary(jsonObject);
				}
					break;
				// Both praise replies clear the task and show the server's Message text.
				case 213: {
					addPraiseTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					JSONObject j = new JSONObject(msg.obj.toString());
					Toast.makeText(mConextActivity, j.getString("Message"), Toast.LENGTH_SHORT).show();
				}
					break;
				case 214: {
					addPraiseTask = null;
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mConextActivity, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
				}
					break;
				}
			} catch (JSONException e) {
				com.jalravex.henanyupinhui.util.Log.i("zzzz", "e:" + e.toString());
				Toast.makeText(mConextActivity, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
				ll_pullview.onRefreshComplete();
				e.printStackTrace();
			}
		}
	};

	// Receives choices from the category drop menus, where msg.obj is a SubCategory (228) or a
	// Category (108). Any exception shows the timeout toast and stops all tasks.
	Handler typeHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0:
					Toast.makeText(mConextActivity, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 155:
					stopAllTask();
					break;
				// A subcategory choice closes the menus, switches to sort 9 from page 1 and
				// remembers the choice so that pull refresh can reuse its id.
				case 228: {
					if (typeGoodMenu != null && typeGoodMenu.isShowing()) {
						dismissGoodsFilterDropMenu();
					}
					page = 1;
					sort = 9;
					SubCategory subc = (SubCategory) msg.obj;
					lastMyShopThirdMenu = subc;
					getProductListTask(subc.subCategoryId);
				}
					break;
				// A top-level choice is remembered and opens the subcategory menu for it.
				case 108: {
					lastMyShopTypeMenu = (Category) msg.obj;
					showThirdWindow((Category) msg.obj);
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mConextActivity, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	// Row actions read the row position (or, for praise, the product id) from the tag that
	// addViewShopGood set on the clicked view.
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_top:
				// Scrolls both the pull container and the inner list back to the top.
				ll_pullview.scrollTo(0, 0);
				actualListView.setSelection(0);
				break;
			case R.id.ll_goods_main_sale:
				pop_index = Integer.parseInt(v.getTag().toString());
				onPreview();
				break;
			case R.id.img_shop_good_favour:
				// A second praise tap is ignored until the 213 or 214 reply clears addPraiseTask.
				if (addPraiseTask == null) {
					if (!ProgressDialogOperate.isShowing()) {
						ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
					}
					String id = (String) v.getTag();
					addPraiseTask = new AddPraiseTask(mConextActivity, handler);
					String[] params = { id };
					addPraiseTask.execute(params);
				}
				break;
			case R.id.ll_shop_good_share:
				pop_index = Integer.parseInt(v.getTag().toString());
				com.jalravex.henanyupinhui.util.Log.i("test", "ll_shop_good_share" + pop_index);
				runGetSummaryTask();
				break;
			case R.id.ll_shop_good_delete:
				pop_index = Integer.parseInt(v.getTag().toString());
				onDelete();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * 成功获取对应店铺的商品列表
	 * 
	 * @param value
	 * @throws JSONException
	 */
	private void onGetStoreProductListSuccess(JSONObject value) throws JSONException {
		// page returns to 1 on every first-page reply. A failure clears the array, so the adapter
		// shows the empty-shop row.
		page = 1;
		if (value.getString("ResultCode").equals("1000") && !value.getString("Data").equalsIgnoreCase("null") && value.getString("Data").length() > 5) {
			productJsonArray = value.getJSONArray("Data");
			if (getStoreProductListTask != null) {
				getStoreProductListTask = null;
				sharedPreferencesHelper.putStringValue("StoreProduct", productJsonArray.toString());
			}
			ll_pullview.onRefreshComplete();
			adapter.notifyDataSetChanged();

		} else {
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
			productJsonArray = new JSONArray();
			ll_pullview.onRefreshComplete();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取当前店铺的商品列表
	 */
	private void getProductListTask(String categoryid) {
		// Skipped entirely while a list task is running, so a sort or filter change made during a
		// pending request sends nothing. Parameters go in the order sort, page, keyword, category
		// id, sequence.
		if (getStoreProductListTask == null) {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(mConextActivity, handler);
			}
			if (isNeedRefreshMyGoods) {
				sequence = 0;
			}
			Log.e("getStoreProductListTask", "=====sort：" + sort + "：=====page：" + page + "：=====keyword：" + keyword + "：=====categoryid：" + categoryid + "：=====sequence：" + sequence);
			String[] par = { String.valueOf(MyShopFragment.this.sort), String.valueOf(MyShopFragment.this.page), keyword, categoryid, String.valueOf(sequence) };
			getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mConextActivity);
			getStoreProductListTask.execute(par);

			// A store refresh is started alongside the list request; the 15 branch then only
			// clears the flag.
			if (isNeedRefreshMyShop) {
				getStoreTask();
			}

		}
	}

	// Order matters: preferences are needed for getSavedStoreInfo, which must fill myShopJson
	// before initHeaderView reads it, and the header is added before the adapter is set.
	private void initView(View v) {
		img_top = (ImageView) v.findViewById(R.id.img_top);
		img_top.setVisibility(View.GONE);
		img_top.setOnClickListener(clickListener);

		ll_pullview = (PullToRefreshListView) v.findViewById(R.id.pull_fragshop_good_list);

		// BOTH enables both pull-down (reload from page 1) and pull-up (next page).
		ll_pullview.setMode(Mode.BOTH);

		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mConextActivity);
		getSavedStoreInfo();
		header = LayoutInflater.from(this.getActivity()).inflate(R.layout.yphshop_header, null);
		initHeaderView(header);


		ll_pullview.setOnRefreshListener(new OnRefreshListener2<ListView2>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					page = 1;
					// For sort 9 the category id comes from lastMyShopThirdMenu, set by the 228
					// branch of typeHandler.
					if (sort == 9) {
						String[] par = { String.valueOf(sort), String.valueOf(page), keyword, lastMyShopThirdMenu.subCategoryId, String.valueOf(sequence) };
						getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mConextActivity);
						getStoreProductListTask.execute(par);
					} else {
						String[] par = { String.valueOf(sort), String.valueOf(page), keyword, null, String.valueOf(sequence) };
						getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mConextActivity);
						getStoreProductListTask.execute(par);
					}
				} catch (Exception ex) {
					com.jalravex.henanyupinhui.util.Log.i("lihe", "异常：" + ex.toString());
					ex.printStackTrace();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					// The page is raised before the request; the failure path of onRefreshGoods
					// and the 0 branch of handler step it back.
					page = page + 1;
					if (sort == 9) {
						com.jalravex.henanyupinhui.util.Log.i("lihe", "lastMyShopThirdMenu:" + lastMyShopThirdMenu.toString());
						String[] par = { String.valueOf(sort), String.valueOf(page), keyword, lastMyShopThirdMenu.subCategoryId, String.valueOf(sequence) };
						getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mConextActivity);
						getStoreProductListTask.execute(par);
					} else {
						String[] par = { String.valueOf(sort), String.valueOf(page), keyword, null, String.valueOf(sequence) };
						getStoreProductListTask = new GetStoreProductListAsyncTask(handler, mConextActivity);
						getStoreProductListTask.execute(par);
					}
				} catch (Exception ex) {
					com.jalravex.henanyupinhui.util.Log.i("MyShopFragment", "异常：" + ex.toString());
					ex.printStackTrace();
				}

			}
		});

		actualListView = (ListView) ll_pullview.getRefreshableView();

		actualListView.addHeaderView(header);
		registerForContextMenu(actualListView);


		adapter = new MyListAdapter();
		actualListView.setAdapter(adapter);

		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(scrollListener);
		adapter.notifyDataSetChanged();
		// The time column is highlighted first, matching the initial sort of 6.
		setFilterTextViewState2(R.id.sort_new, sequence);

	}

	// Fills the header from myShopJson. A missing key ends the try block, so the fields after it
	// keep their previous values.
	private void initHeaderView(View header) {
		try {
			com.jalravex.henanyupinhui.util.Log.i("MyShopFragment", "initHeaderView myShopJson = " + myShopJson.toString());
			storeName = myShopJson.getString("storeName");
			((TextView) header.findViewById(R.id.user_name)).setText(storeName);

			storeLogo = myShopJson.getString("storeLogo");
			CircleImageViewNew headerLogo = (CircleImageViewNew) header.findViewById(R.id.user_header);
			loadHeader(storeLogo, headerLogo);
			headerLogo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intentEditShop = new Intent(mConextActivity, EditShopActivity.class);
					startActivity(intentEditShop);
				}
			});
			storeUrl = myShopJson.getString("storeUrl");
			storeId = myShopJson.getInt("id");

		} catch (JSONException e1) {

		}

		// Clerks get no add or remove-all buttons and no rebate row.
		if (ZteUtil.isClerk(mContext)) {
			header.findViewById(R.id.shop_add).setVisibility(View.GONE);
			header.findViewById(R.id.shop_delall).setVisibility(View.GONE);
			header.findViewById(R.id.rl_rebate).setVisibility(View.GONE); // 店员隐藏返利
		} else {
			header.findViewById(R.id.shop_add).setVisibility(View.VISIBLE);
			header.findViewById(R.id.shop_delall).setVisibility(View.VISIBLE);
			header.findViewById(R.id.rl_rebate).setVisibility(View.VISIBLE);
		}
		// This runs after the clerk block, so Contents.hideRebate alone decides the final
		// visibility of rl_rebate.
		if (Contents.hideRebate) {
			header.findViewById(R.id.rl_rebate).setVisibility(View.GONE); // 隐藏返利
		} else {
			header.findViewById(R.id.rl_rebate).setVisibility(View.VISIBLE);
		}

		header.findViewById(R.id.shop_add).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mConextActivity, AddNewGoodsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// The add-goods screen gets the mode value 2 and the current storeId.
				intent.putExtra("addgoods", 2);
				intent.putExtra("storeId", storeId);
				startActivity(intent);
			}
		});

		shop_selecter = ((TextView) header.findViewById(R.id.shop_selecter));
		header.findViewById(R.id.shop_selecter).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCategory((TextView) v);
			}
		});

		header.findViewById(R.id.shop_share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onShareShop();
			}
		});

		header.findViewById(R.id.shop_delall).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				turnToActivity(ShelfActivity.class);
			}
		});


        // Each header checkbox listener starts a first-page request with its own sort value,
        // sending 0 when checked and 1 when unchecked, then highlights itself and clears the menu
        // choices. The request is dropped if a list task is still running.
        mSortTime=(CheckBox) header.findViewById(R.id.sort_new);
        mSortTime.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				page = 1;
				sort = 6;
				if (isChecked) {
					sequence = 0;
				}else {
					sequence = 1;
				}
				setFilterTextViewState2(R.id.sort_new, salenumCurrSequence);
				lastMyShopTypeMenu = null;
				lastMyShopThirdMenu = null;
				getProductListTask(null);
			}
		});
		
        mSortSales=(CheckBox) header.findViewById(R.id.sort_sales);
        mSortSales.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				page = 1;
				sort = 2;
				if (isChecked) {
					sequence = 0;
				}else {
					sequence = 1;
				}
				setFilterTextViewState2(R.id.sort_sales, salenumCurrSequence);
				lastMyShopTypeMenu = null;
				lastMyShopThirdMenu = null;
				getProductListTask(null);

			}
		});
        
        mSortPrice=(CheckBox) header.findViewById(R.id.sort_price);
        mSortPrice.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				page = 1;
				sort = 7;
				if (isChecked) {
					sequence = 0;
				}else {
					sequence = 1;
				}
				setFilterTextViewState2(R.id.sort_price, salenumCurrSequence);
				lastMyShopTypeMenu = null;
				lastMyShopThirdMenu = null;
				getProductListTask(null);
			}
		});
        
        mSortRebate=(CheckBox) header.findViewById(R.id.sort_rebate);
        mSortRebate.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				page = 1;
				sort = 8;
				if (isChecked) {
					sequence = 0;
				}else {
					sequence = 1;
				}
				setFilterTextViewState2(R.id.sort_rebate, salenumCurrSequence);
				lastMyShopTypeMenu = null;
				lastMyShopThirdMenu = null;
				getProductListTask(null);
			}
		});
        

	}

	private void loadHeader(String headerUrl, ImageView headerView) {
		// An empty URL leaves the header image as it is.
		if (!TextUtils.isEmpty(headerUrl)) {
			DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(headerUrl, headerView, options);
		}
	}

	// A parse failure keeps the previous myShopJson.
	private void getSavedStoreInfo() {
		String json = sharedPreferencesHelper.getStringValue("myshop");
		com.jalravex.henanyupinhui.util.Log.i("MyShopFragment", "getSavedStoreInfo json = " + json);
		try {
			myShopJson = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Reloads the list when it is empty or flagged for refresh; otherwise it rebinds the existing
	// array and ends any pull animation. The category request always runs afterwards.
	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mConextActivity);

		if (productJsonArray == null || productJsonArray.length() == 0) {// 为空则重新加载
			getAddtimeList();
			isNeedRefreshMyGoods = false;
		} else if (isNeedRefreshMyGoods) {
			getAddtimeList();
			isNeedRefreshMyGoods = false;
		} else {
			actualListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		}

		sharedPreferencesHelper.getStringValue("today_recomend_type");
		runGetCategorTask();
	}

	// Fetches categories only if none is pending; the reply is handled by the 137 branch.
	private void runGetCategorTask() {
		if (getTodayRecommedCategoryTask == null) {
			getTodayRecommedCategoryTask = new GetTodayRecommedCategoryTask(mContext, handler);
			getTodayRecommedCategoryTask.execute();
		}
	}

	private void onSendDeviceInfoSuccess() {
		sendDeviceInfoTask = null;
		sharedPreferencesHelper.putBooleanValue("getdeviceinfo", true);
	}

	// Only sets the flag; the reload happens at the next onResume or initValue.
	public static void setRefreshGoods() {
		isNeedRefreshMyGoods = true;
	}

	// Reuses a recycled row only if its tag is an ItemTag of the same type; the empty-shop view
	// has no tag, so it is never reused as a product row.
	private boolean isTypeCorrect(View convertView, int type) {
		if (convertView != null && convertView.getTag() != null) {
			ItemTag tag = (ItemTag) convertView.getTag();
			if (tag.type == type) {
				return true;
			}
		}
		return false;
	}

	private class ItemType {
		public static final int TYPE_Pro = 1;

	}

	// View holder stored as the row tag, so a recycled row skips the findViewById calls.
	private class ItemTag {
		int type;
		GoodItemView itemView;
	}

	private class GoodItemView {
		TextView tv_goods_name, tv_own, tv_price, tvFavour, tv_rebates;
		ImageView iv_image, iv_praise;
		LinearLayout ll_goods_main_sale, ll_sort_good_share, ll_delete;

	}

	private class MyShopView {
		LinearLayout ll_header_add, ll_header_shareshop, ll_header_filter;
		TextView tv_header_filter;
	}

	private class ShopHeader {

	}

	private class ShopGoodNullView {
		LinearLayout ll_null_add, ll_null;
		TextView tv_add_info;

	}

	// Any change in scroll state closes the open category menus.
	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
			if ((typeGoodMenu != null && typeGoodMenu.isShowing()) || (thirdGoodMenu != null && thirdGoodMenu.isShowing())) {
				dismissGoodsFilterDropMenu();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// firstVisibleItem counts the header row. For example, at 6 the back-to-top button
			// appears, and at 5 or less it hides.
			if (firstVisibleItem <= 5) {
				img_top.setVisibility(View.GONE);
			} else {
				img_top.setVisibility(View.VISIBLE);
			}

		}
	};

	// Last scroll state reported by scrollListener.
	int viewStatus = 0;

	private class MyListAdapter extends BaseAdapter {
		private int mCount = 0;
		private String isOwnProduct = "";

		@Override
		public int getCount() {
			// An empty array still reports one row, so the empty-shop placeholder is shown.
			if (productJsonArray == null || productJsonArray.length() <= 0) {
				mCount = 1;
			} else {
				mCount = productJsonArray.length();
			}
			com.jalravex.henanyupinhui.util.Log.i("MyShopFragment", "mCount = " + mCount);
			return mCount;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Both getCount and getView test the same array, so the single placeholder row and the
			// product rows never mix.
			if (productJsonArray == null || productJsonArray.length() <= 0) {
				return initShopGoodNullView(convertView);
			} else {
				return addViewShopGood(convertView, position);
			}

		}

		/**
		 * Inflates a new placeholder on every call and ignores convertView.
		 */
		private View initShopGoodNullView(View convertView) {
			View view = LayoutInflater.from(mConextActivity).inflate(R.layout.view_shop_good_null, null);
			com.jalravex.henanyupinhui.util.Log.i("lihe", view == null ? "true" : "false");
			mShopGoodNullView = new ShopGoodNullView();
			mShopGoodNullView.ll_null_add = (LinearLayout) view.findViewById(R.id.ll_null_add);
			mShopGoodNullView.ll_null = (LinearLayout) view.findViewById(R.id.ll_null_good);

			mShopGoodNullView.ll_null_add.setVisibility(View.VISIBLE);
			mShopGoodNullView.ll_null.setVisibility(View.GONE);

			String addinfo = getString(R.string.myshop_add_info);

			mShopGoodNullView.tv_add_info = (TextView) view.findViewById(R.id.tv_add_info);
			mShopGoodNullView.tv_add_info.setText(addinfo);

			return view;
		}

		/**
		 * Rebate and delete visibility are decided only when a row is first inflated; recycled
		 * rows keep the visibility they were given then.
		 */
		private View addViewShopGood(View convertView, int position) {
			GoodItemView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_Pro)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemView;
			} else {
				itemView = new GoodItemView();
				convertView = LayoutInflater.from(mConextActivity).inflate(R.layout.item_myshop_product, null);

				itemView.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_sort_good);
				itemView.tv_own = (TextView) convertView.findViewById(R.id.tv_own);
				itemView.iv_image = (ImageView) convertView.findViewById(R.id.iv_sort_good);
				itemView.iv_praise = (ImageView) convertView.findViewById(R.id.img_shop_good_favour);
				itemView.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				itemView.tvFavour = (TextView) convertView.findViewById(R.id.tv_favour);
				itemView.tv_rebates = (TextView) convertView.findViewById(R.id.tv_rebates);
				itemView.ll_goods_main_sale = (LinearLayout) convertView.findViewById(R.id.ll_goods_main_sale);
				itemView.ll_sort_good_share = (LinearLayout) convertView.findViewById(R.id.ll_shop_good_share);
				itemView.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_shop_good_delete);

				if (Contents.hideRebate) {
					itemView.tv_rebates.setVisibility(View.GONE); // 隐藏返利
				} else {
					itemView.tv_rebates.setVisibility(View.VISIBLE);
				}

				if (ZteUtil.isClerk(getActivity())) {
					itemView.ll_delete.setVisibility(View.GONE);
				} else {
					itemView.ll_delete.setVisibility(View.VISIBLE);
				}

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_Pro;
				tag.itemView = itemView;
				convertView.setTag(tag);

			}
			try {
				// A missing key stops the binding, so a recycled row keeps the values it showed
				// before.
				JSONObject json = productJsonArray.getJSONObject(position);
				String productName = json.getString("productName");
				String rebates = json.getString("rebates");
				String productImage = json.getString("productImage_688_320");
				String id = json.getString("id");
				String productPrice = json.getString("productPrice");
				String favourCountString = json.getString("Superb");
				isOwnProduct = "";

				if (json.has("IsOwnProduct")) {
					isOwnProduct = json.getString("IsOwnProduct");
				}

				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.iv_image, options);

				itemView.tv_price.setText(getString(R.string.common_money_unit) + productPrice);

				itemView.tv_rebates.setText(getString((R.string.FragmentRecommend_rebate)) + rebates + "");
				itemView.tvFavour.setText(favourCountString);

				// Positions go on the row, share and delete views and the product id on the praise
				// icon; clickListener reads them from these tags.
				itemView.ll_sort_good_share.setTag(Integer.valueOf(position));
				itemView.ll_goods_main_sale.setTag(Integer.valueOf(position));
				itemView.ll_delete.setTag(Integer.valueOf(position));
				itemView.iv_praise.setTag(id);

				// Own products show the tv_own label, and the name is prefixed with eight spaces
				// while that label is visible.
				if (isOwnProduct.equals("1")) {
					itemView.tv_own.setVisibility(View.VISIBLE);
					itemView.tv_goods_name.setText("        " + productName);
				} else {
					itemView.tv_own.setVisibility(View.GONE);
					itemView.tv_goods_name.setText(productName);
				}

				itemView.ll_delete.setOnClickListener(clickListener);
				itemView.ll_goods_main_sale.setOnClickListener(clickListener);
				itemView.ll_sort_good_share.setOnClickListener(clickListener);
				itemView.iv_praise.setOnClickListener(clickListener);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

	}

}

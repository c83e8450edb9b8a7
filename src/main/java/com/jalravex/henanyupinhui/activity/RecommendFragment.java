/*
 * Builds a scrolling recommendation screen: a pull-to-refresh list whose first row is an
 * auto-rotating banner pager, followed by a category pager, flash-sale rows, discount rows of
 * three images, product showcase rows and recommended goods shown two per row. Several background
 * tasks fetch the data and post their results to one Handler keyed on msg.what; each success path
 * clears its task field, stores the parsed JSON in a field and calls addListview to redraw the
 * adapter. A non-null task field marks a request in flight, so runHttpTask and reflashValue start
 * only tasks whose field is null, and stopAllTask cancels them all and shuts down the shared
 * thread pool. Banner rotation runs on delayed ANIMATION messages to the same Handler, and
 * unread-message state comes from Volley requests cached in shared preferences.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.HotAdapter;
import com.jalravex.henanyupinhui.adapter.RecommendCategoryAdapter;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.AddProductsTask;
import com.jalravex.henanyupinhui.task.GainActivitiesWithBaoKuanOrTeHuiTask;
import com.jalravex.henanyupinhui.task.GainAdvertisementListTask;
import com.jalravex.henanyupinhui.task.GetProuctByListTask;
import com.jalravex.henanyupinhui.task.GetTodayRecommedCategoryTask;
import com.jalravex.henanyupinhui.task.GetTodayRecommedTask;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.CategoryInfo;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.HotDialog;
import com.jalravex.henanyupinhui.util.MyViewPager;
import com.jalravex.henanyupinhui.util.NoReadMessageDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.jalravex.henanyupinhui.widget.HVListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, turnToActivity, destroyView and setShareFrameBtnVisibility are inherited from
 * BaseFragment, because this class uses or overrides them without declaring them.
 */
public class RecommendFragment extends BaseFragment {

	private static final String TAG = "RecommendFragment";
	/**
	 * onShare compares this with a product's IsOwnProduct value to choose which ChangePriceDialog
	 * constructor to use.
	 */
	public static final String OWNPRODUCT = "1";

	/**
	 * Request code passed to startActivityForResult by the adapter's onPreview; onActivityResult
	 * acts only on this code.
	 */
	private static final int RESULT_ADD_GOODS = 1;

	/**
	 * Static, so the flag outlives this instance. setRefreshRecommendGoods sets it from outside,
	 * reflashValue reads it, and runHttpTask clears it along with isClearCache.
	 */
	private static boolean isRefreshForRecommand = false;
	/**
	 * Set by setClearTag; when reflashValue sees it, the reload is forced instead of fetching only
	 * the empty data sets.
	 */
	private static boolean isClearCache = false;

	public static final int ALPHA_END = 200;

	private SharedPreferencesHelper sharedPreferencesHelper;
	/**
	 * Flash-sale entries, one list row each, filled by getActivitiesSuccess.
	 */
	private JSONArray salesJsonArray = new JSONArray();
	/**
	 * Holds only the most recent page returned by getTodayRecommedSuccess, while mVisibles
	 * accumulates pages.
	 */
	private List<JSONObject> mAllJson = new ArrayList<JSONObject>();
	/**
	 * The recommended goods the adapter draws, two per row. Page 1 replaces the list and later
	 * pages append to it; pop_index and the click tags index into this list.
	 */
	private List<JSONObject> mVisibles = new ArrayList<JSONObject>();
	/**
	 * Built by getCategoryData: an "all" entry with every brand, followed by each category, sent
	 * to BrandListActivity as a string.
	 */
	private JSONArray brandJsonArray = new JSONArray();
	/**
	 * Raw category array from the category response. getCategoryData removes each object's Childs,
	 * so anything that reads Childs has to run first.
	 */
	private JSONArray categoryJsonArray = new JSONArray();
	/**
	 * Children of the category whose trimmed Desc matches a fixed label. The adapter shows them
	 * three per discount row.
	 */
	private JSONArray activitJsonArray = new JSONArray();
	/**
	 * Showcase groups from GetProuctByListTask, each holding an indexgoodslist of products.
	 * getItemCategory empties it on every category refresh.
	 */
	private JSONArray displyProductArray = new JSONArray();
	private List<RecommendInfo> lstType = new ArrayList<RecommendFragment.RecommendInfo>();
	private JSONArray hotJsonArray = new JSONArray();
	/**
	 * CategoryInfo list derived from categoryJsonArray. More than one entry adds the category row,
	 * and the count sets the number of eight-item pager pages.
	 */
	private ArrayList<CategoryInfo> lstCategory = new ArrayList<CategoryInfo>();
	/**
	 * Index into mVisibles taken from a clicked view's tag before onPreview, onShare or onAddGoods
	 * run. shareAppGoods reads it later.
	 */
	private int pop_index = 0;
	private String keyword = null;
	private PullToRefreshListView ll_pullview = null;
	private ListView actualListView = null;
	private BannerPageChangeListener bannerPageChangeListener;
	private CategoryPageChangeListener categoryPageChangeListener;
	private MyListAdapter adapter = null;
	/**
	 * Each task field below is non-null only while its request is running. The handler cases and
	 * stopAllTask reset it to null, and starters check for null to avoid duplicate requests.
	 */
	private AddProductsTask addProductsTask = null;
	private GetTodayRecommedCategoryTask getTodayRecommedCategoryTask = null;
	private GainActivitiesWithBaoKuanOrTeHuiTask gainActivitiesWithBaoKuanOrTeHuiTask = null;
	private GainAdvertisementListTask gainAdvertisementListTask = null;
	private GetTodayRecommedTask getTodayRecommedTask = null;
	private GetProuctByListTask getProuctByListTask = null;
	private GetHotBusinessTask getHotBusinessTask = null;
	/**
	 * Advertisement entries that drive the banner pager, one page and one indicator dot each.
	 */
	private JSONArray actJsonArray = new JSONArray();
	private ImageView[] bannerImageViews;
	private ImageView[] categoryImageViews;
	private List<GridView> mLists;
	/**
	 * Number of real banner pages. The banner pager adapter reports one extra page, which the page
	 * listener maps back to page 0.
	 */
	private int mBannerPage = 0;
	private int mCategoryPage = 0;
	/**
	 * Index of the page selected first, and of the indicator highlighted first, in both pagers.
	 */
	private int defpagenum = 0;
	private ArrayList<View> bannerPageViews;
	private ArrayList<GridView> categoryPageViews;
	/**
	 * Page the rotation message moves to next; it wraps to 0 after the last real page.
	 */
	private int curBannerPageIndex = 0;
	private int curCategoryPageIndex = 0;
	/**
	 * Id of the product sent to AddProductsTask, kept until the handler's 124 case passes it to
	 * refreshGoodsList.
	 */
	private String addProID = null;
 

	/**
	 * msg.what for banner rotation. It does not clash with any task result code handled in the
	 * same switch.
	 */
	private static final int ANIMATION = 1000;
	private static final int ANIMATION_MAGIN_TIME = 4000;// 首页轮播图间隔时间
	/**
	 * Checked on each rotation tick. Clearing it stops a tick already being handled from
	 * scheduling the next one.
	 */
	private boolean startAnimation = false;
	/**
	 * Value of a product's "flage" field that makes the goods row show the share button instead of
	 * the add button.
	 */
	private String TAG_RECOMMEND_EXIST = "1";
	private BannerView bannerView = null;
	private CategoryView categoryView = null;

	private ImageView bannerImageView;
	private ImageView categoryImageView;
	/**
	 * 1000 * 60 * 60 * 3 = 10,800,000 ms, three hours. runHttpTask skips an unforced reload when
	 * the last saved time is newer than this.
	 */
	private long RecommendValidInterval = 1000 * 60 * 60 * 3;

	/**
	 * Shared by all fetch tasks. stopAllTask shuts it down, and each starter builds a new pool
	 * when it finds it shut down.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(4);
	ImageView img_top;
	private View view_top2;

	/**
	 * Last scroll state reported to scrollListener.
	 */
	int viewStatus = 0;

	/**
	 * start and end bound the period in which tapping the large hot tile shows HotDialog.
	 * initValue sets them, and now is captured once at that moment.
	 */
	private Date start = null;
	private Date end = null;
	private Date now = null;

	private JSONObject messageJson = new JSONObject();
	private ImageView img_top_message;

	private NoReadMessageDialog noReadMessageDialog = null;

	/**
	 * Page number sent to GetTodayRecommedTask. It is reset to 1 on pull-down or a restart in
	 * onResume and incremented on pull-up.
	 */
	private int pageIndex = 1;

	/**
	 * Inflates the layout, builds the list and starts the first load, then wires the top-bar
	 * buttons for categories, search, cart and messages.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_recommend, container, false);

		view_top2 = v.findViewById(R.id.view_top2);
		// The floating top bar starts fully transparent, and scrollListener raises its alpha as
		// the list scrolls.
		view_top2.getBackground().setAlpha(0);

		// Kept before the loaders run because openChangePriceDialog and
		// getHotBusinessTaskListSuccess use mContext.
		mContext = getActivity();
		// initView has to come first: initValue may start tasks whose results go through
		// ll_pullview and adapter, which initView creates.
		initView(v);
		initValue();

		v.findViewById(R.id.img_top_category).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the category list as parcelables and the brand list as a JSON
						// string. Both are empty until the category response arrives.
						Intent intent = new Intent(getActivity(),
								BrandListActivity.class);
						intent.putParcelableArrayListExtra("recommend_category",
								lstCategory);
						intent.putExtra("brand_list", brandJsonArray.toString());
						Log.i("test", " send brandJsonArray = "
								+ brandJsonArray.toString());
						Log.i("test", " send lstCategory = "
								+ lstCategory);
						getActivity().startActivity(intent);
					}

				});
		v.findViewById(R.id.top_search_bar2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SearchActivity.class);
						intent.putExtra("tag_search_all", true);
						getActivity().startActivity(intent);
					}
				});

		v.findViewById(R.id.img_top_cart2).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						turnToActivity(ShoppingActivity.class);
					}
				});

		// Kept in a field so runGetMessageHttp can swap its drawable by unread count.
		img_top_message = (ImageView) v.findViewById(R.id.img_top_message);
		v.findViewById(R.id.img_top_message).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						turnToActivity(MessageActivity.class);
					}
				});

		return v;
	}

	/**
	 * Restarts the banner rotation that onStop paused, reloads if onStop cancelled running
	 * requests, refreshes the unread badge and, on tab 0, checks the unread-message dialog.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StartAnimation();
		// onStop sets this only when at least one task was in flight. stopAllTask cancelled those
		// tasks, so page 1 is reloaded with a forced refresh.
		if (restartTasksOnResume) {
			restartTasksOnResume = false;
			pageIndex = 1;
			runHttpTask(true);
		}
		runGetMessageHttp();
		if (ActMainActivity.getCurrentTab() == 0) {
			getNoReadMessage();
		}
	}

	/**
	 * Fetches unread messages over the network until the have_get_no_read_message flag is stored.
	 * After that it shows the cached array if it is non-empty, and otherwise closes any open
	 * dialog.
	 */
	private void getNoReadMessage() {
		try {
			String noReadMessage = sharedPreferencesHelper
					.getStringValue("no_read_message");
			if (!sharedPreferencesHelper.getBooleanValue(
					"have_get_no_read_message", false)) {
				runGetNoreadMessageHttp();
			} else if (!TextUtils.isEmpty(noReadMessage)) {
				// A malformed cached string throws JSONException, which is only printed, so no
				// dialog appears.
				JSONArray noReadMessageArray = new JSONArray(noReadMessage);
				Log.i("TEST",
						"noReadMessageArray size == "
								+ noReadMessageArray.length());
				Log.i("TEST", "noReadMessageArray == "
						+ noReadMessageArray.toString());
				if (noReadMessageArray.length() > 0) {
					openNoReadMessageDialog(noReadMessageArray);
				}
			} else {

				if (noReadMessageDialog != null) {
					noReadMessageDialog.dismiss();
					noReadMessageDialog.cancel();
					noReadMessageDialog = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts typeid "50,51" and picks the message icon from the count in Data. A positive count
	 * gives the highlighted drawable, while zero, "null" or empty gives the plain one. A
	 * ResultCode other than "1000" leaves the icon unchanged.
	 */
	private void runGetMessageHttp() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("typeid", "50,51");
		VolleyHelper.post("/StoreServer/NewsInfo/GainNewsJigouCount",
				"/StoreServer/NewsInfo/GainNewsJigouCount", map,
				new VolleyHelper.VolleyResponse() {
					@Override
					public void onSucceed(String result) {
						try {
							JSONObject json = new JSONObject(result);
							Log.e("VolleyHelper", "=====result：" + result);
							if (json.getString("ResultCode").equals("1000")) {
								if (!json.getString("Data").equalsIgnoreCase(
										"null")
										&& json.getString("Data").length() > 0) {
									// getInt also accepts a numeric string, so a Data of "3"
									// counts as 3 unread.
									int noReadNum = json.getInt("Data");
									if (noReadNum > 0) {
										img_top_message
												.setImageDrawable(getActivity()
														.getResources()
														.getDrawable(
																R.mipmap.topbar_message2));
									} else {
										img_top_message
												.setImageDrawable(getActivity()
														.getResources()
														.getDrawable(
																R.mipmap.topbar_message));
									}
								} else {
									img_top_message.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.topbar_message));
								}
							}
							// Dismissed on every parsed response, even when ResultCode is not
							// "1000", so a progress dialog shown elsewhere does not stay on
							// screen.
							ProgressDialogOperate.dismissProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						ProgressDialogOperate.dismissProgressDialog();
					}
				});
	}

	/**
	 * Requests up to 100 unread messages from page 1. Any "1000" response sets the fetched flag,
	 * so later resumes read the cache even when nothing was stored.
	 */
	private void runGetNoreadMessageHttp() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageindex", "1");
		map.put("pagesize", "100");
		VolleyHelper.post("/StoreServer/NewsInfo/GainNewsNoRead",
				"/StoreServer/NewsInfo/GainNewsNoRead", map,
				new VolleyHelper.VolleyResponse() {
					@Override
					public void onSucceed(String result) {
						try {
							JSONObject json = new JSONObject(result);
							Log.e("VolleyHelper", "=====result：" + result);
							if (json.getString("ResultCode").equals("1000")) {
								sharedPreferencesHelper.putBooleanValue(
										"have_get_no_read_message", true);
								if (!json.getString("Data").equalsIgnoreCase(
										"null")
										&& json.getString("Data").length() > 5) {
									JSONArray noReadNumArray = json
											.getJSONArray("Data");
									if (noReadNumArray.length() > 0) {
										sharedPreferencesHelper
												.putStringValue(
														"no_read_message",
														noReadNumArray
																.toString());
										openNoReadMessageDialog(noReadNumArray);
									}
								}
							}
							ProgressDialogOperate.dismissProgressDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						ProgressDialogOperate.dismissProgressDialog();
					}
				});
	}

	/**
	 * Keeps a single dialog. A second call updates the open dialog's data instead of stacking
	 * another, and setCancelable(false) stops it closing on back press.
	 */
	private void openNoReadMessageDialog(JSONArray value) {

		if (noReadMessageDialog == null) {
			noReadMessageDialog = new NoReadMessageDialog(getActivity(), value);
			noReadMessageDialog.setCancelable(false);
			noReadMessageDialog.show();
		} else {
			noReadMessageDialog.setData(value);
		}
	}

	/**
	 * The clicked image's tag is the sale JSON set in addTimeBuyView. A missing key throws
	 * JSONException, which clickListener catches, and then no activity starts.
	 */
	private void openSalesBestActivity(View v) throws JSONException {
		JSONObject json = (JSONObject) v.getTag();
		Log.i("tets", "限时抢购==" + json);
		Intent intent = new Intent(getActivity(), SaleFlashActivity.class);
		intent.putExtra("hot_view", json.getString("id"));
		intent.putExtra("CoverImage", json.getString("coverImage"));
		intent.putExtra("ActivityName", json.getString("activityName"));
		intent.putExtra("type", json.getString("type"));
		startActivity(intent);
	}

	/**
	 * Runs after onCreateView, so the holders and the adapter exist when reflashValue uses them.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reflashValue();
	}

	/**
	 * Releases list rows, banner views and tasks once the view hierarchy is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyValue();
	}

	/**
	 * Forces a full reload whatever the three-hour cache time says.
	 */
	public void clearCache() {
		runHttpTask(true);
	}

	/**
	 * Creates the holders and the adapter before any row is drawn, because getView stores pager
	 * references into bannerView and categoryView.
	 */
	private void initView(View v) {
		img_top = (ImageView) v.findViewById(R.id.img_top);
		img_top.setVisibility(View.GONE);

		ll_pullview = (PullToRefreshListView) v
				.findViewById(R.id.pull_ref_recommend_list);
		img_top.setOnClickListener(clickListener);
		bannerView = new BannerView();
		categoryView = new CategoryView();
		adapter = new MyListAdapter();
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		// addListview installs the listener for both.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);

		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(scrollListener);
		// Installs the refresh listener once up front; every data callback installs it again
		// later.
		addListview();

	}

	/**
	 * Shows the back-to-top button past item 5 and fades the top bar in over the second list item.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
		}

		@Override
		public void onScroll(AbsListView listview, int firstVisibleItem,
				int visibleItemCount, final int tototalitemcount) {

			// Example: with item 6 at the top the back-to-top image is visible, and at item 5 it
			// is hidden.
			if (firstVisibleItem > 5) {
				img_top.setVisibility(View.VISIBLE);
			} else {
				img_top.setVisibility(View.GONE);
			}
			// With item 0 at the top, a child of non-zero height hides the top bar, and a
			// collapsed one shows it.
			if (firstVisibleItem == 0) {
				View headerView = listview.getChildAt(0);
				if (headerView != null) {
					if (headerView.getHeight() > 0) {
						view_top2.setVisibility(View.GONE);
					} else {
						view_top2.setVisibility(View.VISIBLE);
					}

				}
			} else if (firstVisibleItem == 1) {
				View bannerView = listview.getChildAt(0);
				if (bannerView != null) {
					int top = -bannerView.getTop();
					int headerHeight = bannerView.getHeight();
					// Only offsets between 0 and the child's height change the alpha, so a partly
					// laid-out child leaves the previous value.
					if (top <= headerHeight && top >= 0) {
						float proportion = (float) top / (float) headerHeight;
						view_top2.getBackground()
								.setAlpha((int) (255 * proportion));
						view_top2.invalidate();
					}

				}
			} else if (firstVisibleItem > 1) {
				view_top2.getBackground().setAlpha(255);
			} else {
				view_top2.getBackground().setAlpha(0);
			}

		}
	};

	/**
	 * Gets the preferences helper before runHttpTask, which reads the saved time from it.
	 */
	private void initValue() {
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());

		try {
			// Parses the fixed hot-tile period. A parse failure is swallowed and leaves start and
			// end null, and then the hot-tile comparison throws inside clickListener's catch.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			start = sdf.parse("2014-11-6 08:00:00");
			end = sdf.parse("2014-11-10 23:59:59");
			now = new Date();
		} catch (Exception e) {
		}
		// Not forced, so the fetch runs only if the last save is older than three hours.
		runHttpTask(false);
	}

	/**
	 * Binds the header's banner and category pagers into the same holder fields that
	 * addActivitiesView and addCategoryView set.
	 */
	private void initHeaderView(View header) {

		bannerView.bannerPages = (MyViewPager) header
				.findViewById(R.id.bannerPages);
		bannerView.bannerGroup = (LinearLayout) header
				.findViewById(R.id.bannerGroup);
		categoryView.categoryPages = (MyViewPager) header
				.findViewById(R.id.categoryPages);
		categoryView.categoryGroup = (LinearLayout) header
				.findViewById(R.id.categoryGroup);

	}

	/**
	 * Called from onActivityCreated. It restarts rotation and either forces a full reload or
	 * starts only the requests whose data is still empty and whose task is not already running.
	 */
	private void reflashValue() {
		img_top.setBackgroundResource(R.mipmap.ic_top);
		img_top.setVisibility(View.GONE);

		StartAnimation();

		if (isClearCache) {
			runHttpTask(true);
		} else {

			// stopAllTask may have shut the pool down, and executeOnExecutor on a shut-down pool
			// would reject the task.
			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(5);
			}

			// Recommended goods are reloaded when none are shown or when setRefreshRecommendGoods
			// asked for it. The flag is cleared first, so it fires once.
			if ((mVisibles == null || mVisibles.size() == 0)
					|| isRefreshForRecommand) {

				isRefreshForRecommand = false;
				if (getTodayRecommedTask == null) {
					getTodayRecommedTask = new GetTodayRecommedTask(
							getActivity(), handler);
					getTodayRecommedTask.executeOnExecutor(threadPool, ""
							+ pageIndex);
				}
			}
			if (categoryJsonArray == null || categoryJsonArray.length() == 0) {
				Log.i(TAG, "=======categoryJsonArray.length = 0");
				if (getTodayRecommedCategoryTask == null) {
					getTodayRecommedCategoryTask = new GetTodayRecommedCategoryTask(
							getActivity(), handler);
					getTodayRecommedCategoryTask.executeOnExecutor(threadPool, "");
				}

			} else {
				Log.i(TAG, "=======categoryJsonArray:"
						+ categoryJsonArray.length());
				
			}
			if (salesJsonArray == null || salesJsonArray.length() == 0) {
				if (gainActivitiesWithBaoKuanOrTeHuiTask == null) {
					gainActivitiesWithBaoKuanOrTeHuiTask = new GainActivitiesWithBaoKuanOrTeHuiTask(
							getActivity(), handler);
					String storeid = sharedPreferencesHelper
							.getStringValue("storeid");
					gainActivitiesWithBaoKuanOrTeHuiTask.executeOnExecutor(threadPool, storeid);

				}
			}
			if (actJsonArray == null || actJsonArray.length() == 0) {
				if (gainAdvertisementListTask == null) {
					gainAdvertisementListTask = new GainAdvertisementListTask(
							getActivity(), handler);
					gainAdvertisementListTask.executeOnExecutor(threadPool, "");
				}
			}
			if (displyProductArray == null || displyProductArray.length() == 0) {
				if (getProuctByListTask == null) {
					getProuctByListTask = new GetProuctByListTask(
							getActivity(), handler);
					// Same seven-argument request that runHttpTask and runGetDisplyProduct send to
					// GetProuctByListTask.
					String[] p = new String[] { "0", "0", "1", "1",
							String.valueOf(1), "5", "1" };
					getProuctByListTask.executeOnExecutor(threadPool, p);
				}
			}

		}

		// Reattaching and notifying redraws every row from the current fields, and
		// onRefreshComplete ends any spinner left from a pull.
		actualListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		ll_pullview.onRefreshComplete();
	}

	/**
	 * Cancels tasks and rotation, then releases the image views of visible goods and hot rows and
	 * the banner pages and dots. Any exception stops the cleanup and is only printed.
	 */
	private void destroyValue() {

		try {
			stopAllTask();
			pauseAnimation();
			destroyView(img_top);

			for (int i = 0; i < actualListView.getChildCount(); i++) {
				View v = actualListView.getChildAt(i);
				if (v == null) {
					continue;
				}
				// Rows from the pull-to-refresh wrapper may carry no ItemTag and are skipped.
				ItemTag tag = (ItemTag) v.getTag();
				if (tag == null) {
					continue;
				}
				if (tag.type == ItemType.TYPE_ACTIVITIES) {

				} else if (tag.type == ItemType.TYPE_PRODUCT_DISPLY) {
					
				} else if (tag.type == ItemType.TYPE_SALES) {

				} else if (tag.type == ItemType.TYPE_DISCOUNT) {
					
				} else if (tag.type == ItemType.TYPE_RECOMMEND_ITEM) {
					destroyView(v.findViewById(R.id.ll_left));
					destroyView(v.findViewById(R.id.img_left));
					destroyView(v.findViewById(R.id.img_left_corner));
					destroyView(v.findViewById(R.id.img_left_share));
					destroyView(v.findViewById(R.id.ll_right));
					destroyView(v.findViewById(R.id.img_right));
					destroyView(v.findViewById(R.id.img_right_corner));
					destroyView(v.findViewById(R.id.img_right_share));
					v.destroyDrawingCache();

				} else if (tag.type == ItemType.TYPE_RECOMMEND_HOT) {
					destroyView(v.findViewById(R.id.img_left_hot));
					destroyView(v.findViewById(R.id.img_right_hot_1));
					destroyView(v.findViewById(R.id.img_right_hot_2));
					destroyView(v.findViewById(R.id.img_left_hot_corner));
					destroyView(v.findViewById(R.id.img_right_hot_1_corner));
					destroyView(v.findViewById(R.id.img_right_hot_2_corner));
					v.destroyDrawingCache();
				}
			}

			// If the banner was never built, bannerPageViews is null. The exception lands in the
			// catch and the steps below are skipped.
			for (int i = 0; i < bannerPageViews.size(); i++) {
				View v = bannerPageViews.get(i);
				destroyView(v);
			}

			bannerView.bannerPages.removeAllViews();

			bannerView.bannerPages.removeAllViewsInLayout();
			for (int i = 0; i < this.bannerImageViews.length; i++) {
				View v = bannerImageViews[i];
				destroyView(v);
			}

			bannerView.bannerGroup.removeAllViews();
			bannerView.bannerGroup.removeAllViewsInLayout();

			getResources().flushLayoutCache();
			// Finds the task fields already null and the pool already shut down, so it only
			// dismisses the progress dialog again.
			stopAllTask();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * tag forces the reload. Otherwise requests start only when today_recomend_time is older than
	 * RecommendValidInterval. Example: saved two hours ago gives 7,200,000 ms < 10,800,000 ms, so
	 * nothing runs.
	 */
	private void runHttpTask(boolean tag) {

		// The category, advertisement and goods-refresh paths write this time. If nothing was
		// stored and the helper returns 0, the difference is far above three hours.
		long time = sharedPreferencesHelper.getLongValue("today_recomend_time");
		System.out.println("runHttpTask time=" + time);
		if ((System.currentTimeMillis() - time > RecommendValidInterval) || tag) {

			// This run satisfies both static requests, so they are cleared before the tasks start.
			isRefreshForRecommand = false;
			isClearCache = false;

			if (threadPool == null || threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(6);
			}

			// A task whose field is still set is already running, so it is not started twice. Its
			// result will arrive through the handler.
			if (gainAdvertisementListTask == null) {
				gainAdvertisementListTask = new GainAdvertisementListTask(
						getActivity(), handler);
				gainAdvertisementListTask.executeOnExecutor(threadPool, "");
			}

			if (gainActivitiesWithBaoKuanOrTeHuiTask == null) {
				gainActivitiesWithBaoKuanOrTeHuiTask = new GainActivitiesWithBaoKuanOrTeHuiTask(
						getActivity(), handler);
				String storeid = sharedPreferencesHelper
						.getStringValue("storeid");
				gainActivitiesWithBaoKuanOrTeHuiTask.executeOnExecutor(threadPool, storeid);

			}
			if (getTodayRecommedTask == null) {
				getTodayRecommedTask = new GetTodayRecommedTask(getActivity(),
						handler);
				getTodayRecommedTask.executeOnExecutor(threadPool, "" + pageIndex);

			}
			if (getTodayRecommedCategoryTask == null) {
				getTodayRecommedCategoryTask = new GetTodayRecommedCategoryTask(
						getActivity(), handler);
				getTodayRecommedCategoryTask.executeOnExecutor(threadPool, "");

			}
			if (getProuctByListTask == null) {
				getProuctByListTask = new GetProuctByListTask(getActivity(),
						handler);
				String[] p = new String[] { "0", "0", "1", "1",
						String.valueOf(1), "5", "1" };

				getProuctByListTask.executeOnExecutor(threadPool, p);
			}
			if (getHotBusinessTask == null) {
			}

		}
	}

	/**
	 * One listener serves many row views and is dispatched by view id. Indexes come from view
	 * tags, and any exception, from JSON, parsing or null fields, is printed and the tap is
	 * ignored.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Log.i(TAG, "v.getId()=" + v.getId());
			try {
				switch (v.getId()) {
				case R.id.img_top: // 回到顶部

					// Scrolls the wrapper and the inner list back to the first row and makes the
					// top bar transparent again, because scrollListener may not report the jump.
					ll_pullview.scrollTo(0, 0);
					actualListView.setSelection(0);

					view_top2.getBackground().setAlpha(0);

					break;
				case R.id.img_sales: // 显示限时抢购
					openSalesBestActivity(v);
					break;
				case R.id.ll_left_hot:
					// Inside the start–end period, and while no hot_time_share is stored, the tile
					// opens HotDialog. onShareHot then stores a value, so the next tap goes to
					// SalesBestActivity.
					if (now.compareTo(start) >= 0
							&& now.compareTo(end) <= 0
							&& sharedPreferencesHelper
									.getStringValue("hot_time_share") == null) {
						// The tag is the hotJsonArray index that addHotView stored, and the whole
						// entry is passed as a string.
						onShowHot(hotJsonArray.get(
								Integer.parseInt(v.getTag().toString()))
								.toString());
					} else {
						Intent intent = new Intent(getActivity(),
								SalesBestActivity.class);
						intent.putExtra(
								"hot_view",
								hotJsonArray.getJSONObject(
										Integer.parseInt(v.getTag().toString()))
										.getString("id"));
						intent.putExtra("isHotSale",
								hotJsonArray
										.getJSONObject(
												Integer.parseInt(v.getTag()
														.toString()))
										.getString("type"));
						startActivity(intent);
					}

					break;
				// The four small hot tiles always open SalesBestActivity with the id and type of
				// the entry at their tag index.
				case R.id.ll_right_hot_1:
				case R.id.ll_right_hot_2:
				case R.id.ll_right_hot_3:
				case R.id.ll_right_hot_4:
					Intent intent = new Intent(getActivity(),
							SalesBestActivity.class);
					intent.putExtra("hot_view", hotJsonArray.getJSONObject(
							Integer.parseInt(v.getTag().toString())).getString(
							"id"));
					intent.putExtra(
							"isHotSale",
							hotJsonArray
									.getJSONObject(
											Integer.parseInt(v.getTag()
													.toString()))
									.getString("type"));
					startActivity(intent);
					break;
				case R.id.iv_image0:
				case R.id.iv_image1:
				case R.id.iv_image2:
					intent = new Intent(getActivity(),
							DiscountActivity.class);
					// The tag is the activity child JSON that addDiscountBuyView set. Id has to be
					// numeric because it is sent as an int.
					JSONObject jo = (JSONObject) v.getTag();
					intent.putExtra("id", Integer.parseInt(jo.getString("Id")));
					intent.putExtra("title", jo.getString("Name"));
					startActivity(intent);
					
					break;
				// goods main to preview
				case R.id.ll_goods_main_sale_left:
				case R.id.ll_goods_main_sale_right:
					pop_index = Integer.parseInt(v.getTag().toString());
					onPreview();
					break;
				case R.id.ll_shop_good_share_left:
				case R.id.ll_shop_good_share_right:
					pop_index = Integer.parseInt(v.getTag().toString());
					onShare();
					break;
				case R.id.ll_recommend_good_add_left:
				case R.id.ll_recommend_good_add_right:
					pop_index = Integer.parseInt(v.getTag().toString());
					onAddGoods();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * JPush callback for setting alias and tags. On code 6002 it retries once with a null alias
	 * and the same tags if the network is up; other codes are only logged.
	 */
	public final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ZteUtil.isConnected(getActivity()
						.getApplicationContext())) {
					JPushInterface.setAliasAndTags(getActivity()
							.getApplicationContext(), null, tags);

				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.i(TAG, logs);
			}
		}

	};
	/**
	 * Runs on the main thread. msg.obj is turned into a string and parsed before the switch, so a
	 * non-JSON obj throws into the outer catch, while a null obj leaves jsonObject null.
	 */
	Handler handler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				Log.i(TAG, "msg.what=" + msg.what);
				switch (msg.what) {
				// Recommended goods page result.
				case 103:
					ProgressDialogOperate.dismissProgressDialog();
					getTodayRecommedSuccess(jsonObject);
					break;
				// Category list result; it also rebuilds the category pager and the discount
				// items.
				case 137:
					ProgressDialogOperate.dismissProgressDialog();
					getTodayRecommendListSuccess(jsonObject);
					Log.i("test", "首頁請求= =" + jsonObject);
					break;
				case 169:
					ProgressDialogOperate.dismissProgressDialog();
					getActivitiesSuccess(jsonObject);
					break;
				case 168:
					ProgressDialogOperate.dismissProgressDialog();
					getAdvertisementSuccess(jsonObject);
					break;
				// Add-product result: shows the server message and marks addProID as added through
				// refreshGoodsList, so its row switches to share.
				case 124:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					Toast.makeText(getActivity(), jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					refreshGoodsList(Integer.parseInt(addProID));

					break;
				// Showcase groups result. The field is also cleared inside
				// getProductByListSuccess.
				case 139:
					ProgressDialogOperate.dismissProgressDialog();
					getProuctByListTask = null;
					getProductByListSuccess(jsonObject);
					break;
				// Add-product result with no list change: only the server message is shown and
				// another add is allowed again.
				case 125:
					ProgressDialogOperate.dismissProgressDialog();
					addProductsTask = null;
					Toast.makeText(getActivity(), jsonObject.getString("Message"),
							Toast.LENGTH_SHORT).show();
					break;
				// Also stops every other request and shuts down the pool after handling this
				// result.
				case 170:
					ProgressDialogOperate.dismissProgressDialog();
					Log.i("test", "GET_HOTBUSINESS_SUCCESS="+jsonObject);
					getHotBusinessTaskListSuccess(jsonObject);
					stopAllTask();
					break;
				// Any timeout code stops all requests and ends the pull spinner so the user can
				// retry.
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(getActivity(),
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					ll_pullview.onRefreshComplete();

					break;
				// msg.obj is passed as the integral value of the product share, using the product
				// at pop_index.
				case 60:
					ProgressDialogOperate.dismissProgressDialog();
					shareAppGoods(msg.obj.toString());
					break;
				case 61:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(getActivity(),
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 155:
					ProgressDialogOperate.dismissProgressDialog();
					stopAllTask();
					break;
				// Moves the banner one page and schedules the next tick first, so rotation
				// continues even if setCurrentItem throws. Example with 3 pages: 0, 1, 2, 0.
				case ANIMATION:
					try {
						if (startAnimation) {
							if (curBannerPageIndex + 1 < mBannerPage) {
								curBannerPageIndex++;
							} else {
								curBannerPageIndex = 0;
							}
							handler.sendEmptyMessageDelayed(ANIMATION,
									ANIMATION_MAGIN_TIME);
							bannerView.bannerPages.setCurrentItem(curBannerPageIndex);
						}
					} catch (Exception e) {
					}
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
				ProgressDialogOperate.dismissProgressDialog();
				Toast.makeText(getActivity(),
						getString(R.string.common_network_timeout),
						Toast.LENGTH_SHORT).show();
				stopAllTask();

			}

		}
	};

	/**
	 * Clears the task field. When ResultCode is "1000", or Data is "null" or empty, it shows the
	 * server Message and ends the refresh; otherwise nothing happens.
	 */
	private void getHotBusinessTaskListSuccess(JSONObject value)
			throws Exception {
		Log.i("test", "getHotBusinessTaskListSuccess返回数据 = " + value);
		getHotBusinessTask = null;

		if (value.getString("ResultCode").equals("1000")
				|| value.getString("Data").equalsIgnoreCase("null")
				|| value.getString("Data").length() <= 0) {
			Toast.makeText(mContext,
					value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}

	}

	/**
	 * Clears the category task. On a valid response it caches it, extracts the activity children,
	 * then builds brands, CategoryInfo items and pager pages before saving the time and redrawing.
	 */
	private void getTodayRecommendListSuccess(JSONObject value)
			throws Exception {
		Log.i("test", "value=返回数据 = " + value);
		getTodayRecommedCategoryTask = null;

		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			sharedPreferencesHelper.putStringValue("today_recomend_list",
					value.toString());
			categoryJsonArray = value.getJSONArray("Data");
			// Has to run before getCategoryData, which removes Childs from these same objects.
			for (int i = 0; i < categoryJsonArray.length(); i++) {

				if (categoryJsonArray.getJSONObject(i).getString("Desc").trim()
						.equals("活动专区")) {

					activitJsonArray = categoryJsonArray.getJSONObject(i)
							.getJSONArray("Childs");
					Log.i("test", "activitJsonArray = "
							+ activitJsonArray.toString());
				}
			}
			getCategoryData();
			getItemCategory();
			initCategoryViewPage();
			// Saving the time here makes the next unforced runHttpTask within three hours do
			// nothing.
			sharedPreferencesHelper.putLongValue("today_recomend_time",
					System.currentTimeMillis());
			System.out.println("categoryJsonArray=" + categoryJsonArray.length());
			addListview();

		} else {
			Toast.makeText(getActivity(),
					value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}

	/**
	 * A Data string of five characters or fewer counts as empty and leaves the current showcase
	 * groups in place.
	 */
	private void getProductByListSuccess(JSONObject value) throws JSONException {
		getProuctByListTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& value.getString("Data").length() > 5
				&& !value.getString("Data").equalsIgnoreCase("null")) {
			Log.i(TAG, "getProductByListSuccess = " + value.toString());
			displyProductArray = value.getJSONArray("Data");
			addListview();
		}
	}

	/**
	 * Same start guard as the other loaders: one showcase request at a time, and a new pool if the
	 * old one was shut down.
	 */
	private void runGetDisplyProduct() {
		if (getProuctByListTask == null) {
			getProuctByListTask = new GetProuctByListTask(getActivity(),
					handler);
			String[] p = new String[] { "0", "0", "1", "1",
					String.valueOf(1), "5", "1" };
			if (threadPool.isShutdown()) {
				threadPool = Executors.newFixedThreadPool(5);
			}
			getProuctByListTask.executeOnExecutor(threadPool, p);
		}
	}

	/**
	 * Collects every category's Brands into one array for an "all" entry with Id 0 at index 0,
	 * then appends each category without Childs. Example: categories with 2 and 3 brands give 3
	 * entries, the first holding 5 brands.
	 */
	private void getCategoryData() throws JSONException {
		JSONArray brand = new JSONArray(), tmpJa;

		for (int i = 0; i < categoryJsonArray.length(); i++) {
			tmpJa = categoryJsonArray.getJSONObject(i).getJSONArray("Brands");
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
		for (int i = 0; i < categoryJsonArray.length(); i++) {
			temp = categoryJsonArray.getJSONObject(i);
			// Removes Childs from the shared category object itself, not from a copy.
			temp.remove("Childs");
			result.put(temp);
		}
		brandJsonArray = result;
	}

	/**
	 * Rebuilds lstCategory from categoryJsonArray, clearing it first so a refresh does not
	 * duplicate entries. Showcase groups are emptied too, and those rows disappear until
	 * GetProuctByListTask delivers again.
	 */
	private void getItemCategory() {
		try {
			if (lstCategory.size() != 0) {
				lstCategory.clear();
			}
			if (displyProductArray.length() != 0) {
				displyProductArray = null;
				displyProductArray = new JSONArray();
			}

			for (int i = 0; i < categoryJsonArray.length(); i++) {
				JSONObject jsonItem = categoryJsonArray.getJSONObject(i);
				Log.i("test", "jsonItem = " + jsonItem.toString());
				String img = jsonItem.getString("ImgUrl");
				String name = jsonItem.getString("Name");
				String content = jsonItem.getString("Desc");
				// Id is read as a string and parsed. A non-numeric Id throws
				// NumberFormatException, which this catch does not handle, so it reaches the
				// handler's catch.
				int id = Integer.parseInt(jsonItem.getString("Id"));
				CategoryInfo item = new CategoryInfo();
				item.id = id;
				item.img = img;
				item.name = name;
				item.dec = content;
				lstCategory.add(item);
			}
			Log.i(TAG, "lstCategory.size()= " + lstCategory.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * cancel(true) interrupts each running task, and nulling the fields lets the starters create
	 * new ones. Shutting down the pool forces them to build a fresh pool. addProductsTask is not
	 * touched here.
	 */
	private void stopAllTask() {
		ProgressDialogOperate.dismissProgressDialog();
		if (gainActivitiesWithBaoKuanOrTeHuiTask != null) {
			gainActivitiesWithBaoKuanOrTeHuiTask.cancel(true);
			gainActivitiesWithBaoKuanOrTeHuiTask = null;
		}
		if (getTodayRecommedTask != null) {
			getTodayRecommedTask.cancel(true);
			getTodayRecommedTask = null;
		}
		if (getTodayRecommedCategoryTask != null) {
			getTodayRecommedCategoryTask.cancel(true);
			getTodayRecommedCategoryTask = null;
		}
		if (gainAdvertisementListTask != null) {
			gainAdvertisementListTask.cancel(true);
			gainAdvertisementListTask = null;
		}
		if (getProuctByListTask != null) {
			getProuctByListTask.cancel(true);
			getProuctByListTask = null;
		}

		if (threadPool != null && !threadPool.isShutdown()) {
			threadPool.shutdown();
		}
	}

	/**
	 * On a valid response it stores and caches the ads, saves the time, rebuilds the banner and
	 * starts rotation from page 0. A rotation tick already queued is not queued again.
	 */
	private void getAdvertisementSuccess(JSONObject value) throws JSONException {
		gainAdvertisementListTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			actJsonArray = value.getJSONArray("Data");
			sharedPreferencesHelper.putStringValue("today_recomend_advertisement",
					actJsonArray.toString());
			sharedPreferencesHelper.putLongValue("today_recomend_time",
					System.currentTimeMillis());
			Log.i(TAG, " actJsonArray.length()=" + actJsonArray.length());
			initBannerViewPage();
			addListview();
			if (actJsonArray.length() > 0) {
				startAnimation = true;
				curBannerPageIndex = 0;
				if (!handler.hasMessages(ANIMATION)) {
					handler.sendEmptyMessageDelayed(ANIMATION,
							ANIMATION_MAGIN_TIME);
				}
			}
		} else {
			Toast.makeText(getActivity(),
					value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}

	/**
	 * Flash-sale data with a Data string of five characters or fewer counts as empty and only ends
	 * the pull spinner.
	 */
	private void getActivitiesSuccess(JSONObject value) throws JSONException {
		gainActivitiesWithBaoKuanOrTeHuiTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 5) {
			salesJsonArray = value.getJSONArray("Data");
			Log.i(TAG, " hotJsonArray.length()=" + salesJsonArray.length());
			addListview();
		} else {
			ll_pullview.onRefreshComplete();
		}
	}

	/**
	 * Clears the task field so pull-up can request another page. mVisibles is reset only for page
	 * 1. Example: a page 2 of 10 items after 10 shown gives 20 goods in 10 rows.
	 */
	private void getTodayRecommedSuccess(JSONObject value) throws JSONException {
		getTodayRecommedTask = null;
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null")
				&& value.getString("Data").length() > 0) {
			mAllJson.clear();
			JSONArray allJsonArray = value.getJSONArray("Data");
			for (int i = 0; i < allJsonArray.length(); i++) {
				JSONObject json = allJsonArray.getJSONObject(i);
				mAllJson.add(json);
			}
			if (pageIndex == 1) {
				mVisibles.clear();
			}
			JSONArray visibleJsonArray = value.getJSONArray("Data");
			for (int i = 0; i < visibleJsonArray.length(); i++) {
				JSONObject json = visibleJsonArray.getJSONObject(i);
				mVisibles.add(json);
			}

			addListview();
		} else {
			Toast.makeText(getActivity(),
					value.getString("Message"),
					Toast.LENGTH_SHORT).show();
			ll_pullview.onRefreshComplete();
		}
	}

	/**
	 * Does nothing until the category row has bound its pager. Builds ceil(n / 8) pages only when
	 * there is more than one category. Example: 11 categories give 11 / 8 = 1 with remainder 3, so
	 * 2 pages.
	 */
	private void initCategoryViewPage() {
		if (categoryView.categoryGroup == null
				|| categoryView.categoryPages == null) {
			return;
		}
		if (categoryView.categoryGroup.getChildCount() > 0) {
			categoryView.categoryGroup.removeAllViews();
		}
		if (lstCategory.size() >1 ) {
			mCategoryPage = lstCategory.size() / 8;
			if (lstCategory.size() % 8 != 0) {
				mCategoryPage += 1;
			}

			categoryImageViews = new ImageView[mCategoryPage];
			// Indicator dots are 12 by 12 pixels with 5-pixel side margins. The default page's dot
			// gets its selected image from the onPageSelected call below.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
			layoutParams.setMargins(5, 0, 5, 0);
			for (int i = 0; i < mCategoryPage; i++) {
				categoryImageView = new ImageView(getActivity());
				categoryImageView.setLayoutParams(layoutParams);
				categoryImageViews[i] = categoryImageView;
				if (i != defpagenum) {
					categoryImageViews[i]
							.setBackgroundResource(R.mipmap.page_indicator);
				}
				categoryView.categoryGroup.addView(categoryImageViews[i]);
			}
			categoryPageViews = new ArrayList<GridView>();
			for (int i = 0; i < mCategoryPage; i++) {
				// Each page is a 4-column grid, and RecommendCategoryAdapter receives the whole
				// list plus the page index.
				GridView gv = new GridView(getActivity());
				gv.setAdapter(new RecommendCategoryAdapter(getActivity(),
						lstCategory, i));
				gv.setClickable(true);
				gv.setFocusable(true);
				gv.setNumColumns(4);
				categoryPageViews.add(gv);
			}
			categoryView.categoryPages.setAdapter(new GuideCategoryPageAdapter(
					categoryPageViews));
			categoryPageChangeListener = new CategoryPageChangeListener(
					categoryImageViews);
			categoryView.categoryPages
					.setOnPageChangeListener(categoryPageChangeListener);
			// Called directly because setCurrentItem does not report the page that is already
			// current, so the dot would otherwise stay unselected.
			categoryPageChangeListener.onPageSelected(defpagenum);
			categoryView.categoryPages.setCurrentItem(defpagenum);
			Log.i(TAG, " mCategoryPage=" + mCategoryPage);
		}
	}

	/**
	 * Called from getAdvertisementSuccess and every time row 0 is drawn. It clears old dots first,
	 * stops on an empty ad list, then creates one dot and one Glide-loaded image page per ad.
	 */
	private void initBannerViewPage() throws JSONException {

		if (bannerView.bannerGroup.getChildCount() > 0) {
			bannerView.bannerGroup.removeAllViews();
		}

		if (actJsonArray == null || actJsonArray.length() <= 0) {
			return;
		}

		mBannerPage = actJsonArray.length();
		bannerImageViews = new ImageView[mBannerPage];
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(12, 12);
		layoutParams.setMargins(5, 0, 5, 0);
		for (int i = 0; i < mBannerPage; i++) {
			bannerImageView = new ImageView(getActivity());
			bannerImageView.setLayoutParams(layoutParams);
			bannerImageViews[i] = bannerImageView;
			if (i != defpagenum) {
				bannerImageViews[i]
						.setBackgroundResource(R.mipmap.page_indicator);
			}
			bannerView.bannerGroup.addView(bannerImageViews[i]);
		}
		bannerPageViews = new ArrayList<View>();
		for (int i = 0; i < mBannerPage; i++) {
			final JSONObject json = actJsonArray.getJSONObject(i);
			final String productImage = json.getString("activityImage");

			ImageView view = new ImageView(getActivity());

			view.setScaleType(ImageView.ScaleType.FIT_XY);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT);
			view.setLayoutParams(params);

			Glide.with(getActivity()).load(productImage).into(view);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i(TAG, " imgpage-onClick");
					try {
						// secondType "0" opens the activity URL in WebActivity with share data,
						// "1" opens SalesBestActivity for productID with isHotSale "2", and "3"
						// opens the goods detail. "2" and any other value do nothing.
						String type = json.getString("secondType");
						Intent intent;
						if (type.equals("0")) {
							intent = new Intent(getActivity(),
									WebActivity.class);
							intent.putExtra("url",
									json.getString("activityUrl"));
							intent.putExtra("preview_url",
									json.getString("activityUrl"));
							intent.putExtra("preview", true);
							intent.putExtra("info",
									json.getString("activityName"));
							intent.putExtra("web_title",
									json.getString("activityName"));
							intent.putExtra("activityid",
									json.getString("id"));
							intent.putExtra("img", productImage);
							intent.putExtra("sharebanner", true);
							startActivity(intent);

						} else if (type.equals("1")) {
							intent = new Intent(getActivity(),
									SalesBestActivity.class);
							intent.putExtra("hot_view",
									json.getString("productID"));
							intent.putExtra("isHotSale", "2");
							startActivity(intent);

						} else if (type.equals("2")) {
						} else if (type.equals("3")) {
							intent = new Intent(getActivity(),
									GoodsDetailActivity.class);
							intent.putExtra("id",
									json.getString("productID"));
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			bannerPageViews.add(view);
		}
		// The adapter reports one page more than there are ads; BannerPageChangeListener sends
		// that extra page back to page 0.
		bannerView.bannerPages.setAdapter(new GuideBannerPageAdapter(bannerPageViews));
		bannerPageChangeListener = new BannerPageChangeListener(
				bannerImageViews);
		bannerView.bannerPages.setOnPageChangeListener(bannerPageChangeListener);
		bannerPageChangeListener.onPageSelected(defpagenum);
		bannerView.bannerPages.setCurrentItem(defpagenum);
		Log.i(TAG, " mBannerPage=" + mBannerPage);

	}

	/**
	 * Restores the ads and hot tiles from preferences and always starts a new category request,
	 * because the field is cleared just before the null check. The finally block logs sizes and
	 * redraws whether or not parsing failed.
	 */
	private void getRecommendCache() {
		try {
			String temp = sharedPreferencesHelper
					.getStringValue("today_recomend_advertisement");
			if (temp != null) {
				actJsonArray = new JSONArray(temp);
			}
			temp = sharedPreferencesHelper.getStringValue("today_recomend_hot");
			if (temp != null) {
				hotJsonArray = new JSONArray(temp);
			}
			getTodayRecommedCategoryTask = null;
			if (getTodayRecommedCategoryTask == null) {
				getTodayRecommedCategoryTask = new GetTodayRecommedCategoryTask(
						getActivity(), handler);
				getTodayRecommedCategoryTask.executeOnExecutor(threadPool, "");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.out.println("getRecommendCache actJsonArray="
					+ actJsonArray.length());
			System.out.println("getRecommendCache hotJsonArray="
					+ hotJsonArray.length());
			System.out.println("getRecommendCache visibleJsonArray="
					+ mVisibles.size());
			System.out.println("getRecommendCache categoryJsonArray="
					+ categoryJsonArray.length());
			adapter.notifyDataSetChanged();
			ll_pullview.onRefreshComplete();
		}
	}

	/**
	 * Replaces the pull listener, redraws every row from the current fields and ends any spinner.
	 * Every data callback uses it.
	 */
	private void addListview() {
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView2> refreshView) {
				// Pull-down rebuilds a shut-down pool, resets to page 1, forces every request and
				// refreshes the unread badge.
				if (threadPool == null || threadPool.isShutdown()) {
					threadPool = Executors.newFixedThreadPool(4);
				}
				pageIndex = 1;
				runHttpTask(true);
				runGetMessageHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
				// Pull-up runs only when no goods request is in flight, so pageIndex moves at most
				// one page ahead. The task runs on the default AsyncTask executor, not the pool.
				if (getTodayRecommedTask == null) {
					pageIndex++;
					getTodayRecommedTask = new GetTodayRecommedTask(getActivity(),
							handler);
					getTodayRecommedTask.execute("" + pageIndex);
				}
			}
		});
		adapter.notifyDataSetChanged();
		ll_pullview.onRefreshComplete();
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Lets other screens ask for a goods reload on this fragment's next reflashValue.
	 */
	public static void setRefreshRecommendGoods() {
		isRefreshForRecommand = true;
	}

	public static void setClearTag() {
		isClearCache = true;
	}

	/**
	 * Lays out row types in a fixed order: banner, optional category row, flash sales, discount
	 * rows, showcase groups, then goods pairs. getCount stores each section size in fields that
	 * getView uses to map positions.
	 */
	private class MyListAdapter extends BaseAdapter {

		private int mCount = 0, gCount = 0, styleCount = 0, sCount = 0,
				dCount = 0, pCount = 0;

		/**
		 * Example: 2 sales, 7 activity children (3 discount rows), 9 categories (1 category row),
		 * 2 showcase groups and 5 goods (3 rows) give 0+2+3+1+2+3+1 = 12 rows, including the
		 * banner.
		 */
		@Override
		public int getCount() {
			mCount = 0;
			// Resets styleCount to zero first, so the category row is counted only when more than
			// one category exists.
			mCount += (styleCount = 0);
			mCount += (sCount = salesJsonArray.length());
			if (activitJsonArray.length() % 3 == 0) {
				dCount = activitJsonArray.length() / 3;
			} else {
				dCount = activitJsonArray.length() / 3 + 1;
			}
			mCount += dCount;

			if (lstCategory.size() > 1) {
				styleCount = 1;
			}
			mCount += styleCount;
			mCount += (pCount = displyProductArray.length());

			if (mVisibles.size() % 2 == 0) {
				gCount = mVisibles.size() / 2;
			} else {
				gCount = mVisibles.size() / 2 + 1;
			}
			mCount += gCount;

			// The banner row is counted even when there are no ads.
			mCount += 1;

			return mCount;
		}

		@Override
		public Object getItem(int position) {
			return mVisibles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the section counts from the last getCount. Example from getCount: position 1 is the
		 * category row, 2–3 sales, 4–6 discount rows 0–2, 7–8 showcases, and 9–11 goods starting
		 * at indexes 0, 2 and 4.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (0 == position) {
				convertView = addActivitiesView(convertView);
				try {
					// The banner pager is rebuilt each time row 0 is drawn, so a newly inflated
					// banner row is filled right away.
					if (actJsonArray.length() > 0) {
						initBannerViewPage();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (position < styleCount + 1) {
				convertView = addCategoryView(convertView);
				if (lstCategory.size() > 1) {
					initCategoryViewPage();
				}
			} else if (position < sCount + styleCount + 1) {
				convertView = addTimeBuyView(position - styleCount - 1,
						convertView);
			} else if (position < dCount + sCount + styleCount + 1) {
				convertView = addDiscountBuyView(position - sCount
						- styleCount - 1, convertView);
			} else if (position < pCount + dCount + sCount + styleCount + 1) {
				convertView = addProductDisply(position - sCount - styleCount
						- dCount - 1, convertView);

			} else if (position < mCount) {
				// Each goods row shows two items, so the row offset is doubled to get the left
				// item's index in mVisibles.
				convertView = addGoodView((position - styleCount - sCount
						- pCount - dCount - 1) * 2, convertView);
			}

			return convertView;
		}

		/**
		 * Reuses a recycled view only when its tag type is 6 (TYPE_SALES). The image tag carries
		 * the sale JSON that openSalesBestActivity reads.
		 */
		private View addTimeBuyView(int position, View convertView) {
			SalesItemView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 6)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemSales;
			} else {
				itemView = new SalesItemView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_activity_view, null);
				itemView.img_sales = (ImageView) convertView
						.findViewById(R.id.img_sales);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_SALES;
				tag.itemSales = itemView;
				convertView.setTag(tag);
			}
			try {
				JSONObject salesJsonObject = new JSONObject();

				salesJsonObject = salesJsonArray.getJSONObject(position);
				String productImage = salesJsonObject
						.getString("activityImage");
				Log.e("productImage", "===productImage：" + productImage);
				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.img_sales, options);

				itemView.img_sales.setTag(salesJsonObject);
				itemView.img_sales.setOnClickListener(clickListener);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Horizontal showcase variant. Even positions hide the spacer and use the main text color.
		 * A click on the adapter's last position opens SortSaleActivity like ll_more, and any
		 * other position previews that item.
		 */
		private View addProductDisply2(int position, View convertView) {
			ItemProductDisply2 itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 9)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemProductDisply2;
			} else {
				itemView = new ItemProductDisply2();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend_productdisply, null);
				itemView.view_space = convertView.findViewById(R.id.view_space);
				itemView.ll_more = (LinearLayout) convertView
						.findViewById(R.id.ll_more);
				itemView.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				itemView.h_listview = (HVListView) convertView
						.findViewById(R.id.h_listview);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_PRODUCT_DISPLY;
				tag.itemProductDisply2 = itemView;

			}

			if (position % 2 == 0) {
				itemView.view_space.setVisibility(View.GONE);
				itemView.tv_name.setTextColor(getResources().getColor(
						R.color.default_color_main));
			} else {
				itemView.view_space.setVisibility(View.VISIBLE);
				itemView.tv_name.setTextColor(getResources().getColor(
						R.color.dispaly_2));
			}
			try {
				final JSONObject product = displyProductArray
						.getJSONObject(position);
				Log.i(TAG, "Title = " + product.getString("Title"));
				itemView.tv_name.setText(product.getString("Name"));
				itemView.ll_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(),
									SortSaleActivity.class);
							intent.putExtra("id", product.getString("Cid"));
							intent.putExtra("title", product.getString("Title"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				JSONArray childArray = product.getJSONArray("indexgoodslist");
				final HotAdapter adapter = new HotAdapter(childArray);
				itemView.h_listview.setAdapter(adapter);
				itemView.h_listview
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								if (position == adapter.getCount() - 1) {
									try {
										Intent intent = new Intent(
												getActivity(),
												SortSaleActivity.class);
										intent.putExtra("id",
												product.getString("Cid"));
										intent.putExtra("title",
												product.getString("Title"));
										startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									onPreview((JSONObject) adapter
											.getItem(position));
								}

							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Even positions inflate the first layout and odd positions the second. Each group needs
		 * at least three products in indexgoodslist; fewer throw JSONException, which is printed,
		 * and the rest of the slots keep their earlier content.
		 */
		private View addProductDisply(int position, View convertView) {
			ItemProductDisply itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 9)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemProductDisply;
			} else {
				itemView = new ItemProductDisply();

				if (position % 2 == 0) {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_recommend_productdisply1, null);

				} else {
					convertView = LayoutInflater.from(getActivity()).inflate(
							R.layout.item_recommend_productdisply2, null);

				}
				itemView.ll_more = (FrameLayout) convertView
						.findViewById(R.id.ll_more);
				itemView.tv_dispaly_name = (TextView) convertView
						.findViewById(R.id.tv_dispaly_name);
				itemView.iv_product0 = (ImageView) convertView
						.findViewById(R.id.iv_product0);
				itemView.iv_product1 = (ImageView) convertView
						.findViewById(R.id.iv_product1);
				itemView.iv_product2 = (ImageView) convertView
						.findViewById(R.id.iv_product2);
				itemView.tv_product0_name = (TextView) convertView
						.findViewById(R.id.tv_product0_name);
				itemView.tv_product1_name = (TextView) convertView
						.findViewById(R.id.tv_product1_name);
				itemView.tv_product2_name = (TextView) convertView
						.findViewById(R.id.tv_product2_name);
				itemView.tv_product0_price = (TextView) convertView
						.findViewById(R.id.tv_product0_price);
				itemView.tv_own1 = (TextView) convertView
						.findViewById(R.id.tv_own1);
				itemView.tv_own2 = (TextView) convertView
						.findViewById(R.id.tv_own2);
				itemView.tv_own3 = (TextView) convertView
						.findViewById(R.id.tv_own3);
				itemView.tv_product1_price = (TextView) convertView
						.findViewById(R.id.tv_product1_price);
				itemView.tv_product2_price = (TextView) convertView
						.findViewById(R.id.tv_product2_price);

				itemView.ll_procduct0 = (RelativeLayout) convertView
						.findViewById(R.id.ll_procduct0);
				itemView.ll_procduct1 = (RelativeLayout) convertView
						.findViewById(R.id.ll_procduct1);
				itemView.ll_procduct2 = (RelativeLayout) convertView
						.findViewById(R.id.ll_procduct2);
				itemView.iv_more = (ImageView) convertView
						.findViewById(R.id.iv_more);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_PRODUCT_DISPLY;
				tag.itemProductDisply = itemView;

			}

			try {
				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				final JSONObject product = displyProductArray
						.getJSONObject(position);
				Log.i(TAG, "Title = " + product.getString("Title"));
				itemView.tv_dispaly_name.setText(product.getString("Name"));
				itemView.ll_more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(getActivity(),
									SortSaleActivity.class);
							intent.putExtra("id", product.getString("Cid"));
							intent.putExtra("title", product.getString("Title"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				JSONArray childArray = product.getJSONArray("indexgoodslist");
				// Even groups fill slots 0, 1 and 2 with products 0, 1 and 2. Odd groups fill them
				// with products 1, 2 and 0.
				if (position % 2 == 0) {
					final JSONObject json = childArray.getJSONObject(0);
					Log.i(TAG, "========json:" + json.toString());
					String isOwnProduct = json.getString("IsOwnProduct");
					// An own product gets eight leading spaces before its name and a visible
					// badge. "0" hides the badge, and any other value leaves the text and badge
					// unchanged.
					if (isOwnProduct.equals("1")) {
						itemView.tv_product0_name.setText("        "
								+ json.getString("productName"));
						itemView.tv_own1.setVisibility(View.VISIBLE);
					} else if (isOwnProduct.equals("0")) {
						itemView.tv_own1.setVisibility(View.GONE);
						itemView.tv_product0_name.setText(json
								.getString("productName"));
					}

					imageLoader.displayImage(
							json.getString("productImage_300_300"),
							itemView.iv_product0, options);
					itemView.tv_product0_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json.getString("productPrice"));
					itemView.ll_procduct0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json);
						}
					});

					final JSONObject json1 = childArray.getJSONObject(1);
					String isOwnProduct1 = json1.getString("IsOwnProduct");
					if (isOwnProduct1.equals("1")) {
						itemView.tv_product1_name.setText("        "
								+ json1.getString("productName"));
						itemView.tv_own2.setVisibility(View.VISIBLE);
					} else if (isOwnProduct1.equals("0")) {
						itemView.tv_own2.setVisibility(View.GONE);
						itemView.tv_product1_name.setText(json1
								.getString("productName"));
					}

					imageLoader.displayImage(
							json1.getString("productImage_300_300"),
							itemView.iv_product1, options);
					itemView.tv_product1_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json1.getString("productPrice"));
					itemView.ll_procduct1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json1);
						}
					});
					final JSONObject json2 = childArray.getJSONObject(2);
					String isOwnProduct2 = json2.getString("IsOwnProduct");
					if (isOwnProduct2.equals("1")) {
						itemView.tv_product2_name.setText("        "
								+ json2.getString("productName"));
						itemView.tv_own3.setVisibility(View.VISIBLE);
					} else if (isOwnProduct2.equals("0")) {
						itemView.tv_own3.setVisibility(View.GONE);
						itemView.tv_product2_name.setText(json2
								.getString("productName"));
					}

					imageLoader.displayImage(
							json2.getString("productImage_300_300"),
							itemView.iv_product2, options);
					itemView.tv_product2_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json2.getString("productPrice"));
					itemView.ll_procduct2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json2);
						}
					});
				} else {

					final JSONObject json = childArray.getJSONObject(1);
					Log.i(TAG, "========json:" + json.toString());
					String isOwnProduct = json.getString("IsOwnProduct");
					if (isOwnProduct.equals("1")) {
						itemView.tv_product0_name.setText("        "
								+ json.getString("productName"));
						itemView.tv_own1.setVisibility(View.VISIBLE);
					} else if (isOwnProduct.equals("0")) {
						itemView.tv_own1.setVisibility(View.GONE);
						itemView.tv_product0_name.setText(json
								.getString("productName"));
					}

					imageLoader.displayImage(
							json.getString("productImage_300_300"),
							itemView.iv_product0, options);
					itemView.tv_product0_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json.getString("productPrice"));
					itemView.ll_procduct0.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json);

						}
					});
					final JSONObject json1 = childArray.getJSONObject(2);
					Log.i(TAG, "========json1:" + json1.toString());
					String isOwnProduct1 = json1.getString("IsOwnProduct");
					if (isOwnProduct1.equals("1")) {
						itemView.tv_product1_name.setText("        "
								+ json1.getString("productName"));
						itemView.tv_own2.setVisibility(View.VISIBLE);
					} else if (isOwnProduct1.equals("0")) {
						itemView.tv_own2.setVisibility(View.GONE);
						itemView.tv_product1_name.setText(json1
								.getString("productName"));
					}

					imageLoader.displayImage(
							json1.getString("productImage_300_300"),
							itemView.iv_product1, options);
					itemView.tv_product1_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json1.getString("productPrice"));
					itemView.ll_procduct1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json1);
						}
					});

					final JSONObject json2 = childArray.getJSONObject(0);
					Log.i(TAG, "========json2:" + json2.toString());
					String isOwnProduct2 = json2.getString("IsOwnProduct");
					if (isOwnProduct2.equals("1")) {
						itemView.tv_product2_name.setText("        "
								+ json2.getString("productName"));
						itemView.tv_own3.setVisibility(View.VISIBLE);
					} else if (isOwnProduct2.equals("0")) {
						itemView.tv_own3.setVisibility(View.GONE);
						itemView.tv_product2_name.setText(json2
								.getString("productName"));
					}

					imageLoader.displayImage(
							json2.getString("productImage_300_300"),
							itemView.iv_product2, options);
					itemView.tv_product2_price
							.setText(getResources().getString(
									R.string.common_money_unit)
									+ json2.getString("productPrice"));
					itemView.ll_procduct2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							onPreview(json2);

						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;

		}

		/**
		 * addgoods is false when flage is "1", meaning the item is already added. The result code
		 * lets onActivityResult mark an item the detail screen added.
		 */
		private void onPreview(JSONObject json) {

			try {
				Intent intent = new Intent(getActivity(),
						GoodsDetailActivity.class);
				if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
					intent.putExtra("addgoods", false);
				} else {
					intent.putExtra("addgoods", true);
				}
				intent.putExtra("id", json.getString("id"));

				startActivityForResult(intent, RESULT_ADD_GOODS);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Shows activity children three per row at position*3, +1 and +2, and hides slots past the
		 * end. Example: 7 children in row 2 show only index 6. Image tags carry the JSON for
		 * clickListener.
		 */
		private View addDiscountBuyView(int position, View convertView) {
			ItemDiscountBuyView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 7)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemDiscount;
			} else {
				itemView = new ItemDiscountBuyView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend_discount, null);
				itemView.ivImageView0 = (ImageView) convertView
						.findViewById(R.id.iv_image0);
				itemView.ivImageView1 = (ImageView) convertView
						.findViewById(R.id.iv_image1);
				itemView.ivImageView2 = (ImageView) convertView
						.findViewById(R.id.iv_image2);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_DISCOUNT;
				tag.itemDiscount = itemView;
				convertView.setTag(tag);
			}

			try {
				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				JSONObject json = activitJsonArray.getJSONObject(position * 3);
				imageLoader.displayImage(json.getString("ImgUrl"),
						itemView.ivImageView0, options);
				itemView.ivImageView0.setTag(json);

				if (position * 3 + 1 < activitJsonArray.length()) {
					itemView.ivImageView1.setVisibility(View.VISIBLE);
					json = activitJsonArray.getJSONObject(position * 3 + 1);
					imageLoader.displayImage(json.getString("ImgUrl"),
							itemView.ivImageView1, options);
					itemView.ivImageView1.setTag(json);
				} else {
					itemView.ivImageView1.setVisibility(View.GONE);
				}

				if (position * 3 + 2 < activitJsonArray.length()) {
					itemView.ivImageView2.setVisibility(View.VISIBLE);
					json = activitJsonArray.getJSONObject(position * 3 + 2);
					imageLoader.displayImage(json.getString("ImgUrl"),
							itemView.ivImageView2, options);
					itemView.ivImageView2.setTag(json);
				} else {
					itemView.ivImageView2.setVisibility(View.GONE);
				}

				itemView.ivImageView0.setOnClickListener(clickListener);
				itemView.ivImageView1.setOnClickListener(clickListener);
				itemView.ivImageView2.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Fills up to eight fixed slots from lstCategory and expects at least one entry. With
		 * exactly 4 items the second line is invisible; with exactly 8 both lines hold items 3–7.
		 */
		private View addCategory(View convertView) {
			ItemCategory itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 8)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemCategory;
			} else {

				itemView = new ItemCategory();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend_catagory, null);
				itemView.ll_second_line = (LinearLayout) convertView
						.findViewById(R.id.ll_second_line);
				itemView.ll_category0 = (FrameLayout) convertView
						.findViewById(R.id.ll_category0);
				itemView.iv_category0 = (ImageView) convertView
						.findViewById(R.id.iv_category0);
				itemView.tv_catrgory0 = (TextView) convertView
						.findViewById(R.id.tv_catrgory0);
				itemView.ll_category1 = (FrameLayout) convertView
						.findViewById(R.id.ll_category1);
				itemView.iv_category1 = (ImageView) convertView
						.findViewById(R.id.iv_category1);
				itemView.tv_catrgory1 = (TextView) convertView
						.findViewById(R.id.tv_catrgory1);
				itemView.ll_category2 = (FrameLayout) convertView
						.findViewById(R.id.ll_category2);
				itemView.iv_category2 = (ImageView) convertView
						.findViewById(R.id.iv_category2);
				itemView.tv_catrgory2 = (TextView) convertView
						.findViewById(R.id.tv_catrgory2);
				itemView.ll_category3 = (FrameLayout) convertView
						.findViewById(R.id.ll_category3);
				itemView.iv_category3 = (ImageView) convertView
						.findViewById(R.id.iv_category3);
				itemView.tv_catrgory3 = (TextView) convertView
						.findViewById(R.id.tv_catrgory3);
				itemView.ll_category4 = (FrameLayout) convertView
						.findViewById(R.id.ll_category4);
				itemView.iv_category4 = (ImageView) convertView
						.findViewById(R.id.iv_category4);
				itemView.tv_catrgory4 = (TextView) convertView
						.findViewById(R.id.tv_catrgory4);
				itemView.ll_category5 = (FrameLayout) convertView
						.findViewById(R.id.ll_category5);
				itemView.iv_category5 = (ImageView) convertView
						.findViewById(R.id.iv_category5);
				itemView.tv_catrgory5 = (TextView) convertView
						.findViewById(R.id.tv_catrgory5);
				itemView.ll_category6 = (FrameLayout) convertView
						.findViewById(R.id.ll_category6);
				itemView.iv_category6 = (ImageView) convertView
						.findViewById(R.id.iv_category6);
				itemView.tv_catrgory6 = (TextView) convertView
						.findViewById(R.id.tv_catrgory6);
				itemView.ll_category7 = (FrameLayout) convertView
						.findViewById(R.id.ll_category7);
				itemView.iv_category7 = (ImageView) convertView
						.findViewById(R.id.iv_category7);
				itemView.tv_catrgory7 = (TextView) convertView
						.findViewById(R.id.tv_catrgory7);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_CATEGORY;
				tag.itemCategory = itemView;
				convertView.setTag(tag);
			}

			DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();

			final CategoryInfo category0 = lstCategory.get(0);
			imageLoader.displayImage(category0.img, itemView.iv_category0,
					options);
			itemView.tv_catrgory0.setText(category0.name);
			itemView.ll_category0.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							SortSaleActivity.class);
					intent.putExtra("id", ("" + category0.id));
					intent.putExtra("title", category0.name);
					startActivity(intent);
				}
			});

			if (1 < lstCategory.size()) {
				itemView.ll_category1.setVisibility(View.VISIBLE);
				final CategoryInfo category1 = lstCategory.get(1);
				imageLoader.displayImage(category1.img, itemView.iv_category1,
						options);
				itemView.tv_catrgory1.setText(category1.name);
				itemView.ll_category1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", String.valueOf(category1.id));
						intent.putExtra("title", category1.name);
						startActivity(intent);
					}
				});
			} else {
				itemView.ll_category1.setVisibility(View.INVISIBLE);
				itemView.ll_category2.setVisibility(View.INVISIBLE);
				itemView.ll_category3.setVisibility(View.INVISIBLE);
			}

			if (2 < lstCategory.size()) {
				itemView.ll_category2.setVisibility(View.VISIBLE);
				final CategoryInfo category2 = lstCategory.get(2);
				imageLoader.displayImage(category2.img, itemView.iv_category2,
						options);
				itemView.tv_catrgory2.setText(category2.name);
				itemView.ll_category2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category2.id));
						intent.putExtra("title", category2.name);
						startActivity(intent);
					}
				});
			} else {
				itemView.ll_category2.setVisibility(View.INVISIBLE);
			}

			if (lstCategory.size() == 4) {
				itemView.ll_category3.setVisibility(View.VISIBLE);
				final CategoryInfo category3 = lstCategory.get(3);
				imageLoader.displayImage(category3.img, itemView.iv_category3,
						options);
				itemView.tv_catrgory3.setText(category3.name);
				itemView.ll_category3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category3.id));
						intent.putExtra("title", category3.name);
						startActivity(intent);
					}
				});
				itemView.ll_second_line.setVisibility(View.INVISIBLE);

			} else if (4 < lstCategory.size() && lstCategory.size() < 8) {
				itemView.ll_category3.setVisibility(View.VISIBLE);
				final CategoryInfo category3 = lstCategory.get(lstCategory
						.size());
				imageLoader.displayImage(category3.img, itemView.iv_category3,
						options);
				itemView.tv_catrgory3.setText(category3.name);
				itemView.ll_category3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								CategoryActivity.class);
						intent.putExtra("category",
								categoryJsonArray.toString());
						Log.e("", "" + String.valueOf(categoryJsonArray));
						startActivity(intent);
					}
				});
				itemView.ll_second_line.setVisibility(View.GONE);

			} else if (lstCategory.size() == 8) {
				itemView.ll_second_line.setVisibility(View.VISIBLE);
				final CategoryInfo category3 = lstCategory.get(3);
				itemView.ll_category3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(category3.img, itemView.iv_category3,
						options);
				itemView.tv_catrgory3.setText(category3.name);
				itemView.ll_category3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category3.id));
						intent.putExtra("title", category3.name);
						startActivity(intent);
					}
				});
				final CategoryInfo category4 = lstCategory.get(4);
				imageLoader.displayImage(category4.img, itemView.iv_category4,
						options);
				itemView.tv_catrgory4.setText(category4.name);
				itemView.ll_category4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category4.id));
						intent.putExtra("title", category4.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category5 = lstCategory.get(5);
				imageLoader.displayImage(category5.img, itemView.iv_category5,
						options);
				itemView.tv_catrgory5.setText(category5.name);
				itemView.ll_category5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category5.id));
						intent.putExtra("title", category5.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category6 = lstCategory.get(6);
				imageLoader.displayImage(category6.img, itemView.iv_category6,
						options);
				itemView.tv_catrgory6.setText(category6.name);
				itemView.ll_category6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category6.id));
						intent.putExtra("title", category6.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category7 = lstCategory.get(7);
				imageLoader.displayImage(category7.img, itemView.iv_category7,
						options);
				itemView.tv_catrgory7.setText(category7.name);
				itemView.ll_category7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category7.id));
						intent.putExtra("title", category7.name);
						startActivity(intent);
					}
				});
			} else if (lstCategory.size() > 8) {
				itemView.ll_second_line.setVisibility(View.VISIBLE);
				final CategoryInfo category3 = lstCategory.get(3);
				imageLoader.displayImage(category3.img, itemView.iv_category3,
						options);
				itemView.tv_catrgory3.setText(category3.name);
				itemView.ll_category3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category3.id));
						intent.putExtra("title", category3.name);
						startActivity(intent);
					}
				});
				final CategoryInfo category4 = lstCategory.get(4);
				imageLoader.displayImage(category4.img, itemView.iv_category4,
						options);
				itemView.tv_catrgory4.setText(category4.name);
				itemView.ll_category4.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category4.id));
						intent.putExtra("title", category4.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category5 = lstCategory.get(5);
				imageLoader.displayImage(category5.img, itemView.iv_category5,
						options);
				itemView.tv_catrgory5.setText(category5.name);
				itemView.ll_category5.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category5.id));
						intent.putExtra("title", category5.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category6 = lstCategory.get(6);
				imageLoader.displayImage(category6.img, itemView.iv_category6,
						options);
				itemView.tv_catrgory6.setText(category6.name);
				itemView.ll_category6.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SortSaleActivity.class);
						intent.putExtra("id", ("" + category6.id));
						intent.putExtra("title", category6.name);
						startActivity(intent);
					}
				});

				final CategoryInfo category7 = lstCategory.get(lstCategory
						.size());
				imageLoader.displayImage(category7.img, itemView.iv_category7,
						options);
				itemView.tv_catrgory7.setText(category7.name);
				itemView.ll_category7.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("", "categoryJsonArray：" + String.valueOf(categoryJsonArray));
						Intent intent = new Intent(getActivity(),
								CategoryActivity.class);
						intent.putExtra("category",
								categoryJsonArray.toString());
						startActivity(intent);

					}
				});
			} else {
				itemView.ll_second_line.setVisibility(View.GONE);
			}

			return convertView;
		}

		/**
		 * Inflates the banner row only when the recycled view is not type 1 and rebinds the
		 * holder, so initBannerViewPage fills the pager in the row actually on screen.
		 */
		private View addActivitiesView(View convertView) {
			if (convertView == null || !isTypeCorrect(convertView, 1)) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_recommend_banner, null);
				bannerView.bannerPages = (MyViewPager) convertView
						.findViewById(R.id.bannerPages);
				bannerView.bannerGroup = (LinearLayout) convertView
						.findViewById(R.id.bannerGroup);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ACTIVITIES;
				convertView.setTag(tag);

			}

			return convertView;
		}

		/**
		 * Inflates the category row only when the recycled view is not type 8 and rebinds the
		 * holder that initCategoryViewPage fills.
		 */
		private View addCategoryView(View convertView) {
			if (convertView == null || !isTypeCorrect(convertView, 8)) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_recommend_category, null);
				categoryView.categoryPages = (MyViewPager) convertView
						.findViewById(R.id.categoryPages);
				categoryView.categoryGroup = (LinearLayout) convertView
						.findViewById(R.id.categoryGroup);

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_CATEGORY;
				convertView.setTag(tag);

			}

			return convertView;
		}

		/**
		 * position is the mVisibles index of the left item, and the right item is position + 1.
		 * Tags on the buttons store these indexes for clickListener, which copies them into
		 * pop_index.
		 */
		private View addGoodView(int position, View convertView) {

			Log.i(TAG, "addGoodView position =  " + position);

			GOODSItemView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 3)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			} else {
				itemView = new GOODSItemView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_recommend_goods, null);

				itemView.ll_recommend_title = (LinearLayout) convertView
						.findViewById(R.id.ll_recommend_title);

				itemView.tv_goods_name_left = (TextView) convertView
						.findViewById(R.id.tv_sort_good_left);
				itemView.iv_image_left = (ImageView) convertView
						.findViewById(R.id.iv_sort_good_left);
				itemView.tv_price_left = (TextView) convertView
						.findViewById(R.id.tv_price_left);
				itemView.tv_rebates_left = (TextView) convertView
						.findViewById(R.id.tv_rebates_left);
				itemView.ll_goods_main_sale_left = (LinearLayout) convertView
						.findViewById(R.id.ll_goods_main_sale_left);
				itemView.ll_sort_good_share_left = (ImageView) convertView
						.findViewById(R.id.ll_shop_good_share_left);
				itemView.ll_goods_add_left = (LinearLayout) convertView
						.findViewById(R.id.ll_recommend_good_add_left);

				itemView.tv_goods_name_right = (TextView) convertView
						.findViewById(R.id.tv_sort_good_right);

				itemView.tv_own_left = (TextView) convertView
						.findViewById(R.id.tv_own_left);

				itemView.tv_own_right = (TextView) convertView
						.findViewById(R.id.tv_own_right);

				itemView.iv_image_right = (ImageView) convertView
						.findViewById(R.id.iv_sort_good_right);
				itemView.tv_price_right = (TextView) convertView
						.findViewById(R.id.tv_price_right);
				itemView.tv_rebates_right = (TextView) convertView
						.findViewById(R.id.tv_rebates_right);
				itemView.ll_goods_main_sale_right = (LinearLayout) convertView
						.findViewById(R.id.ll_goods_main_sale_right);
				itemView.ll_sort_good_share_right = (ImageView) convertView
						.findViewById(R.id.ll_shop_good_share_right);
				itemView.ll_goods_add_right = (LinearLayout) convertView
						.findViewById(R.id.ll_recommend_good_add_right);

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_ITEM;
				tag.item = itemView;

				convertView.setTag(tag);
			}

			if (Contents.hideRebate) {
				itemView.tv_rebates_left.setVisibility(View.GONE);
				itemView.tv_rebates_right.setVisibility(View.GONE);
			} else {
				itemView.tv_rebates_left.setVisibility(View.VISIBLE);
				itemView.tv_rebates_right.setVisibility(View.VISIBLE);
			}

			// The section title shows only above the first goods row.
			if (position == 0) {
				itemView.ll_recommend_title.setVisibility(View.VISIBLE);
			} else {
				itemView.ll_recommend_title.setVisibility(View.GONE);
			}

			DisplayImageOptions options = UILApplication.setOptions();
			ImageLoader imageLoader = ImageLoader.getInstance();

			try {
				JSONObject json = mVisibles.get(position);
				String productName = json.getString("productName");
				String stock = json.getString("stock");
				String rebates = json.getString("rebates");
				String url = json.getString("url");
				String productImage = json.getString("productImage_300_300");
				String productDescription = json.getString("productDescription");
				final String id = json.getString("id");
				final String productPrice = json.getString("productPrice");
				String IsOwnProduct = json.getString("IsOwnProduct");
				// A product already flagged "1" shows share and hides add; any other flage shows
				// add.
				if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
					itemView.ll_sort_good_share_left.setVisibility(View.VISIBLE);
					itemView.ll_goods_add_left.setVisibility(View.GONE);
				} else {
					itemView.ll_sort_good_share_left.setVisibility(View.GONE);
					itemView.ll_goods_add_left.setVisibility(View.VISIBLE);
				}
				Log.i(TAG, "productImage = " + productImage);
				imageLoader.displayImage(productImage, itemView.iv_image_left,
						options);

				itemView.tv_goods_name_left.setText(productName);
				itemView.tv_price_left.setText(getString(R.string.menu_sliding_unit)
						+ productPrice);

				if (Contents.hideRebate) {
					itemView.tv_rebates_left.setVisibility(View.GONE);
				} else {
					itemView.tv_rebates_left.setVisibility(View.VISIBLE);
				}
				if (IsOwnProduct.equals("1")) {
					itemView.tv_own_left.setVisibility(View.VISIBLE);
				} else if (IsOwnProduct.equals("0")) {
					itemView.tv_own_left.setVisibility(View.GONE);
				}

				itemView.tv_rebates_left.setText(getString(R.string.FragmentRecommend_rebate)
						+ rebates);
				itemView.ll_goods_main_sale_left.setTag(position);
				itemView.ll_sort_good_share_left.setTag(position);
				itemView.ll_goods_add_left.setTag(position);
				itemView.ll_goods_main_sale_left.setOnClickListener(clickListener);
				itemView.ll_sort_good_share_left.setOnClickListener(clickListener);
				itemView.ll_goods_add_left.setOnClickListener(clickListener);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// With an odd count the last row hides its right half as INVISIBLE, so the left half
			// keeps its width. Example: 5 items, row 3 shows index 4 only.
			if (position + 1 < mVisibles.size()) {
				itemView.ll_goods_main_sale_right.setVisibility(View.VISIBLE);
				try {
					JSONObject json = mVisibles.get(position + 1);
					String productName = json.getString("productName");
					String stock = json.getString("stock");
					String rebates = json.getString("rebates");
					String url = json.getString("url");
					String productImage = json.getString("productImage_300_300");
					String productDescription = json
							.getString("productDescription");
					final String id = json.getString("id");
					final String productPrice = json.getString("productPrice");
					String IsOwnProduct = json.getString("IsOwnProduct");
					if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
						itemView.ll_sort_good_share_right
								.setVisibility(View.VISIBLE);
						itemView.ll_goods_add_right.setVisibility(View.GONE);
					} else {
						itemView.ll_sort_good_share_right
								.setVisibility(View.GONE);
						itemView.ll_goods_add_right.setVisibility(View.VISIBLE);
					}

					imageLoader.displayImage(productImage,
							itemView.iv_image_right, options);

					itemView.tv_goods_name_right.setText(productName);
					itemView.tv_price_right.setText(getString(R.string.menu_sliding_unit)
							+ productPrice);

					if (Contents.hideRebate) {
						itemView.tv_rebates_right.setVisibility(View.GONE);
					} else {
						itemView.tv_rebates_right.setVisibility(View.VISIBLE);
					}
					if (IsOwnProduct.equals("1")) {
						itemView.tv_own_right.setVisibility(View.VISIBLE);
					} else if (IsOwnProduct.equals("0")) {
						itemView.tv_own_right.setVisibility(View.GONE);
					}

					itemView.tv_rebates_right
							.setText(getString(R.string.FragmentRecommend_rebate)
									+ rebates);
					itemView.ll_goods_main_sale_right.setTag(position + 1);
					itemView.ll_sort_good_share_right.setTag(position + 1);
					itemView.ll_goods_add_right.setTag(position + 1);
					itemView.ll_goods_main_sale_right
							.setOnClickListener(clickListener);
					itemView.ll_sort_good_share_right
							.setOnClickListener(clickListener);
					itemView.ll_goods_add_right.setOnClickListener(clickListener);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				itemView.ll_goods_main_sale_right.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Shows hot tiles five per row from hotJsonArray, one large tile at position*5 and four
		 * small ones after it. Tags hold the array index for clickListener. Example: 7 entries,
		 * row 1 shows index 5 and 6.
		 */
		private View addHotView(int position, View convertView) {
			HotItemView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, 4)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.itemHot;
			} else {
				itemView = new HotItemView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_hot_view, null);
				itemView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				itemView.img_left_hot = (ImageView) convertView
						.findViewById(R.id.img_left_hot);
				itemView.img_right_hot_1 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_1);
				itemView.img_right_hot_2 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_2);
				itemView.img_right_hot_3 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_3);
				itemView.img_right_hot_4 = (ImageView) convertView
						.findViewById(R.id.img_right_hot_4);

				itemView.frame_left_hot = (FrameLayout) convertView
						.findViewById(R.id.ll_left_hot);
				itemView.frame_right_hot_1 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_1);
				itemView.frame_right_hot_2 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_2);
				itemView.frame_right_hot_3 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_3);
				itemView.frame_right_hot_4 = (FrameLayout) convertView
						.findViewById(R.id.ll_right_hot_4);

				itemView.linear_right_hot_234 = (LinearLayout) convertView
						.findViewById(R.id.ll_right_hot234);
				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_RECOMMEND_HOT;
				tag.itemHot = itemView;
				convertView.setTag(tag);
			}

			if (position == 0) {
				itemView.tv_title.setVisibility(View.VISIBLE);
			} else {
				itemView.tv_title.setVisibility(View.GONE);
			}
			try {
				JSONObject json = hotJsonArray.getJSONObject(position * 5);
				itemView.frame_left_hot.setTag(position * 5);
				itemView.frame_left_hot.setOnClickListener(clickListener);
				String productImage = json.getString("activityImage");
				DisplayImageOptions options = UILApplication.setOptions();
				ImageLoader imageLoader = ImageLoader.getInstance();
				imageLoader.displayImage(productImage, itemView.img_left_hot,
						options);

				if (position * 5 + 1 < hotJsonArray.length()) {
					itemView.img_right_hot_1.setVisibility(View.VISIBLE);
					json = hotJsonArray.getJSONObject(position * 5 + 1);
					itemView.frame_right_hot_1.setTag(position * 5 + 1);
					itemView.frame_right_hot_1.setOnClickListener(clickListener);
					productImage = json.getString("activityImage");
					imageLoader.displayImage(productImage, itemView.img_right_hot_1,
							options);
				} else {
					itemView.img_right_hot_1.setVisibility(View.GONE);
				}

				if (position * 5 + 2 < hotJsonArray.length()) {
					itemView.img_right_hot_2.setVisibility(View.VISIBLE);
					json = hotJsonArray.getJSONObject(position * 5 + 2);
					itemView.frame_right_hot_2.setTag(position * 5 + 2);
					itemView.frame_right_hot_2.setOnClickListener(clickListener);
					productImage = json.getString("activityImage");
					imageLoader.displayImage(productImage, itemView.img_right_hot_2,
							options);
				} else {
					// With no third entry the whole right column is removed, which also hides
					// tiles 3 and 4.
					itemView.linear_right_hot_234.setVisibility(View.GONE);
				}

				if (position * 5 + 3 < hotJsonArray.length()) {
					itemView.img_right_hot_3.setVisibility(View.VISIBLE);
					json = hotJsonArray.getJSONObject(position * 5 + 3);
					itemView.frame_right_hot_3.setTag(position * 5 + 3);
					itemView.frame_right_hot_3.setOnClickListener(clickListener);
					productImage = json.getString("activityImage");
					imageLoader.displayImage(productImage, itemView.img_right_hot_3,
							options);
				} else {
					itemView.img_right_hot_3.setVisibility(View.GONE);
				}
				if (position * 5 + 4 < hotJsonArray.length()) {
					itemView.img_right_hot_4.setVisibility(View.VISIBLE);
					json = hotJsonArray.getJSONObject(position * 5 + 4);
					itemView.frame_right_hot_4.setTag(position * 5 + 4);
					itemView.frame_right_hot_4.setOnClickListener(clickListener);
					productImage = json.getString("activityImage");
					imageLoader.displayImage(productImage, itemView.img_right_hot_4,
							options);
				} else {
					itemView.img_right_hot_4.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * A missing tag returns false, so the caller inflates a new view instead of reusing it.
		 */
		private boolean isTypeCorrect(View convertView, int type) {
			boolean result = false;
			if (convertView != null
					&& ((ItemTag) convertView.getTag() != null)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				if (tag.type == type) {
					result = true;
				}
			}
			return result;
		}
	}

	/**
	 * Products marked own ("1") open the price dialog variant that receives the flag. A missing
	 * IsOwnProduct is treated as "" and takes the plain variant.
	 */
	private void onShare() {
		JSONObject json = mVisibles.get(pop_index);
		try {
			String IsOwnProduct = "";
			if (json.has("IsOwnProduct")) {
				IsOwnProduct = json.getString("IsOwnProduct");
			}
			if (OWNPRODUCT.equals(IsOwnProduct)) {
				openChangePriceDialog(json, IsOwnProduct);
			} else {
				openChangePriceDialog(json);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clerks, as reported by ZteUtil.isClerk, and builds with rebates hidden skip the dialog and
	 * share directly through onShareGoods.
	 */
	private void openChangePriceDialog(final JSONObject jo) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(mContext, jo);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		if (ZteUtil.isClerk(mContext) || Contents.hideRebate) {
			mdialog.onShareGoods();
		} else {
			mdialog.show();
		}

	}

	/**
	 * The own-product variant always shows the dialog, whatever the clerk or rebate setting.
	 */
	private void openChangePriceDialog(final JSONObject jo,
			final String IsOwnProduct) {
		final ChangePriceDialog mdialog = new ChangePriceDialog(getActivity(),
				jo, IsOwnProduct);
		mdialog.setGiveupOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.cancel();
			}
		});
		mdialog.show();

	}

	/**
	 * Builds a product share for mVisibles at pop_index. The title joins name, price label and
	 * price. integ comes from the handler's 60 message, and all four frame buttons stay visible.
	 */
	private void shareAppGoods(String integ) {
		try {
			final JSONObject json = mVisibles.get(pop_index);
			final String rebates = json.getString("rebates");
			final String id = json.getString("id");
			final String productName = json.getString("productName");
			final String productImage = json.getString("productImage");
			final String url = json.getString("url");
			final String productPrice = json.getString("productPrice");
			final String storeId = json.getString("storeid");
			final String summary = json.getString("productDescription");

			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			OnekeyShare oks = setshareParam(productName + " " + getString(R.string.MyShopActivity_price) + productPrice, summary,
					productImage, url, shareDialogOnClickListener, true,
					String.valueOf(storeId), id, rebates, integ);
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Differs from setshareParam: the title and text are used as given, the image URL is not
	 * checked, and no share type is set. The caller tag is set only for a non-empty product id.
	 */
	public OnekeyShare setHotShareParam(String name, final String info,
			final String img, final String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
			boolean isDirectComment, String storeId, String pid, String rebates,
			String integral) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(getActivity());
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.mipmap.ic_launcher,
				getResources().getString(R.string.app_name));
		oks.setTitle(name);
		oks.setTitleUrl(url);
		oks.setText(info);
		oks.setImageUrl(img);
		oks.setFlag(isDirectComment);
		oks.setUrl(url);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(storeId);
		oks.setSilent(false);

		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integral);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	/**
	 * When isDirectComment is true, it shares a product titled with name and text info+url. When
	 * false, it shares a store titled with info and text url.
	 */
	public OnekeyShare setshareParam(String name, final String info,
			final String img, final String url,
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener,
			boolean isDirectComment, String storeId, String pid, String rebates,
			String integral) {
		OnekeyShare oks = new OnekeyShare();
		oks.setMyShopActvity(getActivity());
		oks.setShareDialogOnClickListener(shareDialogOnClickListener);
		oks.setNotification(R.mipmap.ic_launcher,
				getResources().getString(R.string.app_name));
		oks.setTitleUrl(url);
		if (isDirectComment) {
			oks.setTitle(name);
			oks.setText(info + url);
			oks.setShareType("product");
		} else {
			oks.setTitle(info);
			oks.setText(url);
			oks.setShareType("store");
		}

		oks.setFlag(isDirectComment);

		// gif images are not shared; fall back to the launcher icon
		if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
			oks.setImageUrl(img);
		} else {
			oks.setImageUrl("http://shop.example/images/ic_launcher.png");
		}
		oks.setUrl(url);
		oks.setSite(getResources().getString(R.string.app_name));
		oks.setSiteUrl(url);
		oks.setComment(getString(R.string.MyShopActivity_share_des));
		oks.setProductId(pid);
		oks.setStoreId(storeId);
		oks.setSilent(false);

		// Only shares with a product id are tagged with the shareAppGoods caller.
		if (pid != null && !pid.equals("")) {
			oks.setCaller("shareAppGoods");
		}
		oks.setRebate(rebates);
		oks.setIntegral(integral);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		return oks;
	}

	/**
	 * Applies the four hidden flags and then shows the share UI, so every other parameter must be
	 * set on oks before this call.
	 */
	@Override
	public void setShareFrameBtnVisibility(OnekeyShare oks,
			boolean isBtnCopyInfoHidden, boolean isBtnPreHidden,
			boolean isBtnEditHidden, boolean isBtnDelHidden) {
		oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
		oks.setBtnPreHidden(isBtnPreHidden);
		oks.setBtnEditHidden(isBtnEditHidden);
		oks.setBtnDelHidden(isBtnDelHidden);

		oks.show(getActivity());
	}

	/**
	 * Same target as the adapter's onPreview, but started without a result, so coming back does
	 * not mark the item as added.
	 */
	private void onPreview() {
		try {
			Intent intent = new Intent(getActivity(),
					GoodsDetailActivity.class);
			JSONObject json = mVisibles.get(pop_index);
			if (TAG_RECOMMEND_EXIST.equals(json.getString("flage"))) {
				intent.putExtra("addgoods", false);
			} else {
				intent.putExtra("addgoods", true);
			}

			intent.putExtra("id", json.getString("id"));

			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the product id in addProID, which the handler's 124 case reads later. A JSON failure
	 * shows the timeout message and stops all requests.
	 */
	private void onAddGoods() {
		try {
			if (!ProgressDialogOperate.isShowing()) {
				ProgressDialogOperate.showProgressDialog(getActivity(), handler);
			}
			addProID = mVisibles.get(pop_index).getString("id");
			Log.i(TAG, "onAddGoods-addProID=" + addProID);
			runAddProductsTask();
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(),
					getString(R.string.common_network_timeout),
					Toast.LENGTH_SHORT).show();
			stopAllTask();

		}

	}

	/**
	 * Only one add runs at a time. The handler's 124 and 125 cases clear the field so the next add
	 * can start.
	 */
	private void runAddProductsTask() {

		if (addProductsTask == null) {
			addProductsTask = new AddProductsTask(getActivity(), handler);
			addProductsTask.execute(addProID);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, " requestCode=" + requestCode + ",resultCode=" + resultCode
				+ ",data=" + data);
		switch (requestCode) {
		case RESULT_ADD_GOODS:
			if (resultCode == Activity.RESULT_OK) {
				int addproductid = 0;
				if (data != null) {
					// A missing add_goods_id leaves 0, and refreshGoodsList ignores 0.
					String addid = data.getStringExtra("add_goods_id");
					if (addid != null) {
						addproductid = Integer.parseInt(addid);
					}
				}
				refreshGoodsList(addproductid);
			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets flage to TAG_RECOMMEND_EXIST on the matching product in mVisibles, so share replaces
	 * add. It saves the list with a new timestamp and asks MyShopFragment to refresh. An id of 0
	 * or less changes nothing. After the swap, mVisibles holds a copy of every loaded page and
	 * mAllJson the previous visible list.
	 */
	private void refreshGoodsList(int addproductid) {
		List<JSONObject> mFreshs = new ArrayList<JSONObject>();
		if (addproductid > 0) {
			try {

				for (int i = 0; i < mVisibles.size(); i++) {
					JSONObject json = mVisibles.get(i);
					// getInt accepts a numeric string id. A non-numeric id throws, is caught
					// below, and stops all requests.
					int id = json.getInt("id");
					if (id == addproductid) {
						json.remove("flage");
						json.put("flage", TAG_RECOMMEND_EXIST);
					}
					mFreshs.add(json);
				}
				mAllJson = mVisibles;
				mVisibles = mFreshs;
				adapter.notifyDataSetChanged();
				MyShopFragment.setRefreshGoods();
				sharedPreferencesHelper.putStringValue("today_recomend_good",
						mVisibles.toString());
				sharedPreferencesHelper.putLongValue("today_recomend_time",
						System.currentTimeMillis());

			} catch (Exception e) {
				e.printStackTrace();
				stopAllTask();
			}
		}
	}

	/**
	 * Schedules a first tick only when none is queued, so calls from onResume, reflashValue and
	 * the ad callback do not run several rotation loops at once.
	 */
	public void StartAnimation() {
		Log.i(TAG, "StartAnimation");
		startAnimation = true;
		if (!handler.hasMessages(ANIMATION)) {
			handler.sendEmptyMessageDelayed(ANIMATION, ANIMATION_MAGIN_TIME);
		}
	}

	/**
	 * Removes the queued tick and clears the flag. A tick already being handled sees the cleared
	 * flag and does not reschedule.
	 */
	public void pauseAnimation() {
		Log.i(TAG, "pauseAnimation");
		startAnimation = false;
		if (handler.hasMessages(ANIMATION)) {
			Log.i(TAG, "andler.hasMessages(ANIMATION)");
			handler.removeMessages(ANIMATION);
		}
	}

	/**
	 * Set in onStop when requests were still running, so onResume loads them again.
	 */
	private boolean restartTasksOnResume = false;

	/**
	 * The flag has to be computed before stopAllTask sets every task field to null.
	 */
	@Override
	public void onStop() {
		Log.i(TAG, "onStop");
		restartTasksOnResume = gainActivitiesWithBaoKuanOrTeHuiTask != null
				|| getTodayRecommedTask != null
				|| getTodayRecommedCategoryTask != null
				|| gainAdvertisementListTask != null
				|| getProuctByListTask != null;
		pauseAnimation();
		stopAllTask();
		super.onStop();
	}

	/**
	 * Keeps the dot strip in step with the banner pager and sends the adapter's extra last page
	 * back to page 0.
	 */
	private class BannerPageChangeListener implements ViewPager.OnPageChangeListener {
		private ImageView[] mImageViews;

		public BannerPageChangeListener(ImageView[] imageViews) {
			mImageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.i(TAG, "recomendfragment-onPageSelected-arg0=" + arg0);
			// Example with 3 ads: pages 0–3 exist, and selecting 3 sets the index to 0 and moves
			// the pager to page 0.
			if (arg0 != mBannerPage) {
				curBannerPageIndex = arg0;
			} else {
				curBannerPageIndex = 0;
				arg0 = 0;
				bannerView.bannerPages.setCurrentItem(arg0);
			}
			// The selected dot gets the selected image and every other dot the plain one.
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[arg0]
						.setBackgroundResource(R.mipmap.page_indicator_sel);
				if (arg0 != i) {
					mImageViews[i].setBackgroundResource(R.mipmap.page_indicator);
				}
			}
		}
	}

	/**
	 * Same dot logic for the category pager. Its adapter has no extra page, so the wrap branch
	 * applies only if the pager reports an index equal to the page count.
	 */
	private class CategoryPageChangeListener implements ViewPager.OnPageChangeListener {
		private ImageView[] mImageViews;

		public CategoryPageChangeListener(ImageView[] imageViews) {
			mImageViews = imageViews;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Log.i(TAG, "recomendfragment-onPageSelected-arg0=" + arg0);
			if (arg0 != mCategoryPage) {
				curCategoryPageIndex = arg0;
			} else {
				curCategoryPageIndex = 0;
				arg0 = 0;
				categoryView.categoryPages.setCurrentItem(arg0);
			}
			for (int i = 0; i < mImageViews.length; i++) {
				mImageViews[arg0]
						.setBackgroundResource(R.mipmap.page_indicator_sel);
				if (arg0 != i) {
					mImageViews[i].setBackgroundResource(R.mipmap.page_indicator);
				}
			}
		}
	}

	/**
	 * Points to the pager and dot strip of the banner row most recently inflated by
	 * addActivitiesView.
	 */
	private class BannerView {
		MyViewPager bannerPages;
		LinearLayout bannerGroup;
	}

	private class CategoryView {
		MyViewPager categoryPages;
		LinearLayout categoryGroup;
	}

	/**
	 * Reports one page more than there are views. The extra position wraps to an existing view by
	 * modulo, so a swipe past the last ad lands on the first ad's view.
	 */
	private class GuideBannerPageAdapter extends PagerAdapter {
		ArrayList<View> mlistview;

		public GuideBannerPageAdapter(ArrayList<View> mlistview) {
			this.mlistview = mlistview;
		}

		@Override
		public int getCount() {
			return mlistview.size() + 1;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			Log.i(TAG, "destroyItem-arg1=" + position);
			// Only real positions are removed, because the extra page shares a view with page 0.
			if (position < mlistview.size()) {
				((ViewPager) container).removeView(mlistview.get(position));
			}
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Log.i(TAG, "instantiateItem-arg1=" + position);
			// Example with 3 views: position 3 becomes 3 % 3 = 0. initBannerViewPage never builds
			// this adapter with an empty list, so the modulo never divides by zero.
			if (position >= mlistview.size()) {
				int newPosition = position % mlistview.size();
				position = newPosition;
				Log.i(TAG, "instantiateItem-newPosition=" + newPosition);
			}
			try {
				((ViewPager) container).addView(mlistview.get(position));
			} catch (Exception e) {
			}
			return mlistview.get(position);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager saves no adapter state across recreation.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * One GridView per page of eight categories, added to the pager when instantiated and removed
	 * when destroyed.
	 */
	private class GuideCategoryPageAdapter extends PagerAdapter {
		private List<GridView> mLists;

		public GuideCategoryPageAdapter(List<GridView> list) {
			this.mLists = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mLists.get(position));// 必须要添加到ViewPager容器中，默认是未添加的，需要手动添加才能显示

			return mLists.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

	/**
	 * Row type values stored in ItemTag. isTypeCorrect is called with the same numbers as
	 * literals: 1, 3, 4, 6, 7, 8 and 9.
	 */
	private class ItemType {

		public static final int TYPE_BLANK = 0;
		public static final int TYPE_ACTIVITIES = 1;
		public static final int TYPE_RECOMMEND_TYPE = 2;
		public static final int TYPE_RECOMMEND_ITEM = 3;
		public static final int TYPE_RECOMMEND_HOT = 4;
		public static final int TYPE_RECOMMEND_TYPE_NEW = 5;
		public static final int TYPE_SALES = 6;
		public static final int TYPE_DISCOUNT = 7;
		public static final int TYPE_CATEGORY = 8;
		public static final int TYPE_PRODUCT_DISPLY = 9;

	}

	/**
	 * Tag attached to each row view. Besides type, only the holder field for that row type is
	 * filled.
	 */
	private class ItemTag {
		int type;
		GOODSItemView item;
		HotItemView itemHot;
		ItemRecommendView itemType;
		SalesItemView itemSales;
		ItemDiscountBuyView itemDiscount;
		ItemProductDisply itemProductDisply;
		ItemProductDisply2 itemProductDisply2;
		ItemCategory itemCategory;
	}

	/**
	 * View holder for a goods row: a left and a right product with name, price, rebate, own badge,
	 * image and main, share and add targets.
	 */
	private static class GOODSItemView {
		LinearLayout ll_recommend_title;
		TextView tv_title_left, tv_title_right;
		TextView tv_goods_name_left, tv_own_left, tv_price_left,
				tv_rebates_left, tv_goods_name_right, tv_own_right,
				tv_price_right, tv_rebates_right;
		ImageView iv_image_left, iv_image_right;
		LinearLayout ll_goods_add_left, ll_goods_main_sale_left,
				ll_goods_main_sale_right, ll_goods_add_right;
		ImageView ll_sort_good_share_left, ll_sort_good_share_right;

	}

	/**
	 * Holder for a hot row: one large tile and four small ones, with the column that groups the
	 * small tiles.
	 */
	private class HotItemView {
		TextView tv_title;
		ImageView img_left_hot, img_right_hot_1, img_right_hot_2,
				img_right_hot_3, img_right_hot_4;
		FrameLayout frame_left_hot, frame_right_hot_1, frame_right_hot_2,
				frame_right_hot_3, frame_right_hot_4;
		LinearLayout linear_right_hot_234;

	}

	private class ItemDiscountBuyView {
		ImageView ivImageView0, ivImageView1, ivImageView2;
	}

	/**
	 * Holder for the horizontal showcase variant.
	 */
	private class ItemProductDisply2 {
		HVListView h_listview;
		LinearLayout ll_more;
		TextView tv_name;
		View view_space;
	}

	/**
	 * Holder for a showcase row with three product slots.
	 */
	private class ItemProductDisply {
		ImageView iv_more, iv_product0, iv_product1, iv_product2;
		FrameLayout ll_more;
		RelativeLayout ll_procduct0, ll_procduct1, ll_procduct2;
		TextView tv_dispaly_name, tv_own1, tv_own2, tv_own3;
		TextView tv_product0_name, tv_product0_price, tv_product1_name,
				tv_product1_price, tv_product2_name, tv_product2_price;
	}

	private class ItemRecommendView {
		ImageView iv_left_type, iv_right_type;
		LinearLayout ll_left, ll_right;
		TextView tv_left_type_des, tv_left_type_text, tv_right_type_des,
				tv_right_type_text, tv_title;
	}

	private class ItemCategory {
		ImageView iv_category0, iv_category1, iv_category2, iv_category3,
				iv_category4, iv_category5, iv_category6, iv_category7;
		FrameLayout ll_category0, ll_category1, ll_category2, ll_category3,
				ll_category4, ll_category5, ll_category6, ll_category7;
		LinearLayout ll_second_line;
		TextView tv_catrgory0, tv_catrgory1, tv_catrgory2, tv_catrgory3,
				tv_catrgory4, tv_catrgory5, tv_catrgory6, tv_catrgory7;
	}

	private class SalesItemView {
		ImageView img_sales;

	}

	/**
	 * Left and right ids, descriptions, texts and images of a pair of recommendation types.
	 */
	private class RecommendInfo {
		int leftId, rightId;
		String leftTypeDes, rightTypeDes, leftTypeText, rightTypeText, imgLeft,

		imgRight;
	}

	/**
	 * Draggable ImageView placed in a WindowManager overlay. Dragging moves it only vertically,
	 * between half and three quarters of the screen height, and a tap calls mClickListener.
	 */
	public class MyFloatView extends ImageView {

		private float x;
		private float y;
		private float mTouchStartX;
		private float mTouchStartY;
		private float mStartX;
		private float mStartY;
		private WindowManager wm = (WindowManager) getContext()
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		private WindowManager.LayoutParams wmParams;

		public MyFloatView(Context context, WindowManager.LayoutParams wmParams) {
			super(context);
			this.wmParams = wmParams;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			Log.i("FloatTouch", "touch触发");

			// Raw screen coordinates, used for both the drag position and the tap test.
			x = event.getRawX();
			y = event.getRawY();
			Log.i("FloatPos", "currX" + x + "====currY" + y);

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mTouchStartX = event.getX();
				mTouchStartY = event.getY();

				mStartX = x;
				mStartY = y;
				Log.i("FloatPos", "startX" + mTouchStartX + "====startY"
						+ mTouchStartY);
				break;
			case MotionEvent.ACTION_MOVE:
				updateViewPosition();
				break;

			case MotionEvent.ACTION_UP:
				updateViewPosition();
				mTouchStartX = mTouchStartY = 0;
				// Counts as a tap when neither raw coordinate grew by 5 pixels or more since
				// ACTION_DOWN.
				if (x - mStartX < 5.0f
						&& y - mStartY < 5.0f) {
					if (null != mClickListener) {
						mClickListener.onClick(this);
					}
				}
				break;
			}
			// Returning true consumes every touch, so the overlay receives the rest of the
			// gesture.
			return true;
		}

		/**
		 * Default tap action scrolls the list back to the top. setOnClickListener below replaces
		 * it.
		 */
		private View.OnClickListener mClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_pullview.scrollTo(0, 0);
				actualListView.setSelection(0);
			}
		};

		/**
		 * Stores the listener for the tap test in onTouchEvent rather than passing it to View.
		 */
		@Override
		public void setOnClickListener(View.OnClickListener l) {
			mClickListener = l;
		}

		/**
		 * Clamps y to half through three quarters of the screen height. Example: a screen height
		 * of 1920 allows 960 to 1440, so a drag to 600 places the view at 960.
		 */
		private void updateViewPosition() {
			int tempY = (int) (y - mTouchStartY);
			if (tempY >= getScreenHeight() / 2
					&& tempY <= getScreenHeight() * 3 / 4) {

				wmParams.y = tempY;
			} else if (tempY < getScreenHeight() / 2) {
				wmParams.y = getScreenHeight() / 2;
			} else {
				wmParams.y = getScreenHeight() * 3 / 4;
			}
			Log.i("FloatPos", "currtX" + x + "====startX" + mTouchStartX
					+ "====wmParamsX" + wmParams.x);

			Log.i("FloatPos", "currtY" + y + "====startY" + mTouchStartY
					+ "====wmParamsY" + wmParams.y);

			wm.updateViewLayout(this, wmParams);
		}

		/**
		 * Places the overlay at half the screen height, as the starting position.
		 */
		private void updatePosition() {
			wmParams.y = getScreenHeight() / 2;
			wm.updateViewLayout(this, wmParams);

		}

		@SuppressWarnings("deprecation")
		public int getScreenHeight() {
			// 获取屏幕高
			Display mDisplay = wm.getDefaultDisplay();

			// 兼容低版本
			int width = mDisplay.getHeight();
			return width;
		}
	}

	/**
	 * Asks first with HotDialog. Confirming closes the dialog and shares, and cancelling only
	 * closes it.
	 */
	public void onShowHot(final String value) {
		try {
			final HotDialog mDialog = new HotDialog(getActivity());
			mDialog.setPositiveBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					onShareHot(value);
				}
			});
			mDialog.setNegativeBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.cancel();
				}
			});
			mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the current time under hot_time_share before sharing, so the large hot tile opens
	 * SalesBestActivity from then on. Empty store, product and rebate arguments mean no caller tag
	 * is set.
	 */
	public void onShareHot(String value) {
		sharedPreferencesHelper
				.putStringValue("hot_time_share", new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.CHINA)
						.format(new Date()));

		try {
			String productImage = "http://shop.example/upload/activeIcon.jpg";
			MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener = new MySharePlatformView.ShareDialogOnClickListener() {
				@Override
				public void onClick(int itembtn) {
				}
			};
			String url = "http://shop.example/activities_download_app.html";
			String info = "6只大闸蟹只要9?,好物集\"微爆节\"就是这样? " + url;
			String title = "好物集\"微爆节\"!";
			OnekeyShare oks = setHotShareParam(title, info, productImage, url,
					shareDialogOnClickListener, false, "", "", "", "");
			oks.setTvShareTitle(getString(R.string.MyShopActivity_share_to));
			setShareFrameBtnVisibility(oks, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overlay button and its window parameters, shared by initFloatView and createRightFloatView.
	 */
	private MyFloatView rightbtn;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;

	/**
	 * Prepares an overlay window of 120 by 120 pixels anchored at the top left. FLAG_NOT_FOCUSABLE
	 * keeps keys with the activity, and FLAG_NOT_TOUCH_MODAL passes touches outside the view to
	 * the windows beneath.
	 */
	@SuppressLint("NewApi")
	private void initFloatView() {
		wm = (WindowManager) getActivity().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wmParams = new WindowManager.LayoutParams();

		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = 1;

		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		wmParams.width = 120;
		wmParams.height = 120;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		createRightFloatView();
	}

	/**
	 * Removes any existing overlay before adding the new one, so only one button is attached.
	 * Example: a width of 1080 pixels gives x = 1040; updatePosition then sets y to half the
	 * screen height.
	 */
	private void createRightFloatView() {
		if (rightbtn != null) {
			wm.removeView(rightbtn);
		}
		rightbtn = new MyFloatView(getActivity(), wmParams);
		rightbtn.setImageResource(R.mipmap.ic_top);
		rightbtn.setTag(1);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		wmParams.x = dm.widthPixels - 40;

		wm.addView(rightbtn, wmParams);

		rightbtn.updatePosition();
	}
}

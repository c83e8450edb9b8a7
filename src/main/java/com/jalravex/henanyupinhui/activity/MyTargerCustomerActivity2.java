/*
 * Shows a paged list of SMS marketing entries fetched from
 * /StoreServer/SmsMarket/GetSmsMarketList, split into two tabs whose type value (0 or 1) is sent
 * as is_expires. onCreate builds the title bar and list, then requests page 1 of the current type.
 * Pulling up from the list end advances page and requests again; runHttp posts through
 * VolleyHelper, and its callbacks either hand new rows to setData, which accumulates them per tab
 * for SalesPoliciesAdapter, or roll page back. Tab clicks, the scroll-to-top image and the back
 * button share one listener.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.SalesPoliciesAdapter;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.OnRefreshListener2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTargerCustomerActivity2 extends BaseActivity {
	private PullToRefreshListView mPullListView; // 下拉刷新
	private LinearLayout ll_back;
	private final String TAG = MyTargerCustomerActivity2.class.getSimpleName();
	private ListView actualListView = null;
	/**
	 * Tab types, also sent as is_expires; currentType decides which array gets new rows and
	 * whether a row click opens the customer list.
	 */
	private int SELLING = 0, SELLED = 1;
	private int currentType = SELLING;
	/**
	 * Page number sent as pageindex; with pagesize 10, page 3 requests the third batch of ten
	 * entries.
	 */
	private int page = 1;
	private SalesPoliciesAdapter mAdapter; // 内容适配器
	private ImageView img_top;
	private TextView tv_top_title, tv_selling, tv_selled;
	/**
	 * Rows received so far for each tab; setData adds each new page to these and hands the whole
	 * array to the adapter.
	 */
	private JSONArray sellingArray = new JSONArray();
	private JSONArray selledArray = new JSONArray();
	private View v_selling, v_selled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_targer_customer2);
		mContext = this;

		initTitleBar();
		initView();

		runHttp(currentType);
	}

	private void initTitleBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(listener);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.my_target_customer));
	}

	private void initView() {
		// 在售已出售
		tv_selling = (TextView) findViewById(R.id.tv_selling);
		tv_selled = (TextView) findViewById(R.id.tv_selled);
		v_selling = (View) findViewById(R.id.v_selling);
		v_selled = (View) findViewById(R.id.v_selled);

		tv_selling.setOnClickListener(listener);
		tv_selled.setOnClickListener(listener);

		img_top = (ImageView) findViewById(R.id.img_top);
		img_top.setOnClickListener(listener);

		tv_selling.setVisibility(View.VISIBLE);
		tv_selled.setVisibility(View.VISIBLE);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_message_list);
		// Only pull-from-end is enabled, so loading works as endless paging and the empty
		// pull-down handler is not reached by the gesture.
		mPullListView.setMode(Mode.PULL_FROM_END);
		mPullListView.setOnRefreshListener(new OnRefreshListener2<ListView2>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					// page is advanced before the request. The empty-result, error-code, parse-error
					// and failure branches in runHttp step it back, so a retry asks for the same
					// page again.
					page++;
					runHttp(currentType);
				} catch (Exception ex) {
					Log.i(TAG, "异常：" + ex.toString());
					ex.printStackTrace();
				}
			}

		});

		mAdapter = new SalesPoliciesAdapter(mContext);
		actualListView = mPullListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mAdapter);
		actualListView.setOnScrollListener(scrollListener);

		actualListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The clicked position is shifted back by one before reading the adapter row.
					// Only the selling tab opens MyTargetCustomerListActivity, passing the row's
					// id and market_title; a JSON error is caught and the click does nothing.
					JSONObject json = (JSONObject) mAdapter.getItem(position - 1);
					Intent intent = new Intent(mContext, MyTargetCustomerListActivity.class);
					if (currentType == SELLING) {
						intent.putExtra("id", json.getString("id"));
						intent.putExtra("title", json.getString("market_title"));
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void runHttp(final int type) {
		// Each request shows a progress dialog, and every callback path below dismisses it and
		// ends the refresh indicator.
		ProgressDialogOperate.showProgressDialog(mContext);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageindex", String.valueOf(page));
		map.put("pagesize", "10");
		map.put("is_expires", String.valueOf(type));

		VolleyHelper.post("/StoreServer/SmsMarket/GetSmsMarketList", "/StoreServer/SmsMarket/GetSmsMarketList", map,
				new VolleyHelper.VolleyResponse() {
					@Override
					public void onSucceed(String result) {
						try {
							JSONObject json = new JSONObject(result);
							android.util.Log.e("VolleyHelper", "=====result：" + result);

							if (json.getString("ResultCode").equals("1000")) {
								// Rows are accepted only for ResultCode "1000" with a Data text
								// that is not "null" and is longer than five characters, so an
								// empty array "[]" (two characters) counts as no data.
								if (!json.getString("Data").equalsIgnoreCase("null") && json.getString("Data").length() > 5) {
									JSONArray value = json.getJSONArray("Data");

									setData(type, value);

									mPullListView.onRefreshComplete();
								} else {
									// An empty later page steps page back and shows the no-more
									// toast; an empty first page clears the adapter instead.
									if (page > 1) {
										page--;
										showToast(getString(R.string.message_no_more));
									} else {
										mAdapter.setData(null);
									}
								}

							} else if (page > 1) {
								page--;
							}

							ProgressDialogOperate.dismissProgressDialog();
							mPullListView.onRefreshComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							ProgressDialogOperate.dismissProgressDialog();
							mPullListView.onRefreshComplete();
							if (page > 1) {
								page--;
							}
						}
					}

					@Override
					public void onFailed(String error) {
						mPullListView.onRefreshComplete();
						ProgressDialogOperate.dismissProgressDialog();

						// On network failure the advance is undone so the next pull asks for the
						// same page; page never drops below 1 here.
						if (page > 1) {
							page--;
						}
						showToast(getString(R.string.common_network_timeout));
					}
				});
	}

	OnScrollListener scrollListener = new OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			// The scroll-to-top image shows only once the first visible row index exceeds 3: it
			// stays hidden at index 3 and appears at 4.
			if (firstVisibleItem <= 3) {
				img_top.setVisibility(View.GONE);
			} else {
				img_top.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * When the tab's array is null or empty, the received array itself becomes the store;
	 * otherwise rows are appended at its end. Selling rows are appended unchecked, while a sold
	 * row is skipped if its JSON text already occurs in the stored array's text, so a page
	 * repeating an earlier row adds only the new ones. The adapter gets the type before the data.
	 */
	private void setData(int type, JSONArray value) throws JSONException {

		if (type == SELLING) {
			if (sellingArray != null && sellingArray.length() > 0) {
				int index = sellingArray.length();
				for (int i = 0; i < value.length(); i++) {
					sellingArray.put(index, value.get(i));
					index++;
				}
			} else {
				sellingArray = value;
			}
			mAdapter.setType(type);
			mAdapter.setData(sellingArray);
		} else {
			if (selledArray != null && selledArray.length() > 0) {
				int index = selledArray.length();
				for (int i = 0; i < value.length(); i++) {
					if (!selledArray.toString().contains(value.get(i).toString())) {
						selledArray.put(index, value.get(i));
						index++;
					}
				}
			} else {
				selledArray = value;
			}

			mAdapter.setType(type);
			mAdapter.setData(selledArray);
		}

	}

	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_selling:
				tv_selling.setTextColor(getResources().getColor(R.color.default_color_main));
				v_selling.setVisibility(View.VISIBLE);
				v_selling.setBackgroundColor(getResources().getColor(R.color.default_color_main));

				tv_selled.setTextColor(getResources().getColor(R.color.text_black));
				v_selled.setVisibility(View.GONE);

				// Switching to selling resets paging and replaces the stored selling rows with an
				// empty array, so setData starts a new list from the first page.
				page = 1;
				sellingArray = null;
				sellingArray = new JSONArray();
				currentType = SELLING;
				runHttp(currentType);

				break;
			case R.id.tv_selled:
				tv_selled.setTextColor(getResources().getColor(R.color.default_color_main));
				v_selled.setVisibility(View.VISIBLE);
				v_selled.setBackgroundColor(getResources().getColor(R.color.default_color_main));

				tv_selling.setTextColor(getResources().getColor(R.color.text_black));

				v_selling.setVisibility(View.GONE);
				page = 1;
				currentType = SELLED;
				runHttp(currentType);
			case R.id.img_top:// 置顶
				// Both the pull-to-refresh container and the inner list are moved so that the top
				// row is shown from any position.
				mPullListView.scrollTo(0, 0);
				actualListView.setSelection(0);
				break;
			case R.id.ll_back:
				finish();
				break;
			}
		}
	};

}

/*
 * Shows a sales dashboard with four ten-day line charts (order count, order amount, visits and
 * shares) and a sales-target completion rate. All of the data comes from one POST to the daily
 * statistics endpoint, sent in onActivityCreated, whenever the fragment is shown again, and on
 * pull-to-refresh. A ResultCode of 1000 passes the Data object to dailyData, which stores each
 * list, turns it into ten date keys and values, and draws the matching chart. Tapping a chart
 * header opens SaleDetailActivity with the stored list, and the shop and clerk buttons open
 * RankingActivity with the last completion rate. onDestroyView unbinds the views and cancels the
 * request.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;
import com.jalravex.henanyupinhui.util.MUtil;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.widget.SalesChartView;
import com.vpclub.statistics.bean.XYSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataFragment2 extends BaseFragment {
	@Bind(R.id.pull_scrollview)
	PullToRefreshScrollView mPullScrollView;
	@Bind(R.id.shop_btn)
	LinearLayout mShopBtn;
	@Bind(R.id.clerk_btn)
	LinearLayout mClerkBtn;
	@Bind(R.id.tv_SalesTarget)
	TextView mSalesTarget;

	private LinearLayout order_view; // 订单
	private LinearLayout amount_view; // 订单金额
	private LinearLayout visit_view; // 访问量
	private LinearLayout share_view; // 分享量
	private LinearLayout broadband_view;

	/**
	 * Chart type codes. The same four values choose the container, detail title and stored list in
	 * createViewClickListener, dailyData and dailyNull, so a new chart needs a case in each of
	 * them.
	 */
	private static final int SALESTATISTIC_TYPE_VIS = 2;
	private static final int SALESTATISTIC_TYPE_SHARE = 3;

	private static final int SALESTATISTIC_TYPE_NUM = 0;
	private static final int SALESTATISTIC_TYPE_AMOUNT = 1;

	private SharedPreferencesHelper sharedPreferencesHelper;

	protected static final String TAG = "MyDataFragment";
	private TextView mTvDesc;
	private TextView title;
	private LinearLayout item_view;

	/**
	 * Lists from the latest successful response. They stay null until then, which stops the header
	 * taps from opening the detail screen.
	 */
	private JSONArray dailyOrderNumArray;
	private JSONArray dailyOrderAmountArray;
	private JSONArray dailyVisArray;
	private JSONArray dailyShareArray;
	private String dataFormmatStr = "yyyy-MM-dd";
	/**
	 * Completion rate as displayed, ending in % once a response has been parsed; before that it is
	 * empty and is passed to RankingActivity as an empty string.
	 */
	private String salesTarget = ""; // 销售目标完成率

	/**
	 * ButterKnife must bind before initView, which uses mPullScrollView, and mContext must be set
	 * first because initView reads strings through it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_mydata2, container, false);
		ButterKnife.bind(this, v);
		mContext = getActivity();
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		initView(v);
		setToolbar(v, getString(R.string.view_bottom_my_data));
		return v;
	}
	

	/**
	 * Fetches again each time the fragment becomes visible, on top of the first load from
	 * onActivityCreated.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			initValue();
		}
	}

	/**
	 * Sets up pull-down-only refresh and the four chart containers. The title field is reused for
	 * each header, so after this method it points at the share header.
	 */
	private void initView(View v) {
		mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				runHttpData();
			}
		});
		order_view = (LinearLayout) v.findViewById(R.id.ll_my_sales_order_container);
		setImageViewIcon((ImageView) order_view.findViewById(R.id.iv_my_sales_title), R.mipmap.my_sales_daily_order);
		title = (TextView) order_view.findViewById(R.id.ll_my_sales_title);
		title.setText(mContext.getString(R.string.SaleActivity_title_sale_num));
		title.setTextColor(Color.parseColor("#FC5B5B"));
		createViewClickListener(order_view.findViewById(R.id.rl_title_container), SALESTATISTIC_TYPE_NUM);

		amount_view = (LinearLayout) v.findViewById(R.id.ll_my_sales_amount_container);
		title = (TextView) amount_view.findViewById(R.id.ll_my_sales_title);
		setImageViewIcon((ImageView) amount_view.findViewById(R.id.iv_my_sales_title), R.mipmap.my_sales_daily_sell);
		title.setText(mContext.getString(R.string.SaleActivity_title_sale_amount));
		title.setTextColor(Color.parseColor("#52A8F0"));
		createViewClickListener(amount_view.findViewById(R.id.rl_title_container), SALESTATISTIC_TYPE_AMOUNT);

		visit_view = (LinearLayout) v.findViewById(R.id.ll_my_sales_visit_container);
		title = (TextView) visit_view.findViewById(R.id.ll_my_sales_title);
		setImageViewIcon((ImageView) visit_view.findViewById(R.id.iv_my_sales_title), R.mipmap.my_sales_daily_visit);
		title.setText(mContext.getString(R.string.SaleActivity_title_sale_vis));
		title.setTextColor(Color.parseColor("#61BA42"));
		createViewClickListener(visit_view.findViewById(R.id.rl_title_container), SALESTATISTIC_TYPE_VIS);

		share_view =  (LinearLayout) v.findViewById(R.id.ll_my_sales_share_container);
		title = (TextView) share_view.findViewById(R.id.ll_my_sales_title);
		setImageViewIcon((ImageView) share_view.findViewById(R.id.iv_my_sales_title), R.mipmap.my_sales_daily_share);
		title.setText(mContext.getString(R.string.SaleActivity_title_sale_share));
		title.setTextColor(Color.parseColor("#FB4E4E"));
		createViewClickListener(share_view.findViewById(R.id.rl_title_container), SALESTATISTIC_TYPE_SHARE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initValue();
	}

	/**
	 * Each header gets its own listener that closes over its type code. The array is read at click
	 * time, so a tap sees whatever the latest response stored.
	 */
	private void createViewClickListener(View v, final int type) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SaleDetailActivity.class);
				String title = "";
				int orderType = 0;
				JSONArray array = null;
				switch (type) {
				case SALESTATISTIC_TYPE_NUM:
					title = mContext.getString(R.string.SaleActivity_title_sale_num);
					orderType = 20;
					array = dailyOrderNumArray;
					break;
				case SALESTATISTIC_TYPE_AMOUNT:
					title = mContext.getString(R.string.SaleActivity_title_sale_amount);
					orderType = 22;
					array = dailyOrderAmountArray;
					break;
				case SALESTATISTIC_TYPE_VIS:
					title = mContext.getString(R.string.SaleActivity_title_sale_vis);
					orderType = 21;
					array = dailyVisArray;
					break;
				case SALESTATISTIC_TYPE_SHARE:
					title = mContext.getString(R.string.SaleActivity_title_sale_share);
					orderType = 21;
					array = dailyShareArray;
					break;
				default:
					return;
				}

				// A tap does nothing before data has loaded or when the list is empty. Otherwise
				// the title, the list as a JSON string and a type code go to SaleDetailActivity.
				if (array != null && array.length() > 0) {
					intent.putExtra("title", title);
					if (array != null)
						intent.putExtra("data", array.toString());
					intent.putExtra("type", orderType);
					mContext.startActivity(intent);
				}
			}
		});
	}

	private void initValue() {
		runHttpData();
	}

	/**
	 * Unbinds the views, then cancels the statistics request by the same path string that
	 * runHttpData passes to VolleyHelper.post.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		destroyValue();
	}

	/**
	 * Reads the identity, store-master and store ids from SharedPreferences on every call, so a
	 * refresh picks up changed values.
	 */
	private void runHttpData() {

		HashMap<String, String> hm = new HashMap<String, String>();
		String identityid = sharedPreferencesHelper.getStringValue("identityId");
		String storemasterid = sharedPreferencesHelper.getStringValue("storeMasterId");
		String storeid = sharedPreferencesHelper.getStringValue("storeid");
		hm.put("identityid", identityid);
		hm.put("storemasterid", storemasterid);
		hm.put("storeid", storeid);
		VolleyHelper.post("/StatisticServer/Statistic/ShopperDailySaleStatisticList",
				"/StatisticServer/Statistic/ShopperDailySaleStatisticList", hm, new VolleyHelper.VolleyResponse() {
					@Override
					public void onSucceed(String result) {
						// The refresh spinner stops before anything else, whatever the response
						// holds. A ResultCode other than 1000 shows the server Message, and any
						// parse failure is only logged.
						mPullScrollView.onRefreshComplete();
						if (null != result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("ResultCode").equals("1000")) {
									dailyData(jsonObject);
								} else {
									Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailed(String error) {
						// Also closes a progress dialog and shows the same network-timeout message
						// for every failure.
						mPullScrollView.onRefreshComplete();
						ProgressDialogOperate.dismissProgressDialog();
						showToast(getString(R.string.common_network_timeout));
					}
				}); 
	}

	/**
	 * Reads the completion rate first, then the four lists in a fixed order, storing and charting
	 * each one. A missing list key ends the remaining steps, so the charts after it keep their
	 * previous contents.
	 */
	private void dailyData(JSONObject value) {
		try {
			JSONObject jsonObject = value.getJSONObject("Data");
			String target = value.getJSONObject("Data").getString("SaleCompleteProcess");
			// Keeps only the text before the first %, trims it, then appends one %; for example "
			// 85.5 %" and "85.5" both become "85.5%".
			if (target.contains("%")) {
				int posi = target.indexOf("%");
				salesTarget = target.substring(0, posi).trim();
			} else {
				salesTarget = target.trim();
			}
			salesTarget += "%";
			mSalesTarget.setText(salesTarget);

			// 订单数
			dailyOrderNumArray = jsonObject.getJSONArray("DailyOrderNumList");
			dailyData(dailyOrderNumArray, SALESTATISTIC_TYPE_NUM);
			// 订单额
			dailyOrderAmountArray = jsonObject.getJSONArray("DailyOrderAmountList");
			dailyData(dailyOrderAmountArray, SALESTATISTIC_TYPE_AMOUNT);
			// 访客量
			dailyVisArray = jsonObject.getJSONArray("DailyVisitAmountList");
			dailyData(dailyVisArray, SALESTATISTIC_TYPE_VIS);
			// 分享量
			dailyShareArray = jsonObject.getJSONArray("DailyShareVisitAmountList");
			dailyData(dailyShareArray, SALESTATISTIC_TYPE_SHARE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds ten date labels and matching values for one list and draws them into that type's
	 * container. Any exception, such as an entry without SaleDate or SaleAmount, falls back to
	 * dailyNull's all-zero chart and a data-error toast.
	 */
	private void dailyData(JSONArray value, int type) {
		try {
			{
				ArrayList<String> drawkey = new ArrayList<String>();
				ArrayList<String> drawvalue = new ArrayList<String>();
				Date t = new Date();
				Double max = 0.0;
				// i runs from 9 down to 0, which gives ten days, oldest first, ending with today.
				for (int i = 6 + 3; i >= 0; i--) {
					// The offset uses int arithmetic: at i = 9 it is 86,400,000 × 9 = 777,600,000
					// ms, which stays below Integer.MAX_VALUE.
					Date yesterday = new Date(t.getTime() - 3600 * 24 * 1000 * i);
					String temp = MUtil.getStringDate(yesterday.getTime());
					Date tempdate = MUtil.strDate2ObjDate(dataFormmatStr, temp);
					// Only the label gets slashes in place of dashes; matching against SaleDate
					// uses the Date parsed before this replacement.
					temp = temp.replaceAll("-", "/");
					drawkey.add(temp);
					max = addDrawValue(drawvalue, value, type, tempdate, max);
				}

				switch (type) {
				case SALESTATISTIC_TYPE_NUM:
					drawViewNew(order_view, drawkey, drawvalue, max);
					break;
				case SALESTATISTIC_TYPE_AMOUNT:
					drawViewNew(amount_view, drawkey, drawvalue, max);
					break;
				case SALESTATISTIC_TYPE_VIS:
					drawViewNew(visit_view, drawkey, drawvalue, max);
					break;
				case SALESTATISTIC_TYPE_SHARE:
					drawViewNew(share_view, drawkey, drawvalue, max);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dailyNull(type);
			Toast.makeText(mContext, getString(R.string.SaleActivity_data_error), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The ViewBinder wires both ranking handlers; they differ only in the isShopRanking flag.
	 */
	@OnClick(R.id.shop_btn)
	void onShopRanking() {
		Intent intent = new Intent(mContext, RankingActivity.class);
		intent.putExtra("isShopRanking", true);
		intent.putExtra("salesTarget", salesTarget);
		startActivity(intent);
	}

	@OnClick(R.id.clerk_btn)
	void onClerkRanking() {
		Intent intent = new Intent(mContext, RankingActivity.class);
		intent.putExtra("isShopRanking", false);
		intent.putExtra("salesTarget", salesTarget);
		startActivity(intent);
	}

	private void destroyValue() {
		VolleyHelper.cancelRequest("/StatisticServer/Statistic/ShopperDailySaleStatisticList");
	}

	/**
	 * Draws a ten-day chart of zeros for one type after a parse failure. These labels keep their
	 * dashes, and max starts at 1.0 rather than 0.0.
	 */
	private void dailyNull(int type) {
		ArrayList<String> drawkey = new ArrayList<String>();
		ArrayList<String> drawvalue = new ArrayList<String>();
		Date t = new Date();
		Double max = 1.0;
		for (int i = 6 + 3; i >= 0; i--) {
			Date yesterday = new Date(t.getTime() - 3600 * 24 * 1000 * i);
			String temp = MUtil.getStringDate(yesterday.getTime());
			drawkey.add(temp);
			drawvalue.add("0");
		}
		switch (type) {
		case SALESTATISTIC_TYPE_NUM:
			drawViewNew(order_view, drawkey, drawvalue, max);
			break;
		case SALESTATISTIC_TYPE_AMOUNT:
			drawViewNew(amount_view, drawkey, drawvalue, max);
			break;
		case SALESTATISTIC_TYPE_VIS:
			drawViewNew(visit_view, drawkey, drawvalue, max);
			break;
		case SALESTATISTIC_TYPE_SHARE:
			drawViewNew(share_view, drawkey, drawvalue, max);
			break;
		default:
			Toast.makeText(mContext, getString(R.string.SaleActivity_data_error), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * Appends one day's value to drawvalue and returns the updated maximum. The first entry whose
	 * SaleDate equals the day formatted as yyyy-MM-dd wins, and a day with no entry gets "0".
	 */
	private Double addDrawValue(ArrayList<String> drawvalue, JSONArray orderjsonarray, int type, Date date, Double max)
			throws JSONException {
		boolean iscontain = false;
		String containvalue = "";
		for (int i = 0; i < orderjsonarray.length(); i++) {
			JSONObject itemjson = orderjsonarray.getJSONObject(i);
			// SaleDate 格式：yyyy-MM-dd
			String orderdate = itemjson.getString("SaleDate");
			// The day is formatted again for every entry. The test is an exact string match, so
			// SaleDate must be exactly in yyyy-MM-dd form.
			String dateStr = new SimpleDateFormat(dataFormmatStr).format(date);
			if (dateStr.equals(orderdate)) {
				iscontain = true;
				// getInt coerces a numeric SaleAmount to int, so 12.75 is stored as "12".
				containvalue = String.valueOf(itemjson.getInt("SaleAmount"));
				break;
			}
		}

		if (iscontain) {
			drawvalue.add(containvalue);
			// For example, values 3, 8 and 5 over three days give a max of 8.0.
			if (max < Double.parseDouble(containvalue)) {
				max = Double.parseDouble(containvalue);
			}
		} else {
			drawvalue.add("0");
		}

		return max;
	}

	/**
	 * Fills the SalesChartView inside the container's ll_my_sales_item with the points, makes that
	 * item visible and styles it by container id. Any exception is only logged, which leaves the
	 * chart as it was.
	 */
	private void drawViewNew(LinearLayout v, ArrayList<String> key, ArrayList<String> value, Double max) {
		try {
			item_view = (LinearLayout) v.findViewById(R.id.ll_my_sales_item);
			item_view.setVisibility(View.VISIBLE);
			if (max.equals(0.0)) {
				max = 1.0;
			}
			SalesChartView tu = (SalesChartView) item_view.findViewById(R.id.view_chart);
			ArrayList<XYSeries> mapList = new ArrayList<XYSeries>();
			ArrayList<String> arrayList = new ArrayList<String>();
			HashMap<String, String> onMap = new HashMap<String, String>();
			double tmp = 0;
			double temCount = 0;
			for (int i = 0; i < key.size(); i++) {
				// substring(5) drops the first five characters of each key, so a yyyy/MM/dd label
				// becomes MM/dd on the x axis.
				mapList.add(new XYSeries(key.get(i).substring(5), Double.parseDouble(value.get(i))));
				double parseDouble = Double.parseDouble(value.get(i));
				if (parseDouble > tmp) {
					tmp = parseDouble;
				}
				temCount += parseDouble;
				arrayList.add(Double.parseDouble((value.get(i))) + "");
			}
			// Integer mean of the values: ten values that sum to 25 give 2.
			int valueSize = (int) (temCount / arrayList.size());
			// The chart's total and its height are both 2.2 times the largest value, so with all
			// zeros both are 0.
			tu.setTotalvalue(tmp * 2.2);
			tu.setPjvalue(valueSize);
			tu.setMap(mapList);
			tu.setTextValues(arrayList);
			tu.setMargint(5);
			tu.setMarginb(50);
			tu.setBheight((int) (tmp * 2.2));
			tu.setMstyle(SalesChartView.Mstyle.Line);

			tu.setC(0);

			int id = v.getId();

			// Colours follow the container. The amount chart is the only case that does not call
			// setType(2).
			switch (id) {
			case R.id.ll_my_sales_order_container:
				tu.setLineColor(Color.parseColor("#252525"));
				tu.setCirclerPaintColor(Color.parseColor("#FC5B5B"));
				tu.setRectBackGroundColor(Color.parseColor("#10FC5B5B"));
				tu.setType(2);
				tu.setTextRectBackGroundColor(Color.parseColor("#FC7676"));
				break;
			case R.id.ll_my_sales_amount_container:
				tu.setLineColor(Color.parseColor("#252525"));
				tu.setRectBackGroundColor(Color.parseColor("#3052A8F0"));
				tu.setCirclerPaintColor(Color.parseColor("#52A8F0"));
				tu.setTextRectBackGroundColor(Color.parseColor("#52A8F0"));
				break;
			case R.id.ll_my_sales_visit_container:
				tu.setLineColor(Color.parseColor("#252525"));
				tu.setRectBackGroundColor(Color.parseColor("#2061BA42"));
				tu.setCirclerPaintColor(Color.parseColor("#61BA42"));
				tu.setTextRectBackGroundColor(Color.parseColor("#61BA42"));
				tu.setType(2);
				break;
			case R.id.ll_my_sales_share_container:
				tu.setLineColor(Color.parseColor("#252525"));
				tu.setRectBackGroundColor(Color.parseColor("#FFF0F0"));
				tu.setCirclerPaintColor(Color.parseColor("#FB4E4E"));
				tu.setTextRectBackGroundColor(Color.parseColor("#FB4E4E"));
				tu.setType(2);
				break;
			default:
				break;
			}
			tu.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The drawable becomes the view's background, not its image source.
	 */
	private void setImageViewIcon(ImageView iv, int res) {
		Drawable img = getResources().getDrawable(res);
		iv.setBackgroundDrawable(img);
	}
}

/*
 * Shows a store's sales statistics: a sales-target completion percentage and four line charts,
 * reloaded on pull-down and whenever the fragment is created or shown again. runHttpData shows a
 * progress dialog and starts one GetSaleStatisticListTask with ids read from shared preferences,
 * giving it handler. handler dismisses the dialog and either fills the screen through
 * onSaleStatisticList (what 235) or shows a timeout toast (what 0). The task field is also the
 * in-flight flag: while it is non-null, further triggers are ignored until a result clears it or
 * stopAllTask cancels it. The ranking buttons and chart panels open other screens, passing the
 * target text or a chart's full JSON.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.db.chart.view.LineChartView;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshScrollView;
import com.jalravex.henanyupinhui.task.GetSaleStatisticListTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.TimeUtil;
import com.jalravex.henanyupinhui.widget.ChartViewUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDataFragment extends BaseFragment
{
	protected static final String TAG = "MyDataFragment";
	
	/**
	 * The fields below are filled by ButterKnife.bind in onCreateView and nulled in onDestroyView,
	 * so they are usable only while the view exists.
	 */
	@Bind(R.id.pull_scrollview)
	PullToRefreshScrollView mPullScrollView;
	@Bind(R.id.chart_order)
	LineChartView mChartOrder;
	@Bind(R.id.chart_amount)
	LineChartView mChartAmount;
	@Bind(R.id.chart_visitor)
	LineChartView mChartVisitor;
	@Bind(R.id.chart_share)
	LineChartView mChartShare;
	@Bind(R.id.order_btn)
	RelativeLayout mOrderBtn;
	@Bind(R.id.amount_btn)
	RelativeLayout mAmountBtn;
	@Bind(R.id.visitor_btn)
	RelativeLayout mVisitorBtn;
	@Bind(R.id.share_btn)
	RelativeLayout mShareBtn;
	@Bind(R.id.shop_btn)
	LinearLayout mShopBtn;
	@Bind(R.id.clerk_btn)
	LinearLayout mClerkBtn;
	@Bind(R.id.tv_SalesTarget)
	TextView mSalesTarget;

	/**
	 * Non-null only while a request is outstanding; onSaleStatisticList or stopAllTask sets it
	 * back to null.
	 */
	private GetSaleStatisticListTask getSaleStatisticListTask = null;
	
	/**
	 * Last completion value with one trailing "%", empty until the first accepted response; handed
	 * to the ranking screen.
	 */
	private String salesTarget = "";
	
	public MyDataFragment() { 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mydata, container, false);
		// Binding has to come before initView, which already uses mPullScrollView.
		ButterKnife.bind(this, view);
		// Set before any request can start, because runHttpData and the handler use mContext for
		// the dialog, the task and toasts.
		mContext = getActivity();
		
		initView(view);
		
		setToolbar(view, getString(R.string.view_bottom_my_data));
		return view;
	}
	
	/**
	 * Reloads each time the fragment becomes visible again; if a request is still running, the
	 * call does nothing.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			initValue();
		}
	}

	private void initView(View view) {
		// Only a pull down from the top triggers a reload.
		mPullScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				runHttpData();
			}
		});
	}

	/**
	 * The first load happens here, after onCreateView has bound the views and set mContext.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		initValue();
	}

	@SuppressWarnings("unchecked")
	private void initValue() {
		runHttpData();
	}

	/**
	 * destroyValue cancels the task and drops queued handler messages, so no result is delivered
	 * to the now-nulled view fields.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
		destroyValue();
	}

	/**
	 * The task is cancelled before the queue is cleared, so it cannot post anything new after the
	 * clear; the dialog may still be open and is closed last.
	 */
	private void destroyValue() {
		stopAllTask();
		handler.removeCallbacksAndMessages(null);
		ProgressDialogOperate.dismissProgressDialog();
	}

	@SuppressWarnings("unchecked")
	private void runHttpData() {
		// While a request runs, a pull only leaves the refresh indicator spinning until that
		// request's message arrives.
		if (getSaleStatisticListTask == null) {
			ProgressDialogOperate.showProgressDialog(mContext);
			getSaleStatisticListTask = new GetSaleStatisticListTask(mContext, handler);
			SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
			String identityid = sharedPreferencesHelper.getStringValue("identityId");
			String storemasterid = sharedPreferencesHelper.getStringValue("storeMasterId");
			String storeid = sharedPreferencesHelper.getStringValue("storeid");
			// Sent in this order: identity id, store master id, store id.
			String[] params = { identityid,storemasterid,storeid };
			getSaleStatisticListTask.execute(params);
		}		
	}
	
	/**
	 * Created with no looper argument, so it handles messages on the thread that builds the
	 * fragment, which lets handleMessage update views.
	 */
	Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// Dismissed for every message, whatever its what code.
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {
				// Parsing happens before the switch, so malformed JSON under any what code goes to
				// the catch below.
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
			
			switch (msg.what) {
			case 235:
				onSaleStatisticList(jsonObject);
				break;
			
			// Cancelling clears the task field so the next pull can start a fresh request.
			case 0:
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				mPullScrollView.onRefreshComplete();
				stopAllTask();
				break;
			}
			} catch (JSONException e) {
				stopAllTask();
				mPullScrollView.onRefreshComplete();
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * cancel(true) may interrupt the running background work; nulling the field reopens the guard
	 * in runHttpData.
	 */
	protected void stopAllTask() {
		if (getSaleStatisticListTask != null) {
			getSaleStatisticListTask.cancel(true);
			getSaleStatisticListTask = null;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void onSaleStatisticList(JSONObject value) throws JSONException 
	{
		// Cleared first so that even the early return below allows the next reload.
		getSaleStatisticListTask = null;
		
		// Data must not be the text "null" and must be at least 6 characters long; for example
		// Data "{}" has length 2 and is rejected, leaving the previous figures on screen. A
		// missing key throws JSONException, which the handler catches.
		if(!value.getString("ResultCode").equals("1000") || value.getString("Data").equalsIgnoreCase("null") || value.getString("Data").length() < 6) {
			mPullScrollView.onRefreshComplete();
			return;
		}
		String target = value.getJSONObject("Data").getString("SaleCompleteProcess");//销售目标完成度
		// Gives exactly one trailing percent whether or not the server sends one: "85.5 %" becomes
		// "85.5" and then "85.5%", and "85.5" also becomes "85.5%".
		int posi = target.indexOf("%");
		if(posi >= 0){
			salesTarget = target.substring(0, posi).trim();
		}else{
			salesTarget = target.trim();
		}
		salesTarget = salesTarget + "%";
		mSalesTarget.setText(salesTarget);
		
		JSONArray dailOrderNumArray = value.getJSONObject("Data").getJSONArray("DailyOrderNumList");//每日交易统计
		JSONArray dailOrderAmountArray = value.getJSONObject("Data").getJSONArray("DailyOrderAmountList");//每日销售额统计
		JSONArray dailVisitAmountArray = value.getJSONObject("Data").getJSONArray("DailyVisitAmountList");//每日进店统计
		JSONArray dailyShareVisitAmountList = value.getJSONObject("Data").getJSONArray("DailyShareVisitAmountList");//每日分享统计
		
		// chartType selects which panel gets a click listener and which title and type code it
		// sends.
		onLineChartView(mChartOrder,dailOrderNumArray,0);//每日交易统计
		onLineChartView(mChartAmount,dailOrderAmountArray,1);//每日销售额统计
		onLineChartView(mChartVisitor,dailVisitAmountArray,2);//每日进店统计
		onLineChartView(mChartShare,dailyShareVisitAmountList,3);//每日分享统计
		mPullScrollView.onRefreshComplete();
	}
	
	/**
	 * The two ranking handlers differ only in isShopRanking; salesTarget is "" if no response has
	 * been accepted yet.
	 */
	@OnClick(R.id.shop_btn)
	void onShopRanking(){
		Intent intent = new Intent(mContext, RankingActivity.class);
		intent.putExtra("isShopRanking", true);
		intent.putExtra("salesTarget", salesTarget);
		startActivity(intent);
	}

	@OnClick(R.id.clerk_btn)
	void onClerkRanking(){
		Intent intent = new Intent(mContext, RankingActivity.class);
		intent.putExtra("isShopRanking", false);
		intent.putExtra("salesTarget", salesTarget);
		startActivity(intent);
	}
	
	/**
	 * 折线图
	 * @throws JSONException 
	 */
	private void onLineChartView(LineChartView chartView,final JSONArray jsonArray,int chartType) throws JSONException
	{
		// A null or empty array leaves the chart and its panel's listener as they were.
		if(jsonArray != null && jsonArray.length()>0)
		{
			String[] labels = null;
			float[] values = null;
			int[] orders = null;
			
			// At most the first 10 entries are plotted (25 entries give 10 points, 4 give 4),
			// while the detail screen still receives the whole array.
			int length = 10;
			if (jsonArray.length()>10) {
				length = 10;
			}
			else{
				length = jsonArray.length();
			}
			
			switch (chartType) {
			case 0:
				orders = new int[length];
				labels = new String[length]; 
				values = new float[length];
				
				for(int i=0;i<length;i++)
				{
					// Points are plotted in array order, with positions 0 to length-1.
					orders[i] = i;
					JSONObject json = jsonArray.getJSONObject(i);
					labels[i] = TimeUtil.strToDate(json.getString("SaleDate"));
					// A non-numeric SaleAmount throws NumberFormatException, which the handler's
					// JSONException catch does not handle.
					values[i] = Float.parseFloat(json.getString("SaleAmount"));
				}
				// The listener is replaced on each reload and captures this jsonArray, so the
				// detail screen always gets the latest list.
				mOrderBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SaleDetailActivity.class);
						intent.putExtra("title",getString(R.string.SaleActivity_order_title));
						intent.putExtra("data",jsonArray.toString());
						intent.putExtra("type",20);
						startActivity(intent);
					}
				});
				break;
			case 1:
				orders = new int[length];
				labels = new String[length]; 
				values = new float[length];
				
				for(int i=0;i<length;i++)
				{
					orders[i] = i;
					JSONObject json = jsonArray.getJSONObject(i);
					labels[i] = TimeUtil.strToDate(json.getString("SaleDate"));
					values[i] = Float.parseFloat(json.getString("SaleAmount"));
				}
				mAmountBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SaleDetailActivity.class);
						intent.putExtra("title",getString(R.string.SaleActivity_amount_title));
						intent.putExtra("data",jsonArray.toString());
						intent.putExtra("type",22);
						startActivity(intent);
					}
				});
				break;
			case 2:
				orders = new int[length];
				labels = new String[length]; 
				values = new float[length];
				
				for(int i=0;i<length;i++)
				{
					orders[i] = i;
					JSONObject json = jsonArray.getJSONObject(i);
					// The visitor and share charts read the same SaleDate and SaleAmount keys as
					// the sales charts.
					labels[i] = TimeUtil.strToDate(json.getString("SaleDate"));
					values[i] = Float.parseFloat(json.getString("SaleAmount"));
				}
				mVisitorBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SaleDetailActivity.class);
						intent.putExtra("title",getString(R.string.SaleActivity_visit_title));
						intent.putExtra("data",jsonArray.toString());
						intent.putExtra("type",21);
						startActivity(intent);
					}
				});
				break;
			case 3:
				orders = new int[length];
				labels = new String[length]; 
				values = new float[length];
				
				for(int i=0;i<length;i++)
				{
					orders[i] = i;
					JSONObject json = jsonArray.getJSONObject(i);
					labels[i] = TimeUtil.strToDate(json.getString("SaleDate"));
					values[i] = Float.parseFloat(json.getString("SaleAmount"));
				}
				mShareBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,SaleDetailActivity.class);
						intent.putExtra("title",getString(R.string.SaleActivity_share_title));
						intent.putExtra("data",jsonArray.toString());
						// The share panel sends type 21 just like the visitor panel; only the
						// title differs.
						intent.putExtra("type",21);
						startActivity(intent);
					}
				});
				break;
			}
				
			// All four calls in onSaleStatisticList pass a chartType from 0 to 3, so the three
			// arrays are always filled here.
			ChartViewUtils.onShowLineChartView(getActivity(), chartView, labels, values, orders);
				
		}
	}
}

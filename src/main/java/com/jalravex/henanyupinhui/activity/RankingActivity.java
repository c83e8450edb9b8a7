/*
 * Shows a ranking of stores or clerks in a list, with three header check boxes that sort by share
 * count, browse count or sales. The isShopRanking extra picks the title, the header label and the
 * request path. Store ranking posts through VolleyHelper with a callback, while clerk ranking runs
 * GetSallerBoardOfShopMasterListTask, which reports back through handler. Both paths end in
 * onSallerBoardOfShopMasterList, which fills RankingAdapter and dismisses the progress dialog that
 * runHttpData showed. Each sort tap alternates that column between DESC and ASC, but a request is
 * sent only when the adapter already holds more than one row.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.RankingAdapter;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.GetSallerBoardOfShopMasterListTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <note>排行</note>
 */
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class RankingActivity extends BaseActivity implements View.OnClickListener{
	// Injected by ButterKnife.bind in onCreate and set back to null by unbind in onDestroy.
	@Bind(R.id.pull_list)
	PullToRefreshListView mPullListView;

	private Context mContext = null;
	private LinearLayout ll_back;
	private RankingAdapter mAdapter;
	private static final String DESC = "DESC"; // 降序
	private static final String ASC = "ASC"; // 升序
	// Overwritten in onCreate from the isShopRanking extra, which gives false (clerk ranking) when
	// the extra is missing.
	private boolean isShopRanking = true;

	private CheckBox mShareRanking;
	private CheckBox mBrowseRanking;
	private CheckBox mSaleRanking;
	private Button mRankingHint;

	// Non-null while a clerk-ranking request is pending; runHttpData starts no new task until
	// onSallerBoardOfShopMasterList or stopAllTask clears it.
	private GetSallerBoardOfShopMasterListTask getSallerBoardOfShopMasterListTask;

	// Receives the clerk task's results, and every message first dismisses the progress dialog. A
	// what of 236 carries the reply text in obj, and 0 means a timeout and cancels the task. A
	// parse failure also cancels the task so that a later request can start.
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject = null;
			try {

				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}
				switch (msg.what) {
				case 236:
					onSallerBoardOfShopMasterList(jsonObject);
					break;
				case 0:
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				stopAllTask();
				e.printStackTrace();
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_list);
		mContext = this;

		// Must follow setContentView so that pull_list exists, and must come before initView,
		// which uses mPullListView.
		ButterKnife.bind(this);

		Intent intent = getIntent();
		if(intent == null){
			Toast.makeText(this, "Operate is null!", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
		// Read before initTitleBar and initView because both branch on isShopRanking.
		isShopRanking = intent.getBooleanExtra("isShopRanking", false);

		findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		initTitleBar();
		initView();
	}

	private void initTitleBar() {
		TextView tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		if(isShopRanking) {
			tvTopTitle.setText(getString(R.string.operate_shop_title));
		}
		else {
			tvTopTitle.setText(getString(R.string.operate_clerk_title));
		}
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mPullListView.getRefreshableView().setDividerHeight(1);
		mAdapter = new RankingAdapter(this);
		// DISABLED turns off pull-to-refresh, so the list reloads only through the header sort
		// boxes.
		mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		View header = LayoutInflater.from(this).inflate(R.layout.layout_ranking_header, null);
		initHeaderView(header);
		// The header is added before setAdapter, as older ListView versions require.
		mPullListView.getRefreshableView().addHeaderView(header);
		mPullListView.setAdapter(mAdapter);

		//初次进来默认获取分享数的降序排列
		runHttpData(2, DESC);
	}

	private void initHeaderView(View header) {
		mShareRanking = (CheckBox) header.findViewById(R.id.share_ranking);
		mShareRanking.setOnClickListener(this);
		mBrowseRanking = (CheckBox) header.findViewById(R.id.browse_ranking);
		mBrowseRanking.setOnClickListener(this);
		mSaleRanking = (CheckBox) header.findViewById(R.id.sale_ranking);
		mSaleRanking.setOnClickListener(this);
		mRankingHint = (Button) header.findViewById(R.id.ranking_hint);
		if(isShopRanking){
			mRankingHint.setText("门店名");
		}else{
			mRankingHint.setText("店员名");
		}
	}

	/**
	 * 执行网络请求
	 *
	 * @param query 查询类型
	 * @param sort 排序类型
	 * DESC--降序
	 * ASC--升序
	 *
	 */
	private void runHttpData(int query, String sort) {
		// Both paths send the identityId and storeMasterId saved in shared preferences, plus the
		// query type (2 shares, 3 browses, 5 sales, as onClick uses them) and the sort string.
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		String identityid = sharedPreferencesHelper.getStringValue("identityId");
		String storemasterid = sharedPreferencesHelper.getStringValue("storeMasterId");
		// 显示进度条
		ProgressDialogOperate.showProgressDialog(mContext);
		//店员排行
		if(!isShopRanking) {
			Log.i("zhaohui", "getSallerBoardOfShopMasterListTask");
			// Only one clerk task runs at a time; a call made while one is pending sends nothing.
			if (getSallerBoardOfShopMasterListTask == null) {
				getSallerBoardOfShopMasterListTask = new GetSallerBoardOfShopMasterListTask(mContext, handler);
				// Parameter order is storemasterid, query, sort, identityid.
				String[] params = {storemasterid, String.valueOf(query), sort, identityid};
				getSallerBoardOfShopMasterListTask.execute(params);
			}
		}else{
			HashMap<String, String> map = new HashMap<>();
			map.put("identityid", identityid);
			map.put("storemasterid", storemasterid);
			map.put("querytype", String.valueOf(query));
			map.put("sorttype", sort);
			// Asks for the first page only, with a page size of 5.
			map.put("pageindex", "1");
			map.put("pageSize", "5");
			Log.i("zhaohui", "SallerBoardList");

			VolleyHelper.post("/StatisticServer/Statistic/SallerBoardList", "/StatisticServer/Statistic/SallerBoardList",
					map, new VolleyHelper.VolleyResponse() {
						@Override
						public void onSucceed(String result) {
							try {
								JSONObject json = new JSONObject(result);
								Log.e("VolleyHelper", "=====result：" + result);
								// Passes the parsed reply to the same handler the clerk path uses;
								// a reply that isn't JSON shows the timeout message instead.
								onSallerBoardOfShopMasterList(json);
							} catch (JSONException e) {
								e.printStackTrace();
								ProgressDialogOperate.dismissProgressDialog();
								showToast(getString(R.string.common_network_timeout));
							}
						}

						@Override
						public void onFailed(String error) {
							// Covers a callback that arrives after unbind in onDestroy has set the
							// field to null.
							if (mPullListView != null) {
								mPullListView.onRefreshComplete();
							}
							ProgressDialogOperate.dismissProgressDialog();
							showToast(getString(R.string.common_network_timeout));
						}
					});
		}
	}
	/**
	 * 解析数据
	 * @param value 服务器返回的数据
	 * @throws JSONException
	 */
	private void onSallerBoardOfShopMasterList(JSONObject value)
			throws JSONException {

		// Cleared first so the next clerk request can start, even if the parsing below throws.
		getSallerBoardOfShopMasterListTask = null;
		// Accepts only ResultCode 1000 with a Data text that is not "null" and is longer than five
		// characters. For example, Data {} has two characters, so it falls to the else branch and
		// shows the server's Message.
		if (value.getString("ResultCode").equals("1000")
				&& !value.getString("Data").equalsIgnoreCase("null") && value.getString("Data").length() > 5) {
			//解析数据Data
			JSONArray sallerListArray =  value.getJSONObject("Data").getJSONArray("SallerList");
			mAdapter.setData(sallerListArray);
			mAdapter.notifyDataSetChanged();

			ProgressDialogOperate.dismissProgressDialog();
		} else {
			ProgressDialogOperate.dismissProgressDialog();
			Toast.makeText(mContext, value.getString("Message"), Toast.LENGTH_SHORT).show();
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.share_ranking:
				// The icon moves to the tapped box even when isRunRanking blocks the request.
				setFilterTextViewState2(R.id.share_ranking);
				//某一个条目选中以后,其他两个条目右上角不显示图片
				if(isRunRanking()) {
					//获取分享数的降序排列
					if(isClickShare){
						// With isClickShare at its starting value of true, this sends DESC and
						// flips the flag, so the next tap sends ASC. Taps then alternate, and
						// because the first load is already share DESC, the first share tap
						// repeats it.
						runHttpData(2, DESC);
						isClickShare = false;
					}else{
						//获取分享数的升序排列
						runHttpData(2, ASC);
						isClickShare = true;
					}
				}
				break;
			case R.id.browse_ranking:
				setFilterTextViewState2(R.id.browse_ranking);
				if(isRunRanking()) {
					if(isClickBrowse){
						runHttpData(3, DESC);	//获取浏览数的降序排列
						isClickBrowse = false;
					}else{
						runHttpData(3, ASC);	//获取浏览数的升序排列
						isClickBrowse = true;
					}
				}
				break;
			case R.id.sale_ranking:
				setFilterTextViewState2(R.id.sale_ranking);
				if(isRunRanking()) {
					if(isClickSale){
						runHttpData(5, DESC);	//获取销售额的降序排列
						isClickSale = false;
					}else{
						runHttpData(5, ASC);	//获取销售额的升序排列
						isClickSale = true;
					}
				}
				break;
			case R.id.ll_back:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	/**
	 * 判断是否执行排序请求
	 */
	private boolean isRunRanking(){
		// True only when the adapter reports more than one item; with zero or one row, a sort tap
		// sends no request.
		boolean isRun = true;
		if(mAdapter != null && mAdapter.getCount() > 1){
			isRun = true;
		}else{
			isRun = false;
		}
		return isRun;
	}

	/**
	 * 排序的时候设置右边的图标
	 * @param v
	 */
	private void setRightImage(CheckBox v){
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first or nothing would show.
		Drawable nav_up=getResources().getDrawable(R.drawable.sort_check2);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
		v.setCompoundDrawables(null, null, nav_up, null);

	}

	private void setFilterTextViewState2(int id) {

		// Exactly one box shows the sort icon and the other two lose theirs; the icon is the same
		// for both directions.
		switch (id) {
			case R.id.share_ranking:
				setRightImage(mShareRanking);
				mBrowseRanking.setCompoundDrawables(null, null, null, null);
				mSaleRanking.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.browse_ranking:

				setRightImage(mBrowseRanking);
				mShareRanking.setCompoundDrawables(null, null, null, null);
				mSaleRanking.setCompoundDrawables(null, null, null, null);
				break;
			case R.id.sale_ranking:

				setRightImage(mSaleRanking);
				mBrowseRanking.setCompoundDrawables(null, null, null, null);
				mShareRanking.setCompoundDrawables(null, null, null, null);
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		// Cancels the pending task and drops queued handler messages so that handleMessage cannot
		// run against a destroyed activity.
		stopAllTask();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();

		ButterKnife.unbind(this);
	}

	protected void stopAllTask() {

		if(getSallerBoardOfShopMasterListTask != null){
			// Clearing the field lets runHttpData start a new task.
			getSallerBoardOfShopMasterListTask.cancel(true);
			getSallerBoardOfShopMasterListTask = null;
		}

	}

	// A value of true means the next tap on that column requests DESC.
	boolean isClickShare = true;	//分享数默认降序
	boolean isClickBrowse = true;	//浏览数默认降序
	boolean isClickSale = true;		//销售额默认降序
}

/*
 * Shows a seller ranking board in a pull-to-refresh list whose header holds a title, the user's
 * rank and three sort checkboxes. After binding views, the fragment POSTs the stored identity and
 * store ids with a query type and sort order to a statistics endpoint. A "1000" reply fills the
 * header texts and passes the parsed sellers to the adapter. Each checkbox click clears the list
 * and re-requests its own query type (2, 3 or 5) in alternating descending and ascending order.
 * onDestroyView unbinds the views and cancels requests tagged with the endpoint path.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.DataAdapter;
import com.jalravex.henanyupinhui.bean.SallerList;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class DataFragment extends BaseFragment {

	@Bind(R.id.pull_fragshop_good_list)
	PullToRefreshListView mPullListView;
	private DataAdapter mAdapter;
	private TextView mClerkTitle;
	private CheckBox mShareRanking;
	private CheckBox mBrowseRanking;
	private CheckBox mSaleRanking;
	private TextView mRankNum;
	private SharedPreferencesHelper mHelper;
	/**
	 * Reused parse buffer: it is refilled and handed to the adapter only when a reply has at least
	 * one seller.
	 */
	private List<SallerList> lists = new ArrayList<>();
	private static final String ASC = "ASC";
	private static final String DESC = "DESC";
	/**
	 * Per-checkbox toggles: false means the next click asks for DESC, true means ASC, and each
	 * click flips only its own flag.
	 */
	boolean isClickShare = false;
	boolean isClickBrowse = false;
	boolean isClickSale = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_data, container, false);
		ButterKnife.bind(this, rootView);
		mContext = getActivity();
		setToolbar(rootView, getString(R.string.view_bottom_my_data));
		mHelper = SharedPreferencesHelper.getInstance(getActivity());
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		mPullListView.getRefreshableView().setDividerHeight(1);
		mAdapter = new DataAdapter(getActivity());
		// Pulling is off, so reloads come only from the header checkboxes.
		mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The header is inflated without a parent and wired up before the first request, so
		// mClerkTitle and mRankNum exist when a reply arrives.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_data_header,null);
		initHeaderView(header);
		// The header goes in before setAdapter, which older ListView versions require.
		mPullListView.getRefreshableView().addHeaderView(header);
		mPullListView.setAdapter(mAdapter);
		// The first load is query type 2 descending, which is the same request the share checkbox
		// sends on its first click.
		runHttpData(2, DESC);
	}

	/**
	 * Requests are tagged with the endpoint path so that onDestroyView can cancel them by that
	 * tag, and both callbacks dismiss the progress dialog and end the refresh state.
	 */
	private void runHttpData(int query, String sort) {
		ProgressDialogOperate.showProgressDialog(getActivity());
		HashMap<String,String> map = new HashMap<>();
		map.put("identityid", mHelper.getStringValue("IdentityId"));
		map.put("storemasterid", mHelper.getStringValue("storeMasterId"));
		map.put("querytype", String.valueOf(query));
		map.put("sorttype", sort);
		VolleyHelper.post("/StatisticServer/Statistic/SallerBoardList", "/StatisticServer/Statistic/SallerBoardList", map, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					Log.e("VolleyHelper", "=====result："+result);
					// Any other ResultCode leaves the header and list unchanged, and after a sort
					// click that list is already empty.
					if (json.getString("ResultCode").equals("1000")) {
						JSONObject data = json.getJSONObject("Data");
						mClerkTitle.setText(data.getString("SaleCompleteProcess"));
						mRankNum.setText("我的销售排名: "+data.getString("RankNum"));
						JSONArray array = data.getJSONArray("SallerList");
						int size =array.length();
						// An empty SallerList skips the adapter entirely, so a sort click followed
						// by an empty reply leaves no rows.
						if (size>0){
							lists.clear();
							for (int i =0;i<size;i++){
								JSONObject item = array.getJSONObject(i);
								SallerList shelf = new SallerList();
								shelf.setImageUrl(item.getString("ImageUrl"));
								shelf.setSId(item.getString("SId"));
								shelf.setSName(item.getString("SName"));
								shelf.setSaleShare(item.getString("SaleShare"));
								shelf.setSaleClicks(item.getString("SaleClicks"));
								shelf.setSaleTotalMoney(item.getString("SaleTotalMoney"));
								lists.add(shelf);
							}
							mAdapter.add(lists);
						}
					}
					ProgressDialogOperate.dismissProgressDialog();
					mPullListView.onRefreshComplete();
				} catch (JSONException e) {
					e.printStackTrace();
					ProgressDialogOperate.dismissProgressDialog();
					mPullListView.onRefreshComplete();
				}
			}

			@Override
			public void onFailed(String error) {
				mPullListView.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				showToast(getString(R.string.common_network_timeout));
			}
		});
	}

	private void initHeaderView(View header) {
		 mClerkTitle = (TextView) header.findViewById(R.id.clerk_title);
		 mRankNum = (TextView) header.findViewById(R.id.rank_num);
		 mShareRanking = (CheckBox) header.findViewById(R.id.share_ranking);
		 mShareRanking.setOnClickListener(this);
		 mBrowseRanking = (CheckBox) header.findViewById(R.id.browse_ranking);
		 mBrowseRanking.setOnClickListener(this);
		 mSaleRanking = (CheckBox) header.findViewById(R.id.sale_ranking);
		 mSaleRanking.setOnClickListener(this);
	}

	/**
	 * Worked case: with rows shown, the first share click sends (2, DESC) and sets isClickShare,
	 * and the second sends (2, ASC) and clears it. The sort icon moves even when isRunRanking
	 * blocks the request.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.share_ranking:
				if (isRunRanking()) {
					// runHttpData shows the progress dialog again itself.
					ProgressDialogOperate.showProgressDialog(getActivity());
					mAdapter.clear();
					if (isClickShare) {
						runHttpData(2, ASC);
						isClickShare = false;
					} else {
						runHttpData(2, DESC);
						isClickShare = true;
					}
				}
				setFilterTextViewState2(R.id.share_ranking);
				break;
			case R.id.browse_ranking:
				if (isRunRanking()) {
					mAdapter.clear();
					ProgressDialogOperate.showProgressDialog(getActivity());
					if (isClickBrowse) {
						runHttpData(3, ASC);
						isClickBrowse = false;
					} else {
						runHttpData(3, DESC);
						isClickBrowse = true;
					}
				}
				setFilterTextViewState2(R.id.browse_ranking);
				break;
			case R.id.sale_ranking:
				if (isRunRanking()) {
					mAdapter.clear();
					ProgressDialogOperate.showProgressDialog(getActivity());
					if (isClickSale) {
						runHttpData(5, ASC);
						isClickSale = false;
					} else {
						runHttpData(5, DESC);
						isClickSale = true;
					}
				}
				setFilterTextViewState2(R.id.sale_ranking);
				break;
			default:
				break;
		}
	}

	/**
	 * Re-sorting needs the adapter to hold at least two rows, and the check is also false before
	 * initView creates the adapter.
	 */
	private boolean isRunRanking(){
		return mAdapter!=null&&mAdapter.getCount()>1;
	}

	private void setRightImage(CheckBox v) {
		// setCompoundDrawables draws using the drawable's own bounds, so without setBounds the
		// icon would have zero size.
		Drawable nav_up = getResources().getDrawable(R.drawable.sort_check2);
		nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),nav_up.getMinimumHeight());//此处设置的宽高是drawable自身的宽高
		v.setCompoundDrawables(null, null, nav_up, null);//将图片添加到textView控件的右边
	}

	/**
	 * Exactly one checkbox ends up with the sort icon, and the other two lose theirs.
	 */
	private void setFilterTextViewState2(int id) {
		switch (id) {
			case R.id.share_ranking:
				setRightImage(mShareRanking);
				mBrowseRanking.setCompoundDrawables(null,null,null,null);
				mSaleRanking.setCompoundDrawables(null,null,null,null);
				break;
			case R.id.browse_ranking:
				setRightImage(mBrowseRanking);
				mShareRanking.setCompoundDrawables(null,null,null,null);
				mSaleRanking.setCompoundDrawables(null,null,null,null);
				break;
			case R.id.sale_ranking:
				setRightImage(mSaleRanking);
				mBrowseRanking.setCompoundDrawables(null,null,null,null);
				mShareRanking.setCompoundDrawables(null,null,null,null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls mPullListView through the generated binder, so the pending board request goes too.
		ButterKnife.unbind(this);
		// This uses the same tag that runHttpData passes to VolleyHelper.post.
		VolleyHelper.cancelRequest("/StatisticServer/Statistic/SallerBoardList");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}

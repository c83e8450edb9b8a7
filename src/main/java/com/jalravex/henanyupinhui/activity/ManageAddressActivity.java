/*
 * Shows the user's delivery addresses in a pull-to-refresh list and lets the user add, edit or
 * delete them. Each network call runs as a task on a shared two-thread pool and reports back
 * through addressHandler. The handler's message code decides whether to redraw the list from the
 * returned Data array, reload it, close the screen or show an error toast. The adapter reads
 * straight from addressJsonArray, so every reload reaches the screen by replacing that array and
 * calling notifyDataSetChanged. Adding or editing opens AddAddressActivity for a result, and an OK
 * result triggers a fresh load; leaving the screen reports through an isDelete extra whether any
 * address was deleted.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.CancelBookTask;
import com.jalravex.henanyupinhui.task.GetAddressListTask;
import com.jalravex.henanyupinhui.task.SettingDefaultBookTask;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.VpAux;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ManageAddressActivity extends BaseActivity implements View.OnClickListener {
	private Context								mContext				= null;															// 上下文对象

	private PullToRefreshListView				ll_pullview				= null;															// 地址列表控件
	private AddressListAdapter					adapter					= null;															// 地址列表adapter
	private ListView							actualListView			= null;															// 实际列表控件
	/**
	 * The current server list, replaced as a whole by getAddressList and read directly by every
	 * adapter method; it starts as an empty array, so getCount returns 0 before the first load.
	 */
	private JSONArray							addressJsonArray		= new JSONArray();
	/**
	 * Each task field also works as a busy flag: the matching run method starts a task only while
	 * the field is null, and the handler clears it when that task's result arrives.
	 */
	private GetAddressListTask					getAddressListTask		= null;															// 获取地址列表异步任务
	private SettingDefaultBookTask				settingDefaultBookTask	= null;															// 设置默认地址异步任务
	private CancelBookTask						cancelBookTask			= null;															// 删除地址异步任务
	/**
	 * Shared by all task types; two threads let, for example, a list reload and a delete run at
	 * the same time. onDestroy shuts it down.
	 */
	private ExecutorService						threadPool				= Executors.newFixedThreadPool(2);								// 异步任务线程池
	/**
	 * Tested in addAddressView: while it is -1 the default badge follows each row's isdefult flag,
	 * and any value of 0 or more puts the badge only on the row at that position.
	 */
	private int									defaultPos				= -1;															// 记录界面ListView中第一个待默认进行显示的item的position

	/**
	 * Request code for both the add and the edit launches of AddAddressActivity; onActivityResult
	 * reloads the list when either comes back with RESULT_OK.
	 */
	private static final int					RESULT_ADD_BOOK			= 1;

	// 标题栏
	private LinearLayout						ll_back					= null;															// 返回键
	private TextView							tv_top_title			= null;															// 标题
	private LinearLayout						ll_right_title			= null;
	private TextView							tv_right_title			= null;

	/**
	 * Set to true after a successful delete and not reset in this class, so once any address has
	 * been removed, both ways of leaving the screen return isDelete=true.
	 */
	private Boolean								isDelete				= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consignee_address);
		mContext = this;

		// The views and the adapter are created before the first load, so the handler's result has
		// a list to fill.
		initView();
		initValue();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.manage_addreee));

		ll_right_title = (LinearLayout) findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.VISIBLE);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setText(getString(R.string.choise_add));
		tv_right_title.setOnClickListener(this);

		// 设置下拉控件
		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_address);
		adapter = new AddressListAdapter();
		// BOTH turns on pull-down and pull-up; the two callbacks below reload the whole list in
		// the same way.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);
		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					// Clearing the field first makes runGetAddressListTask start a new task even
					// if an earlier one has not reported back yet.
					getAddressListTask = null;
					runGetAddressListTask();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					getAddressListTask = null;
					runGetAddressListTask();
				} catch (Exception ex) {
					// On this error path the refresh indicator is closed here; on success
					// getAddressList closes it after redrawing.
					ll_pullview.onRefreshComplete();
					ex.printStackTrace();
				}
			}
		});

		actualListView = ll_pullview.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setFocusable(false);
		// See scrollListener: a scroll state change also closes an open pull indicator.
		actualListView.setOnScrollListener(scrollListener);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化数据
	 */
	private void initValue() {
		runGetAddressListTask();

	}

	/**
	 * 
	 * 方法说明：删除地址异步任务
	 * 
	 * @param consignee_id
	 */
	private void runCancelBookTask(String consignee_id) {
		// The progress dialog is shown on every call, but no second delete starts while
		// cancelBookTask is still set; cases 190 and 191 clear it.
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (cancelBookTask == null) {
			cancelBookTask = new CancelBookTask(mContext, addressHandler);
			String[] par = { consignee_id };
			cancelBookTask.executeOnExecutor(threadPool, par);
		}
	}

	/**
	 * msg.obj is parsed as JSON before the switch, so a payload that is not valid JSON goes to the
	 * catch below. That catch treats it like code 0: a timeout toast, and all tasks are cancelled.
	 */
	Handler	addressHandler	= new Handler() {
								@Override
								@SuppressLint("NewApi")
								public void handleMessage(Message msg) {

									JSONObject jsonObject = null;
									try {
										if (msg.obj != null) {
											jsonObject = new JSONObject(msg.obj.toString());
										}

										switch (msg.what) {
										// Code 0 marks a timed-out request; stopAllTask cancels
										// every pending task and clears its field, so later
										// actions can start new ones.
										case 0:
											ProgressDialogOperate.dismissProgressDialog();
											Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
											// 取消所有异步任务
											stopAllTask();
											break;
										case 188: // 获取地址列表成功
											ProgressDialogOperate.dismissProgressDialog();
											getAddressListTask = null;
											// A message with no obj leaves jsonObject null; the
											// NullPointerException this raises inside
											// getAddressList is not a JSONException, so it ends in
											// this handler's catch.
											getAddressList(jsonObject);
											break;
										case 189: // 获取地址列表失败
											ProgressDialogOperate.dismissProgressDialog();
											getAddressListTask = null;
											Toast.makeText(mContext, getString(R.string.get_book_list_fail), Toast.LENGTH_SHORT).show();
											break;
										case 190: // 删除地址成功
											ProgressDialogOperate.dismissProgressDialog();
											cancelBookTask = null;
											getAddressListTask = null;
											// The delete result carries no list, so the list is
											// fetched again; isDelete is recorded for the result
											// sent when the screen closes.
											isDelete = true;
											runGetAddressListTask();
											Toast.makeText(mContext, getString(R.string.book_delete_seccuss), Toast.LENGTH_SHORT).show();
											break;
										case 191: // 删除地址失败
											ProgressDialogOperate.dismissProgressDialog();
											cancelBookTask = null;
											Toast.makeText(mContext, getString(R.string.book_delete_fail), Toast.LENGTH_SHORT).show();
											break;
										case 196: // 设置默认地址成功
											ProgressDialogOperate.dismissProgressDialog();
											settingDefaultBookTask = null;
											// A successful default change closes the screen
											// directly, without setting a result here.
											finish();
											break;
										case 197: // 设置默认地址失败
											ProgressDialogOperate.dismissProgressDialog();
											settingDefaultBookTask = null;
											Toast.makeText(mContext, getString(R.string.book_set_default_fail), Toast.LENGTH_SHORT).show();
											break;

										default:
											break;
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
										// 取消所有异步任务
										stopAllTask();
									}
								}
							};

	/**
	 * 方法说明：地址列表滚动事件
	 * 
	 */
	AbsListView.OnScrollListener	scrollListener	= new AbsListView.OnScrollListener() {

												@Override
												public void onScrollStateChanged(AbsListView view, int scrollState) {
													// Any scroll state change, including the list
													// settling to idle, closes an open refresh header or
													// footer.
													ll_pullview.onRefreshComplete();
												}

												@Override
												public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

												}
											};

	/**
	 * 
	 * 方法说明：处理获取地址列表结果
	 * 
	 * @param jsonObject
	 */
	private void getAddressList(JSONObject jsonObject) {
		try {
			// Data replaces the whole array, so deleted rows disappear on the redraw; a missing
			// Data key throws JSONException and leaves the previous list in place.
			addressJsonArray = jsonObject.getJSONArray("Data");
			// An empty list still reaches notifyDataSetChanged below, so rows left over from a
			// previous load are cleared after the toast.
			if (addressJsonArray.length() <= 0) {
				Toast.makeText(mContext, getString(R.string.no_data_gainBook), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs whether or not parsing succeeded, so the pull indicator closes once a result is
		// handled.
		ll_pullview.onRefreshComplete();
	}

	/**
	 * 
	 * 方法说明：获取地址列表异步任务
	 * 
	 */
	private void runGetAddressListTask() {
		// The task field keeps two loads from running in parallel; the dialog itself is shown on
		// every call.
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (getAddressListTask == null) {
			getAddressListTask = new GetAddressListTask(mContext, addressHandler);
			String[] par = { "" };
			getAddressListTask.executeOnExecutor(threadPool, par);
		}
	}

	/**
	 * adapter记录ItemType
	 * 
	 */
	private class ItemType {
		/**
		 * The only row type; isTypeCorrect compares a recycled view's tag against it.
		 */
		public static final int	TYPE_ADDRESSINFO	= 1;
	}

	/**
	 * 
	 * 内部类：ItemTag
	 * 
	 */
	private class ItemTag {
		int					type;		// 记录当前view的类型
		AddressItemView	item;		// 相应类型的view
	}

	/**
	 * 内部类：AddressItemView 地址列表项
	 * 
	 * 
	 */
	private class AddressItemView {
		LinearLayout	ll_address;			// 整体
		TextView		tv_name;			// 名字
		TextView		tv_phone;			// 联系电话
		TextView		tv_default_address;	// 默认地址
		TextView		tv_address;			// 地址
		TextView		tv_address2;		// 地址2
		LinearLayout	ll_choise_delete;	// 选择删除
	}

	private class AddressListAdapter extends BaseAdapter {

		private int	count	= 0;

		@Override
		public int getCount() {
			// Recomputed on each call from the current array, so after addressJsonArray is
			// replaced, the next notifyDataSetChanged picks up the new length.
			count = addressJsonArray.length();

			return count;
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				// A position outside the array throws JSONException, which is caught, and null is
				// returned.
				jsonObject = addressJsonArray.getJSONObject(position);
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
			return addAddressView(position, convertView, parent);
		}

		private View addAddressView(int position, View convertView, ViewGroup parent) {
			AddressItemView itemView = null;
			// A recycled row is reused only if its tag marks it as an address row; otherwise a new
			// row is inflated and its child views are cached in an ItemTag, so later binds skip
			// findViewById.
			if (null == convertView || !isTypeCorrect(convertView, ItemType.TYPE_ADDRESSINFO)) {
				itemView = new AddressItemView();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_consignee_address, parent, false);

				// 设置界面控件
				itemView.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
				itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				itemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				itemView.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
				itemView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
				itemView.tv_address2 = (TextView) convertView.findViewById(R.id.tv_address2);
				itemView.ll_choise_delete = (LinearLayout) convertView.findViewById(R.id.ll_choise_delete);

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ADDRESSINFO;
				tag.item = itemView;
				convertView.setTag(tag);
			} else {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			}
			try {

				final JSONObject json = addressJsonArray.getJSONObject(position);
				// isdefult is read twice: as a string for the badge test and as an int for the
				// edit Intent. If any of these keys is missing, the catch below skips the rest of
				// the binding, and the row keeps whatever it showed before.
				String type = json.getString("isdefult");
				final String name = json.getString("receiveUserName");
				final String phone = json.getString("receiveUserTel");
				final String deliveryAddress = json.getString("deliveryAddress");
				final String strPro = json.getString("provice");
				final String strProCode = json.getString("provicecode");
				final String strCity = json.getString("city");
				final String strCityCode = json.getString("citycode");
				final String strCounty = json.getString("deliveryArea");
				final String strCountyCode = json.getString("deliveryAreacode");
				// The parts are joined without separators, e.g. provice "Henan", city "Zhengzhou",
				// deliveryArea "Jinshui" and deliveryAddress "Road 1" give
				// "HenanZhengzhouJinshuiRoad 1"; tv_address2 shows the same text without the
				// street part.
				final String address = strPro + strCity + strCounty + deliveryAddress;
				final String strZip = json.getString("deliveryZip");
				final String payUsertel = json.getString("pay_usertel");
				final String payUsername = json.getString("pay_username");
				final String consigneeId = json.getString("consignee_id");
				final int isdefult = json.getInt("isdefult");
				// && binds tighter than ||, so the badge shows when (isdefult is "1" and
				// defaultPos is -1) or (defaultPos equals this position). Example: with defaultPos
				// -1 and rows flagged 0, 1, 0, only row 1 shows it.
				if (type.equals("1") && defaultPos == -1 || defaultPos >= 0 && defaultPos == position) {
					itemView.tv_default_address.setVisibility(View.VISIBLE);
				} else {
					itemView.tv_default_address.setVisibility(View.GONE);
				}
				itemView.tv_name.setText(name);
				itemView.tv_phone.setText(phone);
				itemView.tv_address.setText(address);
				itemView.tv_address2.setText(strPro + strCity + strCounty);

				// Listeners are set again on every bind, so a recycled row acts on the
				// consignee_id of its current position, not that of the row it was first built
				// for.
				itemView.ll_choise_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						runCancelBookTask(consigneeId);

					}
				});
				itemView.ll_address.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Every field of the row is passed so AddAddressActivity can prefill its
						// form; isEdit true marks this as an edit of the given consignee_id.
						Intent addIntent = new Intent();
						addIntent.putExtra("page_from", "");
						addIntent.putExtra("consignee_id", consigneeId);
						addIntent.putExtra("receiveUserName", name);
						addIntent.putExtra("receiveUserTel", phone);
						addIntent.putExtra("provice", strPro);
						addIntent.putExtra("provicecode", strProCode);
						addIntent.putExtra("city", strCity);
						addIntent.putExtra("citycode", strCityCode);
						addIntent.putExtra("deliveryArea", strCounty);
						addIntent.putExtra("deliveryAreacode", strCountyCode);
						addIntent.putExtra("deliveryAddress", deliveryAddress);
						addIntent.putExtra("deliveryZip", strZip);
						addIntent.putExtra("isEdit", true);
						addIntent.putExtra("pay_usertel", payUsertel);
						addIntent.putExtra("pay_username", payUsername);
						addIntent.putExtra("isdefult", isdefult);
						addIntent.putExtra("aaaaa", 11111);
						addIntent.setClass(mContext, AddAddressActivity.class);
						startActivityForResult(addIntent, RESULT_ADD_BOOK);
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * 
		 * 方法说明：判断是否是正确的类型
		 * 
		 * @param convertView
		 * @param itemtype
		 * @return 类型一致时为true
		 */
		private boolean isTypeCorrect(View convertView, int itemtype) {
			// A view with no tag, or with a tag of another type, counts as wrong, and the caller
			// inflates a fresh row.
			boolean isCorrect = false;
			if (null == convertView)
				return isCorrect;
			else if (null != convertView.getTag()) {
				ItemTag tag = (ItemTag) convertView.getTag();
				if (tag.type == itemtype)
					isCorrect = true;
			}
			return isCorrect;
		}
	}

	@Override
	protected void onDestroy() {
		// Tasks are cancelled before the pool is shut down, and queued handler messages are
		// removed afterwards, so pending results are dropped once the screen is destroyed.
		destoryImageBackGround();
		stopAllTask();
		threadPool.shutdownNow();
		addressHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 
	 * 方法说明：销毁背景图片
	 * 
	 */
	private void destoryImageBackGround() {
		VpAux.destroyView(ManageAddressActivity.this);
	}

	/**
	 * Each running task is cancelled with interruption and its field set to null, so the run
	 * methods can start fresh tasks later.
	 */
	private void stopAllTask() {
		if (getAddressListTask != null) {
			getAddressListTask.cancel(true);
			getAddressListTask = null;
		}
		if (cancelBookTask != null) {
			cancelBookTask.cancel(true);
			cancelBookTask = null;
		}
		if (settingDefaultBookTask != null) {
			settingDefaultBookTask.cancel(true);
			settingDefaultBookTask = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Gives the same result as the title-bar back button: RESULT_OK, with isDelete added only
		// when a delete succeeded.
		Intent intent = new Intent();
		if (isDelete) {
			intent.putExtra("isDelete", true);
		}
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back: // 关闭
			Intent intent = new Intent();
			if (isDelete) {
				intent.putExtra("isDelete", true);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_right_title: // 添加地址
			Intent addIntent = new Intent();
			// Every field is empty, isEdit is false and isdefult is 0, which opens
			// AddAddressActivity in add mode under the same request code as edits.
			addIntent.putExtra("page_from", "");
			addIntent.setClass(mContext, AddAddressActivity.class);
			addIntent.putExtra("consignee_id", "");
			addIntent.putExtra("receiveUserName", "");
			addIntent.putExtra("receiveUserTel", "");
			addIntent.putExtra("provice", "");
			addIntent.putExtra("provicecode", "");
			addIntent.putExtra("city", "");
			addIntent.putExtra("citycode", "");
			addIntent.putExtra("deliveryArea", "");
			addIntent.putExtra("deliveryAreacode", "");
			addIntent.putExtra("deliveryAddress", "");
			addIntent.putExtra("deliveryZip", "");
			addIntent.putExtra("isEdit", false);
			addIntent.putExtra("pay_usertel", "");
			addIntent.putExtra("pay_username", "");
			addIntent.putExtra("isdefult", 0);
			addIntent.putExtra("aaaaa", 11111);
			startActivityForResult(addIntent, RESULT_ADD_BOOK);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("test", "走了这里吗=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);

		switch (requestCode) {
		case RESULT_ADD_BOOK: // 添加或编辑地址返回
			// Any other result code, such as a form closed without saving, leaves the list as it
			// is.
			if (resultCode == RESULT_OK) {
				runGetAddressListTask();
			}
			break;

		default:
			break;
		}
	}
}

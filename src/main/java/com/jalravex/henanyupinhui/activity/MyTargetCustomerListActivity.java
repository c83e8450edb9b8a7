/*
 * Shows a paged list of target customers for one SMS marketing campaign and lets the user select
 * rows to copy their phone numbers to shared preferences or to open the SMS app with a prepared
 * message. runHttp fetches ten rows per page and adds them to the adapter, and pulling up at the
 * end of the list increments page and fetches again. Tapping send first counts the sent box and
 * registers an SmsObserver, then builds an id list and a phone list from the checked rows. When
 * the observer posts message 240 through mHandler, the saved ids are reported to the server and
 * the checked rows are marked as sent. isCheckAll and isChecked are public so that code outside
 * this class can set the select-all box and enable or grey out the two buttons.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.MyTargetCustomerAdapter;
import com.jalravex.henanyupinhui.bean.MyTargetCustom;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.SmsObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTargetCustomerListActivity extends BaseActivity {
	private final String TAG = "MyTargetCustomerListActivity";

	// 全选单选
	private CheckBox cb_all;
	// 复制号码
	private Button btn_copy_number;
	// 发送短信
	private Button btn_send_sms;
	// 回到顶部
	private ImageView img_top;
	// PullListView
	private PullToRefreshListView mPullListView;
	// ListView
	private ListView actualListView = null;
	// 适配器
	private MyTargetCustomerAdapter mAdapter;

	private LinearLayout ll_back;
	private TextView tv_top_title;

	/**
	 * Stays -1 until onCreate parses the "id" extra; sent as smsmarket_id on every list request.
	 */
	private int smsmarketId = -1;
	private String title = null;

	// 当前页码
	private int page = 1;

	/**
	 * Being public and static, it can be read outside this instance; registerContentObservers
	 * resets it to the number of rows in the sent box before the SMS app is opened.
	 */
	public static int smsSendCount = 0;

	private JSONArray dataArray = new JSONArray();

	/**
	 * Scratch list cleared and refilled for each page; the adapter receives this same list object
	 * each time.
	 */
	private ArrayList<MyTargetCustom> mItems = new ArrayList<MyTargetCustom>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_target_customer_list);

		mContext = this;

		// 接收传过来的参数
		title = getIntent().getStringExtra("title");
		// The id must arrive as a decimal string extra: a missing or non-numeric value makes
		// parseInt throw NumberFormatException.
		smsmarketId = Integer.parseInt(getIntent().getStringExtra("id"));

		initTitleBar();
		initView();
		runHttp();
	}

	@Override
	protected void onDestroy() {
		// The observer may have been registered by send taps, so it is removed here before the
		// activity goes away.
		getContentResolver().unregisterContentObserver(smsObserver);
		super.onDestroy();
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(listener);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getIntent().getStringExtra("title"));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		cb_all = (CheckBox) findViewById(R.id.cb_all);
		btn_copy_number = (Button) findViewById(R.id.btn_copy_number);
		btn_send_sms = (Button) findViewById(R.id.btn_send_sms);

		cb_all.setOnClickListener(listener);
		btn_copy_number.setOnClickListener(listener);
		btn_send_sms.setOnClickListener(listener);

		img_top = (ImageView) findViewById(R.id.img_top);
		img_top.setOnClickListener(listener);

		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_list);
		// 设置上拉加载更多
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					// page is raised before the request so runHttp asks for the next page;
					// runHttp's callbacks lower it again if nothing is loaded.
					page++;
					runHttp();
				} catch (Exception ex) {
					Log.i(TAG, "异常：" + ex.toString());
					ex.printStackTrace();
				}
			}
		});

		// 实际的ListView展示
		mAdapter = new MyTargetCustomerAdapter(this);
		actualListView = mPullListView.getRefreshableView();
		registerForContextMenu(actualListView);// 注册上下文菜单
		actualListView.setAdapter(mAdapter);
		actualListView.setOnScrollListener(scrollListener);
	}

	// ListView滚动监听
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// The back-to-top button is hidden while one of the first six rows (index 0 to 5) is
			// at the top, e.g. it appears once row index 6 is the first visible row.
			if (firstVisibleItem <= 5) {
				img_top.setVisibility(View.GONE);
			} else {
				img_top.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 请求网络
	 */
	private void runHttp() {
		// Each path through the callbacks below dismisses this dialog and ends the pull-to-refresh
		// state.
		ProgressDialogOperate.showProgressDialog(mContext);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageindex", String.valueOf(page));
		map.put("pagesize", "10");
		map.put("smsmarket_id", String.valueOf(smsmarketId));

		VolleyHelper.post("/StoreServer/SmsMarket/GetSmsMarketPhoneList", "/StoreServer/SmsMarket/GetSmsMarketPhoneList", map, new VolleyHelper.VolleyResponse() {

			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					android.util.Log.e("VolleyHelper", "=====result：" + result);
					if (json.getString("ResultCode").equals("1000")) {
						// Data counts as empty when it is the text "null" or at most 5 characters,
						// e.g. "[]" has 2; on a later page the page number is rolled back with a
						// no-more toast, on page 1 the list is cleared and the server's Message is
						// shown.
						if (json.getString("Data").equalsIgnoreCase("null") || json.getString("Data").length() <= 5) {
							if (page > 1) {
								page--;
								showToast(getString(R.string.message_no_more));
							} else {
								mAdapter.clear();

								String message = json.getString("Message");
								showToast(message);
							}

						} else {
							JSONArray value = json.getJSONArray("Data");
							int size = value.length();
							JSONObject item;
							mPullListView.onRefreshComplete();
							mItems.clear();
							for (int i = 0; i < size; i++) {
								item = (JSONObject) value.getJSONObject(i);
								MyTargetCustom myTargetCustom = new MyTargetCustom();
								myTargetCustom.setChecked(false);
								myTargetCustom.setPhone(item.getString("phone"));
								myTargetCustom.setTitle(item.getString("title"));
								// getString or getInt throws JSONException when a key is missing;
								// the catch below then rolls back the page and rows already parsed
								// from this page are not added to the adapter.
								myTargetCustom.setIs_send(item.getInt("is_send"));
								myTargetCustom.setId(item.getInt("id"));
								mItems.add(myTargetCustom);
							}
							mAdapter.add(mItems);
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
			public void onFailed(String error) {// 网络错误
				mPullListView.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				if (page > 1) {
					page--;
				}
				showToast(getString(R.string.common_network_timeout));
			}

		});
	}

	/**
	 * Only sets the box; setChecked does not fire the click listener, so the rows' own states are
	 * left as they are.
	 */
	public void isCheckAll(boolean isCheckall) {
		cb_all.setChecked(isCheckall);
	}

	/**
	 * Enables both buttons with red styling when true, or disables them with gray styling when
	 * false.
	 */
	public void isChecked(boolean isChecked) {
		if (isChecked) {
			btn_copy_number.setEnabled(true);
			btn_copy_number.setBackgroundResource(R.drawable.bg_solid_redline);
			btn_copy_number.setTextColor(getResources().getColor(R.color.default_color_main));

			btn_send_sms.setEnabled(true);
			btn_send_sms.setBackgroundResource(R.drawable.bg_solid_red);
		} else {
			btn_copy_number.setEnabled(false);
			btn_copy_number.setBackgroundResource(R.drawable.bg_solid_gray);
			btn_copy_number.setTextColor(getResources().getColor(R.color.white));

			btn_send_sms.setEnabled(false);
			btn_send_sms.setBackgroundResource(R.drawable.bg_solid_gray);
		}
	}

	/**
	 * 注册监听短信发送成功
	 */
	private void registerContentObservers() {
		// Counts the sent box row by row to take a baseline before the SMS app adds new messages.
		smsSendCount = 0;
		Cursor cursor1 = mContext.getContentResolver().query(Uri.parse("content://sms/sent"), null, null, null, null);
		while (cursor1.moveToNext()) {
			smsSendCount++;
		}
		cursor1.close();
		Log.i(TAG, "smsRegCount = " + smsSendCount);

		Log.i(TAG, "registerContentObservers");
		Uri smsUri = Uri.parse("content://sms/");
		// Passing true also watches descendant URIs of the SMS provider. The one observer is
		// registered again on each tap on send, after removing its earlier registration.
		getContentResolver().unregisterContentObserver(smsObserver);
		getContentResolver().registerContentObserver(smsUri, true, smsObserver);
	}

	/**
	 * Message 240 carries a String in obj; the checked rows are marked at once by marketSend
	 * without waiting for the server, so the second marketSend after a successful report finds no
	 * checked rows.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 短信已发送
			case 240:
				String outBox = (String) msg.obj;
				Log.i(TAG, "outBox = " + outBox);

				// 上报服务器端并标注为已发送
				reprotToServer();

				marketSend();

				break;
			}
		}
	};

	/**
	 * Built at field initialisation with this handler, so mHandler must be declared above it or
	 * the observer would receive null.
	 */
	private SmsObserver smsObserver = new SmsObserver(this, mHandler);

	/**
	 * bufferReport is filled when send is tapped and read later when message 240 arrives, so the
	 * report covers the selection made at that tap.
	 */
	private StringBuffer bufferReport = new StringBuffer();
	private StringBuffer bufferSms = new StringBuffer();

	/* =============================上报已发送给服务器============================= */
	/**
	 * 格式化拼接字符串
	 */
	private void formatReportNumbers() {
		// Joins the ids of checked rows with a trailing comma, e.g. ids 3 and 7 give "3,7,", which
		// reprotToServer trims to "3,7".
		List<MyTargetCustom> mData = mAdapter.getData();
		bufferReport.setLength(0);
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isChecked()) {
				bufferReport.append(mData.get(i).getId());
				bufferReport.append(",");
			}
		}

		Log.i(TAG, "bufferReport = " + bufferReport.toString());
	}

	/**
	 * Joins the phones of checked rows with ";" and a trailing separator, e.g. "a;b;", which the
	 * callers trim to "a;b".
	 */
	private void formatSMSNumbers() {
		List<MyTargetCustom> mData = mAdapter.getData();
		bufferSms.setLength(0);
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isChecked()) {
				bufferSms.append(mData.get(i).getPhone());
				bufferSms.append(";");
			}
		}

		Log.i(TAG, "bufferSms = " + bufferSms.toString());
	}

	/**
	 * 复制号码并存入到本地用于群发短信
	 */
	private void copyNumber() {
		formatSMSNumbers();
		String number = bufferSms.substring(0, bufferSms.length() - 1);
		// 存入共享参数用于群发短信
		SharedPreferencesHelper.getInstance(mContext).putStringValue("share_sms_number", number);
		showToast(getString(R.string.copy_numbers_success));
	}

	/**
	 * 发送短信
	 */
	private void sendSms() {
		formatReportNumbers();// 格式化需要上报的号码
		formatSMSNumbers();// 格式化需要发送短信的号码

		String number = bufferSms.substring(0, bufferSms.length() - 1);

		// 获取短信内容
		String myShop = SharedPreferencesHelper.getInstance(mContext).getStringValue("myshop");
		try {
			JSONObject json = new JSONObject(myShop);
			String storeName = json.getString("storeName"); // 店铺名称
			String storeUrl = json.getString("storeUrl"); // 店铺地址
			// The body is the send_sms_start text plus the store name, a newline, the store URL, a
			// newline and the send_sms_end text.
			String msBody = getResources().getString(R.string.send_sms_start) + storeName + "\n" + storeUrl + "\n" + getResources().getString(R.string.send_sms_end);

			// An ACTION_SENDTO intent with a smsto: URI of ";"-separated numbers opens a composer
			// with these recipients, and sms_body fills in the text.
			Uri smsUri = Uri.parse("smsto:" + number);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
			sendIntent.putExtra("sms_body", msBody);
			startActivity(sendIntent);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 上报服务器端并标注为已发送
	 */
	private void reprotToServer() {
		String ids = bufferReport.substring(0, bufferReport.length() - 1);

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("phone_ids", ids);

		VolleyHelper.post("/StoreServer/SmsMarket/SetSmsMarketPhoneIsSend", "/StoreServer/SmsMarket/SetSmsMarketPhoneIsSend", map, new VolleyHelper.VolleyResponse() {

			@Override
			public void onSucceed(String result) {
				try {
					JSONObject json = new JSONObject(result);
					android.util.Log.e("VolleyHelper", "=====result：" + result);
					if (json.getString("ResultCode").equals("1000")) {
						// 标注发送短信的号码为发送状态
						marketSend();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On network failure the rows stay marked as sent locally, since the handler already
			// called marketSend.
			@Override
			public void onFailed(String error) {// 网络错误
				mPullListView.onRefreshComplete();
				ProgressDialogOperate.dismissProgressDialog();
				showToast(getString(R.string.common_network_timeout));
			}

		});
	}

	/**
	 * 标注发送短信的号码为发送状态
	 */
	private void marketSend() {
		// Sets is_send to 1 and unchecks every checked row, then redraws the list.
		List<MyTargetCustom> mData = mAdapter.getData();
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).isChecked()) {
				mData.get(i).setIs_send(1);
				mData.get(i).setChecked(false);
			}
		}

		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 点击监听器
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cb_all:
				onCheckAll();
				break;
			case R.id.img_top:
				// Resets the wrapper's scroll and selects the first row so the list jumps to the
				// top.
				mPullListView.scrollTo(0, 0);
				actualListView.setSelection(0);
				break;
			case R.id.btn_copy_number:
				copyNumber();
				break;
			case R.id.btn_send_sms:
				// The observer and sent-box baseline are set up before sendSms opens the SMS app,
				// so a message sent there is counted after the baseline.
				registerContentObservers();
				sendSms();
				break;
			case R.id.ll_back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 选中全部
	 */
	private void onCheckAll() {
		// cb_all already holds its toggled state when the click arrives, and that state is copied
		// to every loaded row.
		List<MyTargetCustom> mData = mAdapter.getData();
		for (int i = 0; i < mData.size(); i++) {
			mData.get(i).setChecked(cb_all.isChecked());
		}
		mAdapter.notifyDataSetChanged();
	}
}

/*
 * Shows the user's saved delivery addresses in a pull-to-refresh list and hands the tapped entry
 * back to the caller as JSON. Loading, deleting and default-setting run as background tasks on a
 * shared two-thread pool, and each reports to addressHandler. For each result the handler
 * dismisses the progress dialog, clears that task's field so another task of its kind may start,
 * and then refreshes the list or shows a toast. The list reloads on create, on a pull in either
 * direction, after a successful delete, and when the edit screen returns RESULT_OK. Leaving by the
 * back key or the back button sets RESULT_OK when the passed-in address id is missing from the
 * last loaded list.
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

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext = null;
	private PullToRefreshListView ll_pullview = null;
	private LinearLayout viewTop = null;
	private AddressListAdapter adapter = null;
	private ListView actualListView = null;
	/**
	 * Backing data the adapter reads directly; it starts empty so getCount is 0 before the first
	 * response, and getAddressList replaces it whole.
	 */
	private JSONArray addressJsonArray = new JSONArray();
	private JSONObject addressJsonObject = null;
	/**
	 * Each task field also acts as a busy flag: a run method starts a task only while its field is
	 * null, and the handler or stopAllTask sets it back to null.
	 */
	private GetAddressListTask getAddressListTask = null;
	private SettingDefaultBookTask settingDefaultBookTask = null;
	private CancelBookTask cancelBookTask = null;
	private int viewStatus = 0;
	/**
	 * Shared by all three tasks through executeOnExecutor, so at most two of them run at once;
	 * onDestroy shuts it down.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(2);
	/**
	 * Never reassigned in this class, so it stays -1 and the default badge follows each entry's
	 * own isdefult value.
	 */
	private int defaultPos = -1;
	/**
	 * Read from the "AddressId" extra and matched against each entry's consignee_id to decide
	 * isDelete.
	 */
	private String AddressId;

	private static final int REFRESH_STEP = 10;
	private int stopIndex = REFRESH_STEP;
	private LinearLayout ll_back = null;
	private TextView tv_top_title = null;
	private LinearLayout ll_right_title = null;
	private TextView tv_right_title = null;
	/**
	 * True after a load whose list has no entry with consignee_id equal to AddressId; false until
	 * the first list arrives.
	 */
	private Boolean isDelete = false;
	/**
	 * Request code for the edit screen, matched again in onActivityResult.
	 */
	private static final int RESULT_ADD_BOOK = 1;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seclet_address);
		mContext = this;
		initView();
		initValue();
	}

	private void initView(){
		viewTop = (LinearLayout) findViewById(R.id.view_top);
		
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_title.setText(getString(R.string.select_addreee));
		ll_right_title = (LinearLayout) findViewById(R.id.ll_right_title);
		ll_right_title.setVisibility(View.VISIBLE);
		tv_right_title = (TextView) findViewById(R.id.tv_right_title);
		tv_right_title.setText(getString(R.string.layout_dialog_edit));
		tv_right_title.setOnClickListener(this);

		ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_address);

		adapter = new AddressListAdapter();
		// BOTH enables pulls from the top and the bottom; both handlers reload the whole list
		// rather than fetching another page.
		ll_pullview.setMode(PullToRefreshBase.Mode.BOTH);

		ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
				try {
					// Clearing the field forces a new task even if one is still running, because
					// runGetAddressListTask only starts one while the field is null.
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
					// Ends the refresh animation if starting the task throws, so the list does not
					// stay in its refreshing state.
					ll_pullview.onRefreshComplete();
					ex.printStackTrace();
				}
			}
		});
		actualListView = ll_pullview.getRefreshableView();

		registerForContextMenu(actualListView);
		actualListView.setAdapter(adapter);
		actualListView.setFocusable(false);
		actualListView.setOnScrollListener(scrollListener);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Runs after initView so that adapter and ll_pullview exist before a list response reaches
	 * getAddressList.
	 */
	private void initValue(){
		AddressId = getIntent().getStringExtra("AddressId");
		runGetAddressListTask();
	}

	/**
	 * The dialog is shown on every call, but the task starts only when none is pending; the
	 * handler's 196 and 197 cases clear the field again.
	 */
	private void runSettingDefaultBookTask(String consignee_id) {
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (settingDefaultBookTask == null) {
			settingDefaultBookTask = new SettingDefaultBookTask(mContext, addressHandler);
			String[] par = { consignee_id };
			settingDefaultBookTask.executeOnExecutor(threadPool, par);
		}
	}

	private void runCancelBookTask(String consignee_id) {
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (cancelBookTask == null) {
			cancelBookTask = new CancelBookTask(mContext, addressHandler);
			String[] par = { consignee_id };
			cancelBookTask.executeOnExecutor(threadPool, par);
		}
	}

	/**
	 * Replaces the list with the response's "Data" array, then looks for AddressId. For example,
	 * with AddressId "12" and entries whose ids are "5" and "12", isDelete ends false; with no
	 * match or an empty array it stays true. Object.equals is used, so an id stored as a JSON
	 * number never matches the string.
	 */
	private void getAddressList(JSONObject jsonObject){
		try {
			addressJsonArray = jsonObject.getJSONArray("Data");
			isDelete = true;
			for(int i=0;i<addressJsonArray.length();i++){
				if(addressJsonArray.getJSONObject(i).get("consignee_id").equals(AddressId)){
					isDelete = false;
					break;
				}
			}
			
			if (addressJsonArray.length() <= 0) {
				Toast.makeText(mContext, getString(R.string.no_data_gainBook), Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// Kept outside the try so the pull animation also stops when parsing fails.
		ll_pullview.onRefreshComplete();
	}

	private void runGetAddressListTask() {
		ProgressDialogOperate.showProgressDialog(mContext, addressHandler);
		if (getAddressListTask == null) {
			getAddressListTask = new GetAddressListTask(mContext, addressHandler);
			String[] par = { "" };
			getAddressListTask.executeOnExecutor(threadPool, par);
		}

	}

	@Override
	protected void onDestroy() {
		// stopAllTask cancels with interruption and clears the fields; shutdownNow then interrupts
		// any pool thread still working.
		stopAllTask();
		threadPool.shutdownNow();
		destoryImageBackGround();
		super.onDestroy();
	}

	private void destoryImageBackGround() {
		VpAux.destroyView(this);
	}

	/**
	 * msg.obj, when present, is parsed as JSON before the switch. A parse error or any exception
	 * inside a case falls to the catch, which shows the timeout toast and cancels every task.
	 */
	Handler addressHandler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(final Message msg) {
			JSONObject jsonObject = null;
			try {
				if (msg.obj != null) {
					jsonObject = new JSONObject(msg.obj.toString());
				}

				switch (msg.what) {
				case 0:
					ProgressDialogOperate.dismissProgressDialog();
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				// The whole response is kept so the edit screen can be handed the same list.
				case 188:
					ProgressDialogOperate.dismissProgressDialog();
					getAddressListTask = null;
					addressJsonObject = jsonObject;
					getAddressList(jsonObject);
					break;
				case 189:
					ProgressDialogOperate.dismissProgressDialog();
					getAddressListTask = null;
					Toast.makeText(mContext, getString(R.string.get_book_list_fail), Toast.LENGTH_SHORT).show();
					break;
				// Both fields are cleared so the reload after a delete is not blocked by a list
				// task that is still pending.
				case 190:
					ProgressDialogOperate.dismissProgressDialog();
					cancelBookTask = null;
					getAddressListTask = null;
					runGetAddressListTask();

					Toast.makeText(mContext, getString(R.string.book_delete_seccuss), Toast.LENGTH_SHORT).show();
					break;
				case 191:
					ProgressDialogOperate.dismissProgressDialog();
					cancelBookTask = null;
					Toast.makeText(mContext, getString(R.string.book_delete_fail), Toast.LENGTH_SHORT).show();
					break;
				// Finishes without setResult, so the caller gets the activity's default result.
				case 196:
					ProgressDialogOperate.dismissProgressDialog();
					settingDefaultBookTask = null;
					finish();
					break;
				case 197:
					ProgressDialogOperate.dismissProgressDialog();
					settingDefaultBookTask = null;
					Toast.makeText(mContext, getString(R.string.book_set_default_fail), Toast.LENGTH_SHORT).show();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
				stopAllTask();
			}
		}
	};

	/**
	 * Cancels whichever tasks are pending and nulls their fields, so the next run call starts a
	 * fresh task.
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

	/**
	 * Any change in scroll state ends a pending pull refresh.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			viewStatus = scrollState;
			ll_pullview.onRefreshComplete();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * Reads addressJsonArray on every call, so replacing the array and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private class AddressListAdapter extends BaseAdapter {

		private int count = 0;

		@Override
		public int getCount() {
			count = addressJsonArray.length();
			return count;
		}

		@Override
		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) addressJsonArray.getJSONObject(position);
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
			return addAddressView(position, convertView);
		}

		/**
		 * A recycled row is reused only when its tag marks it TYPE_ADDRESSINFO; otherwise
		 * item_select_address is inflated and its views are cached in an ItemTag.
		 */
		private View addAddressView(final int position, View convertView) {

			AddressItemView itemView = null;
			if (convertView != null && isTypeCorrect(convertView, ItemType.TYPE_ADDRESSINFO)) {
				ItemTag tag = (ItemTag) convertView.getTag();
				itemView = tag.item;
			} else {

				itemView = new AddressItemView();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_address, null);

				itemView.ll_address = (LinearLayout) convertView.findViewById(R.id.ll_address);
				itemView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				itemView.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				itemView.tv_default_address = (TextView) convertView.findViewById(R.id.tv_default_address);
				itemView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

				ItemTag tag = new ItemTag();
				tag.type = ItemType.TYPE_ADDRESSINFO;
				tag.item = itemView;
				convertView.setTag(tag);
			}

			String type = "";
			String name = "";
			String phone = "";

			String deliveryAddress = "";
			String strPro = "";
			String strProCode = "";
			String strCity = "";
			String strCityCode = "";
			String strCounty = "";
			String strCountyCode = "";
			String address = "";
			String deliveryZip = "";

			String pay_usertel = "";
			String pay_username = "";
			String consignee_id = "";
			int isdefult = 0;

			final JSONObject json;
			try {
				// A missing key throws JSONException and skips the rest of the binding, so a
				// recycled row keeps the previous entry's text and click listener.
				json = (JSONObject) addressJsonArray.getJSONObject(position);
				type = (String) json.getString("isdefult");
				name = (String) json.getString("receiveUserName");
				phone = (String) json.getString("receiveUserTel");
				deliveryAddress = (String) json.getString("deliveryAddress");
				strPro = (String) json.getString("provice");
				strProCode = (String) json.getString("provicecode");
				strCity = (String) json.getString("city");
				strCityCode = (String) json.getString("citycode");
				strCounty = (String) json.getString("deliveryArea");
				strCountyCode = (String) json.getString("deliveryAreacode");
				// Joined with no separators; provice "A", city "B", deliveryArea "C" and
				// deliveryAddress "D" give "ABCD".
				address = strPro + strCity + strCounty + deliveryAddress;
				deliveryZip = (String) json.getString("deliveryZip");
				pay_usertel = (String) json.getString("pay_usertel");
				pay_username = (String) json.getString("pay_username");
				consignee_id = (String) json.getString("consignee_id");
				isdefult = (int) json.getInt("isdefult");

				// && binds tighter than ||, so this means (isdefult is "1" and defaultPos is -1)
				// or (defaultPos equals this position).
				if(type.equals("1") && defaultPos == -1 || defaultPos >= 0 && defaultPos == position){
					itemView.tv_default_address.setVisibility(View.VISIBLE);
				}else{
					itemView.tv_default_address.setVisibility(View.GONE);
				}
				
				itemView.tv_name.setText(name);
				itemView.tv_phone.setText(phone);
				itemView.tv_address.setText(address);
				
				// A tap returns this entry's JSON in the "address" extra with RESULT_OK and closes
				// the screen.
				itemView.ll_address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.putExtra("address", json.toString());
						setResult(RESULT_OK,intent);
						finish();
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		/**
		 * Untagged or null views count as the wrong type and are never reused.
		 */
		private boolean isTypeCorrect(View convertView, int type) {
			boolean result = false;
			if (convertView != null && convertView.getTag() != null) {
				ItemTag tag = (ItemTag) convertView.getTag();
				if (tag.type == type) {
					result = true;
				}
			}
			return result;

		}
	}

	private class ItemType {
		public static final int TYPE_ADDRESSINFO = 1;
	}

	private class ItemTag {
		int type;
		AddressItemView item;
	}

	private class AddressItemView {

		TextView tv_name = null;
		TextView tv_phone = null;
		LinearLayout ll_address = null;
		TextView tv_address = null;
		TextView tv_default_address = null;
	}
	
	/**
	 * Uses the same result rule as the back button; the result intent carries no extras.
	 */
	@Override
	public void onBackPressed() {
		if (isDelete) {
			Log.i("test", "走了6:走了6");
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			Log.i("test", "isDelete:"+isDelete);
			if (isDelete) {
				Log.i("test", "走了5:走了5");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.tv_right_title:
			// Opens the edit screen with an empty page_from and the last full list response.
			Intent addIntent = new Intent();
			addIntent.putExtra("page_from", "");
			addIntent.setClass(mContext, ManageAddressActivity.class);
			// addressJsonObject is set only by message 188, so before a list response it is null.
			addIntent.putExtra("address", String.valueOf(addressJsonObject));
			Log.i("zzzz", "addressJsonObject:"+addressJsonObject);
			startActivityForResult(addIntent, RESULT_ADD_BOOK);
			break;

		default:
			break;
		}
	}

	/**
	 * Only the edit screen's RESULT_OK triggers a reload; other request codes and results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("zzzz", "CkGoodsActivity requestCode=" + requestCode + ",resultCode=" + resultCode + ",data=" + data);
		switch (requestCode) {
		case RESULT_ADD_BOOK:
			if(resultCode == RESULT_OK){
				runGetAddressListTask();
			}
			break;
		default:
			break;
		}
	}
}

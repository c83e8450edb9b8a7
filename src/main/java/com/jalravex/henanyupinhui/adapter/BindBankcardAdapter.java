/*
 * Fills a wallet list with the user's bank cards from a JSONArray, plus one trailing tip row. Each
 * card row shows the name, type, last four digits and an icon, labels its audit or binding state,
 * and opens BindcardActivity with the card id when tapped. A Handler receives the result of a
 * ValidBindBankTask. On success, refreshValidBindBank marks the card object held in the json field
 * as identified, sets BindcardListActivity.needRefresh and redraws. The task is cancelled and
 * cleared after every message.
 */
package com.jalravex.henanyupinhui.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BaseActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardActivity;
import com.jalravex.henanyupinhui.activity.sales.BindcardListActivity;
import com.jalravex.henanyupinhui.task.ValidBindBankTask;
import com.jalravex.henanyupinhui.util.Pinyin4jUtils;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BindBankcardAdapter extends BaseAdapter {
	private static final String TAG = "BindBankcardAdapter";

	private LayoutInflater mInflater;
	private BaseActivity mActivity;
	private JSONArray mJsonArray;
	// 绑定信息
	private ValidBindBankTask validBindBankTask;

	/**
	 * Handles messages from ValidBindBankTask: 403 carries the server result and 0 means a
	 * timeout. Any other code only closes the progress dialog. The finally block clears the task
	 * so that a new one can start.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				ProgressDialogOperate.dismissProgressDialog();
				switch (msg.what) {
				case 403:
					refreshValidBindBank(msg.obj);
					break;
				case 0:
					mActivity.showToast(mActivity.getString(R.string.common_network_timeout));// 请求超时
					break;
				}
			} catch (Exception e) {
				// Any exception while handling the result, including one from
				// refreshValidBindBank, is reported with the same timeout toast.
				mActivity.showToast(mActivity.getString(R.string.common_network_timeout));
				Log.e(TAG, e.toString());
			} finally {
				stopValidBindBankTask();
			}
		}
	};

	@SuppressLint("InflateParams")
	public BindBankcardAdapter(BaseActivity activity, JSONArray jArray) {
		mActivity = activity;
		mJsonArray = jArray;
		mInflater = LayoutInflater.from(activity);
	}

	public void setData(JSONArray jArray) {
		mJsonArray = jArray;
	}

	public JSONArray getData() {
		return mJsonArray;
	}

	public int getCount() {
		// One more than the card count, for the tip row at the end; with an empty array the list
		// holds only the tip row.
		return mJsonArray.length() + 1;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public int getViewTypeCount() {
		return mJsonArray.length() + 1;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both an empty array and the position equal to the card count show the tip row; e.g. with
		// 3 cards, positions 0 to 2 are cards and position 3 is the tip.
		if (mJsonArray.length() == 0) {
			convertView = addTipView(convertView);
		} else if (position == mJsonArray.length()) {
			convertView = addTipView(convertView);
		} else {
			convertView = addBankCard(position, convertView);
		}
		return convertView;
	}

	private View addBankCard(final int resultArray, View convertView) {
		final ItemView itemView;
		// Card rows keep their ItemView under the R.string.wallte_bindcard_identity_yes tag key.
		// The tip view carries no such tag, so a recycled tip view is never reused for a card and
		// a fresh card row is inflated instead.
		if (convertView == null || convertView.getTag(R.string.wallte_bindcard_identity_yes) == null) {
			convertView = mInflater.inflate(R.layout.item_wallet_bankcard, null);
			itemView = new ItemView();
			itemView.tv_bankName = (TextView) convertView.findViewById(R.id.tv_bankName);
			itemView.tv_bankType = (TextView) convertView.findViewById(R.id.tv_bankType);
			itemView.tv_bankCardcode = (TextView) convertView.findViewById(R.id.tv_bankCardcode);
			itemView.tv_isIdentity = (TextView) convertView.findViewById(R.id.tv_isIdentity);
			itemView.bank_card_icon = (ImageView) convertView.findViewById(R.id.bank_card_icon);

			convertView.setTag(R.string.wallte_bindcard_identity_yes, itemView);
		} else {
			itemView = (ItemView) convertView.getTag(R.string.wallte_bindcard_identity_yes);
		}

		try {
			// Stores the row's object in the shared json field, which refreshValidBindBank later
			// updates; each bind overwrites it, so it holds the row bound last.
			json = mJsonArray.getJSONObject(resultArray);

			String bankName = json.getString("bankName");
			String bankType = json.getString("bankType");
			itemView.tv_bankName.setText(bankName);
			itemView.tv_bankType.setText(bankType);

			String bankCardCode = json.getString("bankCardcode");
			// Numbers of four characters or fewer are shown whole; longer ones keep only the last
			// four, e.g. "6222021234567890" becomes "7890".
			String freeCode = bankCardCode;
			if (bankCardCode.length() > 4) {
				freeCode = bankCardCode.substring((bankCardCode.length() - 4), bankCardCode.length());
			}

			itemView.tv_bankCardcode.setText("尾号 " + freeCode + "  " + bankType);
			// The icon is the mipmap resource named by the pinyin of the bank name; getIdentifier
			// returns 0 if there is none.
			itemView.bank_card_icon.setImageResource(mActivity.getResources().getIdentifier(Pinyin4jUtils.zh2Pinyin(bankName), "mipmap",
					mActivity.getPackageName()));
			// The id is read once here and captured by the click listeners below. The
			// shared-preferences write that follows runs for every bound row, so the stored value
			// ends up as the id of the last row bound.
			final String id = json.getString("id");

			// 选择默认卡的id
			SharedPreferencesHelper.getInstance(mActivity).putIntegerValue("key_isbank_id", Integer.parseInt(id));

			// 验证状态
			int auditStatus = json.getInt("auditStatus");
			// Cases 0, 1 and 2 each restyle the status label and replace the row's click listener,
			// and all three open BindcardActivity with the card id as an int extra. Any other
			// status leaves whatever label and listener a recycled view last had.
			switch (auditStatus) {
			case 0://审核中
				itemView.tv_isIdentity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
				itemView.tv_isIdentity.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
				itemView.tv_isIdentity.setPadding(0, 0, 0, 0);
				itemView.tv_isIdentity.setText(R.string.validate_approve_ongoing);
				itemView.tv_isIdentity.setClickable(false);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent bindcardIntent = new Intent(mActivity, BindcardActivity.class);
						bindcardIntent.putExtra("cardId", Integer.parseInt(id));
						mActivity.startActivity(bindcardIntent);
					}
				});
				break;
			case 1://审核失败
				itemView.tv_isIdentity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
				itemView.tv_isIdentity.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
				itemView.tv_isIdentity.setPadding(0, 0, 0, 0);
				itemView.tv_isIdentity.setText(R.string.validate_fail);
				itemView.tv_isIdentity.setClickable(true);

				// A failed audit also passes auditOpinion to BindcardActivity. The opinion is read
				// only when the row is tapped; if the key is missing, the error is logged and
				// nothing opens.
				final JSONObject cardJson = json;
				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						try {
							String opinion = cardJson.getString("auditOpinion");
							Intent bindcardIntent = new Intent(mActivity, BindcardActivity.class);
							bindcardIntent.putExtra("cardId", Integer.parseInt(id));
							bindcardIntent.putExtra("auditOpinion", opinion);
							mActivity.startActivity(bindcardIntent);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
				break;
			case 2://已审核
				itemView.tv_isIdentity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
				itemView.tv_isIdentity.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
				itemView.tv_isIdentity.setPadding(0, 0, 0, 0);
				itemView.tv_isIdentity.setText(R.string.validate_ongoing);
				itemView.tv_isIdentity.setClickable(true);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent bindcardIntent = new Intent(mActivity, BindcardActivity.class);
						bindcardIntent.putExtra("cardId", Integer.parseInt(id));
						mActivity.startActivity(bindcardIntent);
					}
				});
				break;
			}

			// Checked after the audit status, so a bound card's succeeded label replaces the
			// status label; a false value leaves the status label in place.
			Boolean isIdentity = json.getBoolean("isIdentity");
			if (isIdentity) {//绑定成功
				itemView.tv_isIdentity.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
				itemView.tv_isIdentity.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
				itemView.tv_isIdentity.setPadding(0, 0, 0, 0);
				itemView.tv_isIdentity.setText(R.string.validate_succeed_bank);
				itemView.tv_isIdentity.setClickable(false);

				convertView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent bindcardIntent = new Intent(mActivity, BindcardActivity.class);
						bindcardIntent.putExtra("cardId", Integer.parseInt(id));
						mActivity.startActivity(bindcardIntent);
					}
				});
			}

		} catch (JSONException e) {
			Log.e(TAG, e.toString());
		}

		return convertView;
	}

	private static class ItemView {
		TextView tv_bankName;
		TextView tv_bankType;
		TextView tv_bankCardcode;
		TextView tv_isIdentity;
		ImageView bank_card_icon;
	}

	/**
	 * The card object most recently bound in addBankCard; refreshValidBindBank writes to it.
	 */
	private JSONObject json;

	private String generateEncodeBankCode(String originCode) {
		if (originCode.length() >= 14) {
			int codeLength = 5;
			int startIndex = 8;
			String replacedCode = originCode.substring(startIndex, (startIndex + codeLength));
			originCode = originCode.replace(replacedCode, "XXXXXX");
		}
		return originCode;
	}

	private View addTipView(View convertView) {
		// The tip row is inflated anew on every call and is never recycled.
		return mInflater.inflate(R.layout.item_wallet_bankcard_tip, null);
	}

	/**
	 * 绑定信息任务
	 */
	private void runValidBindBankTask(String bankId, EditText editText) {
		if (validBindBankTask == null) {
			String validMoney = editText.getText().toString().trim();
			if (TextUtils.isEmpty(validMoney)) {
				mActivity.showToast(R.string.bankcard_validMoney_null);
				return;
			}
			ProgressDialogOperate.showProgressDialog(mActivity, mHandler);
			validBindBankTask = new ValidBindBankTask(mActivity, mHandler);
			String paramArray[] = new String[2];
			paramArray[0] = bankId;
			paramArray[1] = validMoney;
			validBindBankTask.execute(paramArray);
		}
	}

	// 停止绑定信息任务
	private void stopValidBindBankTask() {
		// Cancels a running task and clears the field, so the next validation can create a new
		// task.
		if (validBindBankTask != null) {
			validBindBankTask.cancel(true);
			validBindBankTask = null;
		}
	}

	protected void refreshValidBindBank(Object resultValue) {
		// handleHttpResult2 decides success from the raw result object; on failure nothing in the
		// list changes.
		boolean isSuccess = mActivity.handleHttpResult2(resultValue, false, true);
		if (!isSuccess) {
			return;
		}
		if (isSuccess) {
			try {
				json.put("isIdentity", true);// 当快速绑定卡验证成功后，不再次请求后台接口，前台将json对象的对应属性改为true，refresh数据
				// Setting the flag and then calling notifyDataSetChanged makes getView run again,
				// where the isIdentity branch now shows the succeeded label for that object.
				BindcardListActivity.needRefresh = true;
				notifyDataSetChanged();
			} catch (JSONException e) {
				Log.e(TAG, e.toString());
			}
		}

	}
}

/*
 * Shows a share panel inflated from dialog_share, with one TextView per ShareSDK platform. Each
 * view carries its Platform as a tag. A tap stores that platform in plat, shows a progress dialog
 * and runs AddProductShareAsyncTask with parameters built from reqData. The result returns through
 * handler; message 62 goes to goSnsShare, which writes the returned link into reqData, rewrites
 * the text for the platform, and then either opens the SMS composer or passes the platform to
 * parent.onPlatformIconClick. setParent and setData must be called before any tap, because onClick
 * reads both.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.yixin.friends.Yixin;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.AddProductShareAsyncTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ShareCreditSettingHelper;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MySharePlatformView extends LinearLayout implements Handler.Callback,
		View.OnClickListener {
	static String TAG = "MySharePlatformView";
	/**
	 * Douban is bound to ll_share_tx; the remaining views map to the platform set on each in
	 * initView.
	 */
	TextView ll_share_wx_f, ll_share_xl, ll_share_qq, ll_share_qqkj,
			ll_share_wx_q, ll_share_tx, ll_share_sms, desView, ll_share_yixin;
	TextView tvShareTitle;
	View v = null;
	boolean showShareCredit = true;
	TextView spinner_view;
	/**
	 * Non-null while a share-link request is running; handler resets it when the result arrives,
	 * which allows the next tap.
	 */
	private AddProductShareAsyncTask addtask = null;
	/**
	 * Platform of the latest tap, read later by callMoney and goSnsShare.
	 */
	Platform plat = null;
	/**
	 * Share content passed in by setData and kept by reference; goSnsShare and handlePlatformInfo
	 * change it in place, so the caller's map changes too.
	 */
	private HashMap<String, Object> reqData;
	/**
	 * Of these flags, only the WeChat Moments and QZone ones are read, in setVisible.
	 */
	boolean isShareOrder, isWechatMovmentHidden, isQzoneHidden;
	boolean isBtnEditHidden, isBtnDelHidden, isBtnPreHidden,
			isBtnCopyInfoHidden, isBtnCancelHidden;
	private MyPlatformListPage parent;
	private PopupWindow pop = null;

	/**
	 * Inflates right away, so parent and data are still unset here.
	 */
	public MySharePlatformView(Context paramContext) {
		super(paramContext);
		initView(paramContext);
	}

	public void setShareOrder(boolean val) {
		this.isShareOrder = val;
	}

	public void setShowShareCredit(boolean showVal) {
		this.showShareCredit = showVal;
	}

	public void setTvShareTitle(String title) {
		this.tvShareTitle.setText(title);
	}

	public void setWechatMovmentHidden(boolean isWechatMovmentHidden) {
		this.isWechatMovmentHidden = isWechatMovmentHidden;
	}

	public void setQzoneHidden(boolean isQzoneHidden) {
		this.isQzoneHidden = isQzoneHidden;
	}

	protected void onPause() {

	}

	/**
	 * initSDK runs before any getPlatform call below; the layout is attached directly to this
	 * view.
	 */
	public void initView(Context context) {
		ShareSDK.initSDK(context);
		View view = LayoutInflater.from(context)
				.inflate(R.layout.dialog_share, this, true);

		// 初始化标题
		tvShareTitle = (TextView) view
				.findViewById(R.id.tv_share_window_title);

		// 微博
		Platform plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
		this.ll_share_xl = ((TextView) view.findViewById(R.id.ll_share_xl));
		this.ll_share_xl.setTag(plat);
		this.ll_share_xl.setOnClickListener(this);

		// 豆瓣
		plat = ShareSDK.getPlatform(context, Douban.NAME);
		this.ll_share_tx = ((TextView) view.findViewById(R.id.ll_share_douban));
		this.ll_share_tx.setTag(plat);
		this.ll_share_tx.setOnClickListener(this);

		// qq空间
		plat = ShareSDK.getPlatform(context, QZone.NAME);
		this.ll_share_qqkj = ((TextView) view.findViewById(R.id.ll_share_qqkj));
		this.ll_share_qqkj.setTag(plat);
		this.ll_share_qqkj.setOnClickListener(this);

		// 微信
		plat = ShareSDK.getPlatform(context, Wechat.NAME);
		this.ll_share_wx_f = ((TextView) view.findViewById(R.id.ll_share_wx_f));
		this.ll_share_wx_f.setTag(plat);
		this.ll_share_wx_f.setOnClickListener(this);

		// 朋友圈
		plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
		this.ll_share_wx_q = ((TextView) view.findViewById(R.id.ll_share_wx_q));
		this.ll_share_wx_q.setTag(plat);
		this.ll_share_wx_q.setOnClickListener(this);

		// 短信
		plat = ShareSDK.getPlatform(context, ShortMessage.NAME);
		this.ll_share_sms = ((TextView) view.findViewById(R.id.ll_share_sms));
		this.ll_share_sms.setTag(plat);
		this.ll_share_sms.setOnClickListener(this);

		// qq
		plat = ShareSDK.getPlatform(context, QQ.NAME);
		this.ll_share_qq = ((TextView) view.findViewById(R.id.ll_share_qq));
		this.ll_share_qq.setTag(plat);
		this.ll_share_qq.setOnClickListener(this);

		// 易信好友
		plat = ShareSDK.getPlatform(context, Yixin.NAME);
		this.ll_share_yixin = ((TextView) view
				.findViewById(R.id.ll_share_yixin));
		this.ll_share_yixin.setTag(plat);
		this.ll_share_yixin.setOnClickListener(this);

		// 取消
		view.findViewById(R.id.btn_cancel).setOnClickListener(
				new View.OnClickListener() {
					// With no parent set, Cancel does nothing.
					public void onClick(View v) {
						if (parent != null)
							parent.finish();
					}
				});

	}

	public void setBtnCopyInfoHidden(boolean isBtnCopyInfoHidden) {
		this.isBtnCopyInfoHidden = isBtnCopyInfoHidden;
	}

	public void setBtnPreHidden(boolean isBtnPreHidden) {
		this.isBtnPreHidden = isBtnPreHidden;
	}

	public void setBtnEditHidden(boolean isBtnEditHidden) {
		this.isBtnEditHidden = isBtnEditHidden;
	}

	public void setBtnDelHidden(boolean isBtnDelHidden) {
		this.isBtnDelHidden = isBtnDelHidden;
	}

	public void onClick(View v) {
		// plat is replaced before the tag check; a view without a tag leaves the method without
		// any other effect.
		plat = (Platform) v.getTag();
		try {
			if (v.getTag() != null) {
				// Only one request at a time: a second tap while addtask is set shows the
				// task_exist toast instead.
				if (addtask == null) {
					ProgressDialogOperate.showProgressDialog(parent
							.getContext());
					addtask = new AddProductShareAsyncTask(
							parent.getContext(), handler);
					String[] par = null;
					// Parameter order is storeid, productid, "1", reducePrice, sharetype, rebate,
					// shareurl, activityid. Types "product" and "1" leave the last two null, while
					// "4" fills them. A missing sharetype throws here and ends in the error toast.
					if (reqData.get("sharetype").equals("product")) {
						par = new String[] {
								SharedPreferencesHelper
										.getInstance(
												parent.getContext()
														.getApplicationContext())
										.getStringValue("storeid"),
								(String) reqData.get("productid"), "1",
								(String) reqData.get("reducePrice"),
								(String) reqData.get("sharetype"),
								(String) reqData.get("rebate"), null, null };
						Log.i("test", "reducePrice==="
								+ reqData.get("reducePrice"));
					}
					if (reqData.get("sharetype").equals("4")) {
						par = new String[] {
								SharedPreferencesHelper
										.getInstance(
												parent.getContext()
														.getApplicationContext())
										.getStringValue("storeid"),
								(String) reqData.get("productid"), "1",
								(String) reqData.get("reducePrice"),
								(String) reqData.get("sharetype"),
								(String) reqData.get("rebate"),
								(String) reqData.get("shareurl"),
								(String) reqData.get("activityid") };
					}
					if (reqData.get("sharetype").equals("1")) {
						par = new String[] {
								SharedPreferencesHelper
										.getInstance(
												parent.getContext()
														.getApplicationContext())
										.getStringValue("storeid"),
								(String) reqData.get("productid"), "1",
								(String) reqData.get("reducePrice"),
								(String) reqData.get("sharetype"),
								(String) reqData.get("rebate"), null, null };
					}

					// 调用更新接口
					addtask.execute(par);

					// Type "2" matches none of the branches above, so par stays null, and
					// callMoney shares at once with the current reqData instead of waiting for the
					// handler.
					if (reqData.get("sharetype").equals("2")) {
						callMoney();
					}
				} else {
					Toast.makeText(
							parent.getContext(),
							parent.getContext().getString(
									R.string.MyShopActivity_task_exist),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception ex) {
			// Any exception in the click path, such as reqData or parent being unset, shows the
			// task_error toast.
			Toast.makeText(
					parent.getContext(),
					parent.getContext().getString(
							R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Handles the result of AddProductShareAsyncTask. The progress dialog is dismissed for every
	 * message, but only what 62 leads to sharing. The finally block cancels and clears addtask
	 * even when goSnsShare throws.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
				case 62:
					goSnsShare(msg.obj.toString());
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			} finally {
				if (addtask != null) {
					addtask.cancel(true);
					addtask = null;
				}
			}
		}

	};

	/**
	 * Handler.Callback hook that reports every message as unhandled; results arrive through the
	 * handler field instead.
	 */
	public boolean handleMessage(Message arg0) {
		return false;
	}

	public void setData(HashMap<String, Object> paramHashMap, boolean paramBoolean) {
		reqData = paramHashMap;
	}

	public void setParent(MyPlatformListPage paramShareListPage) {
		this.parent = paramShareListPage;
	}

	/**
	 * Call this after the hide flags are set; it only hides views and never shows them again.
	 */
	public void setVisible() {
		if (isWechatMovmentHidden) {
			ll_share_wx_q.setVisibility(View.GONE);
		}
		if (isQzoneHidden) {
			ll_share_qqkj.setVisibility(View.GONE);
		}

	}

	/**
	 * Shares without a server link: the same steps goSnsShare takes after a successful response.
	 */
	private void callMoney() {
		String platName;
		Intent callMobile;
		ArrayList<Object> data;
		Uri smsToUri;
		// The text is rewritten first, so the SMS body built below already has the platform's
		// format.
		handlePlatformInfo(plat);
		if ((platName = plat.getName()) != null
				&& platName.equals("ShortMessage")) {
			// With no "phone" entry the composer opens with no recipient; otherwise the number is
			// appended after "smsto:".
			smsToUri = Uri.parse("smsto:");
			if (reqData.containsKey("phone")) {
				smsToUri = Uri.parse("smsto:" + (String) reqData.get("phone"));
			}
			callMobile = new Intent(Intent.ACTION_SENDTO, smsToUri);
			callMobile.putExtra("sms_body", (String) reqData.get("text"));
			parent.getContext().startActivity(callMobile);
			// The panel closes once the composer has been launched.
			parent.finish();
		} else {
			// Platforms other than SMS are passed to the parent as a one-element list.
			data = new ArrayList<Object>(1);
			data.add(plat);
			parent.onPlatformIconClick(this.v, data);
		}
	}

	/**
	 * Expects JSON with ResultCode and Data. Only "1000" counts as success, and Data is then used
	 * as the share link. Any other code, or a parse error, shows the error toast.
	 */
	private void goSnsShare(String json) {
		String platName, url;
		Intent callMobile;
		ArrayList<Object> data;
		Uri smsToUri;
		try {
			JSONObject jo = new JSONObject(json);
			if (jo.getString("ResultCode").equals("1000")) {
				url = jo.getString("Data");
				reqData.remove("url");
				// The link is stored under titleUrl, url and siteUrl before handlePlatformInfo,
				// because the SMS and weibo texts include reqData "url".
				reqData.put("titleUrl", url);
				reqData.put("url", url);
				reqData.put("siteUrl", url);
				Log.i(TAG, "share url=" + (String) reqData.get("url"));
				handlePlatformInfo(plat);
				if ((platName = plat.getName()) != null
						&& platName.equals("ShortMessage")) {
					smsToUri = Uri.parse("smsto:");
					if (reqData.containsKey("phone")) {
						smsToUri = Uri.parse("smsto:"
								+ (String) reqData.get("phone"));
					}
					callMobile = new Intent(Intent.ACTION_SENDTO, smsToUri);
					callMobile.putExtra("sms_body", (String) reqData.get("text"));
					parent.getContext().startActivity(callMobile);
					parent.finish();
				} else {
					data = new ArrayList<Object>(1);
					data.add(plat);
					parent.onPlatformIconClick(this.v, data);
				}
			} else {
				Toast.makeText(
						parent.getContext(),
						parent.getContext().getString(
								R.string.MyShopActivity_task_error),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			Toast.makeText(
					parent.getContext(),
					parent.getContext().getString(
							R.string.MyShopActivity_task_error),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Rewrites reqData "text" for one platform, e.g. title "A", text "B", url "U": Renren gives "A
	 * B", SMS gives "A\nB\nU", and Douban, Sina and Tencent Weibo give "A\nU\nB". Other platforms
	 * are left as they are. A missing key is concatenated as "null". Each call prepends the title
	 * again.
	 */
	private void handlePlatformInfo(Platform platform) {
		String name = platform.getName();
		if (name != null) {
			String temp;
			if (name.equals(Renren.NAME)) {
				temp = (String) reqData.get("title") + " "
						+ (String) reqData.get("text");
				reqData.remove("text");
				reqData.put("text", temp);
			} else if (name.equals(ShortMessage.NAME)) {
				temp = (String) reqData.get("title") + "\n"
						+ (String) reqData.get("text") + "\n"
						+ (String) reqData.get("url");
				reqData.remove("text");
				reqData.put("text", temp);
			} else if (name.equals(Douban.NAME) || name.equals(SinaWeibo.NAME)
					|| name.equals(TencentWeibo.NAME)) {
				temp = (String) reqData.get("title") + "\n"
						+ (String) reqData.get("url") + "\n"
						+ (String) reqData.get("text");
				reqData.remove("text");
				reqData.put("text", temp);
			}
		}
	}

	/**
	 * Stores the chosen index in the static ShareCreditSettingHelper.integralIndex, shows the
	 * matching description and closes pop if it is open.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			ShareCreditSettingHelper.integralIndex = position;
			spinner_view
					.setText(ShareCreditSettingHelper.integral_description[ShareCreditSettingHelper.integralIndex]);
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * 增强demo和二级对话框的连接
	 * 
	 */
	public interface ShareDialogOnClickListener {
		/**
		 * 点击了弹出菜单项或者平台图标
		 * 
		 * @param title
		 *            通过指定title区分菜单
		 */
		public void onClick(int title);
	}
}

/*
 * Handles the session changes of the app: after a login response it stores the store record from
 * its "Data" object in shared preferences and opens either the main screen or the open-shop
 * screen. It also builds the confirm dialogs for exiting and logging out. Login and logout both
 * wipe the preferences but carry over chosen keys such as "hot_time_share", "netRemind" and
 * "oneint". The static mContext is set when a flow starts and nulled when it ends. Each Context
 * passed in is cast to Activity to finish it, so callers must pass an Activity.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.AddBankNumActivity;
import com.jalravex.henanyupinhui.activity.LoginActivity;
import com.jalravex.henanyupinhui.activity.RegActivity;
import com.jalravex.henanyupinhui.download.DownloadExcutor;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginLogoutAction {

	private static final String TAG = "LoginLogoutAction";
	/**
	 * Shared by onLoginSuccess, the private start helpers and the logout click handler. It holds a
	 * Context only while one of those flows runs, so it must not be relied on between calls.
	 */
	private static Context mContext = null;
	
	/**
	 * Wipes all stored preferences before a fresh login. It keeps only "hot_time_share", restored
	 * when non-null, and sets "netRemind" and "oneint" back to true before going on to
	 * onLoginSuccess.
	 */
	public static void onLoginSuccessFromLoginActivity(Context ctx, JSONObject value, String username,String password) throws JSONException{
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
	    String hotTimeShare = sharedPreferencesHelper.getStringValue("hot_time_share");
    	sharedPreferencesHelper.clearPreference();
		sharedPreferencesHelper.putBooleanValue("netRemind", true);
	    sharedPreferencesHelper.putBooleanValue("oneint",true);
	    if(hotTimeShare!=null){
	    	sharedPreferencesHelper.putStringValue("hot_time_share",hotTimeShare);
	    }
		onLoginSuccess(ctx, value, username, password);
		
	}
	
	
	
	public static void onLoginSuccess(Context ctx,JSONObject value,String username,String password) throws JSONException{
		
		mContext = ctx;
		
		Log.i(TAG, "onLoginSuccess");
		SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		// These keys begin with a space, and the logout handler reads " username" with the same
		// spelling, so both places must change together.
		sharedPreferencesHelper.putStringValue(" username", username);
		sharedPreferencesHelper.putStringValue(" password", password);
		JSONObject jsonObject = value.getJSONObject("Data");
		// A non-empty "id" means the account already has a store; without one the user is sent to
		// the open-shop screen.
		if(jsonObject.has("id")&&!"".equals(jsonObject.getString("id"))){
			// A missing key in this block is only logged. The puts after the failing one are
			// skipped, so only part of these values may be stored.
			try{
				sharedPreferencesHelper.putStringValue("jpushid",jsonObject.getString("jpushid"));
				sharedPreferencesHelper.putStringValue("jpushGroupId",jsonObject.getString("jpushGroupId"));
				sharedPreferencesHelper.putStringValue("IdentityId",jsonObject.getString("IdentityId"));
				sharedPreferencesHelper.putStringValue("storeMasterId",jsonObject.getString("storeMasterId"));
				int IdentityId=jsonObject.getInt("IdentityId");
				// Identity 1 counts as non-clerk; any other number, for example 2, marks the user
				// as a clerk.
				boolean isClerk = IdentityId==1?false:true ;				
				sharedPreferencesHelper.putBooleanValue("isClerk", isClerk);//是否是  店员 身份
				if(isClerk){ 
					Contents.hideRebate=true;//店员身份 隐藏  数据分析部分的 利润
				}
			}catch(Exception e){
				Log.e(TAG, e.toString());
			}
			// Unlike the try block above, a missing "storeMasterId", "IdentityId", "myOrder",
			// "storesNumber", "token" or "storeName" here throws JSONException out of the method
			// before any screen opens.
			sharedPreferencesHelper.putStringValue("myshop", jsonObject.toString());
			sharedPreferencesHelper.putStringValue("storeid",jsonObject.getString("id"));
			sharedPreferencesHelper.putStringValue("storeMasterId",jsonObject.getString("storeMasterId"));
			sharedPreferencesHelper.putStringValue("identityId",jsonObject.getString("IdentityId"));
			JSONObject j = new JSONObject();
			j.put("myOrder",jsonObject.getString("myOrder"));
			j.put("storesNumber",jsonObject.getString("storesNumber"));
			sharedPreferencesHelper.putStringValue("sales_json",jsonObject.toString());
			sharedPreferencesHelper.putStringValue("token", jsonObject.getString("token"));
			sharedPreferencesHelper.putStringValue("storeName", jsonObject.getString("storeName"));			
			sharedPreferencesHelper.putStringValue("token", jsonObject.getString("token"));
		    SharedPreferencesHelper sharePreferences = SharedPreferencesHelper.getInstance(mContext);
		    //将 是否 获取到 未读消息 标志 置为否
		    sharePreferences.putBooleanValue("have_get_no_read_message",false);
			
			Intent intent = new Intent(mContext, ActMainActivity.class);
			mContext.startActivity(intent);
			((Activity)mContext).finish();
		}else{
			startAddShopActivity();
		}
		// Cleared so the static field stops referring to the Activity once the flow is done.
		mContext = null;
		
	}
	
	/***
	 * 跳转到添加银行卡页面
	 */
	private static void startAddBankNumActivity(){
		Intent intent = new Intent(mContext, AddBankNumActivity.class);
		intent.putExtra("addbank", true);
		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}
	
	/***
	 * 跳转到开店页面
	 */
	private static void startAddShopActivity(){
		// Reached when the login data has no store id. The extra "TAG" with value 1 is handed to
		// RegActivity as is.
		Intent intent = new Intent(mContext, RegActivity.class);
		intent.putExtra("TAG",1);
		mContext.startActivity(intent);
		((Activity)mContext).finish();
	}
	
	/***
	 * 显示弹出框，确认退出应用
	 */
	public static void showExitDialog(final Context ctx){
		final CommonTipDialog mDialog = new CommonTipDialog(ctx);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewText(ctx.getString(R.string.common_exit_tip));
		mDialog.setNegativeBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		
		mDialog.setPositiveBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//将 是否 获取到 未读消息 标志 置为否
			    SharedPreferencesHelper sharePreferences = SharedPreferencesHelper.getInstance(ctx);
			    sharePreferences.putBooleanValue("have_get_no_read_message",false);
				
				
				if(mDialog != null){
					
					mDialog.dismiss();
					onExitApplication(ctx);
				}
			}
		});
		
		mDialog.show();
	}
	/**
	 * 退出程序
	 */
	public static void onExitApplication(Context context){
		
		try {					
			// Broadcasts "<package name>.ExitApplication" so that registered receivers can react.
			// The given Activity is finished 320 ms later; a non-Activity context is not finished.
			Intent intent = new Intent();
			intent.setAction(context.getPackageName()+".ExitApplication");
			context.sendBroadcast(intent);
			
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the main thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (context instanceof Activity) {
						((Activity) context).finish();
					}
				}
			}, 320);
		} catch (Exception e) {
			Log.e("", e.getMessage(), null);
		}
	}
	
	public static void showLogoutDialog(final Context ctx){
		final  CommonTipDialog lmDialog = new CommonTipDialog(ctx);
		lmDialog.setContainHeadVisi(View.GONE);
		lmDialog.setOneContentViewVisi(View.VISIBLE);
		
		lmDialog.setOneContentViewText
				(ctx.getString(R.string.exit_me_xiaowei) + " " + ctx.getString(R.string.exit_we_noplay));
		lmDialog.setNegativeBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				lmDialog.dismiss();
			}
		});
		lmDialog.setPositiveBtnListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
			if(lmDialog != null){
				mContext = ctx;
				   JPushInterface.stopPush(mContext);
					SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
					// Only the user name and "hot_time_share" survive the clear. The stored
					// password, token and store data are all dropped.
					String username = sharedPreferencesHelper.getStringValue(" username");
				    String hotTimeShare = sharedPreferencesHelper.getStringValue("hot_time_share");
			    	
			    	sharedPreferencesHelper.clearPreference();
					
				    sharedPreferencesHelper.putStringValue(" username", username);
				    sharedPreferencesHelper.putBooleanValue("netRemind", true);
				    sharedPreferencesHelper.putBooleanValue("oneint",true);
				    if(hotTimeShare!=null){
				    	sharedPreferencesHelper.putStringValue("hot_time_share",hotTimeShare);
				    }
					sharedPreferencesHelper.putStringValue("token", "");

					if (DownloadExcutor.getInstance().hasThread()) {
						DownloadExcutor.getInstance().shutdown();
					}
					Intent intent2 = new Intent();
					intent2.setAction(mContext.getPackageName()+".ExitApplication");
					mContext.sendBroadcast(intent2);		
			    	ZteUtil.setNewVersion(mContext, true);		
			    	
					// FLAG_ACTIVITY_NEW_TASK starts the login screen in a new task, and the
					// current Activity is finished right after.
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					((Activity)mContext).finish();	
					mContext = null;

				}
			}
		});
		lmDialog.show();
	}
}

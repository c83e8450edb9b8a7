/*
 * Hosts the main screen's bottom tab bar in a FragmentTabHost2. It builds one of two tab sets
 * depending on whether ZteUtil reports the user as a clerk: four tabs (recommend, shop, data,
 * mine) or three (shop, data, mine). It also starts Baidu statistics, ShareSDK and JPush alias and
 * tag registration. An InitAppTask is started on resume and cancelled on pause, and its result
 * comes back through handler as message 222. mTabHost is static so getCurrentTab works without an
 * instance; onDestroy clears it.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mobstat.StatService;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.YuPinHuiApplication;
import com.jalravex.henanyupinhui.task.InitAppTask;
import com.jalravex.henanyupinhui.util.LoginLogoutAction;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.jalravex.henanyupinhui.widget.FragmentTabHost2;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 底部菜单：0推荐 1管理商铺 2数据 3我的；店员：0管理商铺 1数据 2我的
 */
@SuppressLint("HandlerLeak")
public class ActMainActivity extends BaseActivity {
	/** fragment布局控件 */
	private static FragmentTabHost2 mTabHost;

	/** 是否管理商铺需要刷新 */
	public static boolean isNeedRefreshMyShop = false;
	/** 各个fragment的Class */
	private Class<?>[] mFragments = { RecommendFragment.class, MyShopFragment.class,
			MyDataFragment2.class, MyInfoFragment.class };
	/** 各个fragment的Class */
	private Class<?>[] mFragments2 = { MyShopFragment.class,
			DataFragment.class, MyInfoFragment.class };
	/**
	 * 各个fragment的背景图片
	 */
	private int[] mDrawables = { R.drawable.bottom_home_selector,
			R.drawable.bottom_shop_selector, 
			R.drawable.bottom_profit_selector,
			R.drawable.bottom_my_selector };
	
	/**
	 * Index-aligned with mFragments2 and mTabTitles2; all three must keep the same length and
	 * order.
	 */
	private int[] mDrawables2 = {R.drawable.bottom_shop_selector,
			R.drawable.bottom_profit_selector, R.drawable.bottom_my_selector };

	/**
	 * Index-aligned with mFragments and mDrawables. Each title also serves as the tab spec tag.
	 */
	private int[] mTabTitles = { R.string.view_bottom_recommend,
			R.string.view_bottom_enter_store,
			R.string.view_bottom_my_data,
			R.string.view_bottom_myinfo };
	
	 private int[] mTabTitles2= { R.string.view_bottom_enter_store,
	 R.string.view_bottom_my_data,
	 R.string.view_bottom_myinfo };
	 
	/**
	 * Decided once in onCreate; the tabs are not rebuilt if the role changes later.
	 */
	private boolean isClerk = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.layout_main);

        // Must run before initView, because initView and getBottomView pick their arrays from it.
        isClerk = ZteUtil.isClerk(getApplicationContext());
		// 初始化 imageloader
		if (!YuPinHuiApplication.getInitState()) {
			// 初始化ImageLoader
			YuPinHuiApplication.initImageLoader(this);
		}

		// 加载控件
		initView();
		
		// 获取初始化数据
		initData();
		
	}
	
    @Override  
    public void onResume(){
    	super.onResume();
		//百度统计
        StatService.onResume(this);
        //每次resume都做initapptask
        if(null == initAppTask){
            // A task starts only when none is held. onPause cancels and clears it, so each pause
            // and resume cycle runs one fresh task.
            initAppTask = new InitAppTask(mContext,handler);
            initAppTask.execute("");
        }
        if(isNeedRefreshMyShop){
        }
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		//百度统计
        StatService.onPause(this);
        if(null != initAppTask){
        	// cancel(true) also interrupts the task's thread if it is running.
        	initAppTask.cancel(true);
        	initAppTask = null;
        }
	}
	
	
	@Override
	public void onDestroy() {
		ShareSDK.stopSDK(this);
		// Dropping the static reference releases the destroyed screen's view; afterwards
		// getCurrentTab returns -1 and setIndex does nothing.
		mTabHost = null;
		super.onDestroy();
	}

	private void initData() {
		// 初始化百度统计
		StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
		StatService.setSessionTimeOut(30);
		StatService.setDebugOn(true);
		/** 初始化微信分享 */
		ShareSDK.initSDK(this);
		// 初始化极光推送
		initJPush(getJPushId(), getJPushGroupId());
		ShareSDK.initSDK(mContext);
	}

	public static int getCurrentTab() {
		if (mTabHost != null) {
			return mTabHost.getCurrentTab();
		}
		// -1 means no tab host exists, either before initView or after onDestroy.
		return -1;
	}

	/** 极光alias回调 */
	TagAliasCallback mAliasCallback = new TagAliasCallback() {
		// Code 0 is success and 6002 triggers a resend when a network is available; every other
		// code is only logged.
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("", logs);
				break;

			// 6002 is logged as a timeout. The retry resends the alias and tags with no
			// callback, so it cannot loop.
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("", logs);
				if (ZteUtil.isConnected(getApplicationContext())) {
					JPushInterface.setAliasAndTags(getApplicationContext(),
							alias, tags);
				} else {
					Log.i("", "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.i("", logs);
			}

		}

	};

	/**
	 * 初始化极光推送
	 */
	private void initJPush(String jpushid, String jpushGroupId) {
		// If either value is empty, nothing is registered and mAliasCallback never fires.
		if (TextUtils.isEmpty(jpushid) || TextUtils.isEmpty(jpushGroupId)) {
			Log.e("", "jpushid is empty, error");
			return;
		}
		JPushInterface.setDebugMode(true);
		// LinkedHashSet keeps the id before the group id. If the two are equal, for example both
		// "42", the set holds the single tag "42".
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add(String.valueOf(jpushid));
		tagSet.add(String.valueOf(jpushGroupId));
		// The JPush id is used both as the alias and as one of the tags.
		JPushInterface.setAliasAndTags(mContext.getApplicationContext(),
				String.valueOf(jpushid), tagSet, mAliasCallback);
	}

	private String getJPushId() {
		return SharedPreferencesHelper.getInstance(mContext).getStringValue(
				"jpushid");
	}

	private String getJPushGroupId() {
		return SharedPreferencesHelper.getInstance(mContext).getStringValue(
				"jpushGroupId");
	}

	private void initView() {
		// The layout must contain a view with android.R.id.tabhost, or the calls below fail on
		// null.
		mTabHost = (FragmentTabHost2) findViewById(android.R.id.tabhost);
		// setup must come before addTab; R.id.realtabcontent is the container the fragments are
		// placed in.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);
        if (isClerk) {
            // The same index i selects the fragment and its indicator. For a clerk, i = 0 pairs
            // MyShopFragment with bottom_shop_selector and the enter_store title.
            for (int i = 0; i < mFragments2.length; i++) {
                mTabHost.addTab(mTabHost.newTabSpec(getString(mTabTitles2[i]))
                                .setIndicator(getBottomView(i)), mFragments2[i], null);
            }
        }else{
		    for (int i = 0; i < mFragments.length; i++) {
			    mTabHost.addTab(mTabHost.newTabSpec(
					getString(mTabTitles[i])).setIndicator(
					getBottomView(i)), mFragments[i], null);
		    }
        }

	}

	private View getBottomView(int i) {
		// A new indicator view is inflated for every tab, because a view cannot belong to two
		// tabs.
		View view = View.inflate(mContext, R.layout.item_tab_main, null);
		ImageView iv_tab = (ImageView) view.findViewById(R.id.iv_tab);
		TextView tv_tab = (TextView) view.findViewById(R.id.tv_tab);
        if (isClerk) {
            iv_tab.setBackgroundResource(mDrawables2[i]);
            tv_tab.setText(mTabTitles2[i]);
        }else{
		    iv_tab.setBackgroundResource(mDrawables[i]);
		    tv_tab.setText(mTabTitles[i]);
        }
		return view;
	}

	/**
	 * The meaning of an index depends on the role: index 1 is MyShopFragment for other users but
	 * DataFragment for a clerk.
	 */
	public void setIndex(int index) {
		if (mTabHost != null) {
			mTabHost.setCurrentTab(index);
		}
	}

	/** 进行initAppTask */
	private InitAppTask initAppTask = null;
	@SuppressLint("NewApi")
	Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

				case 222:// initapp
					// msg.obj is converted with toString and parsed as JSON. A parse error, a null
					// obj or an exception thrown by InitAppSuccess is caught below and not
					// reported.
					InitAppSuccess(new JSONObject(msg.obj.toString()));
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Back opens the exit dialog instead of finishing the activity directly.
		LoginLogoutAction.showExitDialog(this);
	}

	private void InitAppSuccess(JSONObject value) throws Exception {
		System.out.println("InitAppSuccess");
		String tag = "";
		// getString throws JSONException when ResultCode is missing, and the handler's catch block
		// receives it.
		tag = value.getString("ResultCode");
		// Only the string "1000" leads on to reading Data.
		if (tag.equals("1000")) {
			tag = value.getString("Data");
			if (!tag.equalsIgnoreCase("null") && tag.length() <= 3) {
			}
		}
	}
	
}

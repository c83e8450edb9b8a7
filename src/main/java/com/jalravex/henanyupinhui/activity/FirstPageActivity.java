/*
 * Startup screen that first posts a version check and, once the check answers or fails, either
 * asks the user to accept data charges or goes straight on to setup. Setup makes the app folders,
 * then shows three swipeable guide pages on first launch or a splash image otherwise. Both paths
 * end in an automatic login with saved credentials or in LoginActivity. The shared handler
 * receives login results, a ten second timeout and page changes. isNewVersion, written by the
 * version callback, decides whether login or an update dialog follows.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.task.LoginAsyncTask;
import com.jalravex.henanyupinhui.task.UILApplication;
import com.jalravex.henanyupinhui.util.CommonTipDialog;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.FileUtils;
import com.jalravex.henanyupinhui.util.GSApplication;
import com.jalravex.henanyupinhui.util.GSHandler;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.LoginLogoutAction;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SDCardPathHelper;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件开启引导页面类
 */
@SuppressLint("NewApi")
public class FirstPageActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Message code that moves the guide pager to its second page; selecting any page past 0
	 * removes a queued one.
	 */
	private static final int CHANGE_PAGE = 1000;

	private static final int INTERVAL = 2000;

	private static final int CLEAR_CACHE = 3000;

	/**
	 * Message code posted 10000 ms after a login task starts; if it is still queued when handled,
	 * the login is abandoned and LoginActivity opens.
	 */
	private static final int MSG_LOGIN_TIMEOUT = 2000;

	public static final String fistload = "firstload";

	private static String TAG = "FirstPageActivity";
	SharedPreferencesHelper sharedPreferencesHelper = null;
	String username;
	String password;
	private ViewPager guidePages;
	private GuidePageChangeListener guidePageChangeListener;
	ArrayList<View> pageViews = new ArrayList<>();

	private LoginAsyncTask loginTask = null;
	private Button btn_first_register = null;
	private Button btn_first_Preview = null;
	private Button btn_first_login = null;
	private LinearLayout ll_button = null;
	private ImageView advertisementImage = null;
	/**
	 * Defaults to true, so a failed or unparseable version check lets login proceed; otherwise it
	 * is set from the server's status before initialization runs.
	 */
	private boolean isNewVersion = true;


	private SharedPreferences sp;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first);
		UILApplication.initImageLoader(this);
		mContext = this;
		initView();
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		sharedPreferencesHelper.putStringValue("version_code", ZteUtil.GetVersionCode(mContext));
		HashMap<String,String> params = new HashMap<>();
		params.put("type","2");
		params.put("version",GSApplication.getInstance().getVersionCode(mContext)+"");
		params.put("sysflage","1");

		// The POST goes out before anything else is shown, and both callbacks end in the same
		// choice, so the guide or splash only starts after the server answers or fails.
		final String url = "/SoapApiServer/Version/CheckVersionForIos";
		VolleyHelper.post(url, url, params ,new VolleyHelper.VolleyResponse() {

			@Override
			public void onSucceed(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject object = obj.getJSONObject("Data");
					// A status of "0" means no update is offered; any other status stores the
					// download path and description for the update dialog.
					if (TextUtils.equals(object.getString("status"), "0")) {
						isNewVersion = true;
					} else {
						ZteUtil.setNewVersionUrl(mContext, object.getString("downloadPath"));
						ZteUtil.setDescription(mContext, object.getString("description"));
						isNewVersion = false;
					}
					ZteUtil.setNewVersion(mContext, isNewVersion);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (!sharedPreferencesHelper.getBooleanValue("netRemind")) {
						showDataChargeDialog();
					} else {
						initialization();
					}
				}

			}

			@Override
			public void onFailed(String error) {
				if (!sharedPreferencesHelper.getBooleanValue("netRemind")) {
					showDataChargeDialog();
				} else {
					initialization();
				}
			}
		});



	}



	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);

	}


	/**
	 * 清除缓存数据
	 */
	public void clearCache() {
		// Deletion runs on a new thread so the UI thread is not blocked; exceptions are only
		// logged, and nothing waits for it to finish.
		if (FileUtils.isFolderExist(Contents.imagepath)) {
			new Thread() {
				public void run() {
					Log.i("eeee", "folder is exit");
					try {
						FileUtils.deleteFile(Contents.imagepath);
						Log.i("eeee", "step2");
						super.run();
					} catch (Exception e) {
						Log.i("eeee", "catch:" + e.getMessage());
					}

				}
			}.start();

		} else {
			Log.i("eeee", "step 3");

		}
	}

	/**
	 * Called only after the version check settles, so the isNewVersion later read by showDyniPage
	 * and by the guide's last page is already final.
	 */
	private void initialization() {
		initGuidePage();
		createFileDir();
	}

	@Override
	public void onBackPressed() {
		// Removes the pending splash runnable and timeout and cancels the task so that neither a
		// late timeout nor a login result opens LoginActivity after the user has left.
		handler.removeCallbacksAndMessages(null);
		removeLoginTimeoutMsg();
		stopAllTask();
		super.onBackPressed();
	}

	/**
	 * 创建应用文件目录
	 */
	private void createFileDir() {
		// The GSHandler singleton is initialised with this activity here, so that happens only
		// once setup actually runs.
		GSHandler crashHandler = GSHandler.getInstance();
		crashHandler.init(this);
		File fileapp = null;
		File filememo = null;
		// With external storage mounted the Contents paths are used; otherwise the second entry
		// from StorePathList is the root, so that list must hold at least two paths.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.i("FirstPage", "Enter 1");
			fileapp = new File(Contents.HOME_DIR);
			filememo = new File(Contents.imagepathmemo);
		} else {
			Log.i("FirstPage", "Enter 2");
			String[] SDCardPath = SDCardPathHelper.StorePathList(this);
			String pathString = SDCardPath[1] + "/zteweidian/";
			fileapp = new File(pathString.trim());
			filememo = new File(SDCardPath[1] + "/zteweidian/image/memo/");
		}
		Log.i("LoginActivity", "YBB1-createFileDir-fileapp" + fileapp);
		// mkdirs also creates any missing parent folders.
		if (!fileapp.exists()) {
			Log.i("FirstPage", "1 not exist");
			fileapp.mkdirs();
		}
		if (!filememo.exists()) {
			Log.i("FirstPage", "2 not exist");
			filememo.mkdirs();
		}
	}

	/**
	 * 初始化引导页。
	 * */
	private void initGuidePage() {
		Log.i("", "initGuidePage");
		guidePages = (ViewPager) findViewById(R.id.guidePages);
		// The flag is written before the guide is built, so the guide appears on the first launch
		// only, even if the user leaves halfway through.
		if (!sharedPreferencesHelper.getBooleanValue("oneint")) {
			sharedPreferencesHelper.putBooleanValue("oneint", true);
			guidePages.setVisibility(View.VISIBLE);
			// The buttons stay hidden until the user swipes off the first page; onPageScrolled
			// shows them.
			ll_button.setVisibility(View.GONE);

			/*******开启引导界面*******/
			View view1;
			view1 = new View(this);
			view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view1.setBackgroundResource(R.mipmap.image_ing_2);
			pageViews.add(view1);

			view1 = new View(this);
			view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view1.setBackgroundResource(R.mipmap.image_ing_3);
			pageViews.add(view1);

			view1 = new View(this);
			view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			view1.setBackgroundResource(R.mipmap.image_ing_4);
			pageViews.add(view1);
			// Only the third page reacts to a tap: it starts login, or shows the update dialog
			// when the server offered a newer version.
			view1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isNewVersion) {
						initLogin();
					} else {
						ZteUtil.showNewVersionDialog(FirstPageActivity.this);
					}
				}
			});

			guidePageChangeListener = new GuidePageChangeListener();
			guidePages.setAdapter(new GuidePageAdapter(pageViews));
			guidePages.setOnPageChangeListener(guidePageChangeListener);
			guidePageChangeListener.onPageSelected(0);
		} else {
			showDyniPage();
		}
	}

	private void initView(){
		ll_button = (LinearLayout)findViewById(R.id.ll_button);
		btn_first_register = (Button)findViewById(R.id.btn_first_register);
		btn_first_register.setOnClickListener(this);
		btn_first_login = (Button)findViewById(R.id.btn_first_login);
		btn_first_login.setOnClickListener(this);
		btn_first_Preview = (Button)findViewById(R.id.btn_first_Preview);
		btn_first_Preview.setOnClickListener(this);
		advertisementImage = (ImageView)findViewById(R.id.advertisementImage);
	}


	@Override
	public void onClick(View v) {
		// Register and login replace this screen by finishing it; preview opens on top, so back
		// returns here.
		switch (v.getId()){
			case R.id.btn_first_register:
				Intent intent = new Intent(this, RegActivity.class);
				intent.putExtra("login", 1);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_first_login:
				Intent intentLogin = new Intent(this, LoginActivity.class);
				startActivity(intentLogin);
				finish();
				break;
			case R.id.btn_first_Preview:
				Intent intentPreview = new Intent(this, WebActivity.class);
				intentPreview.putExtra("url", "http://preview.example/page/137.html");
				intentPreview.putExtra("web_title",getString(R.string.login_preview_title));
				startActivity(intentPreview);
				break;
			default:
				break;
		}
	}

	/**
	 * Pages are the prebuilt views in the list, each added to the pager on instantiate and removed
	 * on destroy; because the page object is the view itself, isViewFromObject compares by
	 * identity.
	 */
	class GuidePageAdapter extends PagerAdapter {
		ArrayList<View> mlistview;

		public GuidePageAdapter(ArrayList<View> listview) {
			mlistview = listview;
		}

		@Override
		public int getCount() {
			return mlistview.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mlistview.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mlistview.get(position));
			return mlistview.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	/*******************************
	 * 引导页卡滑动监听类
	 *************************************************/
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public GuidePageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// arg0 is the leftmost visible page, so while swiping from page 0 to 1 it stays 0 and
			// the buttons appear only once page 1 has settled.
			if (arg0 == 0) {
				ll_button.setVisibility(View.GONE);
			} else {
				ll_button.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageSelected(int arg0) {
			// Once the user reaches any later page, a queued automatic switch is dropped so it
			// cannot pull them back to page 1.
			if(arg0 > 0 && handler.hasMessages(CHANGE_PAGE)){
				handler.removeMessages(CHANGE_PAGE);
			}

		}
	}

	/**
	 * 显示启动广告页并自动登录
	 * */
	private void showDyniPage() {
		advertisementImage.setVisibility(View.VISIBLE);
		Glide.with(this).load(R.mipmap.ic_launcher0).into(advertisementImage);


		Log.i(TAG, "LOGDING");
		// 判断是否为最新版本
		if (isNewVersion) {
			// Waits 2500 ms on the splash before reading the saved credentials; both must be
			// non-empty to try automatic login, so a saved user with an empty password goes to
			// LoginActivity.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					username = sharedPreferencesHelper.getStringValue(" username");
					password = sharedPreferencesHelper.getStringValue(" password");
					if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
						String[] par = {username, password};
						loginTask = new LoginAsyncTask(FirstPageActivity.this, handler);
						loginTask.execute(par);
						// Arms the 10000 ms fallback; a result from the task removes it, otherwise
						// the timeout case cancels the task and opens LoginActivity.
						handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, 10000);
					} else {
						startLoginActivity();
					}

				}
			}, 2500);
		} else {
			ZteUtil.showNewVersionDialog(this);
		}
	}

	/**
	 * Same credential check as the delayed splash runnable, but run at once when the last guide
	 * page is tapped.
	 */
	private void initLogin() {
		username = sharedPreferencesHelper.getStringValue(" username");
		password = sharedPreferencesHelper.getStringValue(" password");
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			String[] par = {username, password};
			loginTask = new LoginAsyncTask(FirstPageActivity.this, handler);
			loginTask.execute(par);
			handler.sendEmptyMessageDelayed(MSG_LOGIN_TIMEOUT, 10000);
		} else {
			startLoginActivity();
		}

	}

	/**
	 * 进入登录界面
	 * */
	private void startLoginActivity() {
		Intent intent = new Intent(FirstPageActivity.this, LoginActivity.class);
		startActivity(intent);
		// Finishing takes this screen off the back stack, so back from LoginActivity does not
		// return here.
		FirstPageActivity.this.finish();
	}

	/**
	 * 判断是否为网络版;
	 * */
	private boolean isNetWorkVersion(){
		// Loads the config class by name, builds it with its public no-argument constructor and
		// calls its declared methods with no arguments, casting each result to Integer. It returns
		// true as soon as one equals the int field NETWORK_VER, e.g. a method returning 2 with
		// NETWORK_VER 2. Any exception, including a missing class, also yields true.
		try {
		    Class<?> zteConfigClass = Class.forName("com.zte.config.zteConfig");
		    Method[] methods = zteConfigClass.getDeclaredMethods();
		    Field[] fieldlist = zteConfigClass.getDeclaredFields();
		    Constructor<?> constructor = zteConfigClass.getConstructor();
		    Object zteConfigObject = constructor.newInstance();
		    for (int i = 0; i < methods.length; i++) {
		        Method method = methods[i];
		        Object obj = method.invoke(zteConfigObject);
		        Integer versionType = (Integer) obj;
		        for (int j = 0; j < fieldlist.length; j++) {
					if (fieldlist[j].getName().equals("NETWORK_VER")) {
						int network_ver_value = fieldlist[j].getInt(fieldlist);
						if (versionType == network_ver_value) {
							return true;
						}
					}
				}
		    }
		} catch (Exception e) {
		    return true;
		}
		return false;
	}

	private void showDataChargeDialog() {
		final CommonTipDialog mDialog = new CommonTipDialog(FirstPageActivity.this);
		// Not cancelable, so the user must pick a button: declining finishes this screen,
		// accepting continues startup.
		mDialog.setCancelable(false);
		mDialog.setContainHeadVisi(View.GONE);
		mDialog.setOneContentViewVisi(View.VISIBLE);
		mDialog.setOneContentViewGravity(Gravity.LEFT);
		mDialog.setOneContentViewText(getString(R.string.common_remind_info));
		mDialog.setCheckBoxVisible(true);
		mDialog.setNegativeBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
			}
		});
		mDialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				// netRemind is stored only when the box is ticked, so without it the dialog
				// returns on the next launch; clearCache runs only on this accepted path.
				if (mDialog.getCheckBoxChecked()) {
					sharedPreferencesHelper.putBooleanValue("netRemind", true);
				}
				initialization();
				clearCache();
			}
		});
		mDialog.show();
	}

	private void removeLoginTimeoutMsg() {
		if (handler.hasMessages(MSG_LOGIN_TIMEOUT)) {
			handler.removeMessages(MSG_LOGIN_TIMEOUT);
		}
	}

	private void stopAllTask() {
		// Cancels with interruption and drops the reference, so later calls do nothing until a new
		// task is started.
		if (loginTask != null) {
			loginTask.cancel(true);
			loginTask = null;
		}
	}

		/**
		 * Created with the activity on the UI thread, so all results are handled there. Every
		 * message first dismisses any progress dialog and, when it carries an object, parses that
		 * text as JSON; a parse failure sends the user to LoginActivity.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				try {
					super.handleMessage(msg);
					ProgressDialogOperate.dismissProgressDialog();
					JSONObject jsonObject = null;
					if (msg.obj != null) {
                        jsonObject = new JSONObject(msg.obj.toString());
                    }
					switch (msg.what) {
						/*******引导页切换*********/
						case CHANGE_PAGE:
							guidePages.setCurrentItem(1);
							break;
						// Code 68 from the login task: the timeout is cleared and the parsed
						// reply, with the credentials, goes to onLoginSuccess.
						case 68:
							removeLoginTimeoutMsg();
							loginTask = null;
							LoginLogoutAction.onLoginSuccess(FirstPageActivity.this, jsonObject, username, password);
							break;
						// Codes 0 and 69 both clear the timeout, cancel the task and open
						// LoginActivity; only 0 shows the timeout toast.
						case 0:
							removeLoginTimeoutMsg();
							Toast.makeText(FirstPageActivity.this, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
							stopAllTask();
							startLoginActivity();
							break;
						// The timeout message has no object, so nothing is parsed; the task may
						// still be running, hence the cancel.
						case MSG_LOGIN_TIMEOUT:
							Toast.makeText(FirstPageActivity.this,getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
							stopAllTask();
							startLoginActivity();
							break;
						case 69:
							removeLoginTimeoutMsg();
							stopAllTask();
							startLoginActivity();
							break;
						// It relaunches this activity.
						case CLEAR_CACHE:
							Log.i("eeee", "receive clear cache");
							Intent intent = new Intent(mContext,
									FirstPageActivity.class);
							mContext.startActivity(intent);
							Log.i("eeee", "delete finished");
							break;
						default:
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					startLoginActivity();
				}
			}
		};
	@Override
	public void onDestroy() {
		// guidePages is assigned only in initGuidePage; if the screen closes before that, the
		// resulting exception is caught and super.onDestroy still runs.
		try{
			for (int i = 0; i < pageViews.size(); i++) {
				View v =pageViews.get(i);
				destroyView(v);
			}
			guidePages.removeAllViews();
			guidePages.removeAllViewsInLayout();
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
}

/*
 * A FragmentActivity base that screens extend for shared behaviour. The first onCreate in the
 * process builds a process-wide image loader and its display options, and each activity registers
 * its own receiver for an app-wide exit broadcast. It also provides helpers for the top bar and
 * the toolbar, reusable toasts, sorting JSON arrays and checking HTTP results. For image picking,
 * initSelect binds a GridView to a SelectAdapter over mItems. A tap just past the last item
 * launches MultiImageSelectorActivity with REQUEST_IMAGE, and onActivityResult replaces mItems
 * with the returned paths and hands them to the adapter. The top-bar setters need the bar's views
 * bound first, through initBaseTopView or setTopViewTitleBack(CharSequence).
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrario.image.selector.ActAlbum;
import com.zenrario.image.selector.MultiImageSelectorActivity;
import com.zenrario.image.selector.adapter.SelectAdapter;
import com.zenrario.image.selector.utils.GlideUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.jalravex.henanyupinhui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity implements OnClickListener {

	/**
	 * Static, so one loader and one set of options are shared by every activity in the process;
	 * initImageLoader fills them only while they are still null.
	 */
	public static ImageLoader mImageLoader;
	public static DisplayImageOptions mOptions;
	public static final int REQUEST_IMAGE = 0x08;
	/**
	 * Static as well, so initSelect in one activity changes the default picker limit that every
	 * other activity sees.
	 */
	public static int IMAGE_MAX_SIZE = 3;
	public static String EXTRA_IMAGE_LIST = "image_list";
	public static String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

	protected Context mContext = null;
	protected Toast mToast;
	protected TextView tv_top_title, tv_right_title;
	protected ImageButton iv_top_left, iv_top_right;
	protected EditText et_top_title;
	private BroadcastReceiver mExitBroadcastReceiver;
	public SelectAdapter mAdapter;
	private GridView mGridView;
	public ArrayList<String> mItems = null;

	protected TextView tv_top_title_second;
	protected TextView tv_top_title_first;

	private Button mActionBtn2;

	/**
	 * Key read by the comparator below; sortJsonArray sets it just before sorting, so the
	 * comparator must not be used with a stale key.
	 */
	public String key_comparator = "";

	/**
	 * Parses both strings as JSON objects and compares the values under key_comparator with the
	 * operands swapped, which sorts in descending order. For example, with s1 "a" and s2 "b",
	 * "b".compareTo("a") is positive, so s1 sorts after s2. A parse failure or a missing key
	 * returns 0 and treats the pair as equal.
	 */
	Comparator<String> comparator = new Comparator<String>() {
		@Override
		public int compare(String s1, String s2) {
			int result = 0;
			try {
				JSONObject j1 = new JSONObject(s1);
				JSONObject j2 = new JSONObject(s2);
				String get1 = j2.getString(key_comparator);
				String get2 = j1.getString(key_comparator);
				result = get1.compareTo(get2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader();
	}

	/**
	 * Options and configuration are built only while mOptions is null, so the first activity
	 * created in the process supplies the config passed to init. Any exception is printed and does
	 * not stop onCreate.
	 */
	private void initImageLoader() {
		ImageLoaderConfiguration config = null;
		try {
			if (mOptions == null) {
				mOptions = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.displayer(new SimpleBitmapDisplayer())
						.imageScaleType(ImageScaleType.EXACTLY)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(R.mipmap.cry_no_order)
						.cacheOnDisk(true).considerExifParams(true).build();

				// defaultDisplayImageOptions makes the shared options apply to every display call
				// that passes no options of its own.
				ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
						this).defaultDisplayImageOptions(mOptions)
						.writeDebugLogs();

				config = builder.build();
			}

			if (mImageLoader == null) {
				mImageLoader = ImageLoader.getInstance();
				mImageLoader.init(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Starts the target with a bare intent that carries no extras. When asked, it closes through
	 * finishWithAnim so that a subclass override also controls this exit.
	 */
	public void turnToActivity(Class<?> classz, boolean isFinish) {
		startActivity(new Intent(this, classz));
		if (isFinish) {
			finishWithAnim();
		}
	}

	/**
	 * Single close path used by turnToActivity, the exit broadcast and the toolbar back button;
	 * overriding it changes all three.
	 */
	public void finishWithAnim() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs many times, but the null check creates and registers the receiver only
		// once per activity instance. The action is the package name plus ".ExitApplication", so
		// one such broadcast finishes every activity that has resumed at least once and is not yet
		// destroyed.
		if (mExitBroadcastReceiver == null) {
			mExitBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					finishWithAnim();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction(getApplicationContext().getPackageName()
					+ ".ExitApplication");
			registerReceiver(mExitBroadcastReceiver, filter);
		}
		if (mImageLoader != null && !mImageLoader.isInited()) {
			mImageLoader.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is non-null only if onResume registered it, so this unregisters exactly
		// what was registered.
		if (mExitBroadcastReceiver != null) {
			unregisterReceiver(mExitBroadcastReceiver);
		}
		// Drops the window background drawable as the activity is torn down.
		getWindow().setBackgroundDrawable(null);
		if (mImageLoader != null && !mImageLoader.isInited()) {
			mImageLoader.destroy();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mImageLoader != null && !mImageLoader.isInited()) {
			mImageLoader.pause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mImageLoader != null && !mImageLoader.isInited()) {
			mImageLoader.stop();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Detaches drawable callbacks and clears the background and, for ImageViews, the image, so the
	 * view stops referencing its drawables. A null view is ignored and exceptions are printed.
	 */
	protected void destroyView(View view) {
		if (view != null) {
			try {
				Drawable d = view.getBackground();
				if (d != null) {
					d.setCallback(null);
					// setBackground exists only from API 16, so older devices use the deprecated
					// setBackgroundDrawable.
					if (Build.VERSION.SDK_INT < 16) {
						view.setBackgroundDrawable(null);
					} else {
						view.setBackground(null);
					}
					view.setBackgroundResource(0);
				}
				if (view instanceof ImageView) {
					Drawable dw = ((ImageView) view).getDrawable();
					if (dw != null) {
						dw.setCallback(null);
						((ImageView) view).setImageDrawable(null);
						((ImageView) view).setImageResource(0);
					}
				}
				view.destroyDrawingCache();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies each element out as a string, sorts the strings with the shared comparator and parses
	 * each back into a JSONObject. Values compare as strings, so for key "t" the array
	 * [{"t":"9"},{"t":"10"}] stays in that order, because "9" is greater than "10"
	 * lexicographically. Any exception is swallowed and returns whatever was built so far: empty
	 * if the copy loop failed, partial if the rebuild failed.
	 */
	protected JSONArray sortJsonArray(JSONArray ja, String key) {
		JSONArray result = new JSONArray();
		try {
			key_comparator = key;
			ArrayList<String> value = new ArrayList<String>();
			for (int i = 0; i < ja.length(); i++) {
				value.add(ja.getString(i));
			}
			Collections.sort(value, comparator);
			for (int i = 0; i < value.size(); i++) {
				JSONObject j = new JSONObject(value.get(i));
				result.put(j);
			}
		} catch (Exception e) {
		}
		return result;

	}

	/**
	 * Reuses a single Toast, so rapid calls replace the text shown instead of queueing separate
	 * toasts.
	 */
	public void showToast(String message) {
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	/**
	 * Resolves a string resource id, then shows it through the same reused Toast.
	 */
	public void showToast(int text) {
		String message = getResources().getString(text);
		if (mToast == null) {
			mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			mToast.setText(message);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Binds the shared top-bar fields. Views missing from the current layout stay null, and a
	 * later setter on them throws.
	 */
	protected void initBaseTopView() {
		Log.i("NameAuthActivity", "NameAuthActivity initTopView");
		tv_top_title = getView(R.id.tv_top_title);
		iv_top_left = getView(R.id.iv_top_left);
		tv_right_title = getView(R.id.tv_right_title);
		iv_top_right = getView(R.id.iv_top_right);
		et_top_title = getView(R.id.et_top_title);
	}

	/**
	 * Requires tv_top_title to be bound already, by initBaseTopView or setTopViewTitleBack.
	 */
	protected void setTopViewTitle(CharSequence title) {
		tv_top_title.setText(title);
	}
	/**
	 * 设置top_view左边返回按钮
	 * 
	 * @param title
	 */
	protected void setTopViewTitleBack(CharSequence title) {
		Log.i("NameAuthActivity", "NameAuthActivity setTopViewTitleBack");
		// This overload binds the views itself, so it can be the first top-bar call. It shows the
		// left back icon, hides the right icon, and routes back through onFinish.
		initBaseTopView();
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_right.setVisibility(View.INVISIBLE);
		iv_top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinish();
			}
		});
	}
	/**
	 * 设置top_view左边返回按钮
	 *
	 * @param titleFirst
	 *            上行标题
	 * @param titleSecond
	 *            下行标题
	 */
	protected void setTopViewTitleBack(CharSequence titleFirst,
									   CharSequence titleSecond) {

		// Binds nothing. The caller must already have assigned tv_top_title_first,
		// tv_top_title_second and iv_top_left.
		tv_top_title_first.setText(titleFirst);
		tv_top_title_second.setText(titleSecond);
		iv_top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onFinish();
			}
		});
	}
	/**
	 * 设置top_view左边和右边按钮
	 * 
	 * @param title
	 * @param leftDrawableId
	 * @param leftdowlistner
	 */
	protected void setTopViewTitleLeft(CharSequence title, int leftDrawableId,
									   OnClickListener leftdowlistner) {
		// Needs the views already bound. It hides the right icon and sets the icon as a background
		// resource, not as the image source.
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_right.setVisibility(View.INVISIBLE);
		iv_top_left.setBackgroundResource(leftDrawableId);
		iv_top_left.setOnClickListener(leftdowlistner);
	}
	
	/**
	 * 设置top_view左边和右边按钮
	 * 
	 * @param title
	 * @param righdowlistner
	 */
	protected void setTopView(CharSequence title, int rightDrawableId,
							  OnClickListener righdowlistner) {
		// The title and back button come from setTopViewTitleBack, which also binds the views. The
		// right icon is then made visible again, after that call had hidden it.
		setTopViewTitleBack(title);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(rightDrawableId);
		iv_top_right.setOnClickListener(righdowlistner);
	}
	
	/**
	 * 设置top_view左边和右边按钮
	 * 
	 * @param title
	 * @param rightText
	 * @param righdowlistner
	 */
	protected void setTopView(CharSequence title, CharSequence rightText,
			OnClickListener righdowlistner) {
		// Binds the views through setTopViewTitleBack and then shows a text action on the right;
		// the right icon stays hidden.
		setTopViewTitleBack(title);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(rightText);
		tv_right_title.setOnClickListener(righdowlistner);
	}
	/**
	 * 设置top_view左边和右边按钮
	 * 
	 * @param title
	 * @param leftDrawableId
	 * @param leftdowlistner
	 * @param rightText
	 * @param righdowlistner
	 */
	protected void setTopView(CharSequence title, int leftDrawableId,
			OnClickListener leftdowlistner, String rightText,
			OnClickListener righdowlistner) {
		// Needs the views bound beforehand and leaves the visibility of iv_top_right unchanged.
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_left.setBackgroundResource(leftDrawableId);
		iv_top_left.setOnClickListener(leftdowlistner);
		tv_right_title.setVisibility(View.VISIBLE);
		tv_right_title.setText(rightText);
		tv_right_title.setOnClickListener(righdowlistner);
	}
	
	/**
	 * 设置top_view左边和右边按钮
	 * 
	 * @param title
	 * @param leftDrawableId
	 * @param leftdowlistner
	 * @param righdowlistner
	 */
	protected void setTopView(CharSequence title, int leftDrawableId,
			OnClickListener leftdowlistner, int rightDrawableId,
			OnClickListener righdowlistner) {
		// Needs the views bound beforehand; both icons are set as background resources and made
		// visible.
		tv_top_title.setText(title);
		iv_top_left.setVisibility(View.VISIBLE);
		iv_top_left.setBackgroundResource(leftDrawableId);
		iv_top_left.setOnClickListener(leftdowlistner);
		iv_top_right.setVisibility(View.VISIBLE);
		iv_top_right.setBackgroundResource(rightDrawableId);
		iv_top_right.setOnClickListener(righdowlistner);
	}


	/**
	 * 设置top_view左边和右边按钮
	 *
	 * @param titleFirst
	 *            上行标题
	 * @param titleSecond
	 *            下行标题
	 * @param rightText
	 * @param rightdowlistner
	 */
	protected void setTopView(CharSequence titleFirst,
							  CharSequence titleSecond, CharSequence rightText,
							  OnClickListener rightdowlistner) {
		// Sets the right text and listener but does not change the visibility of tv_right_title.
		setTopViewTitleBack(titleFirst, titleSecond);
		tv_right_title.setText(rightText);
		tv_right_title.setOnClickListener(rightdowlistner);
	}

	/**
	 * The back button goes through onBackPressed, so a subclass that overrides onBackPressed also
	 * intercepts the top-bar back.
	 */
	protected void onFinish() {
		onBackPressed();
	}

	/**
	 * 处理json 返回请求结果
	 *
	 * @param obj
	 * @param datatag
	 *            是否带Data数据
	 * @param showtag
	 *            是否提示Message信息
	 * @return
	 */
	public Boolean handleHttpResult2(Object obj, boolean datatag,
			boolean showtag) {
		// Null input returns false without parsing. Otherwise obj.toString() is parsed, and any
		// parse error or missing key also yields false.
		if (obj == null) {
			return false;
		} else {
			Boolean result = false;
			try {
				JSONObject jo = new JSONObject(obj.toString());
				// ResultCode must be exactly "1000". Because && binds tighter than ||, this reads
				// as code ok AND (datatag false OR (Data not "null" AND longer than 6 chars)).
				// Data is read only when datatag is true. Data "[]" (2 chars) fails when datatag
				// is true.
				if (jo.getString("ResultCode").equals("1000")
						&& (!datatag || !jo.getString("Data").equalsIgnoreCase("null")
						&& jo.getString("Data").length() > 6)) {
					result = true;
				} else {
					result = false;
				}
				// The server's Message is toasted only on failure with showtag set; a missing
				// Message key throws inside the try, so the result stays false.
				if (!result && showtag) {
					Toast.makeText(mContext, jo.getString("Message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				result = false;
			}
			return result;
		}
	}

	/**
	 * 加载头像
	 * @param url
	 * @param imageView
	 */
	public void loadHeader(String url, ImageView imageView){
		// A null or empty url leaves the ImageView as it is. Otherwise it loads a rounded image,
		// with ic_launcher passed as the fallback resource.
		if (!TextUtils.isEmpty(url)) {
			GlideUtils.loadRound(this, url,imageView, R.mipmap.ic_launcher);
		}
	}

	/**
	 * Each call replaces mItems with a new empty list, so any earlier selection is discarded, and
	 * it sets the static IMAGE_MAX_SIZE. This variant never shows the camera in the picker.
	 */
	public void initSelect(GridView gridView, int size) {
		this.mGridView = gridView;
		IMAGE_MAX_SIZE = size;
		mItems = new ArrayList<String>();
		mAdapter = new SelectAdapter(this, mItems);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// With three items, positions 0 to 2 open the ActAlbum preview with the whole list
				// and the tapped index, and position 3 opens the picker.
				if (position == getItemCount()) {//表示是添加了,需要跳转到多选页面
					onSelectPhotos(false);
				}else{//直接跳转到预览页面
					Intent intent = new Intent(BaseActivity.this, ActAlbum.class);
					intent.putExtra(EXTRA_IMAGE_LIST, mItems);
					intent.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
					startActivity(intent);
				}
			}
		});
		// Long-pressing an item asks for confirmation before removal; the cell at the item count
		// is ignored. Returning true consumes the gesture, so the click listener does not also
		// fire.
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (position != getItemCount()) {
					// The delete action sits on the negative button and cancel on the neutral
					// button; both dismiss the dialog.
					AlertDialog alertDialog = new AlertDialog.Builder(
							BaseActivity.this)
							.setMessage("确定删除本图片？")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											BaseActivity.this.remove(position);
											dialog.dismiss();
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					alertDialog.show();
				}
				return true;
			}
		});
	}

	/**
	 * Same wiring as the two-argument initSelect, except that the tap past the last item passes
	 * isShowCamera to the picker.
	 */
	public void initSelect(GridView gridView, int size,final boolean isShowCamera) {
		this.mGridView = gridView;
		IMAGE_MAX_SIZE = size;
		mItems = new ArrayList<String>();
		mAdapter = new SelectAdapter(this, mItems);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int position, long id) {
				if (position == getItemCount()) {//表示是添加了,需要跳转到多选页面
					onSelectPhotos(isShowCamera);
				}else{//直接跳转到预览页面
					Intent intent = new Intent(BaseActivity.this, ActAlbum.class);
					intent.putExtra(EXTRA_IMAGE_LIST, mItems);
					intent.putExtra(EXTRA_CURRENT_IMG_POSITION, position);
					startActivity(intent);
				}
			}
		});
		mGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				if (position != getItemCount()) {
					AlertDialog alertDialog = new AlertDialog.Builder(
							BaseActivity.this)
							.setMessage("确定删除本图片？")
							.setNegativeButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											BaseActivity.this.remove(position);
											dialog.dismiss();
										}
									})
							.setNeutralButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).create();
					alertDialog.show();
				}
				return true;
			}
		});
	}

	/**
	 * Multi-select mode (1) with the static IMAGE_MAX_SIZE limit. Current items are passed as
	 * preselected only when there are any. REQUEST_IMAGE routes the answer to onActivityResult.
	 */
	public void onSelectPhotos(boolean showCamera) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Max number of images
		intent.putExtra("max_select_count",
				IMAGE_MAX_SIZE);
		// Show camera or not
		intent.putExtra("show_camera",
				showCamera);
		// Select mode (multi)
		intent.putExtra("select_count_mode",
				1);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	/**
	 * Same as onSelectPhotos(boolean) with the camera always off.
	 */
	public void onSelectPhotos() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Max number of images
		intent.putExtra("max_select_count",
				IMAGE_MAX_SIZE);
		// Show camera or not
		intent.putExtra("show_camera",
				false);
		// Select mode (multi)
		intent.putExtra("select_count_mode",
				1);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * Uses the given maxSize instead of the static IMAGE_MAX_SIZE and leaves that field unchanged;
	 * the camera is off.
	 */
	public void onSelectPhotos(int maxSize) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Max number of images
		intent.putExtra("max_select_count",
				maxSize);
		// Show camera or not
		intent.putExtra("show_camera",
				false);
		// Select mode (multi)
		intent.putExtra("select_count_mode",
				1);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * Both the camera flag and the limit come from the arguments; the static IMAGE_MAX_SIZE is
	 * neither read nor changed.
	 */
	public void onSelectPhotos(boolean showCamera,int maxSize) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Max number of images
		intent.putExtra("max_select_count",
				maxSize);
		// Show camera or not
		intent.putExtra("show_camera",
				showCamera);
		// Select mode (multi)
		intent.putExtra("select_count_mode",
				1);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}
	/**
	 * Single-select mode (0) sends no max count, but it still passes the current mItems as
	 * preselected.
	 */
	public void onSelectPhoto(boolean showCamera) {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Show camera or not
		intent.putExtra("show_camera",
				showCamera);
		// Select mode (single)
		intent.putExtra("select_count_mode",
				0);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * Same as onSelectPhoto(boolean) with the camera always off.
	 */
	public void onSelectPhoto() {
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// Show camera or not
		intent.putExtra("show_camera",
				false);
		// Select mode (single)
		intent.putExtra("select_count_mode",
				0);
		// Default select images (support array list)
		if (mItems != null && mItems.size() > 0) {
			intent.putExtra("default_list",
					mItems);
		}
		startActivityForResult(intent, REQUEST_IMAGE);
	}

	/**
	 * A null list counts as zero, so with no items the picker opens from position 0.
	 */
	private int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	/**
	 * Removal is left to the adapter; the grid is then told to redraw.
	 */
	public void remove(int position) {
		mAdapter.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.e("onActivityResult", "================requestCode：    "
				+ requestCode);
		Log.e("onActivityResult", "================resultCode：    "
				+ resultCode);
		Log.e("onActivityResult", "================Intent：    " + data);
		
		// A cancelled picker or a missing intent leaves mItems and the adapter untouched.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		if (requestCode == REQUEST_IMAGE) {
			// mItems is reassigned to the returned list, which may be null if the extra is absent.
			// The adapter receives it only when it exists and is non-empty.
			mItems = data
					.getStringArrayListExtra("select_result");
			if(mAdapter != null && mItems != null && mItems.size() > 0 ){
				mAdapter.add(mItems);
			}
		}
	}

	/**
	 * Returns the text after the last slash: "/sdcard/a.jpg" gives "a.jpg". With no slash,
	 * lastIndexOf returns -1 and the whole string comes back; a null path throws.
	 */
	public String getPathName(String reallyPath) {
		int start = reallyPath.lastIndexOf("/");
		return reallyPath.substring(start + 1, reallyPath.length());
	}

	public void setToolbarAction(CharSequence title,
			View.OnClickListener listener) {
		// Requires the toolbar views action_btn, title_text and back_btn in the current layout,
		// and throws NullPointerException when any is missing. Back closes through finishWithAnim.
		// The action button is kept in mActionBtn2 for the three-argument overload.
		mActionBtn2 = (Button) findViewById(R.id.action_btn);
		if (mActionBtn2 == null) {
			throw new NullPointerException(
					"Toolbar must be <include> in activity's layout!");
		}
		TextView tx = (TextView) findViewById(R.id.title_text);
		if (tx == null) {
			throw new NullPointerException(
					"Toolbar must be <include> in activity's layout!");
		}
		tx.setText(title);
		ImageButton back = (ImageButton) findViewById(R.id.back_btn);
		if (back == null) {
			throw new NullPointerException(
					"Toolbar must be <include> in activity's layout!");
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});

		mActionBtn2.setVisibility(View.VISIBLE);
		mActionBtn2.setOnClickListener(listener);
	}

	public void setToolbarAction(CharSequence title, CharSequence title2,
			View.OnClickListener listener) {
		setToolbarAction(title, listener);
		// Reuses the mActionBtn2 just found by the two-argument call and only overrides its label.
		mActionBtn2.setText(title2);
	}

	/**
	 * Changes only the label, not visibility or listener, so the button keeps any earlier
	 * listener.
	 */
	public void setToolbarAction(CharSequence text) {
		Button mActionBtn = (Button) findViewById(R.id.action_btn);
		if (mActionBtn == null) {
			throw new NullPointerException(
					"Toolbar must be <include> in activity's layout!");
		}
		mActionBtn.setText(text);
	}

	public CharSequence getToolbarAction() {
		Button mActionBtn = (Button) findViewById(R.id.action_btn);
		if (mActionBtn == null) {
			throw new NullPointerException(
					"Toolbar must be <include> in activity's layout!");
		}
		// The label is trimmed, so "  Save " comes back as "Save".
		return mActionBtn.getText().toString().trim();
	}

}

/*
 * Lets a shop owner edit the cached shop profile and send the changes to the server: name, WeChat
 * number, other contacts, whether the phone is shown, logo and theme. onCreate fills the form from
 * the "myshop" JSON in shared preferences and starts GetStoreThemeTask, whose reply builds the
 * theme grid inside the handler. A new logo passes through a chain of activity results: gallery or
 * camera (request 0 or 1), then the crop screen (request 2), then a JPEG file that UploadImageTask
 * sends, whose reply path replaces mStoreLogo. Save validates the text fields and runs
 * EditStoreTask; on a "1000" reply it writes the returned fields back into the cache and leaves
 * with RESULT_OK. Every task reports through the single handler, which dismisses the progress
 * dialog on each message.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.EditStoreTask;
import com.jalravex.henanyupinhui.task.GetStoreThemeTask;
import com.jalravex.henanyupinhui.task.UploadImageTask;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.PictureUtil;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.VpAux;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class EditShopActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ibStoreIc;
	private EditText etStoreName ;//商户名称
	private EditText etWeixin;
	private EditText etOtherContacts;
	private LinearLayout llStoreTheme;
	private TextView tvSave;
	/**
	 * Characters refused in the name, WeChat and contacts fields: the ASCII single and double
	 * quote and their curly left and right forms.
	 */
	private final String[] arraySpecialChar = {"\'", "\"", "‘", "’", "“", "”"};
	/**
	 * Labels of the picture-source dialog; index 0 must stay the album and index 1 the camera,
	 * because cbImage switches on the chosen index.
	 */
	private String[] s = null;

	private String mStoreName ;//商户名称
	/**
	 * Logo URL sent with each save; loaded from the cache in initValue and replaced by the "path"
	 * of a successful upload reply.
	 */
	private String mStoreLogo;
	private String weixih = "";
	/**
	 * Selected theme id: read from the cached "themeId", changed by tapping a theme image and sent
	 * as text on save; it is also used as a view id to find the highlighted theme.
	 */
	private int mThemeId;
	/**
	 * Set only after a successful save, so that onBackPressed reports RESULT_OK.
	 */
	private boolean mod_store = false;
	/**
	 * Non-null while a save is running; runEditStoreTask starts nothing while it is set, and the
	 * handler clears it when the reply (what 37) arrives.
	 */
	private EditStoreTask editStoreTask = null;
	private GetStoreThemeTask getStoreThemeTask = null;
	/**
	 * Collects the offending characters found by isContainSpecialChar, each followed by a space,
	 * for the error toast; onClick resets it after every save attempt.
	 */
	private String specialChar = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_shop);
		initTitleBar();
		// initView must run before initValue: the radio listener has to be attached before
		// initValue checks a button, or isPhone would not follow the cached flag.
		initView();
		initValue();
		// The theme list is fetched on each open; its reply (what 45) builds the grid and
		// highlights mThemeId, which initValue has already set.
		getStoreThemeTask = new GetStoreThemeTask(this, handler);
		getStoreThemeTask.execute();
	}

	private void initView() {
		ibStoreIc = (ImageButton) findViewById(R.id.edit_shop_store_ic);
		etStoreName = (EditText) findViewById(R.id.edit_shop_store_name);
		etWeixin = (EditText)findViewById(R.id.edit_shop_weixin);
		etOtherContacts = (EditText)findViewById(R.id.edit_shop_other_contacts);

		RadioGroup rgPhone = (RadioGroup) findViewById(R.id.group_phone);
		rgPhone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button decides isPhone, which becomes the "1" or "0" phone flag sent
				// on save.
				switch (group.getCheckedRadioButtonId()) {
					case R.id.radio_yes:
						isPhone = true;
						break;
					case R.id.radio_no:
						isPhone = false;
						break;
					default:
						break;
				}
			}
		});

		llStoreTheme = (LinearLayout) findViewById(R.id.ll_store_theme);
		tvSave = (TextView) findViewById(R.id.edit_shop_save);

		//监听器
		ibStoreIc.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView tv = (TextView) findViewById(R.id.tv_top_title);
		tv.setText(R.string.edit_shop_name_title);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		ll_back.setVisibility(View.VISIBLE);
	}

	private void initValue() {
		s = new String[]{
				getString(R.string.Activity_album),
				getString(R.string.Activity_taking_photo)
		};

		SharedPreferencesHelper sherepref = SharedPreferencesHelper
				.getInstance(this);
		String storeinfo = sherepref.getStringValue("myshop");
		Log.i("zzzz", "storeinfo:" + storeinfo);
		// With no cached shop the form stays empty, and mStoreLogo and mThemeId keep their
		// defaults (null and 0).
		if("".equals(storeinfo)) {
			return;
		}
		// getString and getInt throw on a missing key, so one absent field skips every later
		// assignment in this block.
		try {
			JSONObject json = new JSONObject(storeinfo);
			int id = json.getInt("id");
			mStoreName = json.getString("storeName");
			String weixin = json.getString("weixinNum");
			String operatingTime = json.getString("operatingTime");
			String storeUrl = json.getString("storeUrl");
			mStoreLogo = json.getString("storeLogo");
			Glide.with(this).load(mStoreLogo)
					.error(R.mipmap.ic_logo_gray)//设置错误图片
					.placeholder(R.mipmap.ic_logo_gray)//设置占位图片
					.into(ibStoreIc);
			etStoreName.setText(mStoreName + "");//商户名称
			//将指针定位到输入框末尾
			etStoreName.setSelection(etStoreName.getText().toString().length());
			etWeixin.setText(weixin + "");

			String otherContacts = json.getString("otherContacts");
			etOtherContacts.setText(otherContacts + "");
			RadioButton radioYesButton = (RadioButton) findViewById(R.id.radio_yes);
			RadioButton radioNoButton = (RadioButton) findViewById(R.id.radio_no);
			int isShowPhoneNum = json.getInt("isShowPhoneNo");
			// Maps the cached flag: 1 checks Yes, while 0 or any other value checks No; checking a
			// button fires the group listener, which sets isPhone.
			switch (isShowPhoneNum) {
				case 0:
					radioNoButton.setChecked(true);
					break;
				case 1:
					radioYesButton.setChecked(true);
					break;
				default:
					radioNoButton.setChecked(true);
					break;
			}
			mThemeId = Integer.valueOf(json.getString("themeId"));

			Log.i("zzzz", "mThemeId:" + mThemeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancels both tasks, interrupting them if running, and drops the references so a later save
	 * can create a new EditStoreTask; called from onDestroy and from the handler's failure cases.
	 */
	private void stopAllTask() {
		if(null != editStoreTask) {
			editStoreTask.cancel(true);
			editStoreTask = null;
		}

		if(null != getStoreThemeTask) {
			getStoreThemeTask.cancel(true);
			getStoreThemeTask = null;
		}
	}

	@Override
	protected void onDestroy() {
		destoryImageBackGround();
		stopAllTask();
		super.onDestroy();
	}

	/**
	 * Passes the activity and each of its main views to VpAux.destroyView before the activity goes
	 * away.
	 */
	private void destoryImageBackGround() {
		VpAux.destroyView(this);
		VpAux.destroyView(findViewById(R.id.ll_edit_shop));
		VpAux.destroyView(findViewById(R.id.edit_shop_store_ic));
		VpAux.destroyView(findViewById(R.id.edit_shop_store_name));
		VpAux.destroyView(findViewById(R.id.edit_shop_weixin));
		VpAux.destroyView(findViewById(R.id.edit_shop_other_contacts));
		VpAux.destroyView(findViewById(R.id.edit_shop_save));
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.edit_shop_store_ic:
				cbImage();
				break;

			case R.id.edit_shop_save:

				mStoreName = etStoreName.getText().toString();
				weixih = etWeixin.getText().toString();
				String otherContacts = etOtherContacts.getText().toString();

				// A name that is blank after trimming stops the save before the character check
				// runs; for example "   " shows the blank-name toast.
				if(mStoreName.trim().equals("")) {
					Toast.makeText(this, getString(R.string.shopName_blank),
							Toast.LENGTH_SHORT).show();
				} else if(isContainSpecialChar(mStoreName, weixih, otherContacts)) {
					Toast.makeText(this, getString(R.string.RegActivity_contain_special_char) + specialChar, Toast.LENGTH_SHORT).show();
				}
				else
				{
					// Reached only when the name is non-blank and none of the three fields holds a
					// refused character.
					runEditStoreTask(otherContacts);
				}
				// specialChar is a field that isContainSpecialChar appends to, so it is cleared
				// after each attempt; without this, one rejected save would make every later check
				// fail.
				specialChar = "";
				break;

			case R.id.ll_back:
				onBackPressed();
				break;
		}
	}

	//店铺名称、微信号和联系电话是否包含非法字符
	private boolean isContainSpecialChar(String storeNm, String weixihNm, String otherContactsNm)
	{
		// Each refused character is tested against all three strings and recorded once; for
		// example name "a'b" with WeChat "x“y" gives specialChar "' “ " and a true result.
		for(int i = 0;i < arraySpecialChar.length ; i++){
			if((storeNm.contains(arraySpecialChar[i]))||(weixihNm.contains(arraySpecialChar[i]))||(otherContactsNm.contains(arraySpecialChar[i])))
			{
				specialChar += arraySpecialChar[i].toString() + " ";
			}
		}
		if(specialChar.equals("")) {
			return false;
		} else
		{
			return true;
		}
	}

	private void runEditStoreTask(String otherContacts) {

		// 运行编辑商铺任务
		if(null == editStoreTask) {
			// The null check stops a second tap from starting another save while one is running.
			ProgressDialogOperate.showProgressDialog(this, handler);
			editStoreTask = new EditStoreTask(this, handler);
			String phone ;
			// isPhone is sent as "1" for Yes and "0" for No.
			if(isPhone) {
				phone = "1";
			}else {
				phone = "0";
			}
			// The task receives its params in this fixed order: name, logo, WeChat, theme id as
			// text, phone flag, other contacts.
			String[] params = {mStoreName, mStoreLogo, weixih, mThemeId + "",
					phone, otherContacts};
			editStoreTask.execute(params);
		}
	}

	//上传照片
	private void cbImage() {
		// Both choices come back through onActivityResult: the album with request code 0 and the
		// camera with request code 1.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.RegActivity_choose_info))
				.setItems(s, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Intent intentFromGallery = new Intent();
								intentFromGallery.setType("image/*"); // 设置文件类型
								intentFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intentFromGallery, 0);
								break;
							case 1:
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// 判断存储卡是否可以用，可用进行存储

								// 缓存文件
								if (Environment.getExternalStorageState().equals(
										Environment.MEDIA_MOUNTED)) {

									// Only when external storage is mounted is the camera told to
									// write faceImage.jpg under Contents.imagepath; otherwise the
									// intent names no output file.
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													Contents.imagepath,
													"faceImage.jpg")));
								}

								startActivityForResult(intentFromCapture, 1);
								break;
						}
					}
				})
				.setNegativeButton(getString(R.string.common_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than a cancel continues the chain, and requestCode selects the step.
		if (resultCode != RESULT_CANCELED) {
			getContentResolver();
			// 拍照
			if (requestCode == 1) {
				// After a photo, faceImage.jpg is read back from Contents.imagepath and sent to
				// the crop step; without mounted storage a toast is shown instead.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					File tempFile = new File(Contents.imagepath + "faceImage.jpg");
					startPhotoZoom(Uri.fromFile(tempFile));
				} else {
					Toast.makeText(this,
							getString(R.string.RegActivity_no_take_photo),
							Toast.LENGTH_SHORT).show();
				}
			}
			// 读取相册缩放图片
			else if (requestCode == 0) {
				// The gallery result's Uri goes straight to cropping.
				startPhotoZoom(data.getData());
			}
			// 处理结果
			else if (requestCode == 2) {
				// Request 2 is the crop result; its bitmap is shown, saved and uploaded.
				if (data != null) {
					getImageToView(data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {
		Log.i("==========android.os.Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 19 the picked Uri is turned into a file path by PictureUtil.getPath and handed
		// to the crop screen as a file Uri; older versions pass the Uri unchanged.
		if (Build.VERSION.SDK_INT >= 19) {
			String path = PictureUtil.getPath(this, uri);
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例修改为1:1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高修改为100
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		// return-data makes the crop screen return the 100 by 100 bitmap in the "data" extra,
		// which getImageToView reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap is shown on the logo button at once, before any upload.
			Bitmap photo = extras.getParcelable("data");
			Drawable drawable = new BitmapDrawable(photo);
			ibStoreIc.setImageDrawable(drawable);
			FileOutputStream out = null;
			try {
				// The file is named by the current time in milliseconds, so each crop writes a new
				// file in Contents.imagepath.
				String loadfilepath = Contents.imagepath
						+ Calendar.getInstance().getTime().getTime() + ".jpg";
				out = new FileOutputStream(
						loadfilepath);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				// The stream is closed before uploadImage, so the JPEG is fully written when it is
				// read back by path.
				out.close();
				uploadImage(loadfilepath);
			} catch (Exception e) {
				e.printStackTrace();
				if (out != null) {
					try {
						out.close();
					} catch (Exception ignored) {
					}
				}
			}
		}
	}

	/**
	 * The progress dialog opened here is closed by the handler's first step when the task replies.
	 */
	private void uploadImage(String path) {
		ProgressDialogOperate.showProgressDialog(this, handler);
		// Re-reads the saved file through PictureUtil.compressBitmap with 128 by 128, re-encodes
		// it as JPEG at quality 80, and hands the bytes and the file path to UploadImageTask,
		// which reports with what 17.
		try {
			// 压缩图片
			Bitmap compressbitmap = PictureUtil.compressBitmap(path, 128, 128);
			// 把压缩后的图片转换为二进制
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			compressbitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] filebyte = baos.toByteArray();
			// 取得图片名称
			String imagefilepath = path;
			String[] params = new String[]{"0"};
			UploadImageTask uploadImageTask = new UploadImageTask(this,
					handler, imagefilepath, filebyte);
			uploadImageTask.execute(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Single callback for every task; the progress dialog is dismissed before the switch, so any
	 * message closes it, including the theme task's.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			ProgressDialogOperate.dismissProgressDialog();
			JSONObject jsonObject;
			switch (message.what) {

				// Codes 0 and 46 show the timeout toast and cancel both tasks; 155 cancels
				// silently, and 221 only shows the toast.
				case 0:
					Toast.makeText(EditShopActivity.this,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 17://上传图片
					// A missing reply or the text "anyType{}" is ignored and mStoreLogo is
					// unchanged; otherwise the reply's "path" becomes the logo sent with the next
					// save.
					if (message.obj != null) {
						if (!message.obj.equals("anyType{}")) {
							try {
								jsonObject = new JSONObject(message.obj
										.toString());
								mStoreLogo = jsonObject.getString("path");
								Toast.makeText(EditShopActivity.this,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					Log.i("zzzz", "msg.obj:" + message.obj);
					break;
				case 37://编辑商铺结果
					// Cleared first, so that a new save can run whatever this reply holds.
					editStoreTask = null;
					Log.i("zzzz", "msg.obj:" + message.obj);
					jsonObject = null;
					try {
						if (message.obj != null) {
							if (!message.obj.equals("anyType{}")) {
								jsonObject = new JSONObject(message.obj
										.toString());
							}
						}
						Log.i("zzzz", "jsonObject:" + jsonObject);
						// A missing or "anyType{}" reply is turned into a JSONException, so it
						// takes the same timeout path as malformed JSON.
						if (jsonObject == null) {
							throw new JSONException("empty reply");
						}
						// Only ResultCode "1000" stores the result; any other code just shows the
						// server's Message.
						if ("1000".equals(jsonObject.getString("ResultCode"))) {
							//暂存商铺数据
							JSONObject storeJson = jsonObject.getJSONObject("Data");
							String storeName = storeJson.getString("storeName");
							String weixinNum = storeJson.getString("weixinNum");
							String storeLogo = storeJson.getString("storeLogo");
							// org.json returns a JSON null as the text "null", so such fields are
							// cached as empty strings instead.
							if(weixinNum.equals("null")) {
								weixinNum = "";
							}
							String otherContacts = storeJson.getString("otherContacts");
							if(otherContacts.equals("null")) {
								otherContacts = "";
							}
							int isShowPhoneNum = storeJson.getInt("isShowPhoneNo");
							// The reply's "themeID" is stored under "themeId", the key initValue
							// reads.
							int themeID = storeJson.getInt("themeID");

							SharedPreferencesHelper sherepref = SharedPreferencesHelper
									.getInstance(EditShopActivity.this);
							String storeinfo = sherepref.getStringValue("myshop");
							// Merges into the existing cached JSON, so keys this reply lacks, such
							// as id or storeUrl, keep their values; an empty cache makes this
							// throw and end in the timeout toast.
							JSONObject json = new JSONObject(storeinfo);
							json.put("storeName", storeName);
							json.put("weixinNum", weixinNum);
							json.put("otherContacts", otherContacts);
							json.put("isShowPhoneNo", isShowPhoneNum);
							json.put("themeId", themeID);
							json.put("storeLogo", storeLogo);
							sherepref.putStringValue("myshop", json.toString());
							sherepref.putStringValue("storeName", storeName);

							Toast.makeText(EditShopActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
							// The two static flags tell the shop screens to reload, and mod_store
							// makes onBackPressed return RESULT_OK.
							MyShopFragment.isNeedRefreshMyShop = true;
							ActMainActivity.isNeedRefreshMyShop = true;
							mod_store = true;
							onBackPressed();
						} else {
							Toast.makeText(EditShopActivity.this, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(EditShopActivity.this,
								getString(R.string.common_network_timeout),
								Toast.LENGTH_SHORT).show();
						stopAllTask();
					}
					break;
				case 45:
					// The theme task has finished, so its reference is dropped and stopAllTask no
					// longer cancels it.
					getStoreThemeTask = null;
					if (message.obj != null) {
						// 显示店铺主题列表
						showStoreTheme(message);
					}
					break;

				case 46:
					Toast.makeText(EditShopActivity.this,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					stopAllTask();
					break;
				case 155:
					stopAllTask();
					break;
				case 221:
					Toast.makeText(EditShopActivity.this,
							getString(R.string.common_network_timeout),
							Toast.LENGTH_SHORT).show();
					break;
			}
		}

		// Lays the themes out two per row; an odd last theme gets a row of its own, at half width.
		private void showStoreTheme(Message message) {
			try {
				JSONObject jsonObject = new JSONObject(message.obj
						.toString());
				JSONArray ja = jsonObject.getJSONArray("Data");
				LayoutInflater layoutInflater = LayoutInflater.from(EditShopActivity.this);
				for(int i = 0; i < (ja.length() + 1) / 2; i++) {
					LinearLayout ll_inner = addInnerLinearLayout();
					for(int j = i * 2; j < i * 2 + 2 && j < ja.length(); j++) {
						JSONObject json = ja.getJSONObject(j);
						// Each item's view id is its theme id, which lets the click listener find
						// the item highlighted before with llStoreTheme.findViewById(mThemeId).
						int id = Integer.valueOf(json.getString("id"));
						View viewitem = layoutInflater.inflate(R.layout.item_store_theme, null);
						viewitem.setId(id);
						TextView tv = (TextView) viewitem.findViewById(R.id.item_store_theme_text);
						tv.setText(json.getString("theme_name"));
						ImageView iv = (ImageView) viewitem.findViewById(R.id.item_store_theme_img);

						String thumbnailUrl = json.getString("theme_thumbnail");
						Glide.with(EditShopActivity.this).load(thumbnailUrl)
								.error(R.mipmap.ic_logo_gray)//设置错误图片
								.placeholder(R.mipmap.ic_logo_gray)//设置占位图片
								.into(iv);

						// Only the theme that matches mThemeId starts highlighted.
						if(id == mThemeId) {
							iv.setBackgroundResource(R.mipmap.bg_theme_on);
						}

						iv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clears the old highlight, highlights the tapped image and takes
								// the new theme id from the image's parent, which must be the
								// inflated item root that carries the id.
								LinearLayout tmpView = (LinearLayout)llStoreTheme.findViewById(mThemeId);
								if(null != tmpView) {
									tmpView.findViewById(R.id.item_store_theme_img).setBackgroundResource(R.mipmap.bg_theme_off);
								}
								v.setBackgroundResource(R.mipmap.bg_theme_on);
								mThemeId = ((View) v.getParent()).getId();
							}
						});
						// Zero width with weight 1, in a row whose weightSum is 2, gives each item
						// half the row; the margins are 10 pixels on each side.
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
						param.setMargins(10, 0, 10, 0);
						ll_inner.addView(viewitem, param);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Builds one full-width horizontal row with weight sum 2 and appends it to llStoreTheme,
		// so rows stack in the order they are created.
		private LinearLayout addInnerLinearLayout()
		{
			LinearLayout ll_inner = new LinearLayout(EditShopActivity.this);//定义内层的LinearLayout
			ll_inner.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
			));
			ll_inner.setWeightSum(2);
			ll_inner.setOrientation(LinearLayout.HORIZONTAL);
			llStoreTheme.addView(ll_inner);
			return ll_inner;
		}
	};
	/**
	 * Phone-display flag set by the radio listener; it stays false until a button is checked.
	 */
	boolean isPhone = false;
	@Override
	public void onBackPressed() {
		// Without a successful save no result is set, so the caller gets RESULT_CANCELED.
		if(mod_store) {
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}
}

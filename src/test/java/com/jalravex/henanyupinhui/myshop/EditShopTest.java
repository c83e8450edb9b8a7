/*
 * Tests the edit-shop screen, reached from the main screen's shop header. It covers saving the
 * name, WeChat, other contact, phone visibility and theme, and rejecting blank or
 * special-character names. It also covers picking a logo from the album or the camera, cropping it
 * and uploading it. Saved values are checked through the screen's result and finish state, through
 * shared preferences (storeName, and the myshop JSON that myshop() parses) and through a new
 * screen opened after logging in again. pickCropUpload feeds both activity results, pick then
 * crop, through the shadow and expects the upload toast.
 */
package com.jalravex.henanyupinhui.myshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.EditShopActivity;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** 编辑店铺：名称、微信、联系方式、是否显示电话、主题、logo（相册或拍照，裁剪后上传），保存后店铺头部更新 */
public class EditShopTest extends AppTest {

	/**
	 * The screen under test; each test builds it before calling the helpers.
	 */
	EditShopActivity edit;

	void set(int id, String text) {
		((EditText) edit.findViewById(id)).setText(text);
	}

	String text(int id) {
		return ((TextView) edit.findViewById(id)).getText().toString();
	}

	JSONObject myshop() throws Exception {
		return new JSONObject(SharedPreferencesHelper.getInstance(edit).getStringValue("myshop"));
	}

	@Test
	public void editSaveAndHeaderUpdates() throws Exception {
		// login(OWNER) returns the intent that launches the main screen; the user header is
		// clicked after switching to tab 1.
		ActivityController<ActMainActivity> ctrl = Robolectric.buildActivity(ActMainActivity.class, login(OWNER)).setup();
		((TabHost) ctrl.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		ctrl.get().findViewById(R.id.user_header).performClick();
		// The intent started by the header click is replayed into a newly built EditShopActivity.
		edit = Robolectric.buildActivity(EditShopActivity.class, shadowOf(ctrl.get()).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("yph_zz01", text(R.id.edit_shop_weixin));
		LinearLayout themes = (LinearLayout) edit.findViewById(R.id.ll_store_theme);
		// Theme views are looked up by view id 3 inside ll_store_theme; that child is 麦穗金, and
		// choosing it saves themeId 3.
		assertEquals("麦穗金", ((TextView) themes.findViewById(3).findViewById(R.id.item_store_theme_text)).getText().toString());
		themes.findViewById(3).findViewById(R.id.item_store_theme_img).performClick();
		set(R.id.edit_shop_store_name, "豫品汇旗舰店");
		set(R.id.edit_shop_weixin, "yph_new");
		set(R.id.edit_shop_other_contacts, "0371-12345678");
		// radio_no turns the phone display off, which saves isShowPhoneNo as 0.
		edit.findViewById(R.id.radio_no).performClick();
		edit.findViewById(R.id.edit_shop_save).performClick();
		idle();
		assertEquals("店铺信息已保存", lastToast());
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("豫品汇旗舰店", SharedPreferencesHelper.getInstance(edit).getStringValue("storeName")); // 分享标题读它
		// The header name is read after a pause and resume of the main screen.
		ctrl.pause().resume();
		idle();
		assertEquals("豫品汇旗舰店", ((TextView) ctrl.get().findViewById(R.id.user_name)).getText().toString());

		login(OWNER); // 服务器上的店铺已改
		// Built without an intent, the screen fills its fields from the shop data of the new
		// login.
		edit = Robolectric.buildActivity(EditShopActivity.class).setup().get();
		assertEquals("豫品汇旗舰店", text(R.id.edit_shop_store_name));
		assertEquals("yph_new", text(R.id.edit_shop_weixin));
		assertEquals("0371-12345678", text(R.id.edit_shop_other_contacts));
		assertEquals(0, myshop().getInt("isShowPhoneNo"));
		assertEquals(3, myshop().getInt("themeId"));
	}

	@Test
	public void inputChecks() throws Exception {
		login(OWNER);
		edit = Robolectric.buildActivity(EditShopActivity.class).setup().get();
		set(R.id.edit_shop_store_name, " ");
		edit.findViewById(R.id.edit_shop_save).performClick();
		// A name made only of a space is treated as blank.
		assertEquals(edit.getString(R.string.shopName_blank), lastToast());
		set(R.id.edit_shop_store_name, "王芳's 小店");
		edit.findViewById(R.id.edit_shop_save).performClick();
		// The message is followed by the rejected characters in order of appearance; "王芳's 小店"
		// gives the apostrophe and then the space, that is "' ".
		assertEquals(edit.getString(R.string.RegActivity_contain_special_char) + "' ", lastToast());
		idle();
		// After idle the screen is still open, so neither invalid name was saved.
		assertFalse(edit.isFinishing());
	}

	/** 选图（相册或拍照）后裁剪、上传 */
	void pickCropUpload(int choice, Intent picked) throws Exception {
		edit.findViewById(R.id.edit_shop_store_ic).performClick();
		// Item 0 is the album and item 1 the camera; the request code of the started activity
		// equals the item index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(choice, pick.requestCode);
		// Feeding the pick result back makes the screen start the crop action next.
		shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 100x100 bitmap in the data extra, which the screen then
		// uploads.
		shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		idle();
		assertEquals("上传成功", lastToast());
	}

	@Test
	public void logoFromAlbumOrCameraIsUploadedAndSaved() throws Exception {
		login(OWNER);
		// The storage state must be mounted and the imagepath directory must exist before the
		// screen reads or writes image files there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Contents.imagepath).mkdirs(); // 启动页建的目录
		edit = Robolectric.buildActivity(EditShopActivity.class).setup().get();
		File album = new File(Contents.imagepath, "album.jpg");
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(album));
		// The album result points to the JPEG written above, by file URI.
		pickCropUpload(0, new Intent().setData(Uri.fromFile(album)));

		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
				new FileOutputStream(new File(Contents.imagepath, "faceImage.jpg"))); // 相机拍下的照片
		// The camera result intent is empty, so the photo comes from faceImage.jpg under
		// imagepath, written just before.
		pickCropUpload(1, new Intent());
		edit.findViewById(R.id.edit_shop_save).performClick();
		idle();
		String logo = myshop().getString("storeLogo");
		// The saved logo must be an upload URL; the logo string is used as the failure message.
		assertTrue(logo, logo.contains("/Images/upload"));
		// Fetching the URL checks that the uploaded image is served with a non-empty body;
		// readAllBytes needs Java 9 or later.
		assertTrue(new URL(logo).openStream().readAllBytes().length > 0);
	}
}

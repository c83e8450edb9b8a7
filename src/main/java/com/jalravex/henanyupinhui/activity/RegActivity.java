/*
 * One form serves four flows, chosen from the intent in onCreate: register, reset a forgotten
 * password, open a shop, and change password. The mode indexes the title and endpoint arrays and
 * decides which inputs are visible and which checks submit runs. Verification codes come from
 * GetVerifyCodeTask through the handler, while submit posts directly with VolleyHelper. On
 * ResultCode "1000", submit either saves the new password or returns to login. onBackPressed sends
 * the three non-change modes back to the login screen.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.task.GetVerifyCodeTask;
import com.jalravex.henanyupinhui.util.LicenseTipDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.VerifyUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 注册 ("login"=1)、忘记密码 ("login"=4)、开店 ("TAG"=1, 登录后尚无店铺)、修改密码 ("TAG"=5 与 "isChangePwd")
 */
@SuppressLint("HandlerLeak")
public class RegActivity extends BaseActivity {

	/**
	 * The four mode values are used as array indexes in initView and submit, so their order must
	 * match the titles and paths arrays.
	 */
	private static final int MODE_REGISTER = 0;
	private static final int MODE_FORGET_PWD = 1;
	private static final int MODE_OPEN_SHOP = 2;
	private static final int MODE_CHANGE_PWD = 3;

	private int mode = MODE_REGISTER;
	private EditText et_phone, et_code, et_old_pwd, et_pwd, et_pwd2, et_shop_name;
	private CheckBox cb_license;
	private GetVerifyCodeTask getVerifyCodeTask = null;
	private SharedPreferencesHelper sharedPreferencesHelper;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_reg);
		mContext = this;
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(this);
		int tag = getIntent().getIntExtra("TAG", 0);
		// Checks run in this order: login 4 wins over any TAG. TAG 5 without isChangePwd, or any
		// other value, leaves register mode.
		if (getIntent().getIntExtra("login", 0) == 4) {
			mode = MODE_FORGET_PWD;
		} else if (tag == 1) {
			mode = MODE_OPEN_SHOP;
		} else if (tag == 5 && getIntent().getBooleanExtra("isChangePwd", false)) {
			mode = MODE_CHANGE_PWD;
		}
		initView();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_reg_phone);
		et_code = (EditText) findViewById(R.id.et_reg_code);
		et_old_pwd = (EditText) findViewById(R.id.et_reg_old_pwd);
		et_pwd = (EditText) findViewById(R.id.et_reg_pwd);
		et_pwd2 = (EditText) findViewById(R.id.et_reg_pwd2);
		et_shop_name = (EditText) findViewById(R.id.et_reg_shop_name);
		cb_license = (CheckBox) findViewById(R.id.cb_reg_license);
		int[] titles = { R.string.RegActivity_title_register, R.string.RegActivity_title_forget,
				R.string.RegActivity_title_open_shop, R.string.RegActivity_title_change_pwd };
		setTopViewTitleBack(getString(titles[mode]));
		// 各模式只显示用到的输入项
		boolean sms = mode == MODE_REGISTER || mode == MODE_FORGET_PWD;
		et_phone.setVisibility(sms ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_reg_code).setVisibility(sms ? View.VISIBLE : View.GONE);
		findViewById(R.id.ll_reg_license).setVisibility(mode == MODE_REGISTER ? View.VISIBLE : View.GONE);
		et_old_pwd.setVisibility(mode == MODE_CHANGE_PWD ? View.VISIBLE : View.GONE);
		et_pwd.setVisibility(mode == MODE_OPEN_SHOP ? View.GONE : View.VISIBLE);
		et_pwd2.setVisibility(mode == MODE_OPEN_SHOP ? View.GONE : View.VISIBLE);
		et_shop_name.setVisibility(mode == MODE_OPEN_SHOP ? View.VISIBLE : View.GONE);
	}

	/** 获取验证码 */
	public void getCode(View view) {
		String phone = et_phone.getText().toString().trim();
		if (!VerifyUtils.checkPhone(phone)) {
			showToast(R.string.RegActivity_phone_error);
			return;
		}
		// A non-null task means a request is already running, so extra taps send no second SMS.
		if (getVerifyCodeTask == null) {
			ProgressDialogOperate.showProgressDialog(this, handler);
			getVerifyCodeTask = new GetVerifyCodeTask(this, handler);
			// 短信类型: 1 注册, 2 找回密码
			getVerifyCodeTask.execute(mode == MODE_REGISTER ? "1" : "2", phone);
		}
	}

	/** 服务协议 */
	public void showLicense(View view) {
		final LicenseTipDialog dialog = new LicenseTipDialog(this);
		dialog.setOneContentViewText(getString(R.string.RegActivity_license_content));
		dialog.setPositiveBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 提交 */
	public void submit(View view) {
		String phone = et_phone.getText().toString().trim();
		String code = et_code.getText().toString().trim();
		String pwd = et_pwd.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		String path;
		if (mode == MODE_OPEN_SHOP) {
			String shopName = et_shop_name.getText().toString().trim();
			if (shopName.length() == 0) {
				showToast(R.string.RegActivity_shop_name_null);
				return;
			}
			// Opening a shop needs no typed credentials. The username and password stored in
			// preferences are sent, or empty strings if nothing is stored.
			params.put("username", sharedPreferencesHelper.getStringValue(" username", ""));
			params.put("password", sharedPreferencesHelper.getStringValue(" password", ""));
			params.put("storeName", shopName);
			path = "/StoreServer/Store/OpenStore";
		} else {
			// Change-password mode skips the phone and code and sends the old password without
			// checking that it is filled.
			if (mode != MODE_CHANGE_PWD) {
				if (!VerifyUtils.checkPhone(phone)) {
					showToast(R.string.RegActivity_phone_error);
					return;
				}
				if (code.length() == 0) {
					showToast(R.string.RegActivity_code_null);
					return;
				}
				params.put("phonenumber", phone);
				params.put("verifycode", code);
			} else {
				params.put("oldpassword", et_old_pwd.getText().toString());
			}
			// Checks run in order: phone, code, password present, passwords equal, then the
			// licence box in register mode only. The first failure stops with its toast.
			if (pwd.length() == 0) {
				showToast(R.string.RegActivity_pwd_null);
				return;
			}
			if (!pwd.equals(et_pwd2.getText().toString())) {
				showToast(R.string.RegActivity_pwd_differ);
				return;
			}
			if (mode == MODE_REGISTER && !cb_license.isChecked()) {
				showToast(R.string.RegActivity_license_unchecked);
				return;
			}
			params.put("password", pwd);
			String[] paths = { "/StoreServer/Store/Register", "/StoreServer/Store/ResetPassword", null,
					"/StoreServer/Store/ChangePassword" };
			// The null at index 2 is never read, because open-shop mode takes the other branch.
			path = paths[mode];
		}
		ProgressDialogOperate.showProgressDialog(this);
		VolleyHelper.post(path, path, params, new VolleyHelper.VolleyResponse() {
			@Override
			public void onSucceed(String result) {
				ProgressDialogOperate.dismissProgressDialog();
				try {
					JSONObject jo = new JSONObject(result);
					// The server message is shown for every reply that parses, success or not.
					showToast(jo.getString("Message"));
					// Only "1000" runs the success path. Any other code leaves the form filled for
					// another try.
					if (jo.getString("ResultCode").equals("1000")) {
						onSubmitSuccess();
					}
				} catch (Exception e) {
					showToast(R.string.common_network_timeout);
				}
			}

			@Override
			public void onFailed(String error) {
				ProgressDialogOperate.dismissProgressDialog();
				showToast(R.string.common_network_timeout);
			}
		});
	}

	private void onSubmitSuccess() {
		if (mode == MODE_CHANGE_PWD) {
			// 后台重新登录用新密码
			sharedPreferencesHelper.putStringValue(" password", et_pwd.getText().toString());
			finish();
		} else {
			// Success in the other modes reuses the back logic, so they return to login the same
			// way a back press does.
			onBackPressed();
		}
	}

	/** 修改密码回到设置, 其余回到登录 (找回密码后不填入旧的账号密码) */
	@Override
	public void onBackPressed() {
		if (mode != MODE_CHANGE_PWD) {
			Intent intent = new Intent(this, LoginActivity.class);
			// The flag is true only in forget mode; register and open-shop pass false.
			intent.putExtra("isforgetPwd", mode == MODE_FORGET_PWD);
			startActivity(intent);
		}
		finish();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog first, including the cancel message.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
				case 800:
					// The task field is cleared on both reply codes so a new code can be
					// requested.
					getVerifyCodeTask = null;
					showToast(new JSONObject(msg.obj.toString()).getString("Message"));
					break;
				case 801:
					getVerifyCodeTask = null;
					showToast(R.string.getverifycode_fail);
					break;
				case 155:
					stopAllTask();
					break;
				}
			} catch (Exception e) {
				showToast(R.string.common_network_timeout);
			}
		}
	};

	/**
	 * Cancels the code request and clears the field so getCode can start a fresh one.
	 */
	private void stopAllTask() {
		if (getVerifyCodeTask != null) {
			getVerifyCodeTask.cancel(true);
			getVerifyCodeTask = null;
		}
	}
}

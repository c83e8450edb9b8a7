/*
 * Shows the stored phone number and a code field. The get-code link starts GetVerifyCodeTask and
 * the confirm button starts VerifySignCodeTask, both with SMS type "1". Both tasks report to the
 * dialog's own handler, which clears the matching task field, dismisses the progress dialog, and
 * shows a toast with the server message or a fixed error. A ResultCode of 1000 closes the dialog
 * and sends 220 to the caller's handler; the cancel button only closes the dialog.
 */
package com.jalravex.henanyupinhui.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetVerifyCodeTask;
import com.jalravex.henanyupinhui.task.VerifySignCodeTask;

import org.json.JSONObject;

/**
 * 下单短信验证: 给登录手机号发验证码, 校验通过后给调用者的 Handler 发 220
 */
@SuppressLint("HandlerLeak")
public class VerifyCodeDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private Handler mCallerHandler;
	private String mPhone;
	private EditText et_verify_code;
	/**
	 * A non-null value means a code request is in flight; the handler resets it when the reply
	 * arrives.
	 */
	private GetVerifyCodeTask getVerifyCodeTask = null;
	private VerifySignCodeTask verifySignCodeTask = null;

	public VerifyCodeDialog(Context context, Handler handler) {
		super(context, R.style.WeidianAlertDialogTheme);
		setContentView(R.layout.dialog_verify_code);
		mContext = context;
		mCallerHandler = handler;
		// The number is read once, at construction, so a later change to the stored value does not
		// reach a dialog that is already open.
		mPhone = SharedPreferencesHelper.getInstance(context).getStringValue(" username");

		((TextView) findViewById(R.id.tv_phone)).setText(mPhone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		findViewById(R.id.tv_get_code).setOnClickListener(this);
		findViewById(R.id.btn_common_dialog_negative).setOnClickListener(this);
		findViewById(R.id.btn_common_dialog_positive).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_code:
			// 发送与校验用同一短信类型 "1"
			if (getVerifyCodeTask == null) {
				getVerifyCodeTask = new GetVerifyCodeTask(mContext, handler);
				getVerifyCodeTask.execute(new String[] { "1", mPhone });
			}
			break;
		case R.id.btn_common_dialog_positive:
			// The same guard applies to the check: a second confirm tap does nothing until the
			// handler clears the field.
			if (verifySignCodeTask == null) {
				ProgressDialogOperate.showProgressDialog(mContext, handler);
				verifySignCodeTask = new VerifySignCodeTask(mContext, handler);
				verifySignCodeTask.execute(new String[] { et_verify_code.getText().toString(), mPhone, "1", "" });
			}
			break;
		case R.id.btn_common_dialog_negative:
			dismiss();
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed for every message, including replies to the
			// get-code request, so it never outlives a reply.
			ProgressDialogOperate.dismissProgressDialog();
			try {
				switch (msg.what) {
				// Both task fields are reset because the handler cannot tell which task sent this
				// message.
				case 0:
					getVerifyCodeTask = null;
					verifySignCodeTask = null;
					Toast.makeText(mContext, mContext.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 800: // 验证码已发送
					getVerifyCodeTask = null;
					Toast.makeText(mContext, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				case 801:
					getVerifyCodeTask = null;
					Toast.makeText(mContext, mContext.getString(R.string.getverifycode_fail), Toast.LENGTH_SHORT).show();
					break;
				case 7: // 校验结果
					verifySignCodeTask = null;
					JSONObject json = new JSONObject(msg.obj.toString());
					// Any other ResultCode leaves the dialog open and shows the server's message,
					// so the user can retype the code and confirm again.
					if (json.getInt("ResultCode") == 1000) {
						dismiss();
						mCallerHandler.sendEmptyMessage(220);
					} else {
						Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};
}

/*
 * Keeps one static progress dialog. Every show dismisses the previous one first, so at most one is
 * open, and dismissProgressDialog clears the reference.
 */
package com.jalravex.henanyupinhui.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.jalravex.henanyupinhui.R;

/**
 * 全局唯一的加载对话框; 用户取消时给传入的 Handler 发 155
 */
public class ProgressDialogOperate {

	private static ProgressDialog mDialog;

	public static void showProgressDialog(Context context) {
		showProgressDialog(context, null);
	}

	public static void showProgressDialog(Context context, final Handler handler) {
		dismissProgressDialog();
		mDialog = new ProgressDialog(context);
		mDialog.setMessage(context.getString(R.string.ProgressDialogOperate_loading));
		// Outside taps cannot close it. Only a cancel, such as the back key, triggers the
		// listener, which sends 155 when a handler was given.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (handler != null) {
					handler.sendEmptyMessage(155);
				}
			}
		});
		mDialog.show();
	}

	public static void dismissProgressDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
		}
	}

	public static boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}
}

/*
 * Dialog inflated from dialog_hot with a share button and a cancel button; callers attach the
 * click behaviour through the two setters. The dialog code neither shares nor dismisses, so each
 * listener must call dismiss if the dialog should close.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalravex.henanyupinhui.R;

/**
 * 首页热门活动：邀请分享的对话框
 */
public class HotDialog extends Dialog {
	private Button btnPositive;
	private Button btnNegative;

	public HotDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		View mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hot, null);
		setContentView(mDialogView);
		btnPositive = (Button) mDialogView.findViewById(R.id.hot_dialog_ok);
		btnNegative = (Button) mDialogView.findViewById(R.id.hot_dialog_cancel);
	}

	/**
	 * 设置分享按钮的点击事件
	 */
	public void setPositiveBtnListener(View.OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}

	/**
	 * 设置取消按钮的点击事件
	 */
	public void setNegativeBtnListener(View.OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}
}

/*
 * Builds a tip dialog from dialog_common_tip and exposes setters for the title, the single content
 * line, an optional checkbox and the two buttons. Callers configure it before show(). Each button
 * does nothing until a listener is set, and no code here dismisses the dialog on a click.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 通用提示对话框: 标题、一行内容、可选的勾选框、取消/确定
 */
public class CommonTipDialog extends Dialog {

	private TextView tvHead;
	private TextView tvContent;
	private CheckBox cbCheck;
	private Button btnNegative;
	private Button btnPositive;

	public CommonTipDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		View mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_common_tip, null);
		setContentView(mDialogView);
		tvHead = (TextView) mDialogView.findViewById(R.id.tv_common_tip_head);
		tvContent = (TextView) mDialogView.findViewById(R.id.tv_common_tip_content);
		cbCheck = (CheckBox) mDialogView.findViewById(R.id.cb_common_tip);
		btnNegative = (Button) mDialogView.findViewById(R.id.btn_common_tip_negative);
		btnPositive = (Button) mDialogView.findViewById(R.id.btn_common_tip_positive);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setContainHeadVisi(int visibility) {
		tvHead.setVisibility(visibility);
	}

	public void setOneContentViewVisi(int visibility) {
		tvContent.setVisibility(visibility);
	}

	public void setOneContentViewText(String str) {
		tvContent.setText(str);
	}

	public void setOneContentViewGravity(int gravity) {
		tvContent.setGravity(gravity);
	}

	/**
	 * Hiding uses GONE rather than INVISIBLE, so the checkbox leaves no blank space in the layout.
	 */
	public void setCheckBoxVisible(boolean visible) {
		cbCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Read this inside the positive button listener to learn whether the user ticked the box.
	 */
	public boolean getCheckBoxChecked() {
		return cbCheck.isChecked();
	}

	public void setNegativeBtnListener(View.OnClickListener listener) {
		btnNegative.setOnClickListener(listener);
	}

	public void setPositiveBtnListener(View.OnClickListener listener) {
		btnPositive.setOnClickListener(listener);
	}
}

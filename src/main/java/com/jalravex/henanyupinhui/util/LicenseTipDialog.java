/*
 * Shows a themed dialog built from the dialog_register_license layout; the caller sets its content
 * text, button label and button click handler before showing it.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 注册：服务协议对话框
 */
public class LicenseTipDialog extends Dialog {
    private Context context;

    private TextView tvContent;
    private Button tvPositive;
    private View mDialogView;

    /**
     * The layout is inflated without a parent and set as content here, so the setters can use the
     * views found below at once; both ids must exist in the layout, or the setters throw.
     */
    public LicenseTipDialog(Context context) {
        super(context, R.style.WeidianAlertDialogTheme);
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_register_license, null);
        setContentView(mDialogView);

        this.context = context;
        tvContent = (TextView) mDialogView.findViewById(R.id.tv_tip_dialog_content);
        tvPositive = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_positive);
    }

    /**
     * 设置content textview
     */
    public void setOneContentViewText(String str) {
        tvContent.setText(str);
    }

    /**
     * 设置确定 button
     */
    public void setPositiveBtnStr(String str) {
        tvPositive.setText(str);
    }

    /**
     * 设置positive button的点击事件
     */
    public void setPositiveBtnListener(
            android.view.View.OnClickListener listener) {
        // Replaces any earlier listener; nothing here dismisses the dialog, so the listener has to
        // do that itself.
        tvPositive.setOnClickListener(listener);
    }

}

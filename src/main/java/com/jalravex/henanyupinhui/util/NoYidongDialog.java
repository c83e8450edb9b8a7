/*
 * Dialog that inflates dialog_not_yidong with the WeidianAlertDialogTheme style and lets the
 * caller attach a click listener to its tv_not_yidong text view.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

public class NoYidongDialog extends Dialog{
	private View mDialogView;
	private Context context;
	private TextView tv_not_yidong ;
	
	public NoYidongDialog(Context context) {
		super(context,R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_not_yidong, null);
		setContentView(mDialogView);
		this.context = context;
		tv_not_yidong = (TextView) mDialogView.findViewById(R.id.tv_not_yidong);
	}
	
	public void setPositiveBtnListener(View.OnClickListener listener ){
		// An exception while setting the listener, such as a null view when the layout lacks that
		// id, is printed instead of thrown, and the view gets no listener.
		try {
			tv_not_yidong.setOnClickListener(listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}

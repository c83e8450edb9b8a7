/*
 * Shows a dialog for picking a pay type, built from the dialog_pay_type layout. The constructor
 * inflates the layout, keeps the three option rows, their labels and the two buttons, and gives
 * all three rows one shared click listener. setPayments shows or hides rows based on a string of
 * payment codes. A click on a row stores that row's code in payment and turns its label red, and
 * the caller wires the two buttons through the setter methods.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

public class PayTypeDialog extends Dialog {

	/**
	 * 支付方式 14:支付宝 97：银联 16：微信
	 */
	public int payment = 0;
	/**
	 * Kept only so the click listener can look up colour resources.
	 */
	private Context context;

	private Button btn_common_dialog_negative, btn_common_dialog_positive;

	private TextView tv_zhifubao, tv_yinlian, tv_weixin;

	private LinearLayout ll_zhifubao, ll_yinlian, ll_weixin;

	private View mDialogView;

	public PayTypeDialog(Context context) {
		super(context, R.style.WeidianAlertDialogTheme);
		this.mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_pay_type, null);
		setContentView(mDialogView);
		this.context = context;
		tv_zhifubao = (TextView) mDialogView.findViewById(R.id.tv_zhifubao);
		tv_yinlian = (TextView) mDialogView.findViewById(R.id.tv_yinlian);
		tv_weixin = (TextView) mDialogView.findViewById(R.id.tv_weixin);
		ll_zhifubao = (LinearLayout) mDialogView.findViewById(R.id.ll_zhifubao);
		ll_yinlian = (LinearLayout) mDialogView.findViewById(R.id.ll_yinlian);
		ll_weixin = (LinearLayout) mDialogView.findViewById(R.id.ll_weixin);
		btn_common_dialog_negative = (Button) mDialogView
				.findViewById(R.id.btn_common_dialog_negative);
		btn_common_dialog_positive = (Button) mDialogView
				.findViewById(R.id.btn_common_dialog_positive);
		// The listener field is set by its initializer, which runs before this constructor body,
		// so it is not null here.
		ll_zhifubao.setOnClickListener(listener);
		ll_yinlian.setOnClickListener(listener);
		ll_weixin.setOnClickListener(listener);
	}

	/**
	 * 根据可用的支付方式代码显示对应的选项
	 */
	public void setPayments(String Payments) {
		// Null or empty input returns at once and leaves every row as the layout declared it.
		if (Payments == null || Payments.length() <= 0) {
			return;
		}
		// Each of the seven blocks matches a different non-empty combination of the codes 14, 97
		// and 16, so at most one block runs. A code counts as present if it appears anywhere in
		// the string, so separators do not matter: for example "14,16" shows the 14 and 16 rows
		// and hides the 97 row. A string with none of the codes changes nothing.
		if (Payments.contains("14") && !Payments.contains("16")
				&& !Payments.contains("97")) {
			Log.i("test", "Payments====" + Payments + Payments.contains("14"));
			ll_zhifubao.setVisibility(View.VISIBLE);
			ll_yinlian.setVisibility(View.GONE);
			ll_weixin.setVisibility(View.GONE);
		}
		if (Payments.contains("97") && !Payments.contains("14")
				&& !Payments.contains("16")) {
			Log.i("test", "Payments====" + Payments + Payments.contains("97"));
			ll_yinlian.setVisibility(View.VISIBLE);
			ll_zhifubao.setVisibility(View.GONE);
			ll_weixin.setVisibility(View.GONE);
		}
		if (Payments.contains("16") && !Payments.contains("14")
				&& !Payments.contains("97")) {
			Log.i("test", "Payments====" + Payments + Payments.contains("16"));
			ll_weixin.setVisibility(View.VISIBLE);
			ll_zhifubao.setVisibility(View.GONE);
			ll_yinlian.setVisibility(View.GONE);
		}
		if (Payments.contains("14") && Payments.contains("16")
				&& !Payments.contains("97")) {
			ll_weixin.setVisibility(View.VISIBLE);
			ll_zhifubao.setVisibility(View.VISIBLE);
			ll_yinlian.setVisibility(View.GONE);
		}
		if (Payments.contains("14") && Payments.contains("97")
				&& !Payments.contains("16")) {
			ll_weixin.setVisibility(View.GONE);
			ll_zhifubao.setVisibility(View.VISIBLE);
			ll_yinlian.setVisibility(View.VISIBLE);
		}
		if (Payments.contains("16") && Payments.contains("97")
				&& !Payments.contains("14")) {
			ll_weixin.setVisibility(View.VISIBLE);
			ll_zhifubao.setVisibility(View.GONE);
			ll_yinlian.setVisibility(View.VISIBLE);
		}
		if (Payments.contains("16") && Payments.contains("97")
				&& Payments.contains("14")) {
			ll_weixin.setVisibility(View.VISIBLE);
			ll_zhifubao.setVisibility(View.VISIBLE);
			ll_yinlian.setVisibility(View.VISIBLE);
		}
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only one row is selected at a time: each case writes its code to payment, colours
			// its own label top_background_red and sets the other two labels to black. A click
			// from any other view falls to default and changes nothing.
			switch (v.getId()) {
			case R.id.ll_zhifubao:
				payment = 14;
				tv_zhifubao.setTextColor(context.getResources().getColor(
						R.color.top_background_red));
				tv_yinlian.setTextColor(context.getResources().getColor(
						R.color.black));
				tv_weixin.setTextColor(context.getResources().getColor(
						R.color.black));
				break;
			case R.id.ll_yinlian:
				payment = 97;
				tv_zhifubao.setTextColor(context.getResources().getColor(
						R.color.black));
				tv_yinlian.setTextColor(context.getResources().getColor(
						R.color.top_background_red));
				tv_weixin.setTextColor(context.getResources().getColor(
						R.color.black));
				break;
			case R.id.ll_weixin:
				payment = 16;
				tv_zhifubao.setTextColor(context.getResources().getColor(
						R.color.black));
				tv_yinlian.setTextColor(context.getResources().getColor(
						R.color.black));
				tv_weixin.setTextColor(context.getResources().getColor(
						R.color.top_background_red));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Neither button has a listener until these setters are called, so until then a tap on either
	 * button does nothing.
	 */
	public void setNegativeBtnListener(View.OnClickListener listener) {
		btn_common_dialog_negative.setOnClickListener(listener);
	}

	public void setPositiveBtnListener(View.OnClickListener listener) {
		btn_common_dialog_positive.setOnClickListener(listener);
	}

}

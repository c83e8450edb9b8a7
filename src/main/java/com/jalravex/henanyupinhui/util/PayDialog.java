/*
 * Dialog that inflates dialog_pay and offers one setter per text view. A caller fills in fields
 * such as name, phone, address, amount and order number before calling show(). All views are
 * looked up once in the constructor and reused by the setters. setButtonNum switches between a
 * layout with only the positive button and one with both buttons.
 */
package com.jalravex.henanyupinhui.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

public class PayDialog extends Dialog {
	
	/**
	 * Values accepted by setButtonNum.
	 */
	public static final int BUTTON_ONE = 1;
	
	public static final int BUTTON_TWO = 2;
	
	private View mDialogView;
	
	private Context context;
	
	private LinearLayout llcontainhead;
	

	private Button tvNegative;
	private Button tvPositive;
	
	
	private TextView tvContent1;
	private TextView tvContent2;
	private TextView tvName;
	private TextView tvTel;
	private TextView tvAddress;
	private TextView tvMoney;
	private TextView tvOrderNo;
	private TextView tvPayDes;
	private ImageView img;

	/**
	 * Each setter uses a reference found here, so a view id missing from dialog_pay leaves a null
	 * field and the matching setter fails with NullPointerException.
	 */
	public PayDialog(Context context) {
		super(context,R.style.WeidianAlertDialogTheme);
		mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
		setContentView(mDialogView);
		this.context = context;
		tvContent1 = (TextView) mDialogView.findViewById(R.id.tvContent1);
		tvContent2 = (TextView) mDialogView.findViewById(R.id.tvContent2);
		tvName = (TextView)mDialogView.findViewById(R.id.tvName);
		tvTel = (TextView)mDialogView.findViewById(R.id.tvTel);
		tvAddress = (TextView)mDialogView.findViewById(R.id.tvAddress);
		tvMoney = (TextView)mDialogView.findViewById(R.id.tvMoney);
		tvOrderNo = (TextView)mDialogView.findViewById(R.id.tvOrderNo);
		tvNegative = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_negative);
		tvPositive = (Button) mDialogView.findViewById(R.id.btn_tip_dialog_positive);
		tvPayDes = (TextView) mDialogView.findViewById(R.id.tvDes);
		img = (ImageView) mDialogView.findViewById(R.id.img);
	}
	
	/**
	 * BUTTON_ONE hides the negative button and BUTTON_TWO shows it again. Any other number, for
	 * example 3, leaves its visibility as it is.
	 */
	public void setButtonNum(int num){
		switch (num) {
		case BUTTON_ONE:
			tvNegative.setVisibility(View.GONE);
			break;

		case BUTTON_TWO:
			tvNegative.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	
	public void setPayDes(String str){
		tvPayDes.setText(str);
	}
	
	public void setFirstLineContent(String str){
		tvContent1.setText(str);
	}
	
	public void setSecondLineContent(String str){		
		tvContent2.setText(str);
	}
	
	public void setTvNameContent(String str){
		tvName.setText(str);
	}
	
	public void setTvTelContent(String str){
		tvTel.setText(str);
	}
	
	public void setTvAddressContent(String str){
		tvAddress.setText(str);
	}
	
	public void setTvMoneyContent(String str){
		tvMoney.setText(str);
	}

	public void setTvOrderNoContent(String str){
		tvOrderNo.setText(str);
	}
	
	/**
	 * Sets a drawable resource id as the image's background, not as its image source.
	 */
	public void setImageBackground(int resid){
		img.setBackgroundResource(resid);;
	}
	
	/**
	 * A click does not close the dialog by itself; the listener must call dismiss() if it should
	 * close. Setting a listener replaces the previous one.
	 */
	public void setNegativeBtnListener(View.OnClickListener listener){
		tvNegative.setOnClickListener(listener);
	}
	
	public void setPositiveBtnListener(View.OnClickListener listener){
		tvPositive.setOnClickListener(listener);
	}
}

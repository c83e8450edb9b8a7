/*
 * Shows the result of a cash withdrawal from values passed in the starting Intent: the amount
 * after a yuan sign, the card's last four digits followed by the card type, and the bank name. The
 * confirm button opens ActMainActivity with FLAG_ACTIVITY_CLEAR_TOP, then calls onFinish.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

public class WithDrawCashDoneActivity extends BaseActivity {

    private Button bt_confirm_withdraw_cash;
    private TextView tv_withdraw_num;
    private TextView tv_withdraw_bank_endnum;
    private TextView tv_withdraw_bank_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrw_cash_done);

        // mContext is not declared in this class, so it is the field inherited from BaseActivity.
        // initTitleBar reads it, so it must be set before that call.
        mContext = this;

        initView();
        initTitleBar();
    }

    private void initView(){

        bt_confirm_withdraw_cash = (Button) getView(R.id.bt_confirm_withdraw_cash);
        // The activity itself is the listener; onClick below calls BaseActivity.onClick first and
        // then handles the confirm button.
        bt_confirm_withdraw_cash.setOnClickListener(this);
        tv_withdraw_num = (TextView) getView(R.id.tv_withdraw_num);
        tv_withdraw_bank_name = (TextView)getView(R.id.tv_withdraw_bank_name);
        tv_withdraw_bank_endnum = (TextView)getView(R.id.tv_withdraw_bank_endnum);

        String money = getIntent().getStringExtra("money");
        String bankcardnum = getIntent().getStringExtra("bankcardnum");
        String banktype = getIntent().getStringExtra("banktype");
        // Requires the "bankcardnum" extra to be present and at least four characters long;
        // "6222000012345678" gives "5678".
        String endNum = bankcardnum.substring(bankcardnum.length()-4,bankcardnum.length());
        String bankName = getIntent().getStringExtra("bankName");
        tv_withdraw_num.setText("￥"+money);
        tv_withdraw_bank_endnum.setText("尾号"+endNum+banktype);
        tv_withdraw_bank_name.setText(bankName);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.bt_confirm_withdraw_cash:
                jumpToWalletFragment();
                break;
        }
    }

    private void initTitleBar(){
        setTopViewTitleBack(mContext.getResources().getString(R.string.withdraw_cash));
    }

    private void jumpToWalletFragment(){
        Intent intent = new Intent(mContext, ActMainActivity.class);
        // If an ActMainActivity is already in the task, the activities above it, this one
        // included, are closed and that instance is brought to the front.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        onFinish();
    }
}

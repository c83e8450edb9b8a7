/*
 * Shows the details of one finance record that arrives as a JSON string in the "data" intent
 * extra. onCreate sets the layout, binds the view fields, then sets up the title bar and fills the
 * rows. initView reads every needed key from the JSON, writes the values into the arrow rows, and
 * labels the amount as money out when trans_type is 3 and as money in otherwise. setSeekBar then
 * shows a progress strip, but only for trans_type 3, and picks its image, middle label and end
 * colour from audit_status. If the JSON cannot be read, a toast is shown and the rows stay blank.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.vpclub.widget.ArrowItemView;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordDetailActivity extends BaseActivity {

    @Bind(R.id.aiv_item_amount)
    ArrowItemView aiv_item_amount;
    @Bind(R.id.aiv_order_goods)
    ArrowItemView aiv_order_goods;
    @Bind(R.id.aiv_trans_orderno)
    ArrowItemView aiv_trans_orderno;
    @Bind(R.id.aiv_business_orderno)
    ArrowItemView aiv_business_orderno;
    @Bind(R.id.aiv_pay_type)
    ArrowItemView aiv_pay_type;
    @Bind(R.id.aiv_time)
    ArrowItemView aiv_time;
    @Bind(R.id.iv_progress)
    ImageView iv_progress;
    @Bind(R.id.rl_progress)
    RelativeLayout rl_progress;
    @Bind(R.id.tv_end)
    TextView tv_end;
    @Bind(R.id.tv_middle)
    TextView tv_middle;
    @Bind(R.id.view_line)
    View view_line;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_record_detail);
        // Binding must come after setContentView, because the fields are looked up in the layout
        // that was just set.
        ButterKnife.bind(this);
        // mContext must be set before initView, because setSeekBar reads colours through mContext.
        mContext = this;
        initTopBar();
        initView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false tells the system that the activity did not consume the touch event.
        return false;
    }

    private void initView() {

        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        try {
            // Every key is read before any row is written, so one missing or wrongly typed key
            // throws JSONException and leaves all rows blank instead of half filled.
            JSONObject jo = new JSONObject(data);
            String org_name = jo.getString("org_name");
            String org_id = jo.getString("org_id");
            String item_desc = jo.getString("item_desc");
            String item_amount = jo.getString("item_amount");
            String trans_orderno = jo.getString("trans_orderno");
            String business_orderno = jo.getString("business_orderno");
            String trade_mode = jo.getString("trade_mode_name");
            String trans_time = jo.getString("trans_time");
            String finance_balance = jo.getString("finance_balance");
            int trade_type = jo.getInt("trans_type");
            int audit_status = jo.getInt("audit_status");

            // The amount is shown as the currency unit string followed by the value returned by
            // ZteUtil.getUnitMoney for the raw item_amount string.
            aiv_item_amount.setMiddleText(getString(R.string.common_money_unit) + ZteUtil.getUnitMoney(item_amount));
            aiv_order_goods.setMiddleText(item_desc);
            aiv_trans_orderno.setMiddleText(trans_orderno);
            aiv_business_orderno.setMiddleText(business_orderno);
            aiv_pay_type.setMiddleText(trade_mode);
            aiv_time.setMiddleText(trans_time);

            // Only trans_type 3 is labelled as money out. Every other value, including ones that
            // are not known, falls to the money in label.
            if (trade_type == 3) {

                aiv_item_amount.setLeftText(getString(R.string.income_records_out));

            } else {

                aiv_item_amount.setLeftText(getString(R.string.income_records_in));

            }

            // The same trans_type and the audit status from the record decide whether the progress
            // strip appears.
            setSeekBar(trade_type, audit_status);

        } catch (JSONException e) {
            showToast(R.string.order_error);
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for any trans_type other than 3, so the strip keeps whatever visibility the
     * layout gives it. For trans_type 3 it shows the strip and its divider line and disables the
     * strip.
     */
    private void setSeekBar(int trade_type, int audit_status) {
        Log.i("FinanceDetail", "trade_type = " + trade_type);
        Log.i("FinanceDetail", "audit_status = " + audit_status);
        // Progress is only shown for withdrawals (trans_type 3)
        if (trade_type == 3) {

            rl_progress.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
            rl_progress.setEnabled(false);

            // Statuses 0 and 1 show the half image with two different middle labels and a grey end
            // label. Status 2 shows the full image, replaces the end text with the withdraw_fail2
            // string and makes it black. Status 4 shows the full image and a black end label, but
            // keeps the layout's end text. Status 3 or any other value only sets the half image.
            switch (audit_status) {
                case 0:
                    iv_progress.setImageResource(R.mipmap.jindutiao_half);
                    tv_middle.setText("\u5f85\u53d7\u7406");
                    tv_end.setTextColor(mContext.getResources().getColor(R.color.font_grey));
                    break;
                case 1:
                    iv_progress.setImageResource(R.mipmap.jindutiao_half);
                    tv_middle.setText("\u5df2\u53d7\u7406");
                    tv_end.setTextColor(mContext.getResources().getColor(R.color.font_grey));
                    break;
                case 2:
                    tv_end.setText(R.string.withdraw_fail2);
                    iv_progress.setImageResource(R.mipmap.jindutiao_full);
                    tv_middle.setText("\u5df2\u53d7\u7406");
                    tv_end.setTextColor(mContext.getResources().getColor(R.color.font_black));
                    break;
                case 4:
                    tv_middle.setText("\u5df2\u53d7\u7406");
                    iv_progress.setImageResource(R.mipmap.jindutiao_full);
                    tv_end.setTextColor(mContext.getResources().getColor(R.color.font_black));
                    break;
                default:
                    iv_progress.setImageResource(R.mipmap.jindutiao_half);
                    break;
            }
        }
    }

    /**
     * Builds the shared top bar from the base class first, and only then gives it the record
     * detail title with a back action.
     */
    private void initTopBar() {
        super.initBaseTopView();
        setTopViewTitleBack(getString(R.string.record_detail));
    }

}

/*
 * Shows the feedback screen with a title-bar back button and a call link; tapping the link opens
 * the dialer with the number from the feedback_phone_num string, and the back button finishes the
 * activity.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.VpAux;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvInfo = null;
    private TextView tvCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initTopView();
        initView();

    }

    private void initView() {
        tvInfo = (TextView) findViewById(R.id.feedback_info);
        tvCall = (TextView) findViewById(R.id.feedback_call);
        tvCall.setOnClickListener(this);
    }

    private void initTopView() {
        TextView tv = (TextView) findViewById(R.id.tv_top_title);
        tv.setText(R.string.feedback_title);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_back.setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.feedback_call:
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the "tel:" number filled in; the user
                // still places the call, so no call permission is involved.
                intent.setAction(Intent.ACTION_DIAL);
                String phone = "tel:" + getString(R.string.feedback_phone_num);
                intent.setData(Uri.parse(phone));
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        destoryImageBackGround();
        super.onDestroy();
    }

    /**
     * Passes the activity and the call view to VpAux.destroyView before the activity goes away.
     */
    private void destoryImageBackGround() {
        VpAux.destroyView(this);
        VpAux.destroyView(findViewById(R.id.feedback_call));
    }
}

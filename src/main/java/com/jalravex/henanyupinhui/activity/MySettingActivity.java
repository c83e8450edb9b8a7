/*
 * Builds the settings screen: a title bar with a back button, a set of clickable rows that each
 * open another screen, show a dialog or clear cached images, and a switch bound to the shared
 * Contents.hideRebate flag. onCreate sets the layout, stores the activity in mContext and then
 * wires the title bar and rows; both init methods must run after setContentView because every
 * lookup goes through findViewById. Clicks on the back button and every row reach the single
 * onClick, which dispatches on the view id. Clearing the cache walks the Contents.imagepath tree
 * through the recursive deleteFile.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.LoginLogoutAction;
import com.jalravex.henanyupinhui.util.UiUtils;
import com.jalravex.henanyupinhui.util.ZteUtil;

import java.io.File;

public class MySettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Set to this activity in onCreate before initView runs, since initView passes it to
     * ZteUtil.isClerk and onClick uses it for intents and toasts.
     */
    private Context mContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_slide_menu);

        mContext = this;
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.menu_sliding_setting);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_back.setVisibility(View.VISIBLE);
    }

    private void initView() {

        findViewById(R.id.ll_changepw).setOnClickListener(this);
        findViewById(R.id.ll_myinfo).setOnClickListener(this);
        findViewById(R.id.ll_help).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_cleancache).setOnClickListener(this);
        findViewById(R.id.ll_update).setOnClickListener(this);
        findViewById(R.id.ll_logout).setOnClickListener(this);
        findViewById(R.id.ll_exit).setOnClickListener(this);

        // The rebate-hiding row is hidden for clerks and shown for everyone else, as decided by
        // ZteUtil.isClerk.
        if (ZteUtil.isClerk(mContext)) {
            findViewById(R.id.ll_hide_rebate).setVisibility(View.GONE);

        } else {
            findViewById(R.id.ll_hide_rebate).setVisibility(View.VISIBLE);
        }
        Switch switch_hide_rebate = (Switch) findViewById(R.id.switch_hide_rebate);

        // The switch starts from the current shared flag; because setChecked runs before the
        // listener is attached, this initial state does not trigger the listener.
        if (Contents.hideRebate) {
            switch_hide_rebate.setChecked(true);
        } else {
            switch_hide_rebate.setChecked(false);
        }
        // Each toggle writes straight into the static Contents.hideRebate, so any other code
        // reading that field sees the new choice at once.
        switch_hide_rebate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    Log.i("TEST", "1");
                    Contents.hideRebate = true;
                } else {
                    Log.i("TEST", "2");
                    Contents.hideRebate = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_help:// 网页-帮助
            {
                // The help page is shown by WebActivity, which receives the address and the screen
                // title through the "url" and "web_title" extras.
                Intent webIntent = new Intent();
                webIntent.setClass(mContext, WebActivity.class);
                webIntent.putExtra("url", Contents.url_help);
                webIntent.putExtra("web_title", getString(R.string.set_menu_help));
                startActivity(webIntent);
                break;
            }
            case R.id.ll_feedback:// 意见反馈
                startActivity(new Intent(mContext, FeedbackActivity.class));
                break;
            case R.id.ll_myinfo:// 我的资料
            {
                Intent myInfoIntent = new Intent(mContext, MyProfileActivity.class);
                startActivity(myInfoIntent);
                break;
            }
            case R.id.ll_changepw:// 修改密码
            {
                // Password change reuses RegActivity and selects the mode with TAG 5 and
                // isChangePwd true.
                Intent intentChgPwd = new Intent(mContext, RegActivity.class);
                intentChgPwd.putExtra("TAG", 5);
                intentChgPwd.putExtra("isChangePwd", true);
                startActivity(intentChgPwd);
                break;
            }
            case R.id.ll_update:// 更新
            {
                Intent myInfoIntent = new Intent(mContext, AboutUsActivity.class);
                startActivity(myInfoIntent);
                break;
            }
            case R.id.ll_cleancache:// 清除缓存
            {
                // The success toast is shown whatever happened, because clearImageFile and
                // deleteFile report no result.
                clearImageFile();
                UiUtils.ToastMessage(mContext, getString(R.string.set_menu_clear_cache_success));
                break;
            }
            case R.id.ll_logout:// 退出登录
            {
                LoginLogoutAction.showLogoutDialog(mContext);
                break;
            }
            case R.id.ll_exit:// 退出
            {
                // Logout gets the context while exit gets this activity; both dialogs are handled
                // by LoginLogoutAction.
                LoginLogoutAction.showExitDialog(this);
                break;
            }
        }
    }

    /**
     * 清理图片文件
     */
    private void clearImageFile() {
        File file = new File(Contents.imagepath);
        deleteFile(file);
    }

    /**
     * Deletes a regular file, or recurses into every entry of a directory, so all files under it
     * go while the directories themselves stay. A missing path does nothing and a null listFiles
     * result ends that branch. Example: imagepath holding a.jpg and sub/b.jpg ends as imagepath
     * containing only an empty sub.
     */
    public void deleteFile(File file) {
        if (file.exists()) {// 判断文件是否存在
            if (file.isFile()) {// 判断是否是文件
                file.delete();// 删除文件
            } else if (file.isDirectory()) {// 否则如果它是一个目录
                File[] childFile = file.listFiles();// 声明目录下所有的文件 files[];
                if (childFile == null) {
                    return;
                }
                for (File f : childFile) {
                    deleteFile(f);// 把每个文件用这个方法进行迭代
                }
            }
        }
    }

}

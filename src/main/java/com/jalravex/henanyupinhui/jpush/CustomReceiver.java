/*
 * Turns a push broadcast into navigation. It reads the JSON carried in the "push" extra and, by
 * its msgtype, opens the goods detail, order share, order info or web page in a new task. Any
 * missing key, non-numeric number or other exception is caught and only printed, so no screen
 * opens.
 */
package com.jalravex.henanyupinhui.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.OrderInfoActivity;
import com.jalravex.henanyupinhui.activity.OrderShareActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.util.GSApplication;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONObject;

/**
 * <p/>
 * 数据和界面交互的广播
 * <p/>
 * 自定义接收器：根据推送消息打开对应界面
 */
public class CustomReceiver extends BroadcastReceiver {
    private String TAG = "CustomReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String content = intent.getStringExtra("push");
            Log.d(TAG, "content : " + content);

            // A missing or empty "push" extra ends the method with nothing opened.
            if (!TextUtils.isEmpty(content)) {
                Intent goWhereIntent = null;
                Bundle bundle = new Bundle();
                boolean isCustom = false;

                JSONObject msgObject = new JSONObject(content);

                // getString throws when a key is absent, so msgtype, objectid and url must all be
                // present even for message types that do not use them.
                String msgtype = msgObject.getString("msgtype");
                String objectid = msgObject.getString("objectid");
                String url = msgObject.getString("url");
                // 读取以校验字段存在，缺失时抛出异常
                msgObject.getString("activitytype");
                msgObject.getString("msg");
                int order_type = 0;
                // parseInt throws on a non-numeric msgtype such as "abc"; the catch below swallows
                // it.
                switch (Integer.parseInt(msgtype)) {
                    case 1:// 产品详细：
                        SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(GSApplication.getInstance());
                        String token = preferencesHelper.getStringValue("token", "");

                        // With no stored token the method returns, so a product push opens nothing
                        // until a token has been saved.
                        if (!TextUtils.isEmpty(token)) {
                            goWhereIntent = new Intent(context, GoodsDetailActivity.class);
                            goWhereIntent.putExtra("id", objectid);
                        } else {
                            return;
                        }

                        break;
                    case 2:// 订单：
                        // "status" is required only for order pushes. Status "2" opens the share
                        // screen with objectid under "orderid". Any other status, e.g. "3", opens
                        // order info with objectid under "orderNo" and an int 0 under "orderid".
                        order_type = Integer.parseInt(msgObject.getString("status"));
                        if (order_type == 2) {
                            goWhereIntent = new Intent(context, OrderShareActivity.class);
                            bundle.putString("orderid", objectid);
                            bundle.putInt("order_type", order_type);
                        } else {
                            goWhereIntent = new Intent(context, OrderInfoActivity.class);
                            bundle.putString("orderNo", objectid);
                            bundle.putInt("orderid", 0);
                            bundle.putInt("order_type", order_type);
                        }
                        break;
                    case 3:// 活动：
                        goWhereIntent = new Intent(context, WebActivity.class);
                        bundle.putBoolean("sharenews", false);
                        bundle.putString("id", objectid);
                        bundle.putString("url", url);
                        bundle.putBoolean("load_info", false);
                        break;
                    // Case 5 falls through into default; both set isCustom, so these types start
                    // no activity.
                    case 5:
                        isCustom = true;
                    default:
                        isCustom = true;
                        break;
                }

                // Cases 1 to 3 leave isCustom false, and each of them sets goWhereIntent here
                // (case 1 returns instead when it has no intent).
                if (!isCustom) {
                    goWhereIntent.putExtras(bundle);
                    // NEW_TASK is needed because the context given to a receiver is not an
                    // activity.
                    goWhereIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(goWhereIntent);
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the broadcast is not retried.
            e.printStackTrace();
        }

    }
}

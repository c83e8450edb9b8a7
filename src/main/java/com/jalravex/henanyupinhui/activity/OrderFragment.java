/*
 * Shows one tab of the user's order list as a paged, pull-to-load list and drives the actions on
 * each row: share, delete, pay, IMEI confirm or reject, and opening the shipping and detail pages.
 * Background tasks report back through the main handler. It checks the server ResultCode, then
 * uses msg.what to fill or extend the shared jsonArray, reload after a delete, or start a payment.
 * Payment runs in a fixed order: the pay button stores its row in ORDER_INFO, a pay-info reply is
 * stored in ORDER_PAY, and runPay hands it to Alipay, UnionPay or Weixin. Each provider's result
 * path then reports to the server and shows a dialog built from both objects. Task fields double
 * as "busy" flags, so stopAllTask must null them before later loads can start.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.demo.ShareContentCustomizeDemo;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.onekeyshare.MySharePlatformView;
import com.jalravex.henanyupinhui.onekeyshare.OnekeyShare;
import com.jalravex.henanyupinhui.pay.PayOrder;
import com.jalravex.henanyupinhui.pay.PayType;
import com.jalravex.henanyupinhui.pay.ZTEPayFactory;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.DeleteOrderTask;
import com.jalravex.henanyupinhui.task.GainPayInfoTask;
import com.jalravex.henanyupinhui.task.GetOrderListAsyncTask;
import com.jalravex.henanyupinhui.task.PayCallBackTask;
import com.jalravex.henanyupinhui.util.CommonTipDialog;
import com.jalravex.henanyupinhui.util.PayDialog;
import com.jalravex.henanyupinhui.util.PayTypeDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.UiUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sort argument read in onCreateView becomes mOrderType, and that value decides both the list
 * request and which button rows getView shows.
 */
public class OrderFragment extends Fragment {

    /**
     * Activity context captured in onCreateView. Every toast, dialog, task and intent here uses
     * it, so no method works before that call.
     */
    private Context mContext;
    private ClipboardManager clip;
    private PullToRefreshListView ll_pullview;
    /**
     * All orders loaded so far for the current tab. The adapter reads this field directly, so
     * replacing it must be followed by notifyDataSetChanged or a new adapter.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * One-based page number sent with each list request. It is reset to 1 on a first load, a tab
     * switch and after a delete.
     */
    private int page = 1;
    private int mSort = 1;
    /**
     * Page size used to derive the next page and the splice point in ReFlashOrderList. That
     * arithmetic assumes every full page holds this many rows.
     */
    private int pageAmount = 20;
    private MyListAdapter adapter = null;
    /**
     * Tab type from the sort argument or resumeView. A value of 1 shows the share, pay and delete
     * buttons, 3 shows the IMEI and shipping buttons, and any other value hides both button rows.
     */
    private int mOrderType = 1;
    private LinearLayout ll_null;
    private AlertDialog.Builder builder;
    private EditText inputServer;
    private final String ARG_KEY_SORT = "sort";
    /**
     * Running list fetch. While it is non-null, onRefresh and resumeView start nothing; the main
     * handler clears it on every message.
     */
    private GetOrderListAsyncTask task = null;
    private DeleteOrderTask deleteOrderTask = null;
    private GainPayInfoTask gainPayInfoTask = null;
    private PayCallBackTask payCallBackTask = null;
    /**
     * Separate list fetch started after a delete, so the reload does not wait on the task guard.
     */
    private GetOrderListAsyncTask orderListTask = null;
    /**
     * Row JSON of the order whose pay button was pressed last. Both pay dialogs read it, and
     * pressing pay on another row overwrites it.
     */
    private JSONObject ORDER_INFO = null;
    /**
     * Pay-info reply stored by handler case 208. Its Data object supplies the order number,
     * amount, payment type and tn to runPay and to every payment callback. A callback that runs
     * before it is set throws inside its try and shows nothing.
     */
    private JSONObject ORDER_PAY = null;

    /**
     * True while a progress dialog opened for a list load or delete is pending. Case 0 dismisses
     * the dialog only when this is set.
     */
    protected boolean waitProgress = false;
    /**
     * Main handler shared by the list, delete and pay-info tasks. It runs on the thread that
     * created the fragment, so the UI can be touched directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply means the list fetch is over. Clearing the field here lets the next pull
            // or tab switch start a new fetch.
            task = null;
            try {
                JSONObject jsonObject = null;
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());
                    // Any message that carries a payload is parsed as a server reply first. A
                    // ResultCode other than 1000 shows the server Message, stops every task, ends the
                    // pull refresh and skips the per-type handling below. The finally block still
                    // dismisses the progress dialog.
                    if (jsonObject.getInt("ResultCode") != 1000) {
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        ll_pullview.onRefreshComplete();
                        return;
                    }
                }
                switch (msg.what) {
                    // Case 0 carries no payload. It is treated as a network timeout and cancels
                    // every task.
                    case 0:
                        if (waitProgress) {
                            ProgressDialogOperate.dismissProgressDialog();
                            waitProgress = false;
                        }
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    case 12://获取订单列表
                        ProgressDialogOperate.dismissProgressDialog();
                        waitProgress = false;
                        // The first page replaces the whole list, so rows from a previous tab are
                        // dropped. If a case 12 message had no payload, jsonObject is null here
                        // and the outer catch shows the timeout toast instead.
                        jsonArray = jsonObject.getJSONArray("Data");
                        addOrderList(jsonArray);
                        break;
                    case 155:
                        stopAllTask();
                        break;
                    case 44://删除订单
                        // After a delete the list restarts from page 1 through orderListTask,
                        // since positions after the deleted row shift.
                        page = 1;
                        orderListTask = new GetOrderListAsyncTask(mContext, handler, page, mOrderType, 0);
                        orderListTask.execute();
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        if (deleteOrderTask != null) {
                            deleteOrderTask.cancel(true);
                            deleteOrderTask = null;
                        }
                        break;
                    case 39:
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            if (json.getBoolean("result")) {

                            }
                            Toast.makeText(mContext, json.getString("Message"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                            stopAllTask();
                        }
                        break;
                    case 67://刷新订单
                        // A failed refresh keeps the rows already shown and only ends the pull
                        // animation.
                        adapter.notifyDataSetChanged();
                        ll_pullview.onRefreshComplete();
                        Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        break;
                    case 66://刷新订单列表
                        // A further page, which ReFlashOrderList splices in at the current page's
                        // position.
                        JSONArray ja = jsonObject.getJSONArray("Data");
                        ReFlashOrderList(ja);
                        break;
                    case 209:
                        ProgressDialogOperate.dismissProgressDialog();
                        Toast.makeText(mContext, jsonObject.getString("Message"), Toast.LENGTH_SHORT).show();
                        stopAllTask();
                        stopAllTask();
                        break;
                    case 208:
                        ProgressDialogOperate.dismissProgressDialog();
                        stopAllTask();
                        // The reply is stored before runPay because the payment callbacks read
                        // ORDER_PAY after control comes back from the provider.
                        ORDER_PAY = jsonObject;
                        runPay();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    stopAllTask();
                    Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                } catch (Exception e1) {
                }
            } finally {
                // Runs on every path, including the early return for a bad ResultCode, so no
                // message leaves the progress dialog showing.
                ProgressDialogOperate.dismissProgressDialog();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_info, container, false);

        mContext = getActivity();
        ll_pullview = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        ll_null = (LinearLayout) v.findViewById(R.id.ll_null);
        // The fragment must be created with arguments holding the sort key. Only tab 1 loads here;
        // other tabs load when resumeView is called.
        int sort = getArguments().getInt(ARG_KEY_SORT);
        mOrderType = sort;
        if (sort == 1) {
            page = 1;
            ProgressDialogOperate.showProgressDialog(mContext, handler);
            waitProgress = true;
            task = new GetOrderListAsyncTask(mContext, handler, page, mOrderType, 0);
            task.execute();
        }

        inputServer = new EditText(mContext);
        builder = new AlertDialog.Builder(mContext);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels and forgets every task when the view goes away. With the fields back to null, a
        // new view can start fresh loads.
        stopAllTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Weixin result is read from shared preferences rather than passed in, so each resume
        // checks for a pending code.
        checkNeedWeixnPayCallBack();
    }

    /**
     * A stored code of 1 means nothing is pending. Any other value is reported once and then reset
     * to 1, so a later resume does not report the same payment again. For example, a stored 0 runs
     * the success path and the key then reads 1.
     */
    private void checkNeedWeixnPayCallBack() {
        SharedPreferencesHelper helper = SharedPreferencesHelper.getInstance(mContext);
        Log.i("weixin", "weixinErrCode = " + helper.getIntegerValue("weixinErrCode"));
        if (helper.getIntegerValue("weixinErrCode") != 1) {
            runWeixinPayCallBack(helper.getIntegerValue("weixinErrCode"));
            helper.putIntegerValue("weixinErrCode", 1);
        }
    }

    /**
     * Switches the tab type and reloads from page 1. While a fetch is running, the call still
     * changes mOrderType and page but starts nothing, so the running fetch's reply fills the list.
     */
    public void resumeView(int type) {
        mOrderType = type;
        page = 1;
        if (task == null) {
            ProgressDialogOperate.showProgressDialog(mContext, handler);
            waitProgress = true;
            task = new GetOrderListAsyncTask(mContext, handler, page, mOrderType, 0);
            task.execute();
        }
    }

    /**
     * Chooses between the empty placeholder and the list from the jsonArray field, which the
     * handler assigns just before calling. Each call installs a fresh adapter and refresh
     * listener.
     */
    private void addOrderList(JSONArray ja) throws Exception {
        if (jsonArray.length() == 0) {
            ll_null.setVisibility(View.VISIBLE);
            ll_pullview.setVisibility(View.GONE);
        } else {
            ll_null.setVisibility(View.GONE);
            ll_pullview.setVisibility(View.VISIBLE);
            ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView2>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView2> refreshView) {
                    // The next page is derived from how many rows are loaded. With 40 rows,
                    // 40/20+1 = 3. With 45 rows, integer division still gives 3, so a partial last
                    // page is requested again and replaced rather than skipped.
                    page = (jsonArray.length() / pageAmount) + 1;
                    if (task == null) {
                        // The last argument is 1 here, against 0 on a first load or after a
                        // delete.
                        task = new GetOrderListAsyncTask(mContext, handler, page, mOrderType, 1);
                        task.execute();
                    }
                }
            });
            adapter = new MyListAdapter(mContext);
            // PULL_FROM_END means only pulling at the bottom fires onRefresh, so the gesture loads
            // more rows instead of reloading the top.
            ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            ListView actualListView = ll_pullview.getRefreshableView();
            actualListView.setDivider(getResources().getDrawable(R.color.default_color_line));
            registerForContextMenu(actualListView);
            actualListView.setAdapter(adapter);
        }
    }

    /**
     * Keeps the rows before the current page and writes the new page after them. With page 3 and
     * 45 rows loaded, index is 40: rows 0-39 are copied, old rows 40-44 are dropped, and the new
     * rows go to 40 onward. When page came from onRefresh, index never exceeds the old length.
     */
    private void ReFlashOrderList(JSONArray ja) throws Exception {
        int index = (page - 1) * pageAmount;
        JSONArray temp = jsonArray;
        jsonArray = new JSONArray();
        for (int i = 0; i < index; i++) {
            jsonArray.put(i, temp.get(i));
        }
        for (int i = 0; i < ja.length(); i++, index++) {
            jsonArray.put(index, ja.get(i));
        }
        adapter.notifyDataSetChanged();
        ll_pullview.onRefreshComplete();
    }

    /**
     * Used by a row's share button. It builds the share content and shows the panel with all four
     * extra buttons visible.
     */
    private void shareOrder2(String info, String img, String url, String phone, int id) {
        OnekeyShare oks = setshareParam(info, img, url, phone);
        setShareFrameBtnVisibility(oks, false, false, false, false);
    }

    /**
     * Same content as shareOrder2, but it also enables the Qzone and Weixin moments entries, marks
     * the share as an order share and sets a panel title before showing it.
     */
    private void shareOrder(final String info, final String img, final String url, final String phone, final int id) {
        MySharePlatformView.ShareDialogOnClickListener listener = new MySharePlatformView.ShareDialogOnClickListener() {
            @Override
            public void onClick(int itembtn) {
                switch (itembtn) {
                    case 5:
                        clip.setText(url);
                        Toast.makeText(mContext, getString(R.string.Order_copy_link_success), Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                        Intent intent = new Intent(mContext, WebActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("img", img);
                        intent.putExtra("info", info);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        };
        OnekeyShare oks = setshareParam(info, img, url, phone);
        oks.setQzoneHidden(false);
        oks.setWechatMovmentHidden(false);
        oks.setShareOrder(true);
        oks.setTvShareTitle(getString(R.string.Order_choose_type));
        setShareFrameBtnVisibility(oks, false, false, false, false);
    }

    /**
     * Builds the common share content. The title is info followed by url, and every link field
     * uses url. The image falls back to a fixed default address when img is null, empty or a GIF.
     * Nothing is displayed until setShareFrameBtnVisibility calls show.
     */
    public OnekeyShare setshareParam(String info, String img, String url, String phone) {
        OnekeyShare oks = new OnekeyShare();
        oks.setMyShopActvity(mContext);
        oks.setNotification(R.mipmap.ic_launcher, getResources().getString(R.string.app_name));
        oks.setTitle(info + url);

        oks.setTitleUrl(url);
        oks.setShareType("2");
        if (img != null && !TextUtils.isEmpty(img) && !img.endsWith(".gif")) {
            oks.setImageUrl(img);
        } else {
            oks.setImageUrl("http://shop.example/images/ic_launcher.png");
        }
        oks.setUrl(url);
        oks.setPhone(phone);
        oks.setSite(getResources().getString(R.string.app_name));
        oks.setSiteUrl(url);
        oks.setComment(getString(R.string.MyShopActivity_share_des));
        oks.setSilent(false);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
        return oks;
    }

    /**
     * Each flag hides its button when true. The panel is shown at the end, so every OnekeyShare
     * setting must be made before this call.
     */
    public void setShareFrameBtnVisibility(OnekeyShare oks, boolean isBtnCopyInfoHidden, boolean isBtnPreHidden, boolean isBtnEditHidden,
                                           boolean isBtnDelHidden) {
        oks.setBtnCopyInfoHidden(isBtnCopyInfoHidden);
        oks.setBtnPreHidden(isBtnPreHidden);
        oks.setBtnEditHidden(isBtnEditHidden);
        oks.setBtnDelHidden(isBtnDelHidden);
        oks.show(mContext);
    }

    /**
     * Maps the Weixin code to a status and message. Code 0 gives status "1" with a success text,
     * -1 and -2 give status "2" with a failure or cancel text, and any other code gives status "2"
     * with an empty message.
     */
    private void runWeixinPayCallBack(final int errorCode) {
        try {
            Log.i("weixin", "runWeixinPayCallBack weixinErrCode = " + errorCode);
            String msg = "";
            String status = "2";
            if (errorCode == 0) {
                msg = "支付成功";
                status = "1";
            } else if (errorCode == -1) {
                msg = "支付失败";
            } else if (errorCode == -2) {
                msg = "支付取消";
            }
            // Requires ORDER_PAY from an earlier pay-info reply. Without it, the throw is caught
            // below and neither the report nor the dialog appears.
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            // Same field order as the Alipay and UnionPay reports: pay order number, tn (empty
            // here), pay order number again, status, amount, payment type, current time, an empty
            // field and the message.
            String[] par = new String[]{
                    value.getString("payOrdeNo"),
                    "",
                    value.getString("payOrdeNo"),
                    status,
                    value.getString("payAmount"),
                    value.getString("payment"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()).toString(),
                    "",
                    msg
            };
            payCallBackTask.execute(par);
            // The result dialog opens right after the report is queued; it does not wait for the
            // server to accept it.
            showPayDialog(status, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the IMEI decision for one sub-order: type 1 confirms and type 2 rejects. On ResultCode
     * "1000" the row JSON is changed in place and the list redrawn, so getView swaps the two
     * buttons for the red label without a reload. The server Message is shown whatever the code.
     */
    private void onIMEIAction(final int type, String suborderno, final Button qrIMEI, final Button jsIMEI, final JSONObject item) {
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        final HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("suborderno", suborderno);
        String url = "/YupinhuiServer/YphApi/OperateImei";//接口地址
        VolleyHelper.post(url, url, params, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                ProgressDialogOperate.dismissProgressDialog();
                try {
                    JSONObject json = new JSONObject(result);
                    // ResultCode is compared as text here, while the main handler reads it with
                    // getInt. Both accept a numeric 1000.
                    if (TextUtils.equals(json.getString("ResultCode"), "1000")) {
                        // getView reads these keys with getString, which turns the stored integers
                        // into "1" and "2", so they match its string tests.
                        item.put("IsShowCheckIMEI", 1);
                        if (1 == type) {
                            item.put("IsCheckIMEI", 1);
                        } else if (2 == type) {
                            item.put("IsCheckIMEI", 2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    String msg = json.getString("Message");
                    UiUtils.ToastMessage(getActivity(), msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("onIMEIAction", "=====result：" + result);
            }

            @Override
            public void onFailed(String error) {
                // A failure only closes the progress dialog. The row keeps its buttons so the
                // action can be retried.
                ProgressDialogOperate.dismissProgressDialog();
                Log.e("onIMEIAction", "=====error：" + error);
            }
        });
    }

    /**
     * Adapter over the jsonArray field. It holds no copy, so the count and rows always follow
     * whatever array the field currently points to.
     */
    public class MyListAdapter extends BaseAdapter {
        LayoutInflater layoutInflater;
        /**
         * Holder of the row being bound. Each getView call reassigns it.
         */
        ItemView itemView = null;

        public MyListAdapter(Context context) {
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are looked up once per inflated row and cached in its tag; recycled rows reuse
            // the cached holder.
            if (convertView == null) {
                itemView = new ItemView();
                convertView = layoutInflater.inflate(R.layout.item_order, null);
                itemView.iv_pruduct_image = (ImageView) convertView.findViewById(R.id.iv_pruduct_image);
                itemView.tv_consignee = (TextView) convertView.findViewById(R.id.tv_consignee);
                itemView.tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
                itemView.tv_phone_number = (TextView) convertView.findViewById(R.id.tv_phone_number);
                itemView.tv_delivery_address = (TextView) convertView.findViewById(R.id.tv_delivery_address);
                itemView.btn_share = (Button) convertView.findViewById(R.id.btn_share);
                itemView.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
                itemView.btn_del = (Button) convertView.findViewById(R.id.btn_delete);
                itemView.btn_qrimei = (Button) convertView.findViewById(R.id.btn_qrimei);
                itemView.btn_jsimei = (Button) convertView.findViewById(R.id.btn_jsimei);
                itemView.btn_exp = (Button) convertView.findViewById(R.id.btn_exp);
                itemView.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
                itemView.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
                itemView.ll_btn = (LinearLayout) convertView.findViewById(R.id.item_order_ll_btn);
                itemView.ll_btn2 = (LinearLayout) convertView.findViewById(R.id.item_order_ll_btn2);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            // Binding stops at the first missing key, because the catch only logs. The row is
            // still returned, partly filled.
            try {
                final JSONObject json = jsonArray.getJSONObject(position);
                String strname = json.getString("consignee") + " ";
                final String order_No = json.getString("orderNo");
                String date = json.getString("addtime");
                // Consignee name, a space and the add time. This text is used only inside the
                // share message.
                final String strs = strname + date;
                final String consignee = strs;
                itemView.tv_consignee.setText(strname);
                itemView.tv_order_time.setText(date);
                final String phoneNumber = json.getString("phoneNumber");
                itemView.tv_phone_number.setText(phoneNumber);
                itemView.tv_delivery_address.setText(json.getString("deliveryAddress"));
                final int id = json.getInt("id");
                final String product = json.getString("product");
                final String productPrice = json.getString("productPrice");
                final String productQuantity = json.getString("quantity");
                final String productImage = json.getString("productImage");
                final String payurl = json.getString("payurl");
                final String subOrderNo = json.getString("orderNo_sub");
                // Glide shows the gray logo while loading and when the image fails.
                Glide.with(getActivity()).load(productImage).error(R.mipmap.ic_logo_gray).placeholder(R.mipmap.ic_logo_gray).into(itemView.iv_pruduct_image);
                // Every branch sets the visibility of both button rows, because a recycled view
                // keeps whatever the last bind set.
                if (mOrderType == 1) {
                    itemView.ll_btn.setVisibility(View.VISIBLE);
                    itemView.ll_btn2.setVisibility(View.GONE);
                    itemView.btn_share.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            shareOrder2(getString(R.string.Order_honorific) + consignee + getString(R.string.Order_buy_info) + product + getString(R.string.Order_price) + productPrice + getString(R.string.Order_total_num) + productQuantity + getString(R.string.Order_click_pay),
                                    productImage, payurl, phoneNumber, id);
                        }
                    });

                    itemView.btn_pay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Remembers this row for the pay-type picker and the later result
                            // dialog.
                            ORDER_INFO = json;
                            showPayDialog();
                        }
                    });
                    itemView.btn_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDelDialog(id);
                        }
                    });
                } else if (mOrderType == 3) {
                    // IMEI controls appear only when IsShowCheckIMEI is "1". IsCheckIMEI "0"
                    // offers confirm and reject, while "1" and "2" show a red label and hide the
                    // reject button.
                    String IsShowCheckIMEI = json.getString("IsShowCheckIMEI");
                    if (TextUtils.equals("1", IsShowCheckIMEI)) {
                        String IsCheckIMEI = json.getString("IsCheckIMEI");
                        if (TextUtils.equals("0", IsCheckIMEI)) {
                            itemView.btn_qrimei.setVisibility(View.VISIBLE);
                            itemView.btn_jsimei.setVisibility(View.VISIBLE);
                            // Restores the normal button look, since a recycled row may still
                            // carry the red label style set by the branches below.
                            itemView.btn_qrimei.setBackgroundResource(R.drawable.view_order_btn_bg);
                            itemView.btn_qrimei.setTextColor(Color.parseColor("#767676"));
                            itemView.btn_qrimei.setText("确认IMEI号");
                            itemView.btn_qrimei.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes this row's own JSON object, so onIMEIAction can
                                    // update the row in place.
                                    onIMEIAction(1, subOrderNo, itemView.btn_qrimei, itemView.btn_jsimei, json);
                                }
                            });
                            itemView.btn_jsimei.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onIMEIAction(2, subOrderNo, itemView.btn_qrimei, itemView.btn_jsimei, json);
                                }
                            });
                        } else if (TextUtils.equals("1", IsCheckIMEI)) {
                            itemView.btn_qrimei.setText("已确认IMEI号");
                            itemView.btn_qrimei.setOnClickListener(null);
                            // A transparent background with red text, and no listener, turns the
                            // button into a static label.
                            itemView.btn_qrimei.setBackgroundColor(0);
                            itemView.btn_qrimei.setTextColor(Color.RED);
                            itemView.btn_qrimei.setVisibility(View.VISIBLE);
                            itemView.btn_jsimei.setVisibility(View.GONE);
                        } else if (TextUtils.equals("2", IsCheckIMEI)) {
                            itemView.btn_qrimei.setText("已拒绝IMEI号");
                            itemView.btn_qrimei.setOnClickListener(null);
                            itemView.btn_qrimei.setBackgroundColor(0);
                            itemView.btn_qrimei.setTextColor(Color.RED);
                            itemView.btn_qrimei.setVisibility(View.VISIBLE);
                            itemView.btn_jsimei.setVisibility(View.GONE);
                        }
                    } else {
                        itemView.btn_qrimei.setVisibility(View.GONE);
                        itemView.btn_jsimei.setVisibility(View.GONE);
                    }
                    itemView.ll_btn.setVisibility(View.GONE);
                    itemView.ll_btn2.setVisibility(View.VISIBLE);
                    // Opens the shipping page at orderStatusUrl. If that key is missing, the
                    // intent carries no url extra but still starts.
                    itemView.btn_exp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), WebActivity.class);
                            try {
                                intent.putExtra("url", json.getString("orderStatusUrl"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("info", getString(R.string.order_info_order_num) + order_No + getString(R.string.layout_activityorderinfo_shipinfo));
                            startActivity(intent);
                        }
                    });
                } else {
                    itemView.ll_btn.setVisibility(View.GONE);
                    itemView.ll_btn2.setVisibility(View.GONE);
                }
                // In every tab, the info area opens the detail screen with the order id, the
                // current tab type and the order number.
                itemView.ll_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OrderInfoActivity.class);
                        intent.putExtra("orderid", id);
                        intent.putExtra("order_type", mOrderType);
                        intent.putExtra("orderNo", order_No);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Asks for confirmation before deleting. Only the positive button starts DeleteOrderTask,
         * with the id as text; handler case 44 then reloads page 1.
         */
        private void showDelDialog(final int id) {
            final CommonTipDialog mDialog = new CommonTipDialog(mContext);
            mDialog.setContainHeadVisi(View.GONE);
            mDialog.setOneContentViewVisi(View.VISIBLE);
            mDialog.setOneContentViewText(getString(R.string.Order_del_dialog_mes));
            mDialog.setNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.setPositiveBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                        runDeleteOrderTask(id);
                    }
                }

                private void runDeleteOrderTask(int id) {
                    ProgressDialogOperate.showProgressDialog(mContext, handler);
                    // Set so that a timeout reply (case 0) closes the progress dialog opened just
                    // above.
                    waitProgress = true;
                    deleteOrderTask = new DeleteOrderTask(mContext, handler);
                    String[] params = new String[]{"" + id};
                    deleteOrderTask.execute(params);
                }
            });
            mDialog.show();
        }

        class ItemView {
            ImageView iv_pruduct_image;
            TextView tv_consignee;
            TextView tv_order_time;
            TextView tv_phone_number;
            TextView tv_delivery_address;
            Button btn_share;
            Button btn_qrimei;
            Button btn_jsimei;
            Button btn_exp;
            Button btn_pay;
            Button btn_del;
            LinearLayout ll_info;
            TextView tv_add_time;
            LinearLayout ll_btn;
            LinearLayout ll_btn2;
        }
    }

    /**
     * Receives the Alipay result through the weak reference passed in runPay. Only what 100 is
     * handled; other codes are ignored.
     */
    Handler pay_handler = new Handler() {
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 100:
                        runAliPayCallBack(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Pay-type picker for ORDER_INFO, fed with the row's Payments string. A choice of 0 does
     * nothing, a running gainPayInfoTask blocks a second request, and payment 16 is sent only when
     * Weixin is installed.
     */
    public void showPayDialog() {
        try {

            final PayTypeDialog mDialog = new PayTypeDialog(mContext);
            final String Order_No = ORDER_INFO.getString("orderNo");
            Log.i("test", "Order_No====" + Order_No);
            String Payments = ORDER_INFO.getString("Payments");
            mDialog.setPayments(Payments);
            mDialog.setPositiveBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialog.payment == 16) {
                        if (!isWeixinInstall()) {
                            Toast.makeText(mContext, R.string.ConfirmOrderActivity_no_weixin, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (mDialog.payment != 0) {
                        if (gainPayInfoTask == null) {
                            if (mDialog.payment == 16) {
                                if (!isWeixinInstall()) {
                                    Toast.makeText(mContext, R.string.ConfirmOrderActivity_no_weixin, Toast.LENGTH_SHORT).show();
                                } else {
                                    ProgressDialogOperate.showProgressDialog(mContext, handler);
                                    gainPayInfoTask = new GainPayInfoTask(mContext, handler);
                                    String[] par = new String[]{Order_No, String.valueOf(mDialog.payment)};
                                    gainPayInfoTask.execute(par);
                                }
                            } else {
                                ProgressDialogOperate.showProgressDialog(mContext, handler);
                                gainPayInfoTask = new GainPayInfoTask(mContext, handler);
                                String[] par = new String[]{Order_No, String.valueOf(mDialog.payment)};
                                gainPayInfoTask.execute(par);
                            }
                            // The picker closes whenever no fetch was running, even when Weixin is
                            // missing and nothing was sent.
                            mDialog.cancel();
                        }
                    }
                }
            });
            mDialog.setNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes any progress dialog left over as soon as the picker opens. A fetch started
            // from the picker opens its own dialog.
            ProgressDialogOperate.dismissProgressDialog();
        }
    }

    /**
     * Dispatches on Data.payment. 14 goes to Alipay with pay_handler for the result; 97 goes to
     * UnionPay only when tn is non-empty, otherwise payReamrk is shown; 16 goes to Weixin through
     * sendPayReq. Any other value, or any parse error, shows Pay_None.
     */
    private void runPay() {
        try {
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            PayOrder orderInfo = PayOrder.parse(value);
            int type = value.getInt("payment");
            if (type == 14) { //ali
                orderInfo.setPayType(PayType.ALIPAY);
                ZTEPayFactory.getPay(PayType.ALIPAY).pay(getActivity(), new WeakReference<Handler>(pay_handler), orderInfo, false);
            } else if (type == 97) {//union
                if (value.getString("tn") != null && value.getString("tn").length() > 0) {
                    orderInfo.setPayType(PayType.UNIONPAY);
                    ZTEPayFactory.getPay(PayType.UNIONPAY).pay(getActivity(), null, orderInfo, false);
                } else {
                    Toast.makeText(mContext, value.getString("payReamrk"), Toast.LENGTH_SHORT).show();
                }
            } else if (type == 16) {
                sendPayReq(value);
            } else {
                Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the ExtendData fields into a PayReq and registers the API before sendReq. No result
     * comes back to this method; the fragment reads weixinErrCode from shared preferences on
     * resume.
     */
    private void sendPayReq(JSONObject json) throws JSONException {
        JSONObject jsonParams = json.getJSONObject("ExtendData");

        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = jsonParams.getString("appid");
        req.partnerId = jsonParams.getString("partnerid");
        req.prepayId = jsonParams.getString("prepayid");
        req.nonceStr = jsonParams.getString("noncestr");
        req.timeStamp = jsonParams.getString("timestamp");
        req.packageValue = jsonParams.getString("package");
        req.sign = jsonParams.getString("sign");
        api.sendReq(req);
    }

    /**
     * Creates and registers an API instance on each call, only to ask whether Weixin is installed.
     */
    private Boolean isWeixinInstall() {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        return api.isWXAppInstalled();
    }

    /**
     * arg2 of 9000 gives status "1"; any other value gives "2". msg.obj becomes both the report
     * message and the dialog text. "6001" is replaced with a cancel text only for display, so the
     * report keeps the raw value. tn is read here, so a reply without tn makes the whole callback
     * do nothing.
     */
    private void runAliPayCallBack(Message msg) {
        try {
            String status = "2";
            if (msg.arg2 == 9000) {
                status = "1";
            }
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            String[] par = new String[]{
                    value.getString("payOrdeNo"),
                    value.getString("tn"),
                    value.getString("payOrdeNo"),
                    status,
                    value.getString("payAmount"),
                    value.getString("payment"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
                    "",
                    msg.obj.toString()
            };
            payCallBackTask.execute(par);

            String info = msg.obj.toString();
            if (TextUtils.equals(info, "6001")) {
                info = "支付取消";
            }
            showPayDialog(status, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for the UnionPay result string. "success" in any case gives status "1". "fail",
     * "cancel" and null give status "2" with their messages, and any other text gives "2" with an
     * empty message.
     */
    public void runUnionPayCallBack(String data) {
        try {
            String msg = "";
            String status = "2";
            if (data == null) {
                msg = mContext.getString(R.string.Pay_Fail);
            } else if (data.equalsIgnoreCase("success")) {
                msg = getString(R.string.Pay_Success);
                status = "1";
            } else if (data.equalsIgnoreCase("fail")) {
                msg = getString(R.string.Pay_Fail);
            } else if (data.equalsIgnoreCase("cancel")) {
                msg = getString(R.string.Pay_Cancel);
            }
            JSONObject value = ORDER_PAY.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            String[] par = new String[]{
                    value.getString("payOrdeNo"),
                    value.getString("tn"),
                    value.getString("payOrdeNo"),
                    status,
                    value.getString("payAmount"),
                    value.getString("payment"),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(),
                    "",
                    msg
            };
            payCallBackTask.execute(par);
            showPayDialog(status, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result dialog. Name, phone and address come from ORDER_INFO; amount and number come from
     * ORDER_PAY. The amount is divided by 100, so 1999 shows as 19.99 after the currency unit.
     * Status "1" gives two buttons, the second opening the detail screen with tab type 2 and the
     * pay order number. Any other status shows the failure image, info as the second line and one
     * button.
     */
    private void showPayDialog(final String status, String info) throws Exception {
        JSONObject value = ORDER_PAY.getJSONObject("Data");
        final String payId = value.getString("payOrdeNo");
        final PayDialog mDialog = new PayDialog(mContext);
        // Not cancelable, so the dialog closes only through its buttons.
        mDialog.setCancelable(false);
        mDialog.setTvNameContent(ORDER_INFO.getString("consignee"));
        mDialog.setTvTelContent(ORDER_INFO.getString("phoneNumber"));
        mDialog.setTvAddressContent(ORDER_INFO.getString("deliveryAddress"));
        mDialog.setTvMoneyContent(mContext.getString(R.string.common_money_unit)
                + String.valueOf(value.getDouble("payAmount") / 100));
        mDialog.setTvOrderNoContent(value.getString("payOrdeNo"));
        mDialog.setPositiveBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });
        if (status.equals("1")) {
            mDialog.setFirstLineContent(mContext.getString(R.string.Pay_Success));
            mDialog.setSecondLineContent(mContext.getString(R.string.Pay_Success_Des));
            mDialog.setButtonNum(2);
            mDialog.setNegativeBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    intent.putExtra("orderid", 0);
                    intent.putExtra("order_type", 2);
                    intent.putExtra("orderNo", payId);
                    startActivity(intent);
                    mDialog.cancel();
                }
            });
        } else {
            mDialog.setImageBackground(R.mipmap.pay_fail);
            mDialog.setFirstLineContent(mContext.getString(R.string.Pay_Fail));
            mDialog.setSecondLineContent(info);
            mDialog.setButtonNum(1);
        }
        mDialog.show();
    }

    /**
     * Cancels each task and nulls its field. The nulling is what reopens the guards in resumeView,
     * onRefresh and the pay-type picker.
     */
    private void stopAllTask() {
        if (deleteOrderTask != null) {
            deleteOrderTask.cancel(true);
            deleteOrderTask = null;
        }
        if (task != null) {
            task.cancel(true);
            task = null;
        }
        if (orderListTask != null) {
            orderListTask.cancel(true);
            orderListTask = null;
        }
        if (gainPayInfoTask != null) {
            gainPayInfoTask.cancel(true);
            gainPayInfoTask = null;
        }
        if (payCallBackTask != null) {
            payCallBackTask.cancel(true);
            payCallBackTask = null;
        }
    }
}

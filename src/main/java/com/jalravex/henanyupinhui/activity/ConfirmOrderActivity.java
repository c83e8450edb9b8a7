/*
 * Drives the order-confirmation screen. It reads the cart JSON from the launching Intent and
 * fetches the user's address list. Once a default address with a city code is known, it requests
 * delivery options and regroups the goods by seller. One adapter draws the receiver row, a row per
 * main good, a payment row when money is due, a message row and an invoice row; its listeners
 * write the user's choices into the shared CommitMessage and the per-row fare maps. The confirm
 * button submits a JSON order through CommitOrderTask, keeps the reply in ORDER and starts the
 * payment that the reply names, and every payment result is sent back to the server with
 * PayCallBackTask before a result dialog appears.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.pay.PayOrder;
import com.jalravex.henanyupinhui.pay.PayType;
import com.jalravex.henanyupinhui.pay.ZTEPayFactory;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.CommitOrderTask;
import com.jalravex.henanyupinhui.task.GainPayInfoTask;
import com.jalravex.henanyupinhui.task.GetAddressListTask;
import com.jalravex.henanyupinhui.task.PayCallBackTask;
import com.jalravex.henanyupinhui.util.PayDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;
import com.jalravex.henanyupinhui.util.VerifyCodeDialog;
import com.jalravex.henanyupinhui.util.VpAux;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类实现了订单确认功能。订单确认分五个部分，分别为收货人信息、付款方式、商品信息、留言信息、发票信息。
 * 
 * @see BaseActivity
 */
public class ConfirmOrderActivity extends BaseActivity {
    /**
     * Log tag used by the adapter's count logging and by buildOrderProductJsonArray; other log
     * calls in this class use their own literal tags.
     */
    private static String TAG = "ConfirmOrderActivity";
    
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: 1 when the
     * account has no address and AddAddressActivity is opened, 2 when SelectAddressActivity is
     * opened to pick among existing addresses.
     */
    private static final int RESULT_ADD_ADDRESS = 1;
    private static final int RESULT_MANAGE_ADDRESS = 2;
    /**
     * Matched in onActivityResult, where the result Intent's pay_result extra is handed to
     * runUnionPayCallBack.
     */
    private static final int RESULT_UNIPAY = 10;
    /**
     * Length limit for the leave-message field, enforced by the TextWatcher in addMessage:
     * reaching 400 characters shows a toast, and going past 400 deletes the newest characters back
     * to the limit.
     */
    private static final int MAX_CHARACTER_COUNT = 400;

    /**
     * Goods subtotal built by getTotalPrice, which only adds to it. Because it is static, every
     * instance shares it, so it is set to zero in initView, in getPostage's success path, in
     * onResume and when all addresses are deleted, before any new sum is built.
     */
    private static float totalPrice= 0.0f;
    private PullToRefreshListView ll_pullview = null;
    private LinearLayout viewTop = null;

    private LinearLayout llBack = null;
    private ImageView ivTopBack = null;
    private TextView tvTopTitle = null;

    private ConfirmListAdapter adapter = null;
    private ListView actualListView = null;

    /**
     * Address array parsed from the Data string of the address reply; findDefaultAddress scans it
     * for the entry flagged as default.
     */
    private JSONArray addressListJsonArray = new JSONArray();

    // 运费所需要的数据集
    private JSONArray fareListjJsonArray = new JSONArray(); // 接口取回的邮费list
    /**
     * Fare currently chosen for each seller group, keyed by the adapter position of the group's
     * last good (the row that shows the spinner). When the user changes the spinner, the old value
     * is subtracted from the totals before the new one is added.
     */
    private HashMap<Integer, Float> lastFareHm = new HashMap<Integer, Float>(); // map保存运费

    /**
     * Spinner index chosen for each seller row, keyed by the same position as lastFareHm.
     * addGoodInfo reapplies it so that a rebound or recycled spinner shows the earlier choice
     * instead of falling back to the first option.
     */
    private HashMap<Integer, Integer> lastFareNameHm = new HashMap<Integer, Integer>(); // map
                                                                                       // 保存运费选择项
    private HashMap<Integer,Integer> FareTypeHm = new HashMap<Integer, Integer>();
    /**
     * Main goods (type "1") in cart order. A goods row at adapter position p always shows element
     * p - 1, and the array's length drives getCount, so it must be rebuilt whenever the cart is
     * replaced.
     */
    private JSONArray mainListjJsonArray;

    /**
     * Replaced by the seller-sorted copy from sortGoodsByFare after a successful postage reply,
     * and restored from the data extra when every address is deleted.
     */
    private JSONArray cartListjJsonArray = new JSONArray(); // intent读取进来的购物单

    /**
     * Each task field is non-null only while its task is pending, until mHandler or stopAllTask
     * sets it back to null. runGetAddressListTask and runCommitOrderTask test for null, so a
     * second tap cannot start a duplicate task.
     */
    private GetAddressListTask getAddressListTask = null;

    private CommitOrderTask commitOrderTask = null;
    private GainPayInfoTask gainPayInfoTask = null;
    private PayCallBackTask payCallBackTask = null;
    /**
     * Two-thread pool used only by the address task through executeOnExecutor; the commit,
     * pay-info and pay-callback tasks use execute. onDestroy shuts it down after the tasks are
     * cancelled.
     */
    private ExecutorService threadPool = Executors.newFixedThreadPool(2);

    private Context mContext = null;
    private Intent mIntent = null;

    private LinearLayout viewBottom = null;
    private Button btn_pay_bill = null;
    private CheckBox chChoise = null;
    private TextView tvPrice = null;
    private TextView tv_total = null;
    private TextView tv_free_shipping = null;

    // 收货信息
    private String defaultAddress = null;
    /**
     * defaultAddress holds the name and phone, and defaultAddress2 holds province, city and
     * street; the receiver row shows both. defaultAddressId is passed to SelectAddressActivity as
     * the AddressId extra.
     */
    private String defaultAddress2 = null;
    private String defaultAddressId = null;

    /**
     * haveAddress decides whether tapping the receiver row opens AddAddressActivity (false) or
     * SelectAddressActivity (true). haveDefaultAddress decides what the receiver row shows and,
     * for physical goods, whether the confirm button may proceed.
     */
    private Boolean haveDefaultAddress = false;
    private Boolean haveAddress = false;

    // 提交订单数据
    private CommitMessage commitMessage = new CommitMessage();

    // 订单信息
    private ReceiverInfoView rcvInfoView = null;
    /**
     * Holders of the most recently bound rows of each kind. They stay null until the adapter first
     * draws that row; getDataFromView, saveChoice and recoveryChoice test for null before reading
     * the EditTexts.
     */
    private PaymentModeView payModeView = null;
    private ReceiptOrderView rcpOrderView = null;
    private MessageView msgView = null;

    // 下单联系人信息
    private String pay_username = null;
    /**
     * pay_username and pay_usertel are filled from SharedPreferences by getPayUserNameAndTel just
     * before the commit string is built, then copied into commitMessage by getDataFromView.
     */
    private String pay_usertel = null;

    // 提交订单后返回的信息
    private JSONObject ORDER = null;

    /**
     * Follows the checked state of the common-invoice checkbox. It controls whether the invoice
     * title field is visible and whether getDataFromView sends its text or an empty invoice.
     */
    private boolean isCommonReceiptCheck = false;
    /**
     * Also decides how related goods point at their parent: by goodsid when true and by the cart
     * row's id when false, both in getPayJson and in haveGift. It defaults to true when the extra
     * is absent.
     */
    private boolean isBuy = false; // 是否来自立即购买 false 是来自购物车
    private int billType = 0;
    /**
     * Read from the Intent in initValue. Virtual orders drop the receiver row from the list, skip
     * the address check on confirm and hide the invoice section in addReceiptOrder.
     */
    private boolean isVirtualProduct = false;
    /**
     * Cleared by getTotalPrice when the subtotal is under 0.0001. Then the payment row is left out
     * of the list, confirming needs no payment choice, and the order is submitted with payment 0.
     */
    private boolean isNeedMoney = true;

    /**
     * Payment codes allowed for this order, taken from the Intent. addSetPaymentMode tests it with
     * contains("14"), contains("16") and contains("97") to decide which payment options stay
     * visible.
     */
    private String paymentIds;

    /**
     * Sum of the fares currently chosen in all seller spinners. onItemSelected adjusts it in
     * steps, and changeDataShow appends it after the total in tvPrice when it is not zero.
     */
    private float totalFare = 0.00f; // 运费总价

    // 运算商品信息选择情况
    private float totalPriceBackup = 0.00f;

    // 虚拟商品类型
    private String pVirtualType = "";
    
    /**
     * goods_no, groupPhone, activityid and type hold the values of whichever goods row addGoodInfo
     * bound last. buildOrderProductJsonArray repeats the first, third and fourth in every product
     * entry, and buildCommitOrderString sends groupPhone as GroupsTel.
     */
    private String goods_no = "";
    private String groupPhone = "";
    private String activityid = "0";
    private String type = "";

    /**
     * Read from the Intent in initValue. When true, the default payment is 14 and the WeChat and
     * UnionPay rows are hidden before the paymentIds rules run, and those rules can still show
     * them again.
     */
    private boolean isYidong = false;

    /**
     * Assigned in initValue during onCreate, so it is ready when onResume calls
     * checkNeedWeixnPayCallBack and when getPayUserNameAndTel runs at commit time.
     */
    SharedPreferencesHelper helper = null; // 定义一个对象

    // 键值增加，准确查找并存取数据SKUID
    private HashMap<String, JSONArray> saleShoppingHm = new HashMap<String, JSONArray>();

    /**
     * Takes the contact name from the storeName field of the stored myshop JSON and the contact
     * phone from a second preference key. If myshop is stored empty, both fields keep their
     * earlier values; if it is not valid JSON, the error is only printed.
     */
    private void getPayUserNameAndTel() {
        String storeinfo = helper.getStringValue("myshop");
        if (!"".equals(storeinfo)) // 如果有用户信息
        {
            try {
                pay_username = new JSONObject(storeinfo).getString("storeName"); // 用户名从SharedPreferences中读取
                pay_usertel = helper.getStringValue(" username"); // 联系人电话从SharedPreferences中读取
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Order matters here. initView parses the cart and creates the adapter, initBottom binds
     * tvPrice before any goods row writes to it, and initValue sets the payment and the helper
     * before it starts the address fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        mContext = this;
        mIntent = getIntent();

        initView();
        initBottom();
        initValue();
        

    }

    /**
     * Binds the title bar, reads the optional IDcard and phonenum extras that later travel with
     * the commit task, parses the data extra into the cart, computes the subtotal and main list,
     * and attaches the adapter with pull-to-refresh turned off.
     */
    private void initView() {
        ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_confirm_order);
        viewTop = (LinearLayout) findViewById(R.id.view_top);

        llBack = (LinearLayout) findViewById(R.id.ll_back);
        llBack.setVisibility(View.VISIBLE);
        ivTopBack = (ImageView) findViewById(R.id.img_top_back_back);
        ivTopBack.setOnClickListener(mListener);
        tvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTopTitle.setText(getString(R.string.ConfirmOrderActivity_top_title));

        mIDCard = mIntent.getStringExtra("IDcard");
        mTelNum = mIntent.getStringExtra("phonenum");

        // Blank defaults keep the commit task's parameter array free of nulls when the extras are
        // absent.
        if (mIDCard == null)
            mIDCard = "";
        if (mTelNum == null)
            mTelNum = "";
        
        

        /*
         * 从intent中获取需要显示的订单信息列表，跳转到此Activity的时候需要把订单列表存储在名为data的内容中,以json数组的格式转化成字符串
         */
        try {
            String jsonString = mIntent.getStringExtra("data");
            // When the extra is missing, this defaults to true, which is the direct-purchase path
            // that matches related goods by goodsid.
            isBuy = mIntent.getBooleanExtra("isBuy", true);
            Log.i("test", "=========jsonarray=========" + isBuy);
            cartListjJsonArray = new JSONArray(jsonString);
            Log.i("test",
                    "-购物车intent---cartListjJsonArray"+cartListjJsonArray);

            // Reset before the sum, because totalPrice is static and getTotalPrice only adds to
            // it.
            totalPrice = 0.0f;
            getTotalPrice();
            getMainGoodList();

        } catch (Exception e) {
        }
        adapter = new ConfirmListAdapter();
        // DISABLED turns off the pull gesture, so this view is used only as a plain ListView;
        // onRefreshComplete calls elsewhere do nothing visible.
        ll_pullview.setMode(PullToRefreshBase.Mode.DISABLED);
        actualListView = ll_pullview.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * 算出总价
     */
    private void getTotalPrice() {
        // Adds currentPrice × goodsnum of every type "1" (main) and type "3" (related sale) entry
        // to totalPrice; other types are not counted. For example, 2 × 9.9 plus 1 × 5 gives 24.8.
        // If an entry cannot be read, the loop stops with the partial sum, and the free-order
        // check and the backup copy are skipped.
        try {

            for (int i = 0; i < cartListjJsonArray.length(); i++) {
                JSONObject jsonObject = cartListjJsonArray.getJSONObject(i);
               
                // 主商品及售出商品
                if (jsonObject.getString("type").equals("1") || jsonObject.getString("type").equals("3")) {
                    String unitPriceString = jsonObject.getString("currentPrice");
                    String amountString = jsonObject.getString("goodsnum");
                    totalPrice += Float.parseFloat(unitPriceString) * Integer.parseInt(amountString);
                }
            }
            // A tolerance is used instead of == 0 because the sum is a float; any subtotal below
            // 0.0001 counts as free.
            if (totalPrice < 0.0001) {
                isNeedMoney = false;
            }

            // totalPriceBackup starts from the goods subtotal; onItemSelected then adds each
            // chosen fare to it, and tvPrice shows it.
            totalPriceBackup = totalPrice;
        } catch (Exception e) {

        }
    }

    /**
     * 得到主商品列表，及售出列表
     */
    private void getMainGoodList() {
        // Rebuilds mainListjJsonArray from type "1" entries and groups type "3" entries in
        // saleShoppingHm by their parentid string, keeping cart order inside each group. It then
        // calls getPayJson so commitMessage.goodArray follows the new lists.
        try {
            mainListjJsonArray = new JSONArray();
            saleShoppingHm.clear();
            for (int i = 0; i < cartListjJsonArray.length(); i++) {
                JSONObject jsonObject = cartListjJsonArray.getJSONObject(i);
               
                
                // 找主商品
                if (jsonObject.getString("type").equals("1")) {
                    mainListjJsonArray.put(jsonObject);
                    Log.i("test", "mainListjJsonArray==和立即购买的匹配="+mainListjJsonArray);
                    Log.i("test", "mainListjJsonArray==和立即购买的匹配="+cartListjJsonArray);
                }

                // 找售出商品
                else if (jsonObject.getString("type").equals("3")) {
                    // Related goods that share a parentid collect in one array. For example, two
                    // sale items with parentid "201463" end up as one two-element array under that
                    // key.
                    if (saleShoppingHm.containsKey(jsonObject.getString("parentid"))) // 如果该父ID已经存在，向其插入
                    {
                        JSONArray saleJsonArray = saleShoppingHm.get(jsonObject.getString("parentid"));
                        saleJsonArray.put(saleJsonArray.length(), jsonObject);
                        saleShoppingHm.put(jsonObject.getString("parentid"), saleJsonArray);
                    }

                    else { // 不存在则创建
                        JSONArray saleJsonArray = new JSONArray();
                        saleJsonArray.put(saleJsonArray.length(), jsonObject);
                        saleShoppingHm.put(jsonObject.getString("parentid"), saleJsonArray);
                    }
                }
            }

        } catch (Exception e) {

        }
        // Called outside the try, so goodArray is still filled from whatever part of the lists was
        // built before an error.
        getPayJson();
    }

    /**
     * 获取字段
     */
    private void getPayJson() {
        // For main good n, stores a GoodMessage under key String.valueOf(n). For each related good
        // of that main good, it stores one under n + "sale" + i. goodArray therefore holds every
        // line the order will submit.
        try {
            for (int payNum = 0; payNum < mainListjJsonArray.length(); payNum++) {
                GoodMessage goodMessage = new GoodMessage();
                JSONObject jsonObject = mainListjJsonArray.getJSONObject(payNum);

                String productId = jsonObject.getString("goodsid");
                goodMessage.productId = Long.parseLong(jsonObject.getString("goodsid"));
                goodMessage.quantum = Integer.parseInt(jsonObject.getString("goodsnum"));
                goodMessage.skuId = Integer.parseInt(jsonObject.getString("skuid"));
                goodMessage.storeId = Integer.parseInt(jsonObject.getString("storeid"));
                goodMessage.unitPrice = jsonObject.getString("currentPrice");

                commitMessage.goodArray.put(payNum + "", goodMessage);

                String id = "";
                String keyId;
                // Related entries name their parent by goodsid on a direct buy and by the cart row
                // id otherwise, so the lookup key has to follow isBuy or no related goods would be
                // found.
                if (isBuy) {
                    keyId = productId;
                } else {
                    id = jsonObject.getString("id");
                    keyId = id;
                }
                if (saleShoppingHm.containsKey(keyId)) {// 判断是否包含关联商品
                    JSONArray jsoncartArray = saleShoppingHm.get(keyId);
                    try {
                        for (int i = 0; i < jsoncartArray.length(); i++) {
                            // The group was already built by parentid, so this test passes for
                            // every entry; it keeps only entries whose parentid matches the key
                            // exactly.
                            if (jsoncartArray.getJSONObject(i).getString("parentid").equals(keyId)) {
                                GoodMessage saleGoodMessage = new GoodMessage();

                                saleGoodMessage.productId = Long.parseLong(jsoncartArray.getJSONObject(i).getString(
                                        "goodsid"));
                                saleGoodMessage.quantum = Integer.parseInt(jsoncartArray.getJSONObject(i).getString(
                                        "goodsnum"));
                                saleGoodMessage.skuId = Integer.parseInt(jsoncartArray.getJSONObject(i).getString(
                                        "skuid"));
                               
                                saleGoodMessage.storeId = Integer.parseInt(jsoncartArray.getJSONObject(i).getString(
                                        "storeid"));
                                saleGoodMessage.unitPrice = jsoncartArray.getJSONObject(i).getString("currentPrice");

                                // The "sale" infix keeps related keys apart from main keys. For
                                // example, main index 2 with related index 0 gives "2sale0", next
                                // to main key "2".
                                commitMessage.goodArray.put(payNum + "sale" + i, saleGoodMessage);
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

    }

    /**
     * 初始化底部信息 初始化底部
     */
    private void initBottom() {
        // Hides the select-all checkbox and labels the bottom button as confirm (runPay later
        // relabels it Pay). tvPrice shows a no-payment placeholder until a goods row writes the
        // real total.
        viewBottom = (LinearLayout) findViewById(R.id.view_shopping_choise);
        chChoise = (CheckBox) findViewById(R.id.chChoise);
        chChoise.setVisibility(View.GONE);

        btn_pay_bill = (Button) findViewById(R.id.btn_pay_bill);
        btn_pay_bill.setText(getString(R.string.common_confirm));
        btn_pay_bill.setOnClickListener(mListener);

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvPrice.setText(getString(R.string.ConfirmOrderActivity_no_payment));

        tv_total = (TextView) findViewById(R.id.tv_total);
    }

    /**
     * 初始化变量(开始更新数据,接口请求)
     */
    private void initValue() {
        // The default payment is 14 when isYidong and 16 otherwise; the payment row can change it
        // later. The helper is assigned here, and then the address fetch starts the data chain
        // that leads to postage.
        isYidong = mIntent.getBooleanExtra("isYidong", false);
        paymentIds = mIntent.getStringExtra("paymentIds");
        Log.i("test", "ConfirmOrderActivity paymentIds确认订单====" + paymentIds);

        if (isYidong) {
            commitMessage.payment = 14;
        } else {
            commitMessage.payment = 16;
        }

        isVirtualProduct = getIntent().getBooleanExtra("isVirtualProduct", false);

        helper = SharedPreferencesHelper.getInstance(mContext);
        // 网络请求获取收货地址数据
        runGetAddressListTask();

    }

    /**
     * 获取收货地址表
     */
    private void runGetAddressListTask() {
        // Shows the progress dialog on every call, but starts a task only when none is pending.
        // mHandler sets getAddressListTask to null on codes 188 and 189 so that a later call can
        // fetch again. The single empty-string parameter is passed to the task as given.
        ProgressDialogOperate.showProgressDialog(mContext, mHandler);
        if (getAddressListTask == null) {
            getAddressListTask = new GetAddressListTask(mContext, mHandler);
            String[] par = { "" };
            getAddressListTask.executeOnExecutor(threadPool, par);
        }
    }

    /**
     * 获取地址表成功
     * 
     * @param jsonObject
     */
    private void getAddressListSuccess(JSONObject jsonObject) {
        // Handles the code-188 reply. It parses Data as the address array and sets haveAddress. If
        // an entry is flagged as default, it fills the receiver fields and calls getPostage with
        // that entry's citycode, which later regroups the cart by seller. With no addresses, or on
        // a JSON error, both flags are cleared and only the list is redrawn.
        try {
            String json = jsonObject.getString("Data");
            if (json == null) // 如果返回的数据地址表为空 (立即购买 填写收货地址)
            {
                haveAddress = false;
                haveDefaultAddress = false;
                adapter.notifyDataSetChanged();

                return;
            }
            addressListJsonArray = new JSONArray(json);
            if (addressListJsonArray.length() <= 0) {
                haveAddress = false;
                haveDefaultAddress = false;
                adapter.notifyDataSetChanged();
                ll_pullview.onRefreshComplete();
                return;
            }
            // At least one address exists, so tapping the receiver row now opens the selection
            // screen instead of the add screen.
            haveAddress = true;// 有选择的地址

            // query if there is a default address
            JSONObject dftObject = findDefaultAddress(addressListJsonArray);

            // if have default address, show it
            if (dftObject != null) {
                // Unlike the receiver row, which shows only province, city and street,
                // commitMessage also receives the area and zip through buildAddress inside
                // findDefaultAddress.
                defaultAddress = dftObject.getString("receiveUserName") + " " + dftObject.getString("receiveUserTel");
                defaultAddress2 = dftObject.getString("provice") + dftObject.getString("city")
                        + dftObject.getString("deliveryAddress");
                defaultAddressId = dftObject.getString("consignee_id");
                haveDefaultAddress = true;

              

                String citycode = dftObject.getString("citycode"); // 配送地址的城市编码
                // The address dialog was dismissed when code 188 arrived, so a new dialog covers
                // the postage call; onSucceed or onFailed dismisses it.
                ProgressDialogOperate.showProgressDialog(mContext, mHandler);
                getPostage(citycode);

            } else {
                haveDefaultAddress = false;
            }

            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            haveAddress = false;
            haveDefaultAddress = false;
            adapter.notifyDataSetChanged();

            e.printStackTrace();
        }
        ll_pullview.onRefreshComplete();
    }

    /**
     * 获取运费。根据城市编码请求运费列表，参数pId_skuId_qty为 商品id|skuid|数量，多个商品以逗号分隔，
     * 如 { "pId_skuId_qty": "201463|101|1,201461|103|2"}
     * 
     * @param cityCode
     */
    public void getPostage(String cityCode) {
        // Posts citycode and the pId_skuId_qty string to GainDeliveryOptions. Only a reply whose
        // ResultCode is "1000" is applied. Any other reply, or a network failure, leaves the cart
        // and totals unchanged and only dismisses the dialog (the failure also shows a timeout
        // toast).
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("citycode", cityCode);
           
            params.put("pId_skuId_qty", buildFareString(cartListjJsonArray));
            
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyHelper.post("/ProductServer/Product/GainDeliveryOptions",
                "/ProductServer/Product/GainDeliveryOptions", params, new VolleyHelper.VolleyResponse() {

                    @Override
                    public void onSucceed(String result) {
                        try {
                            Log.i("test", "postageresult====" + result);
                            JSONObject json = new JSONObject(result);
                            if (json.getString("ResultCode").equals("1000")) {

                                // 邮费接口中的数据集
                                JSONArray jsonArray = json.getJSONArray("Data");
                                // Totals and all three fare maps are cleared because the regrouped
                                // rows get new positions, so the old per-position choices no
                                // longer match. The spinners add their fares again as their
                                // selection events fire during the redraw.
                                totalPriceBackup = 0.00f;
                                totalPrice = 0.00f;
                                totalFare = 0.00f;
                                lastFareHm.clear();
                                lastFareNameHm.clear();
                                FareTypeHm.clear();
                                fareListjJsonArray = jsonArray;

                                // The cart is replaced by the seller-ordered copy. Cart entries
                                // whose goodsid appears in no seller's ProductIds are left out of
                                // the later totals and of the main list.
                                cartListjJsonArray = sortGoodsByFare(jsonArray);
                               

                                // Recomputed from the reordered cart: the subtotal, then
                                // mainListjJsonArray, saleShoppingHm and goodArray. The redraw
                                // then shows seller headers, subtotals and spinners.
                                getTotalPrice();
                                getMainGoodList();
                                adapter.notifyDataSetChanged();

                                Log.i("test", "cartListjJsonArray====" + cartListjJsonArray);

                            }
                            ProgressDialogOperate.dismissProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        ProgressDialogOperate.dismissProgressDialog();
                        showToast(getString(R.string.common_network_timeout));
                    }
                });

    }

    /**
     * 从接口请求回来的商品按邮费id重新排序
     */
    private JSONArray sortGoodsByFare(JSONArray mJSONArray) throws JSONException {
        // Walks the seller entries of the delivery reply. For each id in a seller's ProductIds, it
        // appends every cart item with that goodsid, so each seller's goods become one contiguous
        // run, in the reply's seller order. The cart objects themselves are tagged and reused, not
        // copied by this method.
        JSONArray allProductJJSONArray = new JSONArray();

        JSONArray objectJSONArray = new JSONArray();
        float price = 0.0f;

        int amount = 0;
        for (int i = 0; i < mJSONArray.length(); i++) {
            JSONArray productIds = mJSONArray.getJSONObject(i).getJSONArray("ProductIds");

            for (int j = 0; j < productIds.length(); j++) {
                String id = productIds.getString(j);

                for (int k = 0; k < cartListjJsonArray.length(); k++) {
                    if (id.equalsIgnoreCase(cartListjJsonArray.getJSONObject(k).getString("goodsid"))) {
                        // Only the item matched by the seller's first id gets SellerId and
                        // SellerName; addGoodInfo reads SellerName to title each seller group.
                        if (j == 0) {
                            cartListjJsonArray.getJSONObject(k).put("SellerId",
                                    mJSONArray.getJSONObject(i).getString("SellerId"));
                            cartListjJsonArray.getJSONObject(k).put("SellerName",
                                    mJSONArray.getJSONObject(i).getString("SellerName"));
                        }
                        objectJSONArray.put(cartListjJsonArray.getJSONObject(k));
                        // For example, a seller with 201463 (quantity 1, price 10) and 201461
                        // (quantity 2, price 5) gives amount 3 and price 10 + 10 = 20.0.
                        amount = amount + Integer.valueOf(cartListjJsonArray.getJSONObject(k).getString("goodsnum"));
                        price = price
                                + Float.valueOf(cartListjJsonArray.getJSONObject(k).getString("currentPrice"))
                                * Integer.valueOf(cartListjJsonArray.getJSONObject(k).getString("goodsnum"));

                    }
                }
            }
            // getPostage is only called after defaultAddress is set, so on that path each seller's
            // last item receives jgAmount, jgTotalPrice and the seller's DeliveryTypes, and the
            // counters restart for the next seller. addGoodInfo uses these keys to draw the
            // subtotal and the fare spinner.
            if (!TextUtils.isEmpty(defaultAddress)) {
                objectJSONArray.getJSONObject(objectJSONArray.length() - 1).put("jgAmount", amount); // 小计数量
                objectJSONArray.getJSONObject(objectJSONArray.length() - 1).put("jgTotalPrice", price); // 小计总价
                objectJSONArray.getJSONObject(objectJSONArray.length() - 1).put("DeliveryTypes",
                        mJSONArray.getJSONObject(i).getJSONArray("DeliveryTypes")); // 配送方式列表

                price = 0;
                amount = 0;
            }
        }
        allProductJJSONArray = objectJSONArray;
        return allProductJJSONArray;
    }

    /**
     * 把商品拼接成 商品id|skuid|数量 的字符串，多个商品以逗号分隔
     * 
     * @param mJSONArray
     * @throws JSONException
     */
    private String buildFareString(JSONArray mJSONArray) throws JSONException {
        // Joins every cart entry, related goods included, as goodsid|skuid|goodsnum separated by
        // commas. For example, 201463 with sku 101 and quantity 1 plus 201461 with sku 103 and
        // quantity 2 gives "201463|101|1,201461|103|2"; an empty cart gives "".
        StringBuilder json = new StringBuilder();

        for (int i = 0; i < mJSONArray.length(); i++) {
            json.append(mJSONArray.getJSONObject(i).getString("goodsid")).append('|').append(mJSONArray.getJSONObject(i).getString("skuid"))
                    .append('|').append(mJSONArray.getJSONObject(i).getString("goodsnum")); // 多个商品以逗号分隔，每个商品的属性以|分隔
            if (i != mJSONArray.length() - 1)
                json.append(',');
        }

        return json.toString();
    }

    /**
     * return default address if exists, else return null
     * 
     * @param jsonArray
     */
    private JSONObject findDefaultAddress(JSONArray jsonArray) {
        // Returns the first address whose isdefult is 1, after copying it into commitMessage
        // through buildAddress. It returns null when no entry is flagged, and also when an entry
        // cannot be read, because the exception ends the scan.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonArray.getJSONObject(i).getInt("isdefult") == 1) {
                    buildAddress(jsonObject);
                    return jsonObject;
                }
            }
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Copies the seven receiver fields into commitMessage in order. A missing key stops the copy
     * at that field, and the later fields keep their earlier values.
     */
    private void buildAddress(JSONObject jsonObject) {
        try {
            commitMessage.receiveUserName = jsonObject.getString("receiveUserName"); // 联系人名称
            commitMessage.receiveUserTel = jsonObject.getString("receiveUserTel"); // 联系电话
            commitMessage.province = jsonObject.getString("provice"); // 省份
            commitMessage.city = jsonObject.getString("city"); // 城市
            commitMessage.deliveryArea = jsonObject.getString("deliveryArea"); // 地区
            commitMessage.deliveryAddress = jsonObject.getString("deliveryAddress"); // 配送地址
            commitMessage.deliveryZip = jsonObject.getString("deliveryZip"); // 邮政编码
        } catch (Exception e) {

        }
    }

    /**
     * 运行提交订单任务
     */
    private void runCommitOrderTask() {
        // The first confirm (ORDER null) builds the order string and starts CommitOrderTask with
        // it, the ID card, the phone and pVirtualType. After an order exists, a later confirm asks
        // GainPayInfoTask for pay data by payOrdeNo and the current payment instead of committing
        // again. Each branch does nothing while its task is still pending.
        try {
           
            if (ORDER == null) {// 判断提交订单是否多次点击
                if (commitOrderTask == null) {

                    ProgressDialogOperate.showProgressDialog(mContext, mHandler);
                    commitOrderTask = new CommitOrderTask(mContext, mHandler);
                    String commitRequestString = buildCommitOrderString();
                    // Parameter order is fixed: order JSON, ID card, phone, virtual type. The ID
                    // card and phone are never null because initView replaced missing extras with
                    // "".
                    String[] par = { commitRequestString, mIDCard, mTelNum, pVirtualType };

                    commitOrderTask.execute(par);
                }
            } else {
               
                if (gainPayInfoTask == null) {
                    ProgressDialogOperate.showProgressDialog(mContext, mHandler);

                    JSONObject value = ORDER.getJSONObject("Data");

                    gainPayInfoTask = new GainPayInfoTask(mContext, mHandler);
                    String[] par = { value.getString("payOrdeNo"), String.valueOf(commitMessage.payment) };
                    gainPayInfoTask.execute(par);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only when payment is 16 does it ask the WeChat API whether the app is installed. Every other
     * payment code returns true, so the confirm handler can only be blocked here for WeChat
     * orders.
     */
    private Boolean isWeixinInstall() {
        Boolean b = true;

        if (commitMessage.payment == 16) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

            api.registerApp("YOUR_WECHAT_APP_ID");

            b = api.isWXAppInstalled();
        }

        return b;

    }

    /**
     * 运行支付
     */
    private void runPay() {
        // Reached from code 208 after ORDER is stored. It relabels the button, parses Data into a
        // PayOrder and dispatches on Data.payment. Code 14 pays through ZTEPayFactory with
        // pay_handler, 97 pays only when tn is non-empty (otherwise payReamrk is toasted), 13
        // opens the cash-on-delivery dialog and 16 sends a WeChat PayReq. Other codes, or any
        // exception, show Pay_None.
        System.out.println("ORDER=" + ORDER);
        // 判断支付类型
        try {
            btn_pay_bill.setText(getString(R.string.Pay));
            adapter.notifyDataSetChanged();
            // 支付提交订单成功的数据
            JSONObject value = ORDER.getJSONObject("Data");
            PayOrder orderInfo = PayOrder.parse(value);
        	Log.i("test", "orderInfo==" + orderInfo);
            Log.i("test", "ORDER==" + ORDER);

            int type = value.getInt("payment");
            if (type == 14) { // 判断支付宝支付
                orderInfo.setPayType(PayType.ALIPAY);
                // The handler is wrapped in a WeakReference; pay_handler turns a message with what
                // 100 into runAliPayCallBack.
                ZTEPayFactory.getPay(PayType.ALIPAY).pay(this, new WeakReference<Handler>(pay_handler), orderInfo,
                        false);
               
            } else if (type == 97) { // 判断银联支付
                if(value.getString("tn")!=null && value.getString("tn").length()>0){
	                orderInfo.setPayType(PayType.UNIONPAY);
	    			// No handler is passed here; onActivityResult handles RESULT_UNIPAY by reading
	    			// its pay_result extra.
	    			ZTEPayFactory.getPay(PayType.UNIONPAY).pay(this, null, orderInfo, false);
                }
                else{
                	Log.i("test", "Toast=="+value.getString("payReamrk"));
                	Toast.makeText(mContext, value.getString("payReamrk"), Toast.LENGTH_SHORT).show(); 
                }

            } else if (type == 13) { // 货到付款
                // Status "1" selects the success layout with the ArrivePay texts, because nothing
                // has to be paid online at this point.
                showArrivePayDialog("1", "");
            } else if (type == 16) { // 微信支付
                sendPayReq(value);
            } else {
                Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, getString(R.string.Pay_None), Toast.LENGTH_SHORT).show();
        }
    }

    // 获取prepay_id后发送微信支付请求
    private void sendPayReq(JSONObject json) throws JSONException {

        // Copies the seven fields from Data.ExtendData into a PayReq and sends it. Nothing comes
        // back here: the WeChat outcome is read in onResume from the weixinErrCode preference by
        // checkNeedWeixnPayCallBack.
        JSONObject jsonParams = json.getJSONObject("ExtendData");

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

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

    // 支付宝回调
    private void runAliPayCallBack(Message msg) {
        // Status is "1" only when msg.arg2 equals 9000 and "2" otherwise. The report sends
        // payOrdeNo, tn, payOrdeNo again, status, payAmount, payment, the local time as yyyy-MM-dd
        // HH:mm:ss, an empty field and the text of msg.obj. The dialog text swaps "6001" for 支付取消.
        try {
            String status = "2";

            if (msg.arg2 == 9000) {
                status = "1";
            }
            JSONObject value = ORDER.getJSONObject("Data");

           

            payCallBackTask = new PayCallBackTask();
            String[] par = { value.getString("payOrdeNo"), value.getString("tn"), value.getString("payOrdeNo"),
                    status, value.getString("payAmount"), (value.getString("payment")),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()).toString(), "",
                    msg.obj.toString() };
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
     * Maps pay_result: null or "fail" gives Pay_Fail, "success" gives Pay_Success with status "1",
     * and "cancel" gives Pay_Cancel. Any other value keeps an empty message and status "2". The
     * report uses the same nine-field layout as the other callbacks.
     */
    private void runUnionPayCallBack(String data) {
        try {
            String msg = "";
            String status = "2";

            if (data == null) {
                msg = getString(R.string.Pay_Fail);
            } else if (data.equalsIgnoreCase("success")) {
                msg = getString(R.string.Pay_Success);
                status = "1";
            } else if (data.equalsIgnoreCase("fail")) {
                msg = getString(R.string.Pay_Fail);
            } else if (data.equalsIgnoreCase("cancel")) {
                msg = getString(R.string.Pay_Cancel);
            }

            JSONObject value = ORDER.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            String[] par = { value.getString("payOrdeNo"), value.getString("tn"), value.getString("payOrdeNo"),
                    status, value.getString("payAmount"), (value.getString("payment")),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(), "", msg };
            payCallBackTask.execute(par);

            showPayDialog(status, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error code 0 gives 支付成功 with status "1", -1 gives 支付失败 and -2 gives 支付取消. Any other code
     * leaves the message empty with status "2". The server report and the dialog follow the same
     * pattern as the other callbacks.
     */
    private void runWeixinPayCallBack(int errorCode) {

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
            JSONObject value = ORDER.getJSONObject("Data");
            payCallBackTask = new PayCallBackTask();
            String[] par = { value.getString("payOrdeNo"), value.getString("tn"), value.getString("payOrdeNo"),
                    status, value.getString("payAmount"), (value.getString("payment")),
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).toString(), "", msg };
            payCallBackTask.execute(par);

            showPayDialog(status, msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a PayDialog that cannot be cancelled, showing the receiver, the address, the amount
     * and the order number. The amount shown is payAmount / 100, so 1250 shows the unit followed
     * by "12.5". Status "1" gives two buttons: positive closes the screen, and negative opens
     * OrderInfoActivity for this payOrdeNo and then closes. Any other status shows the fail image,
     * info and one dismiss button.
     */
    private void showArrivePayDialog(String status, String info) throws Exception {
        final JSONObject value = ORDER.getJSONObject("Data");

        final String payId = value.getString("payOrdeNo");

        final PayDialog mDialog = new PayDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setTvNameContent(commitMessage.receiveUserName);
        mDialog.setTvTelContent(commitMessage.receiveUserTel);
        mDialog.setTvAddressContent(commitMessage.province + commitMessage.city + commitMessage.deliveryArea
                + commitMessage.deliveryAddress);
        mDialog.setPayDes(mContext.getString(R.string.ArrivePay_Amount));
        mDialog.setTvMoneyContent(mContext.getString(R.string.common_money_unit)
                + String.valueOf(value.getDouble("payAmount") / 100));
        mDialog.setTvOrderNoContent(value.getString("payOrdeNo"));

        if (status.equals("1")) { // 支付成功
            mDialog.setFirstLineContent(mContext.getString(R.string.ArrivePay_Success));
            mDialog.setSecondLineContent(mContext.getString(R.string.ArrivePay_Success_Des));

            mDialog.setButtonNum(2);
            mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                    finish();
                }
            });

            mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    intent.putExtra("orderid", 0);
                    intent.putExtra("order_type", 2);
                    intent.putExtra("orderNo", payId);
                    startActivity(intent);
                    mDialog.cancel();
                    finish();
                }
            });
        } else { // 支付失败
            mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });

            mDialog.setImageBackground(R.mipmap.pay_fail);
            mDialog.setFirstLineContent(mContext.getString(R.string.Pay_Fail));
            mDialog.setSecondLineContent(info);

            mDialog.setButtonNum(1);
        }
        mDialog.show();
    }

    /**
     * Same structure as showArrivePayDialog, with the same payAmount / 100 display and the same
     * button actions, but it uses the generic Pay_Success texts and sets no pay-description line.
     */
    private void showPayDialog(String status, String info) throws Exception {
        Log.e("showPayDialog", "=====status：" + status);
        Log.e("showPayDialog", "=====info：" + info);
        final JSONObject value = ORDER.getJSONObject("Data");

        final String payId = value.getString("payOrdeNo");

        final PayDialog mDialog = new PayDialog(mContext);
        mDialog.setCancelable(false);
        mDialog.setTvNameContent(commitMessage.receiveUserName);
        mDialog.setTvTelContent(commitMessage.receiveUserTel);
        mDialog.setTvAddressContent(commitMessage.province + commitMessage.city + commitMessage.deliveryArea
                + commitMessage.deliveryAddress);
        mDialog.setTvMoneyContent(mContext.getString(R.string.common_money_unit)
                + String.valueOf(value.getDouble("payAmount") / 100));
        mDialog.setTvOrderNoContent(value.getString("payOrdeNo"));

        if (status.equals("1")) // 支付成功
        {
            mDialog.setFirstLineContent(mContext.getString(R.string.Pay_Success));
            mDialog.setSecondLineContent(mContext.getString(R.string.Pay_Success_Des));

            mDialog.setButtonNum(2);
            mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                    finish();
                }
            });

            mDialog.setNegativeBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderInfoActivity.class);
                    intent.putExtra("orderid", 0);
                    intent.putExtra("order_type", 2);
                    intent.putExtra("orderNo", payId);
                    startActivity(intent);
                    mDialog.cancel();
                    finish();
                }
            });
        } else { // 支付失败
            mDialog.setPositiveBtnListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.cancel();
                }
            });

            mDialog.setImageBackground(R.mipmap.pay_fail);
            mDialog.setFirstLineContent(mContext.getString(R.string.Pay_Fail));
            mDialog.setSecondLineContent(info);

            mDialog.setButtonNum(1);
        }
        mDialog.show();
    }

    /**
     * Confirm rules: physical goods need haveDefaultAddress first. When money is due, a payment
     * must be selected and, for payment 16, WeChat must be installed. If the isNeedVerifyCode
     * extra is true, a VerifyCodeDialog is shown and mHandler code 220 later calls
     * runCommitOrderTask; otherwise that call happens at once. Virtual goods follow the same steps
     * without the address check.
     */
    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_top_back_back:
                onBackPressed();
                break;
            case R.id.btn_pay_bill: // 支付
                if (!isVirtualProduct) {
                    if (!haveDefaultAddress) {
                        Toast.makeText(mContext,
                                getString(R.string.ConfirmOrderActivity_noaddress_warning), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (isNeedMoney) {
                        if (!isPaymentSelected()) {
                            Toast.makeText(mContext,
                                    getString(R.string.ConfirmOrderActivity_nopayment_warning),
                                    Toast.LENGTH_SHORT).show();
                        } else if (!isWeixinInstall()) {
                            Toast.makeText(mContext,
                                    getString(R.string.ConfirmOrderActivity_no_weixin), Toast.LENGTH_SHORT).show();
                        } else {
                            if (getIntent().getBooleanExtra("isNeedVerifyCode", false)) {
                                VerifyCodeDialog mDialog = new VerifyCodeDialog(mContext, mHandler);
                                mDialog.setCancelable(false);
                                mDialog.show();
                            } else {
                                runCommitOrderTask();
                            }
                        }
                    }
                    // will not need money, do not ask payment method from user
                    else {
                        if (getIntent().getBooleanExtra("isNeedVerifyCode", false)) {
                            VerifyCodeDialog mDialog = new VerifyCodeDialog(mContext, mHandler);
                            mDialog.setCancelable(false);
                            mDialog.show();
                        } else {
                            runCommitOrderTask();
                        }
                    }
                } else {
                    // is virtual product
                    if (isNeedMoney) {
                        if (!isPaymentSelected()) {
                            Toast.makeText(mContext,
                                    getString(R.string.ConfirmOrderActivity_nopayment_warning),
                                    Toast.LENGTH_SHORT).show();
                        } else if (!isWeixinInstall()) {
                            Toast.makeText(mContext,
                                    getString(R.string.ConfirmOrderActivity_no_weixin), Toast.LENGTH_SHORT).show();
                        } else {
                            if (getIntent().getBooleanExtra("isNeedVerifyCode", false)) {
                                VerifyCodeDialog mDialog = new VerifyCodeDialog(mContext, mHandler);
                                mDialog.setCancelable(false);
                                mDialog.show();
                            } else {
                                runCommitOrderTask();
                            }
                        }
                    }
                    // will not need money, do not ask payment method from user
                    else {
                        if (getIntent().getBooleanExtra("isNeedVerifyCode", false)) {
                            VerifyCodeDialog mDialog = new VerifyCodeDialog(mContext, mHandler);
                            mDialog.setCancelable(false);
                            mDialog.show();
                        } else {
                            runCommitOrderTask();
                        }
                    }
                }
                break;
            default:
                break;
            }

        }

    };

    /**
     * True only for 14, 16, 97 and 13, the four options the payment row can set. The payment 0
     * written for free orders counts as not selected, but that check only runs when isNeedMoney is
     * true.
     */
    private Boolean isPaymentSelected() {

        return (commitMessage.payment == 14 || commitMessage.payment == 16 || commitMessage.payment == 97 || commitMessage.payment == 13);

    }

    /**
     * Handles only what 100 and passes the whole Message on, so runAliPayCallBack can read both
     * arg2 and obj; any exception is printed.
     */
    Handler pay_handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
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
     * Assigned in initView from the IDcard and phonenum extras, with "" for a missing one, and
     * passed as the second and third commit task parameters.
     */
    private String mIDCard = null;
    private String mTelNum = null;
    /**
     * Receives task and dialog results. When msg.obj is present, its text is parsed as a JSON
     * object before dispatch, and any exception from parsing or from a case cancels every task.
     * Codes: 0 timeout, 188 and 189 address reply, 220 correct verify code, 208 and 209 commit
     * reply.
     */
    Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            try {
                if (msg.obj != null) {
                    jsonObject = new JSONObject(msg.obj.toString());
                }

                switch (msg.what) {
                case 0:
                    ProgressDialogOperate.dismissProgressDialog();
                    Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();

                    // Cancelling and setting every task to null lets the user retry, because the
                    // run methods only start a task when its field is null.
                    stopAllTask();
                    break; // 请求数据超时
                case 188: // 获取地址表，成功
                    // Reading Message raises an exception, and so reaches stopAllTask, when the
                    // reply lacks that key, before any address handling happens.
                    jsonObject.getString("Message");
                    Log.e("test", "jsonObjectGainBookList_SUCCESS：" + jsonObject);
                    ProgressDialogOperate.dismissProgressDialog();
                    // Set to null before handling, so a later runGetAddressListTask (for example
                    // after an address screen returns) can start a fresh fetch.
                    getAddressListTask = null;
                    getAddressListSuccess(jsonObject); // 该方法支持获取运费
                    break;
                case 189: // 获取地址表，失败
                    ProgressDialogOperate.dismissProgressDialog();
                    getAddressListTask = null;
                    break;
                case 220: // 用户输入验证码正确
                    runCommitOrderTask();
                    break;
                case 208: // 提交订单成功
                    ProgressDialogOperate.dismissProgressDialog();
                    // stopAllTask sets commitOrderTask to null; storing ORDER means the next
                    // confirm press requests pay info instead of submitting the order again.
                    stopAllTask();

                    // 支付提交订单成功的数据
                    ORDER = jsonObject;
                    Log.e("test", "CommitOrder_success====ORDER：" + jsonObject);
                    runPay(); // 订单提交成功(跳转到支付界面)
                    break;
                case 209: // 提交订单失败
                    ProgressDialogOperate.dismissProgressDialog();
                    stopAllTask();

                    String message1 = jsonObject.getString("Message");
                    Log.e("test", "====message：" + message1);
                    Log.e("test", "====ResultCode：" + jsonObject.getString("ResultCode"));
                    // With ResultCode "6033", the screen closes with a toast only when
                    // Data.payment is 104, and any other payment value shows nothing. Every other
                    // code shows the server Message in an alert.
                    if (jsonObject.getString("ResultCode").equals("6033")) {
                        if (jsonObject.getJSONObject("Data").getInt("payment") == 104) {
                            Toast.makeText(mContext, message1, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        new AlertDialog.Builder(ConfirmOrderActivity.this).setTitle("提示").setMessage("" + message1)
                                .setPositiveButton("确定", null).show();
                    }
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                stopAllTask();
            }
        }
    };

    /**
     * Serializes goodArray, in HashMap iteration order rather than cart order, into a JSON array.
     * Each object has its own productid, skuid, quoted unitprice, quantum and storeid, plus the
     * shared pVirtualType (unquoted), goodsNo, activityid and type. A line looks like
     * {"productid":201463,"skuid":101,"unitprice":"9.90","quantum":1,...,"storeid":5}.
     */
    private String buildOrderProductJsonArray() {
        Log.i(TAG, "buildOrderProductJsonArray pVirtualType = " + pVirtualType);
        
        StringBuilder json = new StringBuilder();
        json.append('[');

        if (commitMessage.goodArray.size() > 0) {
            Iterator<String> iter = commitMessage.goodArray.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                GoodMessage val = commitMessage.goodArray.get(key);

                json.append('{'); // 经过循环，把commitMessage.goodArray内容转化成json对象
                json.append("\"productid\":").append(val.productId).append(','); // 商品id
                json.append("\"skuid\":").append(val.skuId).append(','); // 商品skuid
                json.append("\"unitprice\":")
                        .append('"')
                        .append(val.unitPrice) // 商品单价
                        .append("\",");
                json.append("\"quantum\":").append(val.quantum).append(','); // 商品数目
                json.append("\"pVirtualType\":").append(pVirtualType).append(','); // 虚拟商品类型
                json.append("\"goodsNo\":").append('"').append(goods_no).append("\",");
                json.append("\"activityid\":").append('"').append(activityid).append("\","); // 活动ID
                json.append("\"type\":").append('"').append(type).append("\","); // 商品类型
                json.append("\"storeid\":").append(val.storeId); // 商家id

                json.append('}').append(',');
            }
        }

        // Removes the comma written after the last object, so the array closes cleanly.
        json.deleteCharAt(json.length() - 1);
        json.append(']');

        return json.toString();
    }

    /**
     * 把commitMessage.receiveUser[Name/Tel]、commitMessage.[province/city/
     * deliveryArea/ deliveryAddress/ deliveryZip]拼接成收货信息json对象
     */
    private String buildDeliveryInfoJsonObject() {
        // Each field passes through String.valueOf and JSONObject.quote, which escapes quotes and
        // control characters. A field that was never set is therefore sent as the string "null".
        StringBuilder json = new StringBuilder();

        json.append('{');
        json.append("\"ReceiveUserName\":").append(JSONObject.quote(String.valueOf(commitMessage.receiveUserName))).append(',');
        json.append("\"ReceiveUserTel\":").append(JSONObject.quote(String.valueOf(commitMessage.receiveUserTel))).append(',');
        json.append("\"Provice\":").append(JSONObject.quote(String.valueOf(commitMessage.province))).append(',');
        json.append("\"City\":").append(JSONObject.quote(String.valueOf(commitMessage.city))).append(',');
        json.append("\"DeliveryArea\":").append(JSONObject.quote(String.valueOf(commitMessage.deliveryArea))).append(',');
        json.append("\"DeliveryAddress\":").append(JSONObject.quote(String.valueOf(commitMessage.deliveryAddress))).append(',');
        json.append("\"DeliveryZip\":").append(JSONObject.quote(String.valueOf(commitMessage.deliveryZip)));
        json.append('}');

        return json.toString();
    }

    /**
     * For each seller in fareListjJsonArray, it scans the main list from position onward for the
     * next row that has DeliveryTypes, which is the seller's subtotal row. It writes SellerId, the
     * ProductIds array and one DeliveryTypes entry whose type and freight come from FareTypeHm and
     * lastFareHm.
     */
    private String buildOrderDeliveryFeeJsonObject() {
        StringBuilder json = new StringBuilder();
        try {
            int position = 0;
            json.append('[');
            for (int i = 0; i < fareListjJsonArray.length(); i++) {
                for (int j = position; j < mainListjJsonArray.length(); j++) {

                    if (mainListjJsonArray.getJSONObject(j).has("DeliveryTypes")) {
                        // j + 1 is the position that addGoodInfo received for main index j, in
                        // every layout, so it matches the keys onItemSelected stored. For example,
                        // a main list [A, B*, C*] (with * meaning DeliveryTypes) gives seller 0
                        // position 2 and seller 1 position 3.
                        position = j + 1;
                        json.append('{');
                        json.append("\"SellerId\":").append(fareListjJsonArray.getJSONObject(i).getString("SellerId"))
                                .append(",");
                        json.append("\"ProductIds\":").append(fareListjJsonArray.getJSONObject(i).getJSONArray("ProductIds"))
                                .append(",");

                        json.append("\"DeliveryTypes\":").append('[').append('{').append("\"DeliveryType\":")
                                .append(FareTypeHm.get(position)).append(",").append("\"Freight\":")
                                .append(lastFareHm.get(position)).append('}').append(']');

                        json.append('}');
                        // The comma is left out only when this subtotal row is the last main good,
                        // which holds for the last seller group in the list.
                        if(position != mainListjJsonArray.length()){
                            json.append(",");
                        }
                        break;
                    }

                }

            }
            json.append(']');

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Refreshes the contact and form values first, then assembles the order object: orderProduct,
     * payContactName, payContactTel, leaveMessage, invoice, GroupsTel, deliveryInfo,
     * orderDeliveryFee and payment. The three nested parts come from the builders as raw JSON
     * text.
     */
    private String buildCommitOrderString() {
        StringBuilder json = new StringBuilder();

        getPayUserNameAndTel();
        getDataFromView();

        String orderProductString = buildOrderProductJsonArray(); // 提交订单接口需要提交的json数组
        String deliveryInfoString = buildDeliveryInfoJsonObject(); // 物流信息实体类对象
        String orderDeliveryFeeString = buildOrderDeliveryFeeJsonObject(); // 邮费实体类对象

        json.append('{');
        json.append("\"orderProduct\":").append(orderProductString).append(',');

        json.append("\"payContactName\":").append('"').append(commitMessage.payContactName).append("\",");
        json.append("\"payContactTel\":").append('"').append(commitMessage.payContactTel).append("\",");
        // 用户输入的留言和发票抬头需要转义
        json.append("\"leaveMessage\":").append(JSONObject.quote(commitMessage.leaveMessage)).append(',');
        json.append("\"invoice\":").append(JSONObject.quote(commitMessage.invoice)).append(',');
        json.append("\"GroupsTel\":").append('"').append(groupPhone).append("\",");

        json.append("\"deliveryInfo\":").append(deliveryInfoString).append(',');
        json.append("\"orderDeliveryFee\":").append(orderDeliveryFeeString).append(',');

        // A free order is sent with payment 0, and commitMessage.payment is set to 0 as well, so a
        // later pay-info request for this order carries 0.
        if (isNeedMoney) {
            json.append("\"payment\":").append(commitMessage.payment); // 支付方式
        } else // 不需要付钱
        {
            json.append("\"payment\":").append("0"); // 支付方式
            commitMessage.payment = 0;
        }
        json.append('}');

        return json.toString();
    }

    /**
     * Copies the contact fields and reads the form. The message and invoice are "" when their rows
     * were never drawn, and the invoice title is taken only while the common-invoice box is
     * checked.
     */
    private void getDataFromView() {
        commitMessage.payContactName = pay_username; // 支付联系人名称
        commitMessage.payContactTel = pay_usertel; // 支付联系人电话

        // message
        if (msgView == null)
            commitMessage.leaveMessage = "";
        else
            commitMessage.leaveMessage = msgView.messageEditText.getText().toString(); // 留言信息

        // receipt
        if (rcpOrderView == null) {
            commitMessage.invoice = "";
        } else {
            if (isCommonReceiptCheck) {
                commitMessage.invoice = rcpOrderView.et_common_receipt.getText().toString(); // 发票抬头
            } else {
                commitMessage.invoice = "";
            }
        }
    }

    /**
     * Called before leaving for an address screen, it saves the typed message and invoice title
     * into commitMessage; onResume calls recoveryChoice to write them back into the fields.
     */
    private void saveChoice() {
        if (msgView != null)
            commitMessage.leaveMessage = msgView.messageEditText.getText().toString();

        if (rcpOrderView != null)
            commitMessage.invoice = rcpOrderView.et_common_receipt.getText().toString();
    }

    /**
     * Writes back only when a saved value exists, so returning with empty saved text leaves
     * whatever the fields already hold.
     */
    private void recoveryChoice() {
        if (msgView != null && commitMessage.leaveMessage != null && commitMessage.leaveMessage != "")
            msgView.messageEditText.setText(commitMessage.leaveMessage);

        if (rcpOrderView != null && commitMessage.invoice != null && commitMessage.invoice != "")
            rcpOrderView.et_common_receipt.setText(commitMessage.invoice);
    }

    /**
     * Stored as the tag of each row view. type lets isTypeCorrect decide whether a recycled view
     * fits the row kind, and each add method fills exactly one of the holder fields.
     */
    private class ItemTag {
        int type;
        public View convertView;

        public ReceiverInfoView rcvItem;
        public PaymentModeView payItem;
        public GoodInfoView gdItem;
        public ReceiptOrderView rcpItem;
        public MessageView msgItem;
    }

    /**
     * Row kinds written into ItemTag.type and compared by isTypeCorrect.
     */
    private class ItemType {
        public static final int TYPE_BLANK = 0;
        public static final int TYPE_RECEIVERINFO = 1;
        public static final int TYPE_PAYMENTMODE = 2;
        public static final int TYPE_GOODINFO = 3;
        public static final int TYPE_RECEIPTORDER = 4;
        public static final int TYPE_MESSAGE = 5;
    }

    /**
     * Holder for the receiver row; the whole row (receiverInfolLinearLayout) takes the tap that
     * opens the address screens.
     */
    public class ReceiverInfoView {
        LinearLayout receiverInfolLinearLayout;
        ImageView receiverInfoImageView;
        TextView receiverInfoTextView;
        TextView receiverInfoTextView2;
        ImageView receiverSetAddressImageView;
    }

    /**
     * Holder for the payment row: four checkbox groups, plus the three containers whose visibility
     * follows isYidong and paymentIds.
     */
    public class PaymentModeView {
        TextView paymentModeTextView;

        ImageView weixinModeImageView;
        TextView weixinModeTextView;
        TextView weixinRecommendTextView;
        CheckBox weixinModeCheckBox;

        ImageView alipayModeImageView;
        TextView alipayModeTextView;
        TextView alipayRecommendTextView;
        CheckBox alipayModeCheckBox;

        ImageView unionpayModeImageView;
        TextView unionpayModeTextView;
        TextView unionpayRecommendTextView;
        CheckBox unionpayModeCheckBox;

        ImageView arrivepayModeImageView;
        TextView arrivepayModeTextView;
        TextView arrivepayRecommendTextView;
        CheckBox arrivepayModeCheckBox;

        LinearLayout ll_weixin_pay;
        LinearLayout ll_unionpay;
        LinearLayout ll_ali_pay;
    }

    /**
     * Holder for a goods row, covering the product details, the optional shop header and the
     * optional seller subtotal and fare spinner.
     */
    public class GoodInfoView {
        ImageView goodInfoImageView;
        TextView goodInfoTextView;
        TextView tvGoodPackage;

        TextView goodPriceTextView;
        TextView goodAmountTextView;

        TextView tv_shop_divider;
        
        LinearLayout ll_goods_sum;
        LinearLayout ll_goods_fare;
        Spinner spinner_fare;
        LinearLayout ll_shop_info;
        
        View view_11;

        TextView tv_store_name; // 商家名称
        TextView tv_own;
        
        TextView tv_goods_total_prices;
        TextView tv_fare;
        TextView tv_total_amount;

        LinearLayout setGoodAmountLinearLayout;
        CheckBox goodInfoCheckBox;
        TextView dividerTextView;
        LinearLayout giftLinearLayout;
        TextView totalPriceTextView;
        TextView giftTextView;
        TextView goodGiftTextView;

        TextView goodSizeTextView;
        TextView goodColortTextView;
        TextView giftInfoTextView;
    }

    /**
     * Holder for the invoice row; et_common_receipt holds the common invoice title that is
     * submitted as invoice.
     */
    public class ReceiptOrderView {
        LinearLayout ll_receipt;
        CheckBox commonReceiptCheckBox;
        CheckBox specialReceiptCheckBox;
        EditText receiptTitleEditText;
        EditText et_common_receipt;
        TextView contactServiceTextView;
        TextView tv_special_receipt;
        TextView tv_contact_service;
    }

    public class MessageView {
        EditText messageEditText;
    }

    private class OrderItemView {

    }

    /**
     * One order line. unitPrice stays the currentPrice string, and buildOrderProductJsonArray
     * writes it between quotes.
     */
    private class GoodMessage {
        long productId;
        int skuId;
        String unitPrice;
        int quantum;
        int storeId;
    }

    /**
     * The single mutable order draft, shared by the adapter listeners, the address handlers and
     * the JSON builders. Its fields are read only at commit time and when dialogs are built.
     */
    private class CommitMessage {
        // 收货信息
        String receiveUserName;
        String receiveUserTel;
        String province;
        String city;
        String deliveryArea;
        String deliveryAddress;
        String deliveryZip;

        // 支付信息
        String payContactName;
        String payContactTel;
        String payReamrk;

        // 付款方式
        int payment; // 16：微信，14：支付宝，97：银联，13：货到付款

        // 留言
        String leaveMessage;

        // 发票抬头与发票类型
        String invoice;
        int receiptType; // 0：不需要发票，1:普通发票，2:增值发票

        // 商品列表
        HashMap<String, GoodMessage> goodArray = new HashMap<String, ConfirmOrderActivity.GoodMessage>(); // 存储需要付款的主商品及关联商品

    }

    /**
     * Set as the spinner's tag, so the selection listener can reach the row's JSON and text views
     * even after the spinner's view has been reused for another row.
     */
    private class SelectedTag {
        int position;
        JSONObject jsonObject;
        TextView tv_fare;
        TextView tv_total_amount;
        TextView tv_goods_total_prices;
    }

    /**
     * Lays out one list of fixed and goods rows. count is the number of main goods + 4, minus one
     * for virtual goods and one for free orders. For example, a paid physical order with 2 goods
     * gives count 6: row 0 receiver, rows 1–2 goods, 3 payment, 4 message, 5 invoice. index
     * remembers the row whose EditText was touched last, so focus can return to it after a redraw.
     */
    private class ConfirmListAdapter extends BaseAdapter {

        private int count = 0;
        private int index = -1;
        private String isownproduct;

        @Override
        public int getCount() {
            // count is stored as a field because getView uses it to place the trailing rows; the
            // list calls getCount before it asks for views.
            count = mainListjJsonArray.length() + 4;
            if (isVirtualProduct)
                count--;
            if (!isNeedMoney)
                count--;
            Log.i(TAG, "count = " + count);
            return count;
        }

        /**
         * Returns the main good at index position; an index outside the array prints the
         * JSONException and returns null.
         */
        @Override
        public Object getItem(int position) {
            JSONObject jsonObject = null;
            try {
                jsonObject = mainListjJsonArray.getJSONObject(position);
            } catch (JSONException e) {
                
                e.printStackTrace();
            }

            return jsonObject;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Picks the row kind by comparing position with count, as in the class comment's example.
         * Goods rows always pass the main-list index plus one to addGoodInfo. Any exception is
         * printed, and the recycled view is returned unchanged.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Log.i("confirmorder", "**********************");
            try {
                if (!isVirtualProduct) {// 非虚拟商品
                    if (isNeedMoney) {
                        if (position == 0) {
                            convertView = addSetReceiverInfo(convertView);
                        } else if (position > 0 && position < count - 3) {
                            convertView = addGoodInfo(convertView, position);
                        } else if (position == count - 3) {
                            convertView = addSetPaymentMode(convertView);
                        } else if (position == count - 2) {
                            convertView = addMessage(convertView, position);
                        } else if (position == count - 1) {
                            convertView = addReceiptOrder(convertView, position);
                        }
                    } else {
                        if (position == 0) {
                            convertView = addSetReceiverInfo(convertView);
                        } else if (position > 0 && position < count - 2) {
                            convertView = addGoodInfo(convertView, position);
                        } else if (position == count - 2) {
                            convertView = addMessage(convertView, position);
                        } else if (position == count - 1) {
                            convertView = addReceiptOrder(convertView, position);
                        }
                    }
                } else { // 虚拟商品
                    if (isNeedMoney) {
                        if (position == 0) {
                            convertView = addSetPaymentMode(convertView);
                        } else if (position > 0 && position < count - 2) {
                            convertView = addGoodInfo(convertView, position);
                        } else if (position == count - 2) {
                            convertView = addMessage(convertView, position);
                        } else if (position == count - 1) {
                            convertView = addReceiptOrder(convertView, position);
                        }
                    } else {
                        // addGoodInfo shows main item p - 1, and here the goods start at row 0
                        if (position >= 0 && position < count - 2) {
                            convertView = addGoodInfo(convertView, position + 1);
                        } else if (position == count - 2) {
                            convertView = addMessage(convertView, position);
                        } else if (position == count - 1) {
                            convertView = addReceiptOrder(convertView, position);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * Returns false for a null or untagged view, or for a tag of another row kind, so the
         * caller inflates a new view instead of reusing a mismatched one.
         */
        private boolean isTypeCorrect(View convertView, int type) {
            // 类型错误则需要重新加载view，减少重复加载，可以改进listview性能。

            if (convertView != null && convertView.getTag() != null) {
                ItemTag tag = (ItemTag) convertView.getTag();
                if (tag.type == type)
                    return true;
                else
                    return false;
            } else
                return false;
        }

        /**
         * Reuses or inflates the receiver row, then shows the default address or a prompt. Tapping
         * is disabled once ORDER exists. A tap saves the form, then opens AddAddressActivity with
         * blank extras when no address exists, or SelectAddressActivity otherwise.
         */
        private View addSetReceiverInfo(View convertView) {
            try {

                if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_RECEIVERINFO)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_order_receiver, null);

                    rcvInfoView = new ReceiverInfoView();
                    rcvInfoView.receiverInfolLinearLayout = (LinearLayout) convertView
                            .findViewById(R.id.ll_receiver_info);
                    rcvInfoView.receiverInfoImageView = (ImageView) convertView.findViewById(R.id.iv_receiver_info);
                    rcvInfoView.receiverInfoTextView = (TextView) convertView.findViewById(R.id.tv_receiver_info);
                    rcvInfoView.receiverInfoTextView2 = (TextView) convertView.findViewById(R.id.tv_receiver_info2);
                    rcvInfoView.receiverSetAddressImageView = (ImageView) convertView
                            .findViewById(R.id.iv_receiver_set_address);

                    ItemTag tag = new ItemTag();
                    tag.type = ItemType.TYPE_RECEIVERINFO;
                    tag.rcvItem = rcvInfoView;
                    convertView.setTag(tag);
                } else {
                    ItemTag tag = (ItemTag) convertView.getTag();
                    rcvInfoView = tag.rcvItem;
                }

                if (haveDefaultAddress) {
                    rcvInfoView.receiverInfoTextView.setText(defaultAddress);
                    rcvInfoView.receiverInfoTextView2.setText(defaultAddress2);
                } else {
                    rcvInfoView.receiverInfoTextView.setText(getString(R.string.ConfirmOrderActivity_receiver_info));
                    rcvInfoView.receiverInfoTextView2.setText("");
                }

                // After the order is committed, the receiver row stops accepting taps, so the
                // address shown stays that of the submitted order.
                if (ORDER != null) {
                    rcvInfoView.receiverInfolLinearLayout.setEnabled(false);
                } else {
                    rcvInfoView.receiverInfolLinearLayout.setEnabled(true);
                }

                rcvInfoView.receiverInfolLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved before the address screen opens, because the list is redrawn on
                        // return and recoveryChoice restores the fields in onResume.
                        saveChoice();
                        if (!haveAddress) // 如果没有选择的地址
                        {
                            Log.i("test", "haveAddress+跳转到选择地址="+String.valueOf(haveAddress));
                            Intent addIntent = new Intent(mContext, AddAddressActivity.class);
                            addIntent.putExtra("page_from", "CommitOrder");
                            addIntent.putExtra("consignee_id", "");
                            addIntent.putExtra("receiveUserName", "");
                            addIntent.putExtra("receiveUserTel", "");
                            addIntent.putExtra("provice", "");
                            addIntent.putExtra("provicecode", "");
                            addIntent.putExtra("city", "");
                            addIntent.putExtra("citycode", "");
                            addIntent.putExtra("deliveryArea", "");
                            addIntent.putExtra("deliveryAreacode", "");
                            addIntent.putExtra("deliveryAddress", "");
                            addIntent.putExtra("deliveryZip", "");
                            addIntent.putExtra("isEdit", false);
                            addIntent.putExtra("pay_usertel", "");
                            addIntent.putExtra("pay_username", "");
                            addIntent.putExtra("isdefult", 1);
                            addIntent.putExtra("aaaaa", 11111);
                            ((Activity) mContext).startActivityForResult(addIntent, RESULT_ADD_ADDRESS);
                        } else {

                            Intent intent = new Intent(mContext, SelectAddressActivity.class);
                            intent.putExtra("AddressId", defaultAddressId);
                            ((Activity) mContext).startActivityForResult(intent, RESULT_MANAGE_ADDRESS);
                        }
                    }

                });
            } catch (Exception e) {
            }
            return convertView;
        }

        /**
         * Reuses or inflates the payment row and applies visibility: isYidong first, then the
         * paymentIds rules; the cash-on-delivery container keeps its layout visibility. It checks
         * the box for the current payment and installs one click listener per box.
         */
        private View addSetPaymentMode(View convertView) {
            try {

                if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_PAYMENTMODE)) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_set_payment_mode, null);

                    payModeView = new PaymentModeView();
                    payModeView.paymentModeTextView = (TextView) convertView.findViewById(R.id.tv_payment_mode);

                    payModeView.weixinModeImageView = (ImageView) convertView.findViewById(R.id.iv_weixin_paymode);
                    payModeView.weixinModeTextView = (TextView) convertView.findViewById(R.id.tv_weixin_paymode);
                    payModeView.weixinModeCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_weixin);

                    payModeView.alipayModeImageView = (ImageView) convertView.findViewById(R.id.iv_alipay_paymode);
                    payModeView.alipayModeTextView = (TextView) convertView.findViewById(R.id.tv_alipay_paymode);
                    payModeView.alipayModeCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_alipay);

                    payModeView.unionpayModeImageView = (ImageView) convertView.findViewById(R.id.iv_unionpay_paymode);
                    payModeView.unionpayModeTextView = (TextView) convertView.findViewById(R.id.tv_unionpay_paymode);
                    payModeView.unionpayModeCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_unionpay);

                    payModeView.arrivepayModeImageView = (ImageView) convertView.findViewById(R.id.iv_arrivepay_paymode);
                    payModeView.arrivepayModeTextView = (TextView) convertView.findViewById(R.id.tv_arrivepay_paymode);
                    payModeView.arrivepayModeCheckBox = (CheckBox) convertView.findViewById(R.id.cb_select_arrivepay);

                    payModeView.ll_weixin_pay = (LinearLayout) convertView.findViewById(R.id.ll_weixin_pay);
                    payModeView.ll_unionpay = (LinearLayout) convertView.findViewById(R.id.ll_unionpay);
                    payModeView.ll_ali_pay = (LinearLayout) convertView.findViewById(R.id.ll_ali_pay);
                    ItemTag tag = new ItemTag();
                    tag.type = ItemType.TYPE_PAYMENTMODE;
                    tag.payItem = payModeView;
                    convertView.setTag(tag);
                } else {
                    ItemTag tag = (ItemTag) convertView.getTag();
                    payModeView = tag.payItem;

                }

                if (isYidong) {
                    payModeView.ll_weixin_pay.setVisibility(View.GONE);
                    payModeView.ll_unionpay.setVisibility(View.GONE);
                } else {
                    payModeView.ll_weixin_pay.setVisibility(View.VISIBLE);
                    payModeView.ll_unionpay.setVisibility(View.VISIBLE);
                }

                // The seven rules are mutually exclusive, since each one tests all three codes, so
                // at most one applies. For example, "14,16" matches the fourth rule: the ALIPAY
                // and WeChat rows are shown and UnionPay is hidden.
                if (paymentIds != null && paymentIds.length() > 0)
                {
                    if (paymentIds.contains("14") && !paymentIds.contains("16") && !paymentIds.contains("97")) // 支付宝支付
                    {
                        Log.i("test", "Payments====" + paymentIds + paymentIds.contains("14"));
                        payModeView.ll_ali_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_weixin_pay.setVisibility(View.GONE);
                        payModeView.ll_unionpay.setVisibility(View.GONE);
                    }
                    if (paymentIds.contains("97") && !paymentIds.contains("16") && !paymentIds.contains("14")) // 银联支付
                    {
                        Log.i("test", "Payments====" + paymentIds + paymentIds.contains("97"));
                        payModeView.ll_ali_pay.setVisibility(View.GONE);
                        payModeView.ll_weixin_pay.setVisibility(View.GONE);
                        payModeView.ll_unionpay.setVisibility(View.VISIBLE);
                    }
                    if (paymentIds.contains("16") && !paymentIds.contains("14") && !paymentIds.contains("97")) // 微信支付
                    {
                        Log.i("test", "Payments====" + paymentIds + paymentIds.contains("16"));
                        payModeView.ll_ali_pay.setVisibility(View.GONE);
                        payModeView.ll_weixin_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_unionpay.setVisibility(View.GONE);
                    }
                    if (paymentIds.contains("14") && paymentIds.contains("16") && !paymentIds.contains("97")) // 微信，支付宝支付
                    {

                        payModeView.ll_ali_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_weixin_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_unionpay.setVisibility(View.GONE);
                    }
                    if (paymentIds.contains("14") && paymentIds.contains("97") && !paymentIds.contains("16")) // 支付宝，银联支付
                    {
                        payModeView.ll_ali_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_weixin_pay.setVisibility(View.GONE);
                        payModeView.ll_unionpay.setVisibility(View.VISIBLE);
                    }
                    if (paymentIds.contains("16") && paymentIds.contains("97") && !paymentIds.contains("14")) // 微信，银联支付
                    {
                        payModeView.ll_ali_pay.setVisibility(View.GONE);
                        payModeView.ll_weixin_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_unionpay.setVisibility(View.VISIBLE);
                    }
                    if (paymentIds.contains("16") && paymentIds.contains("97") && paymentIds.contains("14")) // 全部存在
                    {
                        Log.i("test", "Payments====" + paymentIds + "8989889");
                        payModeView.ll_ali_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_weixin_pay.setVisibility(View.VISIBLE);
                        payModeView.ll_unionpay.setVisibility(View.VISIBLE);
                    }

                }

                // 选择默认支付方式
                if (commitMessage.payment == 16) {
                    payModeView.weixinModeCheckBox.setChecked(true);
                  
                } else if (commitMessage.payment == 14) {
                    payModeView.alipayModeCheckBox.setChecked(true);
                    
                } else if (commitMessage.payment == 97) {
                    payModeView.unionpayModeCheckBox.setChecked(true);
                   
                } else if (commitMessage.payment == 13) {
                    payModeView.arrivepayModeCheckBox.setChecked(true);
                   
                }

                // Each click checks the tapped box again, so a second tap does not clear it,
                // unchecks the other three and stores the code. Exactly one payment stays
                // selected.
                payModeView.weixinModeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        payModeView.weixinModeCheckBox.setChecked(true);
                        payModeView.alipayModeCheckBox.setChecked(false);
                        payModeView.unionpayModeCheckBox.setChecked(false);
                        payModeView.arrivepayModeCheckBox.setChecked(false);

                        commitMessage.payment = 16;

                    }
                });

                payModeView.alipayModeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        payModeView.weixinModeCheckBox.setChecked(false);
                        payModeView.alipayModeCheckBox.setChecked(true);
                        payModeView.unionpayModeCheckBox.setChecked(false);
                        payModeView.arrivepayModeCheckBox.setChecked(false);

                        commitMessage.payment = 14;
                    }
                });

                payModeView.unionpayModeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        payModeView.weixinModeCheckBox.setChecked(false);
                        payModeView.alipayModeCheckBox.setChecked(false);
                        payModeView.unionpayModeCheckBox.setChecked(true);
                        payModeView.arrivepayModeCheckBox.setChecked(false);

                        commitMessage.payment = 97;
                    }
                });

                payModeView.arrivepayModeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {

                        payModeView.weixinModeCheckBox.setChecked(false);
                        payModeView.alipayModeCheckBox.setChecked(false);
                        payModeView.unionpayModeCheckBox.setChecked(false);
                        payModeView.arrivepayModeCheckBox.setChecked(true);

                        commitMessage.payment = 13;
                    }

                });

            } catch (Exception e) {
            }

            return convertView;
        }

        /**
         * Binds main good position - 1: the title (indented when isownproduct is "1"), the Glide
         * image, the price and the quantity. It also copies virtual_type, activityid, Type,
         * goods_no and GroupsTel into the shared order fields. It decides whether the seller
         * header and the subtotal area show, and every call writes tvPrice.
         */
        private View addGoodInfo(View convertView, final int position) {
            GoodInfoView gdInfoView;
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_GOODINFO)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_confirm_order_good_info, null);

                gdInfoView = new GoodInfoView();

                gdInfoView.tv_shop_divider = (TextView) convertView.findViewById(R.id.tv_shop_divider);   
                gdInfoView.tv_store_name = (TextView) convertView.findViewById(R.id.tv_store_name);   
                gdInfoView.ll_shop_info = (LinearLayout)convertView.findViewById(R.id.ll_shop_info);     
                gdInfoView.ll_goods_sum = (LinearLayout)convertView.findViewById(R.id.ll_goods_sum);     
                gdInfoView.ll_goods_fare = (LinearLayout)convertView.findViewById(R.id.ll_goods_fare);     

                gdInfoView.view_11 = convertView.findViewById(R.id.view_11);
                
                gdInfoView.spinner_fare = (Spinner)convertView.findViewById(R.id.spinner_fare);
                gdInfoView.tv_fare = (TextView) convertView.findViewById(R.id.tv_fare);                             //邮费
                gdInfoView.tv_total_amount = (TextView) convertView.findViewById(R.id.tv_total_amount);             //总数量   
                gdInfoView.tv_goods_total_prices = (TextView) convertView.findViewById(R.id.tv_goods_total_prices); //总价
                
                gdInfoView.goodInfoImageView = (ImageView) convertView.findViewById(R.id.iv_good_info);             //商品图片
                gdInfoView.goodInfoTextView = (TextView) convertView.findViewById(R.id.tv_good_info);               //商品信息
                gdInfoView.tv_own= (TextView) convertView.findViewById(R.id.tv_own);
                gdInfoView.goodPriceTextView = (TextView) convertView.findViewById(R.id.tv_good_prices);            //商品价格
                gdInfoView.goodAmountTextView = (TextView) convertView.findViewById(R.id.tv_good_amount);           //商品数量

               
                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_GOODINFO;
                tag.gdItem = gdInfoView;
                convertView.setTag(tag);
            } else {
                ItemTag tag = (ItemTag) convertView.getTag();
                gdInfoView = tag.gdItem;
            }

            try {
                JSONObject jsonObject = mainListjJsonArray.getJSONObject(position - 1);
                Log.i("dev_a", jsonObject.toString());
                String imgUrlString = jsonObject.getString("img_url");
                String zhaiyaoString = jsonObject.getString("title");
                
              
                // isownproduct is a field of the adapter, so a row without the key reuses the
                // value from the last row that had it.
                if(jsonObject.has("isownproduct")){
                	isownproduct = jsonObject.getString("isownproduct");
                	Log.i("dev_a", "dev_a"+isownproduct);
                }
                if("1".equals(isownproduct)){
                	gdInfoView.goodInfoTextView.setText("        " + zhaiyaoString);
                	gdInfoView.tv_own.setVisibility(View.VISIBLE);
                }else if("0".equals(isownproduct)){
                	gdInfoView.tv_own.setVisibility(View.GONE);
                	gdInfoView.goodInfoTextView.setText( zhaiyaoString);
                }else{
                	gdInfoView.tv_own.setVisibility(View.GONE);
                	gdInfoView.goodInfoTextView.setText( zhaiyaoString);
                }

                
                // Overwritten on every bind; the last value is what the commit task and every
                // product entry receive.
                pVirtualType = jsonObject.getString("virtual_type");
                if (jsonObject.has("activityid")) {

                    activityid = jsonObject.getString("activityid");
                }
                if (jsonObject.has("Type")) {

                    type = jsonObject.getString("Type");
                }

                Log.i("tets", "addGoodInfo jsonObject = " + jsonObject.toString());
                Log.i("test", "addGoodInfo pVirtualType = " + pVirtualType);

                String priceString = jsonObject.getString("currentPrice");
                String amountString = jsonObject.getString("goodsnum");
                Glide.with(ConfirmOrderActivity.this).load(imgUrlString).error(R.mipmap.ic_logo_gray)
                        .placeholder(R.mipmap.ic_logo_gray).into(gdInfoView.goodInfoImageView);

                gdInfoView.goodPriceTextView.setText(Html.fromHtml("<font color=#999999>" + getString(R.string.good_prices) + "</font> <font color=#ff9999>"
                                + priceString + "</font>"));
                gdInfoView.goodAmountTextView.setText(Html.fromHtml("<font color=#999999>"
                        + getString(R.string.good_amount) + "</font> <font color=#ff9999>" + amountString + "</font>"));

               
                if (jsonObject.has("goods_no")) {
                    goods_no = jsonObject.getString("goods_no");
                    if (TextUtils.isEmpty(goods_no)) {
                        goods_no = "";
                    }
                    Log.i("dev_b", "goods_no1 = " + goods_no);
                } else {
                    goods_no = "";
                   
                    Log.i("dev_b", "goods_no2 = " + goods_no);
                }
               
                if (jsonObject.has("GroupsTel")) {
                    groupPhone = jsonObject.getString("GroupsTel");
                    if (TextUtils.isEmpty(groupPhone)) {
                        groupPhone = "";
                    }
                    Log.i("dev_b", "groupPhone = " + groupPhone);
                } else {
                    groupPhone = "";
                   
                    Log.i("dev_b", "groupPhone = " + groupPhone);
                }

                if (position == 1) {// 如果是第一项，则显示店名

                    gdInfoView.tv_shop_divider.setVisibility(View.INVISIBLE);
                    showShopTitle(gdInfoView.ll_shop_info,gdInfoView.tv_store_name,jsonObject);
                }else{

                    Log.i("test", "mainListjJsonArray===" + mainListjJsonArray);
                    if (mainListjJsonArray.getJSONObject(position - 2).has("SellerId")
                            && mainListjJsonArray.getJSONObject(position - 2).has("DeliveryTypes")
                            && !mainListjJsonArray.getJSONObject(position - 2).getString("SellerId")
                                    .contains(jsonObject.getString("SellerId"))) { // 上一项是另一卖家的最后一件商品，则显示店名

                        Log.i("test", "mainListjJsonArray.getJSONObject(position - 2)==="
                                + mainListjJsonArray.getJSONObject(position - 2));
                        gdInfoView.tv_shop_divider.setVisibility(View.VISIBLE);
                        showShopTitle(gdInfoView.ll_shop_info,gdInfoView.tv_store_name,jsonObject);
                        
                        
                    } else {
                        // The previous row carries DeliveryTypes, which means it ended a seller
                        // group, so this row opens a new group and shows the header. Otherwise the
                        // row continues the same seller and both the divider and the header are
                        // hidden.
                        if(mainListjJsonArray.getJSONObject(position - 2).has("DeliveryTypes")){
                            gdInfoView.tv_shop_divider.setVisibility(View.VISIBLE);
                            showShopTitle(gdInfoView.ll_shop_info,gdInfoView.tv_store_name,jsonObject);  
                        }else{
                            gdInfoView.tv_shop_divider.setVisibility(View.GONE);
                            gdInfoView.ll_shop_info.setVisibility(View.GONE);  
                            
                        }
                       
                    }
                }
                
                if (jsonObject.has("jgAmount")&&jsonObject.has("DeliveryTypes")) { // 卖家的最后一件商品，显示小计及配送方式
                    gdInfoView.ll_goods_sum.setVisibility(View.VISIBLE);
                    gdInfoView.tv_fare.setVisibility(View.VISIBLE);
                    // When Isydproduct is "1", the fare area is hidden and shrunk to 3×3 px. Its
                    // original LayoutParams are kept in the view's tag, so a recycled row for
                    // another seller can restore the full size.
                    if (jsonObject.has("Isydproduct")&&jsonObject.getString("Isydproduct").equals("1")) {
                        gdInfoView.ll_goods_fare.setVisibility(View.INVISIBLE);
                        if (gdInfoView.ll_goods_fare.getTag() == null) {
                            gdInfoView.ll_goods_fare.setTag(gdInfoView.ll_goods_fare.getLayoutParams());
                        }
                        gdInfoView.ll_goods_fare.setLayoutParams(new LinearLayout.LayoutParams(3, 3)); 
                        gdInfoView.view_11.setBackgroundColor(Color.WHITE);
                    }else{
                        gdInfoView.ll_goods_fare.setVisibility(View.VISIBLE);
                        if (gdInfoView.ll_goods_fare.getTag() != null) {
                            gdInfoView.ll_goods_fare.setLayoutParams((ViewGroup.LayoutParams) gdInfoView.ll_goods_fare.getTag());
                        }
                    }
                    
                    SelectedTag selectedTag = new SelectedTag();
                    selectedTag.position = position;
                    selectedTag.jsonObject = jsonObject;
                    selectedTag.tv_fare = gdInfoView.tv_fare;
                    selectedTag.tv_total_amount = gdInfoView.tv_total_amount;
                    selectedTag.tv_goods_total_prices = gdInfoView.tv_goods_total_prices;
                    
                    ArrayList<String> deliveryTypes = new ArrayList<String>();
                    for (int i = 0; i < jsonObject.getJSONArray("DeliveryTypes").length(); i++) {
                        deliveryTypes.add(jsonObject.getJSONArray("DeliveryTypes").getJSONObject(i)
                                .getString("DeliveryText"));
                    }
                    Log.i("test", "deliveryTypes===" + deliveryTypes);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.item_confirmactivity_spinner, deliveryTypes);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                 
                    // The tag is set before setAdapter, so a selection event caused by the new
                    // adapter already finds this row's data.
                    gdInfoView.spinner_fare.setTag(selectedTag);
                   
                    gdInfoView.spinner_fare.setAdapter(adapter);
                  
                    if (lastFareNameHm.containsKey(position)) { // 一般的layout刷了会变成默认值，为此加上此代码区分。

                        gdInfoView.spinner_fare.setSelection(lastFareNameHm.get(position));
                    }
                    gdInfoView.spinner_fare.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                            // Finds the chosen option by comparing its text (ignoring case) with
                            // each DeliveryText. It shows 包邮 for a zero fare and the formatted
                            // amount otherwise, swaps the row's old fare for the new one in both
                            // totals and records index, fare and DeliveryType for this position.
                            SelectedTag tag = (SelectedTag)adapterView.getTag();
                            String selected = adapterView.getItemAtPosition(pos).toString();
                            
                            JSONObject jsonObject = tag.jsonObject;
                            TextView tv_fare = tag.tv_fare;
                            TextView tv_goods_total_prices = tag.tv_goods_total_prices;
                            int position = tag.position;
                            try {
                                for (int i = 0; i < jsonObject.getJSONArray("DeliveryTypes").length(); i++) {

                                    if (selected.equalsIgnoreCase(jsonObject.getJSONArray("DeliveryTypes")
                                            .getJSONObject(i).getString("DeliveryText"))) {

                                        float fare = Float.valueOf(jsonObject.getJSONArray("DeliveryTypes")
                                                .getJSONObject(i).getString("Freight"));
                                        Log.i("test", "Freight===" + fare);
                                        if (fare == 0.00f) {
                                            tv_fare.setText("包邮");
                                        } else {
                                            changeFareViewShow(Float.valueOf(jsonObject.getJSONArray("DeliveryTypes")
                                                    .getJSONObject(i).getString("Freight")), tv_fare);
                                        }

                                        if (lastFareHm.containsKey(position)) {
                                            Log.i("test", "返回地址后==" + totalPriceBackup);
                                            Log.i("test", "返回地址后=1=" + totalFare);
                                            Log.i("test", "返回地址后==11" + lastFareHm.get(position));
                                            Log.i("test", "返回地址后=1=11" + lastFareNameHm.get(position));
                                            // Example: 8 was recorded for this position and the
                                            // user now picks 0. totalFare goes from 8 to 0 and the
                                            // backup total drops by 8. The old entries are removed
                                            // and then written again just below.
                                            totalFare = totalFare - lastFareHm.get(position) + fare;
                                            totalPriceBackup = totalPriceBackup - lastFareHm.get(position) + fare;
                                            lastFareHm.remove(position);
                                            lastFareNameHm.remove(position);
                                            FareTypeHm.remove(position);
                                        } else {
                                            totalFare = totalFare + fare;
                                            totalPriceBackup = totalPriceBackup + fare;
                                        }
                                        lastFareNameHm.put(position, pos);
                                        lastFareHm.put(position, fare);
                                        FareTypeHm.put(position, jsonObject.getJSONArray("DeliveryTypes")
                                                .getJSONObject(i).getInt("DeliveryType")); // 保存邮费编号

                                        changeDataShow(totalPriceBackup, totalFare, tvPrice);
                                        

                                        // The subtotal view shows only jgTotalPrice, the seller's
                                        // goods value, without the fare.
                                        DataShowWithTwoPoints(tv_goods_total_prices, Float.valueOf(jsonObject
                                                .getString("jgTotalPrice")));
                                    }
                                }
                            } catch (JSONException e) {
                               
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

                    // jgAmount is the summed quantity of the seller's goods, set by
                    // sortGoodsByFare.
                    gdInfoView.tv_total_amount.setText(String.valueOf(jsonObject.getInt("jgAmount")));

                } else {
                    gdInfoView.ll_goods_sum.setVisibility(View.GONE);
                    gdInfoView.ll_goods_fare.setVisibility(View.GONE);
                    gdInfoView.tv_fare.setVisibility(View.GONE);
                    Log.i("test", "totalPriceBackup" + totalPriceBackup + "----" + totalFare+"-----tvPrice");
                    // Rows without a subtotal also refresh tvPrice, so the total appears even
                    // before any spinner has fired.
                    changeDataShow(totalPriceBackup, totalFare, tvPrice);
                }

            } catch (Exception e) {
                Log.i("test", "nacuole ?" + e.toString());
            }
            return convertView;
        }

        /**
         * Shows the header with SellerName when the key exists, keeping the earlier text
         * otherwise, and resets the header to full width and wrapped height with zero margins.
         */
        private void showShopTitle(LinearLayout ll_layout, TextView tv, JSONObject jo) throws JSONException{
            ll_layout.setVisibility(View.VISIBLE);
            if(jo.has("SellerName")){
                tv.setText(""+jo.getString("SellerName"));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            ll_layout.setLayoutParams(layoutParams);
        }

        /**
         * Binds the invoice row. It is hidden for virtual goods, the checkboxes follow
         * receiptType, and the title field is restored from commitMessage.invoice and tracked as
         * it changes. The contact link dials the number in a string resource. Once ORDER exists,
         * the special-invoice box and the title field are disabled.
         */
        private View addReceiptOrder(View convertView, final int position) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_RECEIPTORDER)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_receipt, null);

                rcpOrderView = new ReceiptOrderView();
                rcpOrderView.ll_receipt = (LinearLayout) convertView.findViewById(R.id.ll_receipt);
                rcpOrderView.commonReceiptCheckBox = (CheckBox) convertView.findViewById(R.id.cb_common_receipt);
                rcpOrderView.specialReceiptCheckBox = (CheckBox) convertView.findViewById(R.id.cb_special_receipt);
                rcpOrderView.receiptTitleEditText = (EditText) convertView.findViewById(R.id.et_receipt_title);
                rcpOrderView.et_common_receipt = (EditText) convertView.findViewById(R.id.et_common_receipt);
                rcpOrderView.tv_special_receipt = (TextView) convertView.findViewById(R.id.tv_special_receipt);
                rcpOrderView.tv_contact_service = (TextView) convertView.findViewById(R.id.tv_contact_service);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_RECEIPTORDER;
                tag.rcpItem = rcpOrderView;
                convertView.setTag(tag);
            } else {
                ItemTag tag = (ItemTag) convertView.getTag();
                rcpOrderView = tag.rcpItem;
            }

            if (isVirtualProduct) {
                rcpOrderView.ll_receipt.setVisibility(View.GONE);
            }

            // 显示当前的发票类型
            Log.i("confirmorder", "&&&&&&&commitMessage.receiptType=" + commitMessage.receiptType);

            // receiptType 0 (nothing chosen) leaves both boxes unchecked; only 1 and 2 check one.
            if (commitMessage.receiptType == 1) { // 普通发票
                Log.i("confirmorder", "**commitMessage.receiptType == 1**");
                rcpOrderView.commonReceiptCheckBox.setChecked(true);
                rcpOrderView.specialReceiptCheckBox.setChecked(false);
            } else if (commitMessage.receiptType == 2) { // 增值发票
                Log.i("confirmorder", "**commitMessage.receiptType == 2**");
                rcpOrderView.commonReceiptCheckBox.setChecked(false);
                rcpOrderView.specialReceiptCheckBox.setChecked(true);
            } else {
                Log.i("confirmorder", "**null**");
                rcpOrderView.commonReceiptCheckBox.setChecked(false);
                rcpOrderView.specialReceiptCheckBox.setChecked(false);
            }
            if (isCommonReceiptCheck) {
                rcpOrderView.et_common_receipt.setVisibility(View.VISIBLE);
            }

            if (commitMessage.invoice != null && commitMessage.invoice != "")
                rcpOrderView.et_common_receipt.setText(commitMessage.invoice);

            rcpOrderView.et_common_receipt.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // Keeps commitMessage.invoice equal to the field text on every edit, so the
                    // value survives a redraw.
                    commitMessage.invoice = rcpOrderView.et_common_receipt.getText().toString();
                }
            });

            // Tapping the common box when it is already selected clears both boxes and sets
            // receiptType to 0; otherwise it selects the common box (1) and clears the special
            // box.
            rcpOrderView.commonReceiptCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (commitMessage.receiptType == 1) { // 已经选择发票
                        rcpOrderView.commonReceiptCheckBox.setChecked(false);
                        rcpOrderView.specialReceiptCheckBox.setChecked(false);
                        commitMessage.receiptType = 0;
                    } else {
                        rcpOrderView.commonReceiptCheckBox.setChecked(true);
                        rcpOrderView.specialReceiptCheckBox.setChecked(false);
                        commitMessage.receiptType = 1;
                    }
                    Log.i("confirmorder", "#####commitMessage.receiptType=" + commitMessage.receiptType);
                }
            });

            rcpOrderView.tv_contact_service.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(getString(R.string.ConfirmOrderActivity_call_service)));
                    startActivity(callIntent);
                }
            });

            // index was set when this row's field was last touched, so focus goes back to the
            // title field after a redraw.
            if (index == position) {
                rcpOrderView.et_common_receipt.requestFocus();
            }

            rcpOrderView.et_common_receipt.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position;
                    }
                    return false;
                }
            });

            // Mirrors the common-box logic for the special invoice (receiptType 2).
            rcpOrderView.specialReceiptCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (commitMessage.receiptType == 2) { // 已经选择发票
                        rcpOrderView.commonReceiptCheckBox.setChecked(false);
                        rcpOrderView.specialReceiptCheckBox.setChecked(false);
                        commitMessage.receiptType = 0;
                    } else {
                        rcpOrderView.commonReceiptCheckBox.setChecked(false);
                        rcpOrderView.specialReceiptCheckBox.setChecked(true);
                        commitMessage.receiptType = 2;
                    }

                    Log.i("confirmorder", "#####commitMessage.receiptType=" + commitMessage.receiptType);
                }
            });

            // 如果正在支付中的订单，不允许修改
            if (ORDER != null) {
                if (isCommonReceiptCheck) {
                    rcpOrderView.et_common_receipt.setVisibility(View.VISIBLE);
                } else {
                    rcpOrderView.et_common_receipt.setVisibility(View.GONE);
                }
                rcpOrderView.specialReceiptCheckBox.setEnabled(false);
                rcpOrderView.receiptTitleEditText.setEnabled(false);
            } else {
                rcpOrderView.specialReceiptCheckBox.setEnabled(true);
                rcpOrderView.receiptTitleEditText.setEnabled(true);
            }

            // Title-field visibility and isCommonReceiptCheck follow the common box's checked
            // state; getDataFromView reads the flag to decide whether the title is sent.
            rcpOrderView.commonReceiptCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                    if (isCheck) {
                        rcpOrderView.et_common_receipt.setVisibility(View.VISIBLE);
                    } else {
                        rcpOrderView.et_common_receipt.setVisibility(View.GONE);
                    }
                    isCommonReceiptCheck = isCheck;
                }
            });

            return convertView;
        }

        /**
         * Binds the message row. It restores the saved message and the focus, disables editing
         * once ORDER exists, and swaps the previous length watcher (kept in the EditText's tag)
         * for a new one, so watchers do not pile up when the view is reused.
         */
        private View addMessage(View convertView, final int position) {
            if (convertView == null || !isTypeCorrect(convertView, ItemType.TYPE_MESSAGE)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_message, null);

                msgView = new MessageView();
                msgView.messageEditText = (EditText) convertView.findViewById(R.id.et_leave_message);

                ItemTag tag = new ItemTag();
                tag.type = ItemType.TYPE_MESSAGE;
                tag.msgItem = msgView;
                convertView.setTag(tag);
            } else {
                ItemTag tag = (ItemTag) convertView.getTag();
                msgView = tag.msgItem;
            }

            // recovery
            if (commitMessage.leaveMessage != null && commitMessage.leaveMessage != "")
                msgView.messageEditText.setText(commitMessage.leaveMessage);
            if (index == position) {
                msgView.messageEditText.requestFocus();
            }
            msgView.messageEditText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        index = position; // 记录获得焦点的项，刷新后恢复焦点
                    }
                    return false;
                }
            });

            if (ORDER != null) {
                msgView.messageEditText.setEnabled(false);
            } else {
                msgView.messageEditText.setEnabled(true);
            }

            // 留言字数限制
            Object oldMsgWatcher = msgView.messageEditText.getTag();
            if (oldMsgWatcher instanceof TextWatcher) {
                msgView.messageEditText.removeTextChangedListener((TextWatcher) oldMsgWatcher);
            }
            TextWatcher msgWatcher = new TextWatcher() {
                // One toast object is created per watcher and shown again, instead of a new toast
                // for each keystroke.
                Toast mToast = null;

                @Override
                public void afterTextChanged(Editable s) {
                    // Example: typing a 401st character with the cursor at the end gives
                    // delete(400, 401), which removes it and brings the text back to 400.
                    // Long-click stays off while the text is at or over the limit, and comes back
                    // below it.
                    int nSelStart = msgView.messageEditText.getSelectionStart();
                    int nSelEnd = msgView.messageEditText.getSelectionEnd();

                    boolean nOverMaxLength = false;
                    nOverMaxLength = s.length() > MAX_CHARACTER_COUNT;

                    if (nOverMaxLength) {
                        msgView.messageEditText.setLongClickable(false);

                        if (mToast == null) {
                            mToast = Toast.makeText(mContext,
                                    getResources().getText(R.string.AddWishActivity_character_count_overflow)
                                            .toString(), Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                        s.delete(nSelStart - 1, nSelEnd);
                        msgView.messageEditText.setTextKeepState(s);
                    } else if (s.length() == MAX_CHARACTER_COUNT) {

                        msgView.messageEditText.setLongClickable(false);

                        if (mToast == null) {
                            mToast = Toast.makeText(mContext,
                                    getResources().getText(R.string.AddWishActivity_character_count_overflow)
                                            .toString(), Toast.LENGTH_SHORT);
                        }
                        mToast.show();
                    } else {
                        msgView.messageEditText.setLongClickable(true);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every edit is copied into leaveMessage, so the message survives list redraws
                    // and trips to the address screens.
                    commitMessage.leaveMessage = msgView.messageEditText.getText().toString();
                }
            };
            msgView.messageEditText.addTextChangedListener(msgWatcher);
            msgView.messageEditText.setTag(msgWatcher);

            return convertView;
        }

        /**
         * True when some cart entry's parentid equals this good's goodsid on a direct buy, or its
         * id otherwise. A read error, such as an entry without parentid, ends the scan with false.
         */
        private Boolean haveGift(JSONObject jsonObject) {
            Boolean b = false;
            try {
                for (int i = 0; i < cartListjJsonArray.length(); i++) {
                    if (isBuy) {
                        if (cartListjJsonArray.getJSONObject(i).getString("parentid")
                                .equals(jsonObject.getString("goodsid")))
                            return true;
                    } else {
                        if (cartListjJsonArray.getJSONObject(i).getString("parentid")
                                .equals(jsonObject.getString("id")))
                            return true;
                    }
                }
            } catch (Exception e) {
                b = false;
            }

            return b;
        }

        /**
         * Joins the titles of the entries with this parentid, each followed by a space, for
         * example "A B ". It returns "" when there are none and null when an entry cannot be read.
         */
        private String getGiftFromList(String parentid) {
            String str = "";
            try {
                for (int i = 0; i < cartListjJsonArray.length(); i++) {
                    if (cartListjJsonArray.getJSONObject(i).getString("parentid").equals(parentid))
                        str += cartListjJsonArray.getJSONObject(i).getString("title") + " ";
                }
            } catch (Exception e) {
                str = null;
            }

            return str;
        }

    }

    

    // 界面上显示数值有几个小数点
    public void DataShowWithTwoPoints(TextView tv, double data) {
        // The pattern ########.00 prints no digit before the point for values below 1, so a "0" is
        // added in front: 0.5 gives unit + "0.50", 20 gives unit + "20.00" and 0 gives unit +
        // "0.00".
        DecimalFormat df = new DecimalFormat("########.00"); // 保留两位小数，并且位数随长度增加而增加
        if (0 == data) {
            tv.setText(getString(R.string.common_money_unit) + "0.00");
        } else if (data < 1) {
            tv.setText(getString(R.string.common_money_unit) + "0" + df.format(data));
        } else {
            tv.setText(getString(R.string.common_money_unit) + df.format(data));
        }
    }
    private void changeFareViewShow(float fare, TextView tv ){
        // The pattern #######0.00 always keeps a leading zero and two decimals: 0.5 gives unit +
        // "0.50" and 12 gives unit + "12.00".
        DecimalFormat df = new DecimalFormat("#######0.00"); // 保留两位小数，并且位数随长度增加而增加
        if (0 == fare) {
            tv.setText(getString(R.string.common_money_unit) + "0.00");
        } else if (fare < 1) {
            tv.setText(getString(R.string.common_money_unit) + df.format(fare));
        } else {
            tv.setText(getString(R.string.common_money_unit) + df.format(fare));
        }
    }
    private void changeDataShow(float data, float fare, TextView tv) {
        // Shows the total, and appends (运费：fare) when the fare is not zero. For example, data 32.5
        // and fare 8 give unit + "32.50  (运费：8.00)". data already includes the fares, because
        // onItemSelected adds them to totalPriceBackup.
        DecimalFormat df = new DecimalFormat("#######0.00"); // 保留两位小数，并且位数随长度增加而增加
        Log.i("test", "changeDataShow==总价"+df.format(data)+"总运费=="+df.format(fare));
        if (0 == fare) {
            tv.setText(getString(R.string.common_money_unit) + df.format(data));
        } else if (fare < 1) {
            tv.setText(getString(R.string.common_money_unit) + df.format(data) + "  "
                    + "(运费：" + df.format(fare) + ")");
        } else {
            tv.setText(getString(R.string.common_money_unit) + df.format(data) + "  "
                    + "(运费：" + df.format(fare) + ")");
        }
    }

    /**
     * For RESULT_ADD_ADDRESS, the address extra is a reply whose Data is the new address. For
     * RESULT_MANAGE_ADDRESS, it is the chosen address object itself, with no Data wrapper. In both
     * cases the address becomes the default and getPostage runs again with its citycode.
     * RESULT_UNIPAY forwards pay_result. super is called after every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case RESULT_ADD_ADDRESS:
            if (resultCode == Activity.RESULT_OK && data != null) {
                String addid = data.getStringExtra("address");
                Log.i("test", "addid:" + addid);
                if (addid != null) {
                    try {
                        JSONObject retObject = new JSONObject(addid).getJSONObject("Data");
                        if (retObject != null) {
                            buildAddress(retObject);
                            defaultAddress = retObject.getString("receiveUserName") + " "
                                    + retObject.getString("receiveUserTel");
                            defaultAddress2 = retObject.getString("provice") + retObject.getString("city")
                                    + retObject.getString("deliveryAddress");
                            defaultAddressId = retObject.getString("consignee_id");
                            haveDefaultAddress = true;
                            // Also sets haveAddress, so the next tap on the receiver row opens the
                            // selection screen instead of the add screen.
                            haveAddress = true;

                           
                            String citycode = retObject.getString("citycode");
                            ProgressDialogOperate.showProgressDialog(mContext, mHandler);

                            getPostage(citycode);
                        }
                       

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i("test", "JSONException:" + e.toString());
                    }

                    adapter.notifyDataSetChanged();
                   
                } else {
                    // Without the extra, the list is fetched again and its default address, if
                    // any, drives the postage request.
                    runGetAddressListTask();
                }
            }
            break;
        case RESULT_MANAGE_ADDRESS:
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    String addid = data.getStringExtra("address");
                    if (addid != null) {
                        try {
                            JSONObject retObject = new JSONObject(addid);
                            buildAddress(retObject);
                            if (retObject != null) {
                                defaultAddress = retObject.getString("receiveUserName") + " "
                                        + retObject.getString("receiveUserTel");
                                defaultAddress2 = retObject.getString("provice") + retObject.getString("city")
                                        + retObject.getString("deliveryAddress");
                                defaultAddressId = retObject.getString("consignee_id");
                                haveDefaultAddress = true;
                               

                                String citycode = retObject.getString("citycode");
                                ProgressDialogOperate.showProgressDialog(mContext, mHandler);

                                getPostage(citycode);
                            }
                            
                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else { // 所有地址被删除，还原购物车并重新计算（无地址时不计运费）
                        haveAddress = false;
                        haveDefaultAddress = false;
                        // The original data extra is parsed again because getPostage had replaced
                        // the cart with its seller-sorted copy, whose entries carry jgAmount,
                        // jgTotalPrice and DeliveryTypes.
                        String jsonString = mIntent.getStringExtra("data");
                        isBuy = mIntent.getBooleanExtra("isBuy", true);
                        try {
                            cartListjJsonArray = new JSONArray(jsonString); // 还原原始购物车商品
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        totalPriceBackup = 0.00f;
                        totalPrice = 0.00f;
                        totalFare = 0.00f;
                        lastFareHm.clear();
                        lastFareNameHm.clear();
                        FareTypeHm.clear();

                        getTotalPrice(); // 算出原始的总价（无运费）
                        getMainGoodList();
                        adapter.notifyDataSetChanged();
                        runGetAddressListTask(); // 重新刷地址列表
                    }
                } else { // 地址管理中只有一个地址，删除之后运行此段程序。
                    runGetAddressListTask();
                }

            }
            break;
        case RESULT_UNIPAY:
            runUnionPayCallBack(data.getExtras().getString("pay_result"));
            break;
        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A stored value of 1 means nothing is pending. Any other value is reported once through
     * runWeixinPayCallBack and then reset to 1, so returning to the screen again does not repeat
     * the report.
     */
    private void checkNeedWeixnPayCallBack() {
        Log.i("weixin", "weixinErrCode = " + helper.getIntegerValue("weixinErrCode"));

        if (helper.getIntegerValue("weixinErrCode") != 1) {
            runWeixinPayCallBack(helper.getIntegerValue("weixinErrCode"));
            helper.putIntegerValue("weixinErrCode", 1);
        }

    }

    @Override
    public void onBackPressed() {
        finish();

        super.onBackPressed();
    }

    /**
     * Zeroes the static subtotal, writes the saved message and invoice title back after another
     * screen closes, then checks for a pending WeChat payment result.
     */
    @Override
    protected void onResume() {
        totalPrice= 0.0f;
        super.onResume();
        recoveryChoice();
        checkNeedWeixnPayCallBack();
    }

    /**
     * Cancels pending tasks before shutting down the pool that runs the address task, then passes
     * this activity to VpAux.destroyView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAllTask();
        threadPool.shutdown();
        destoryImageBackGround();
    }

    /**
     * Cancels each pending task with interruption allowed and sets it to null, so the run methods
     * can start fresh ones. It runs on timeout, on both commit replies, on handler errors and in
     * onDestroy.
     */
    private void stopAllTask() {
        if (getAddressListTask != null) {
            getAddressListTask.cancel(true);
            getAddressListTask = null;
        }
        if (commitOrderTask != null) {
            commitOrderTask.cancel(true);
            commitOrderTask = null;
        }
        if (payCallBackTask != null) {
            payCallBackTask.cancel(true);
            payCallBackTask = null;
        }
        if (gainPayInfoTask != null) {
            gainPayInfoTask.cancel(true);
            gainPayInfoTask = null;
        }
    }

    private void destoryImageBackGround() {
        VpAux.destroyView(this);
    }
    
}

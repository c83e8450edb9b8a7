/*
 * Shows the user's shopping cart: onCreate binds the views, builds a ShoppingCartAdapter over
 * mGoodsList and posts GainCartList, whose reply handleCartGainResultInfo turns into ordinary
 * items in mGoodsList and gifts in map before updateData hands both, with the current mode, to the
 * adapter. The toolbar action flips mType between NORMAL and EDIT and reloads. In NORMAL the buy
 * button reloads the cart, then sends the checked rows' JSON to ConfirmOrderActivity; in EDIT it
 * asks for confirmation and clears the whole cart on the server. setTotalPrice and isCheckAll are
 * public methods that redraw the footer checkbox and button.
 */
package com.jalravex.henanyupinhui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.ShoppingCartAdapter;
import com.jalravex.henanyupinhui.bean.GoodsInfo;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.ZteUtil;
import com.jalravex.henanyupinhui.widget.Spanny;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车界面
 */

public class ShoppingActivity extends BaseActivity {

    /**
     * Screen mode: it picks what the buy button does in onBuy and its label in setTotalPrice, and
     * it is passed to the adapter in the constructor, in setData and in clear.
     */
    public enum CartType {
        NORMAL, EDIT
    }

    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.lv_goods)
    ListView lv_goods;
    @Bind(R.id.btn_shoppingcart_buy)
    Button btn_shoppingcart_buy;

    /**
     * Shown whenever the cart has no rows; every branch that shows it hides the c_layout
     * container, and the branch that fills the list does the reverse.
     */
    private TextView emptyView;

    private ShoppingCartAdapter mAdapter;

    /**
     * Ordinary cart items (server type 1). The list object is never replaced, only cleared and
     * refilled, and this same instance is given to the adapter in onCreate and in every updateData
     * call.
     */
    private ArrayList<GoodsInfo> mGoodsList = new ArrayList<GoodsInfo>();
    //购买集合json
    private JSONArray mGoodsListBuy = new JSONArray();

    /**
     * Starts in NORMAL and is changed only by handleTopViewRight.
     */
    private CartType mType = CartType.NORMAL;

    /**
     * NORMAL does not order straight from the list on screen: runHttpData02 reloads the cart first
     * and builds the order from the reloaded rows. EDIT works on the whole cart, not on the
     * checked rows.
     */
    @OnClick(R.id.btn_shoppingcart_buy)
    void onBuy() {
        switch (mType) {
            case NORMAL:
                runHttpData02();
                break;
            case EDIT:
                // The confirm label sits on the negative button and cancel on the neutral one;
                // only the confirm path calls loadCartClear, and dismissing with either button
                // closes the dialog first.
                new AlertDialog.Builder(this).setMessage("确定要清空购物车内所有商品吗？").setNegativeButton(getString(R.string.common_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                loadCartClear();
                            }
                        }).setNeutralButton(getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * Click listeners run after the checkbox has toggled, so isChecked already gives the new
     * state, which is copied to every item.
     */
    @OnClick(R.id.cb_all)
    void onCheckAll() {
        for (int i = 0; i < mGoodsList.size(); i++) {
                mGoodsList.get(i).setChecked(cb_all.isChecked());
        }
        // Only items change; gifts in map keep no checked state here. updateData passes the
        // changed flags to the adapter so it can redraw.
        updateData();

    }

    /**
     * Same fetch as runHttpData, followed by the order step. The refresh rebuilds mGoodsList from
     * the server's rows and keeps the rows the user unchecked, so the order holds the checked rows
     * with their current quantities.
     */
    private void runHttpData02() {
        Log.e("HttpKey", "runHttpData");
        ProgressDialogOperate.showProgressDialog(ShoppingActivity.this);

        VolleyHelper.post("/ProductServer/ShopCart/GainCartList", "/ProductServer/ShopCart/GainCartList", new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {
                    Log.e("HttpKey", "onSucceed");
                        JSONObject json = new JSONObject(result);
                        Log.e("test","开局请求==json"+json);
                        // "1000" is the only code handled as success; any other code shows the
                        // server's Message.
                        if (json.getString("ResultCode").equals("1000")) {
                            String dataStr = json.getString("Data");
                            // The server can send Data as an empty string or as the literal text
                            // "null"; both mean an empty cart, and the method returns before any
                            // order is built.
                            if(!TextUtils.isEmpty(dataStr) && !"null".equals(dataStr)) {
                                JSONObject data = new JSONObject(dataStr);
                                handleCartGainResultInfo(data);
                            } else {
                                findViewById(R.id.c_layout).setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                // An empty toolbar action label also makes the next
                                // handleTopViewRight call take its NORMAL branch.
                                setToolbarAction("");
                                Log.e("HttpKey", "str is null");
                                ProgressDialogOperate.dismissProgressDialog();
                                return;
                            }

                        } else {

                            // After a non-1000 code, the message is shown and no order is built.
                            showToast(json.getString("Message"));
                            ProgressDialogOperate.dismissProgressDialog();
                            return;
                        }

                    ProgressDialogOperate.dismissProgressDialog();
                    // The adapter's total, taken after the reload, decides: exactly 0.0 shows the
                    // nothing-checked toast and opens no order screen.
                    if (mAdapter.getTotalPrice().doubleValue() == 0.0){
                        //item都没选择
                        showToast(R.string.shoppingcart_no_check);
                    }else {
                        //item有选择
                        try{
                            //组装确认支付订单
                            mGoodsListBuy = new JSONArray();

                            // A fresh array is built on every tap, so rows from an earlier order
                            // never carry over. Only checked items go in; gifts from map are not
                            // added.
                            for (int i=0;i < mGoodsList.size();i++){
                                if (mGoodsList.get(i).isChecked()){
                                    // Each entry is the raw server row saved by setJson, parsed
                                    // again into a new object; a JSONException here only prints
                                    // the trace and opens no screen.
                                    JSONObject goodsJson = new JSONObject(mGoodsList.get(i).getJson().toString());
                                    mGoodsListBuy.put(goodsJson);
                                }
                            }

                            Intent intent = new Intent(ShoppingActivity.this,ConfirmOrderActivity.class);
                            Log.i("test", "mGoodsListBuy==发给确认订单==" + String.valueOf(mGoodsListBuy));
                            // The order is passed as a JSON array string under "data", with
                            // "isBuy" set to false.
                            intent.putExtra("data", mGoodsListBuy.toString());
                            intent.putExtra("isBuy",false);
                            startActivity(intent);
                        }catch (JSONException e1){
                            e1.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON, or lacks ResultCode or Data, is shown as the
                    // network-timeout message.
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    showToast(getString(R.string.common_network_timeout));
                }
            }

            // Transport failures get the same timeout toast, and the progress dialog shown at the
            // start is always dismissed.
            @Override
            public void onFailed(String error) {

                ProgressDialogOperate.dismissProgressDialog();
                showToast(getString(R.string.common_network_timeout));

            }
        });
    }


    /**
     * Last CartList array read from the server; it is kept only for logging here.
     */
    private JSONArray mCartList = null;
    /**
     * Set by setTotalPrice and read there right after to pick the footer format.
     */
    private boolean existOwnproduct = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingcart);
        ButterKnife.bind(this);
        // The right-hand toolbar action starts out labelled with the edit string, which
        // handleTopViewRight later compares against.
        setToolbarAction(getString(R.string.shoppingcart_title), getString(R.string.common_edit),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Log.i("test","mGoodsList=\u7F16\u8F91\u5B8C\u6210\u5207\u6362=="+String.valueOf(mGoodsList));

                        handleTopViewRight();

                    }
                });

        // emptyView and mAdapter must be ready before runHttpData, because its reply touches both
        // through handleCartGainResultInfo and updateData.
        emptyView = (TextView)findViewById(R.id.tv_null_info);
        mAdapter = new ShoppingCartAdapter(this, mType, mGoodsList);
        Log.i("test","mGoodsList=onCreate=="+mGoodsList);

        lv_goods.setAdapter(mAdapter);

        // The first load runs in NORMAL mode, with an empty mGoodsList, so every row comes back
        // checked.
        runHttpData();

    }

    /**
     * The mode is read from the label text, not from mType: the edit label switches to EDIT and
     * shows done. Any other label, including the empty one set for an empty cart, lands in NORMAL.
     */
    protected void handleTopViewRight() {
        if (getString(R.string.common_edit).equals(getToolbarAction())) {
            setToolbarAction(getString(R.string.common_done));
            mType = CartType.EDIT;
        } else {
            setToolbarAction(getString(R.string.common_edit));
            mType = CartType.NORMAL;
        }
        // runHttpData is asynchronous, so updateData redraws the old rows in the new mode at once;
        // the adapter is refreshed again when the reply arrives.
        runHttpData();
        updateData();
    }



    /**
     * Posts ClearShopCart and, on "1000", empties the adapter in the current mode and shows the
     * empty view.
     */
    private void loadCartClear() {

        ProgressDialogOperate.showProgressDialog(ShoppingActivity.this);

        VolleyHelper.post("/ProductServer/ShopCart/ClearShopCart", "/ProductServer/ShopCart/ClearShopCart", new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {

                    JSONObject json = new JSONObject(result);
                    // Any other ResultCode only dismisses the progress dialog, with no message.
                    if (json.getString("ResultCode").equals("1000")) {
                        showToast(json.getString("Message"));
                        mAdapter.clear(mType);
                        findViewById(R.id.c_layout).setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        setToolbarAction("");
                    }

                    ProgressDialogOperate.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    showToast(getString(R.string.common_network_timeout));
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
     * Same request and parsing as runHttpData02, without the order step; it is used for the first
     * load and for each mode switch.
     */
    private void runHttpData() {
        Log.e("HttpKey", "runHttpData");
        ProgressDialogOperate.showProgressDialog(ShoppingActivity.this);

        VolleyHelper.post("/ProductServer/ShopCart/GainCartList", "/ProductServer/ShopCart/GainCartList", new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {
                    Log.e("HttpKey", "onSucceed");
                        JSONObject json = new JSONObject(result);
                    Log.e("test","开局请求==json"+json);
                        if (json.getString("ResultCode").equals("1000")) {
                            String dataStr = json.getString("Data");
                            if(!TextUtils.isEmpty(dataStr) && !"null".equals(dataStr)) {
                                JSONObject data = new JSONObject(dataStr);
                                handleCartGainResultInfo(data);
                            } else {
                                findViewById(R.id.c_layout).setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                setToolbarAction("");
                                Log.e("HttpKey", "str is null");
                                ProgressDialogOperate.dismissProgressDialog();
                                return;
                            }

                        } else {
                            // After a non-1000 code the message is shown and the list on screen is
                            // left as it was.
                            showToast(json.getString("Message"));
                        }

                    ProgressDialogOperate.dismissProgressDialog();

                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    showToast(getString(R.string.common_network_timeout));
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
     * Rebuilds mGoodsList from CartList. Rows of type 1 become items with rebate 0, checked unless
     * the user had unchecked that cart row before the reload. Rows
     * of type 2 become gifts keyed "parentid|id", so parent 12 with row id 7 gives "12|7". Other
     * types are skipped. A missing key throws JSONException, which ends the loop: rows already
     * added stay, but updateData is not called.
     */
    private void handleCartGainResultInfo(JSONObject data) {
        try {
            // A reply without CartList throws at once, before anything on screen changes.
            mCartList = data.getJSONArray("CartList");
            Log.i("test","CartList==="+mCartList);
            int size = mCartList.length();
            // An empty array takes the else branch, which empties both lists so the adapter shows
            // nothing.
            if (size > 0) {
                findViewById(R.id.c_layout).setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Cart ids of unchecked items are saved before the list is cleared, so unchecking
                // survives a reload. For example, with row 5 unchecked and row 6 checked, a reload
                // returning rows 5, 6 and 9 gives 5 unchecked and 6 and 9 checked.
                ArrayList<Long> unchecked = new ArrayList<Long>();
                for (GoodsInfo g : mGoodsList)
                    if (!g.isChecked())
                        unchecked.add(g.getCartId());
                // Gifts are dropped along with the items so that rows removed on the server
                // disappear from both.
                mGoodsList.clear();
                map.clear();
                for (int i = 0; i < size; i++) {
                    JSONObject json = mCartList.getJSONObject(i);
                    // The type arrives as a string and is parsed to an int.
                    int type = Integer.parseInt(json.getString("type"));
                    //商品类型(1普通商品2赠品)
                    long goodsid = json.getLong("goodsid");
                    // goodsid is read for every row before the type test, so a gift row without it
                    // also ends the loop.
                    if (1 == type) {
                        GoodsInfo goodsInfo = new GoodsInfo();

                        goodsInfo.setType(Integer.parseInt(json.getString("type")));

                        goodsInfo.setCartId(json.getLong("id"));
                        goodsInfo.setChecked(!unchecked.contains(json.getLong("id")));
                        goodsInfo.setImgUrl(json.getString("img_url"));
                        goodsInfo.setName(json.getString("title"));
                        goodsInfo.setNum(Integer.parseInt(json.getString("goodsnum")));

                        // Either key opens this block, but both keys are then read.
                        if(json.has("isownproduct") || json.has("Isydproduct")){

                            goodsInfo.setIsownproduct(Integer.parseInt(json.getString("isownproduct")));
                            goodsInfo.setIsydproduct(Integer.parseInt(json.getString("Isydproduct")));
                        }

                        goodsInfo.setProductid(goodsid);
                        goodsInfo.setRebate(0.0);
                        goodsInfo.setSkuid(json.getLong("skuid"));
                        goodsInfo.setStoreid(json.getLong("storeid"));
                        goodsInfo.setUnitPrice(Double.valueOf(json.getString("currentPrice")));

                        goodsInfo.setColors(json.getString("color_title"));
                        goodsInfo.setColorTitle(json.getString("color_basetitle"));
                        goodsInfo.setUnits(json.getString("unit_title"));
                        goodsInfo.setUnitTitle(json.getString("unit_basetitle"));
                        goodsInfo.setPackages(json.getString("package_title"));
                        goodsInfo.setPackageTitle(json.getString("package_basetitle"));
                        goodsInfo.setParentid(Long.parseLong(json.getString("parentid")));
                        // The raw row kept here is what runHttpData02 later sends as the order
                        // entry.
                        goodsInfo.setJson(json.toString());

                        mGoodsList.add(goodsInfo);
                    } else if (2 == type) {
                        //赠品
                        long parentid = Long.parseLong(json.getString("parentid"));
                        GoodsInfo gifts = new GoodsInfo();
                        gifts.setParentid(parentid);
                        gifts.setType(Integer.parseInt(json.getString("type")));
                        gifts.setName(json.getString("title"));
                        gifts.setJson(json.toString());

                        // A repeated parentid|id pair replaces the earlier gift in the map.
                        map.put(parentid + "|" + json.getLong("id"), gifts);
                    }
                }
                // Called once after the loop, so the adapter sees the finished list and gift map
                // together.
                updateData();
            } else {
                emptyView.setVisibility(View.VISIBLE);
                findViewById(R.id.c_layout).setVisibility(View.GONE);
                setToolbarAction("");
                mGoodsList.clear();
                map.clear();
                updateData();
            }
        } catch (JSONException e) {
            // After a JSONException the on-screen list is not redrawn, even though rows before the
            // bad one are already in mGoodsList.
            e.printStackTrace();
        }
    }
    /**
     * Gifts (server type 2) keyed "parentid|id"; rebuilt with mGoodsList and given to the adapter
     * only through updateData, not in the constructor.
     */
    Map<String,GoodsInfo> map = new HashMap<>();

    /**
     * Single place that pushes mode, items and gifts to the adapter; the check-all, mode-switch
     * and reload paths all call it after changing any of them.
     */
    public void updateData(){

        Log.i("test","切换后的mGoodList=="+String.valueOf(mGoodsList));
        mAdapter.setData(mType, mGoodsList,map);
        mGoodsList = mGoodsList;
        Log.i("test","切换后setDate的mGoodList=="+String.valueOf(mGoodsList));

    }

    Spanny spanny = null;

    /**
     * Computes existOwnproduct, then writes the total into the select-all checkbox text and sets
     * the buy button label for the mode.
     */
    public void setTotalPrice(Double totalPrice) {
        Log.i("test","setTotalPrice=="+mGoodsList);
        try{
            // An empty cart counts as true. Otherwise the loop stops at the first item with
            // isydproduct 0 and sets true; if no item has it, the last pass leaves false. For
            // example, values 1, 0, 1 stop at the second item with true, while 1, 1 end false.
            if(mGoodsList.size()>0){
                for (int i = 0;i<mGoodsList.size();i++){
                    GoodsInfo goodsInfo = mGoodsList.get(i);
                    int isydproduct = goodsInfo.getIsydproduct();
                    if(!"null".equals(String.valueOf(isydproduct)) && isydproduct == 0){
                        Log.i("test","Isydproduct"+isydproduct);
                        existOwnproduct = true;
                        break;
                    }
                    existOwnproduct = false;
                }
            }else {
                //购物车为空
                existOwnproduct = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // When true the text is only the label and the formatted total; when false a smaller grey
        // second line is appended.
        if (existOwnproduct){
             spanny = new Spanny(getString(R.string.shoppingcart_all_checked),
            new RelativeSizeSpan(1.2f),
                    new ForegroundColorSpan(Color.parseColor("#222222"))
            )
                    .append(ZteUtil.getUnitMoney(totalPrice.doubleValue()),
                            new RelativeSizeSpan(1.2f),
                            new ForegroundColorSpan(Color.parseColor("#FF3F3F")));
        }else {
             spanny = new Spanny(getString(R.string.shoppingcart_all_checked),
                    new RelativeSizeSpan(1.2f),
                    new ForegroundColorSpan(Color.parseColor("#222222"))
            )
                    .append(ZteUtil.getUnitMoney(totalPrice.doubleValue()),
                            new RelativeSizeSpan(1.2f),
                            new ForegroundColorSpan(Color.parseColor("#FF3F3F")))
                    .append("\n全场包邮",
                            new RelativeSizeSpan(0.9f),
                            new ForegroundColorSpan(Color.parseColor("#999999")));
        }
        // Both modes put the same text on the checkbox; only the button label differs, buy in
        // NORMAL and delete-all in EDIT.
        switch (mType) {
            case NORMAL:
                cb_all.setText(spanny);
                btn_shoppingcart_buy.setText(getString(R.string.shoppingcart_buy));
                break;
            case EDIT:
                cb_all.setText(spanny);
                btn_shoppingcart_buy.setText(getString(R.string.shoppingcart_all_delete2));
                break;
        }
    }

    /**
     * setChecked changes the box without a click, so onCheckAll does not run and the items'
     * checked flags are left as they are.
     */
    public void isCheckAll(boolean isCheckall) {
        cb_all.setChecked(isCheckall);
    }


    /**
     * ButterKnife.unbind nulls the three view fields set by the generated binder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}

/*
 * Shows the store's products as a paged pull-to-refresh list, lets the user sort it or filter it
 * by merchant, and takes ticked products off sale. runHttpData does the loading: sort taps on a
 * non-empty list, a merchant choice, the two pull gestures and a successful removal all reset or
 * advance curPage and call it. It posts sortNumber, sequence and merchantId, then refills the
 * adapter. The merchant list is fetched by runGetMerchantTask, kept in merchant and shown by
 * expandMerchant. Views are bound in onCreate after setContentView, and onDestroy cancels pending
 * requests before unbinding.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.MerchantListAdapter;
import com.jalravex.henanyupinhui.adapter.ShelfAdapter;
import com.jalravex.henanyupinhui.bean.Shelf;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.Merchant;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下架商品界面
 *
 **/
@SuppressLint("NewApi")
public class ShelfActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView2> {
    private String TAG = "ShelfActivity";
    @Bind(R.id.cb_all)
    CheckBox cb_all;
    @Bind(R.id.tv_pay_actual)
    TextView tv_pay_actual;
    @Bind(R.id.btn_shoppingcart_buy)
    Button btn_shoppingcart_buy;
    @Bind(R.id.pull_fragshop_good_list)
    PullToRefreshListView mPullListView;// 提供刷新
    @Bind(R.id.list_show)
    ListView list_show;// 显示商家列表
    @Bind(R.id.sort_new)
    CheckBox mSortTime;
    @Bind(R.id.sort_sales)
    CheckBox mSortSales;
    @Bind(R.id.sort_price)
    CheckBox mSortPrice;
    @Bind(R.id.sort_rebate)
    CheckBox mSortRebate;
    @Bind(R.id.sort_merchant)
    CheckBox mSortMerchant;

    private ShelfAdapter mAdapter;

    /**
     * Next page to request. It is reset to 1 for a fresh load and advanced only after a page with
     * rows arrives, so a pull-up asks for the page after the last one received.
     */
    private int curPage = 1;// 开始页
    /**
     * Sort code posted as sort. It starts at 6, the value onSortNew also sends, which matches the
     * sort_new box highlighted in onCreate.
     */
    private int sortNumber = 6;// 排序

    /**
     * Scratch list refilled from each response before being handed to the adapter.
     */
    private ArrayList<Shelf> mItems = new ArrayList<>();

    private ArrayList<Merchant> merchant = null;// 商家集合
    /**
     * Comma-joined ids of the checked products. onBuy rebuilds it and the confirm button's
     * callback reads it later, so it has to live in a field.
     */
    private StringBuffer buffer = new StringBuffer();
    private MerchantListAdapter merAdp = null; // 商家列表适配器
    /**
     * Supplier filter sent as gysid. It is null until a merchant is picked, and String.valueOf
     * sends that as the text null; after the all-merchants row is picked it is the empty string.
     */
    private String merchantId = null; // 商家id
    /**
     * false is sent as sequence 0 and true as 1; each sort handler sets it from its own toggle
     * flag.
     */
    private boolean sequence = false; // 排序方式
    /**
     * Per-key toggle flags. A tap on a key whose flag is false sets it true with sequence false;
     * the next tap on that same key clears it with sequence true.
     */
    boolean isSortNew = false;
    boolean isSortSales = false;
    boolean isSortPrice = false;
    boolean isSortRebate = false;

    @OnClick(R.id.btn_shoppingcart_buy)
    void onBuy() {
        if (mAdapter.getSelectCouunt() <= 0) {
            showToast("请选择需要下架的商品!");
        } else {
            // A fresh buffer on each tap keeps ids from an earlier cancelled dialog from carrying
            // over. With ids 12 and 34 checked, it ends as 12,34, with a trailing comma.
            buffer = new StringBuffer();
            List<Shelf> items = mAdapter.getData();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    buffer.append(items.get(i).getId());
                    buffer.append(",");
                }
            }
            Log.e("StringBuffer", "====buffer：" + buffer);
            // The request is sent only from the neutral confirm button; the negative button just
            // closes the dialog.
            new AlertDialog.Builder(ShelfActivity.this).setMessage(
                    "确定要下架选中的商品吗？")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // 去掉末尾的逗号
                    String ids = buffer.substring(0, buffer.length() - 1);
                    ProgressDialogOperate.showProgressDialog(ShelfActivity.this);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("productIds", ids);
                    final String url = "/ProductServer/Product/DeleteProduct";
                    VolleyHelper.post(url, url, map, new VolleyHelper.VolleyResponse() {
                        @Override
                        public void onSucceed(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Only ResultCode 1000 reloads the list from page 1 and shows the
                                // server message; any other code leaves the list as it is.
                                if (json.getString("ResultCode").equals("1000")) {
                                    curPage = 1;
                                    runHttpData(curPage, false);
                                    showToast(json.getString("Message"));
                                }
                            } catch (JSONException e) {
                                Log.e("", "======JSONException：" + e);
                                e.printStackTrace();
                            }
                            // This sits after the try, so it runs for a rejected removal and for
                            // unparsable JSON alike, and the shop screen is told to refresh its
                            // goods either way.
                            MyShopFragment.setRefreshGoods();
                            ProgressDialogOperate.dismissProgressDialog();
                            mPullListView.onRefreshComplete();
                        }

                        @Override
                        public void onFailed(String error) {
                            mPullListView.onRefreshComplete();
                            ProgressDialogOperate.dismissProgressDialog();
                            showToast(getString(R.string.common_network_timeout));
                        }
                    });
                }
            }).show();

        }
    }


    @OnClick(R.id.cb_all)
    void onCheckAll() {
        // A CheckBox flips its checked state before its click listener runs, so cb_all.isChecked()
        // already holds the new value that is copied to every item.
        List<Shelf> items = mAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(cb_all.isChecked());
        }
        // Redraws the rows so each row's check mark follows its item's new state.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 是否选择全部商品
     **/
    public void isCheckAll(boolean isCheckall) {
        // setChecked fires no click, so this updates the box without calling onCheckAll and leaves
        // the items' own states untouched.
        cb_all.setChecked(isCheckall);
    }

    /**
     * 设置选择商品
     **/
    public void setSelectCount(int count) {
        // For 3 items this shows 已选择（3件商品）. The button is made visible on every call, including a
        // count of 0.
        tv_pay_actual.setText("已选择（" + count + "件商品）");
        btn_shoppingcart_buy.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shelf);
        ButterKnife.bind(this);
        setTopViewTitleBack("下架");
        mPullListView.setEmptyView(findViewById(R.id.tv_empty));
        mPullListView.getRefreshableView().setDividerHeight(2);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends curPage.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(this);

        mAdapter = new ShelfAdapter(this);
        mPullListView.setAdapter(mAdapter);

        RelativeLayout rl_rebate = (RelativeLayout) findViewById(R.id.rl_rebate);

        if (Contents.hideRebate) {
            rl_rebate.setVisibility(View.GONE);
        } else {
            rl_rebate.setVisibility(View.VISIBLE);
        }

        // The first load uses sort 6 and no merchant, and sort_new is highlighted to match.
        runHttpData(curPage, false);
        setFilterTextViewState2(R.id.sort_new);
        mSortMerchant.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box fetches merchants when none are cached or the cached list is
                // empty; otherwise it reuses the cached list. Unchecking only hides the list.
                if (isChecked) {
                    if (merchant == null || merchant.size() <= 0) {
                        runGetMerchantTask();
                    } else {
                        expandMerchant();
                    }
                    setFilterTextViewState2(R.id.sort_merchant);
                    findViewById(R.id.list_show).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.list_show).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 解析商家信息
     */
    private ArrayList<Merchant> parseMerchant(JSONObject json) {
        ArrayList<Merchant> list = null;
        try {
            list = new ArrayList<>();
            // A Data value that is empty or the text null yields an empty list, not null; null is
            // returned only when parsing throws.
            if (!json.getString("Data").equalsIgnoreCase("null") && json.getString("Data").length() > 0) {
                JSONArray ja = new JSONArray(json.getString("Data"));
                Log.i(TAG, "parseMerchant-size=" + ja.length());
                for (int i = 0; i < ja.length(); i++) {
                    json = ja.getJSONObject(i);
                    // When at least one supplier is present, an all-merchants row with an empty id
                    // goes first, so picking it sends an empty gysid. Two suppliers give three
                    // rows.
                    if (i == 0) {
                        // 全部商家，id为空
                        Merchant mer = new Merchant();
                        mer.merchantId = "";
                        mer.merchantName = getString(R.string.CkGoods_all_merchant);
                        list.add(mer);
                    }
                    Merchant mer = new Merchant();
                    mer.merchantId = json.getString("Jgid");
                    mer.merchantName = json.getString("Name");
                    list.add(mer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 查询商家
     */
    private void runGetMerchantTask() {
        ProgressDialogOperate.showProgressDialog(ShelfActivity.this);
        HashMap<String, String> map = new HashMap<>();
        // This also sets the shared sortNumber to 0, so product loads after it send sort 0 until a
        // sort key is tapped.
        sortNumber = 0;
        map.put("sort", String.valueOf(sortNumber));
        map.put("pageindex", "1");
        map.put("pagesize", "50");
        map.put("isadd", "1");
        final String url = "/ProductServer/Product/GetSupplierList";
        VolleyHelper.post(url, url, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {
                    // The dialog is dismissed before parsing, so malformed JSON still closes it,
                    // though onRefreshComplete is then skipped.
                    ProgressDialogOperate.dismissProgressDialog();
                    JSONObject json = new JSONObject(result);
                    merchant = parseMerchant(json);
                    expandMerchant();
                    mPullListView.onRefreshComplete();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailed(String error) {
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
                showToast(getString(R.string.common_network_timeout));
            }
        });

    }

    /**
     * 展开商家列表
     */
    public void expandMerchant() {
        // A new adapter and item listener are installed on each call that has merchants; with
        // none, the list is left as it was.
        if (merchant != null && merchant.size() > 0) {
            list_show.setVisibility(View.VISIBLE);
            list_show.setOnItemClickListener(new MerchantListOnItemClickListener());
            merAdp = new MerchantListAdapter(ShelfActivity.this);
            merAdp.setData(merchant);
            list_show.setAdapter(merAdp);
        }
    }

    /**
     * Loads one page of 10 products for the current sort, direction and merchant. page is the page
     * to fetch, and loadMore decides whether rows are appended or replace the list.
     */
    private void runHttpData(final int page, final boolean loadMore) {
        ProgressDialogOperate.showProgressDialog(ShelfActivity.this);
        // Because the merchant list is hidden here, picking a merchant closes it as soon as the
        // reload starts.
        list_show.setVisibility(View.GONE);
        HashMap<String, String> map = new HashMap<>();
        map.put("sort", String.valueOf(sortNumber));
        map.put("pageindex", String.valueOf(page));
        map.put("pagesize", String.valueOf(10));
        map.put("gysid", String.valueOf(merchantId));
        map.put("sequence", !sequence ? "0" : "1");
        final String url = "/ProductServer/Product/GetStoreProductList";
        VolleyHelper.post(url, url, map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("ResultCode").equals("1000")) {
                        String data = json.getString("Data");
                        String message = json.getString("Message");
                        // Empty or [] Data clears the list on a fresh load but keeps it on a
                        // pull-up. It then shows the server message and returns without advancing
                        // curPage.
                        if (TextUtils.isEmpty(data) || data.equalsIgnoreCase("[]")) {
                            if (!loadMore) {
                                mAdapter.clear();
                            }
                            showToast(message);
                            ProgressDialogOperate.dismissProgressDialog();
                            if (mPullListView != null) {
                                mPullListView.onRefreshComplete();
                            }
                            return;
                        }

                        JSONArray array = new JSONArray(data);
                        int size = array.length();
                        if (size > 0) {
                            // The old rows are cleared only once new rows have arrived, so a fresh
                            // load whose JSON fails to parse keeps them on screen.
                            if (!loadMore) {
                                mAdapter.clear();
                            }
                            mItems.clear();
                            JSONObject item = null;
                            for (int i = 0; i < size; i++) {
                                item = array.getJSONObject(i);
                                Shelf shelf = new Shelf();
                                shelf.setId(item.getLong("id"));
                                shelf.setChecked(false);
                                shelf.setCompany(item.getString("JgName"));
                                shelf.setImgUrl(item.getString("productImage_300_300"));
                                shelf.setName(item.getString("productName"));
                                shelf.setRebate(item.getDouble("rebates"));
                                shelf.setUnitPrice(item.getDouble("productPrice"));
                                // IsOwnProduct may be absent from an item; the Shelf then keeps
                                // its default value.
                                if (item.has("IsOwnProduct")) {
                                    shelf.setOwnProduct(item.getInt("IsOwnProduct"));
                                }
                                mItems.add(shelf);
                            }
                            mAdapter.add(mItems);
                            // The adapter also receives the last parsed item object.
                            mAdapter.setJSONObject(item);
                            // A first load moves curPage from 1 to 2, so the next pull-up asks for
                            // page 2 and moves it to 3.
                            curPage++;
                            Log.e("", "=======================loding page  " + (page + 1));
                        } else {
                            if (loadMore) {
                                Log.e("", "=======================loading done");
                                showToast(message);
                            } else if (!loadMore) {
                                showToast(message);
                            }
                        }
                    }
                    // Reached for any ResultCode, so the dialog and the pull indicator close even
                    // when the server reports an error.
                    ProgressDialogOperate.dismissProgressDialog();
                    if (mPullListView != null) {
                        mPullListView.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    if (mPullListView != null) {
                        mPullListView.onRefreshComplete();
                    }
                }
            }
            @Override
            public void onFailed(String error) {
                if (mPullListView != null) {
                    mPullListView.onRefreshComplete();
                    ProgressDialogOperate.dismissProgressDialog();
                    showToast(getString(R.string.common_network_timeout));
                }
            }
        });
    }

    @OnClick(R.id.sort_new)
    void onSortNew() {
        // Taps are ignored while the list is empty. Taps on this key alternate, sending sequence 0
        // and then 1, and each tap reloads from page 1 with sort 6.
        if (mAdapter.getCount() > 0) {
            if (isSortNew) {
                isSortNew = false;
                sequence = true;
            } else {
                isSortNew = true;
                sequence = false;
            }
            sortNumber = 6;
            curPage = 1;
            runHttpData(curPage, false);
            setFilterTextViewState2(R.id.sort_new);
        }
    }

    @OnClick(R.id.sort_sales)
    void onSortSales() {
        // Same toggle as onSortNew, using its own flag and sort code 2.
        if (mAdapter.getCount() > 0) {
            if (isSortSales) {
                isSortSales = false;
                sequence = true;
            } else {
                isSortSales = true;
                sequence = false;
            }
            sortNumber = 2;
            curPage = 1;
            runHttpData(curPage, false);
            setFilterTextViewState2(R.id.sort_sales);
        }
    }

    @OnClick(R.id.sort_price)
    void onSortPrice() {
        // Same toggle as onSortNew, using its own flag and sort code 7.
        if (mAdapter.getCount() > 0) {
            if (isSortPrice) {
                isSortPrice = false;
                sequence = true;
            } else {
                isSortPrice = true;
                sequence = false;
            }
            sortNumber = 7;
            curPage = 1;
            runHttpData(curPage, false);
            setFilterTextViewState2(R.id.sort_price);
        }
    }

    @OnClick(R.id.sort_rebate)
    void onSortRebate() {
        // Same toggle as onSortNew, using its own flag and sort code 8.
        if (mAdapter.getCount() > 0) {
            if (isSortRebate) {
                isSortRebate = false;
                sequence = true;
            } else {
                isSortRebate = true;
                sequence = false;
            }
            sortNumber = 8;
            curPage = 1;
            runHttpData(curPage, false);
            setFilterTextViewState2(R.id.sort_rebate);
        }
    }

    /**
     * 商家列表点击，按所选商家重新加载
     */
    class MerchantListOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            // The row's tag holds the item view with its Merchant. The chosen id becomes the
            // filter, and the list reloads from page 1 with the current sort and direction.
            merAdp.setSelectedPosition(pos);
            Merchant merchant = ((MerchantListAdapter.MerchantItemView) v.getTag()).merchant;
            merchantId = merchant.merchantId;
            curPage = 1;
            runHttpData(curPage, false);
        }
    }

    /**
     * Marks the chosen sort key with red text and the sort_check2 icon at its right, and turns the
     * other keys grey with no icon. The merchant box only changes its text colour. An id outside
     * the five boxes changes nothing.
     */
    private void setFilterTextViewState2(int id) {
        Drawable navSort = getResources().getDrawable(R.drawable.sort_check2);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first or
        // the icon has zero size.
        navSort.setBounds(0, 0, navSort.getMinimumWidth(), navSort.getMinimumHeight());
        switch (id) {
            case R.id.sort_sales:
                mSortMerchant.setBackgroundColor(0);
                mSortMerchant.setTextColor(Color.parseColor("#999999"));
                mSortRebate.setCompoundDrawables(null, null, null, null);
                mSortPrice.setCompoundDrawables(null, null, null, null);
                mSortTime.setCompoundDrawables(null, null, null, null);
                mSortSales.setCompoundDrawables(null, null, navSort, null);
                mSortRebate.setTextColor(Color.parseColor("#999999"));
                mSortPrice.setTextColor(Color.parseColor("#999999"));
                mSortTime.setTextColor(Color.parseColor("#999999"));
                mSortSales.setTextColor(Color.parseColor("#F02804"));
                break;
            case R.id.sort_rebate:
                mSortMerchant.setBackgroundColor(0);
                mSortMerchant.setTextColor(Color.parseColor("#999999"));
                mSortTime.setCompoundDrawables(null, null, null, null);
                mSortPrice.setCompoundDrawables(null, null, null, null);
                mSortSales.setCompoundDrawables(null, null, null, null);
                mSortRebate.setCompoundDrawables(null, null, navSort, null);
                mSortTime.setTextColor(Color.parseColor("#999999"));
                mSortPrice.setTextColor(Color.parseColor("#999999"));
                mSortSales.setTextColor(Color.parseColor("#999999"));
                mSortRebate.setTextColor(Color.parseColor("#F02804"));
                break;
            case R.id.sort_price:
                mSortMerchant.setBackgroundColor(0);
                mSortMerchant.setTextColor(Color.parseColor("#999999"));
                mSortTime.setCompoundDrawables(null, null, null, null);
                mSortRebate.setCompoundDrawables(null, null, null, null);
                mSortSales.setCompoundDrawables(null, null, null, null);
                mSortPrice.setCompoundDrawables(null, null, navSort, null);
                mSortTime.setTextColor(Color.parseColor("#999999"));
                mSortRebate.setTextColor(Color.parseColor("#999999"));
                mSortSales.setTextColor(Color.parseColor("#999999"));
                mSortPrice.setTextColor(Color.parseColor("#F02804"));
                break;
            case R.id.sort_new:
                mSortMerchant.setBackgroundColor(0);
                mSortMerchant.setTextColor(Color.parseColor("#999999"));
                mSortSales.setCompoundDrawables(null, null, null, null);
                mSortRebate.setCompoundDrawables(null, null, null, null);
                mSortPrice.setCompoundDrawables(null, null, null, null);
                mSortTime.setCompoundDrawables(null, null, navSort, null);
                mSortSales.setTextColor(Color.parseColor("#999999"));
                mSortRebate.setTextColor(Color.parseColor("#999999"));
                mSortPrice.setTextColor(Color.parseColor("#999999"));
                mSortTime.setTextColor(Color.parseColor("#F02804"));
                break;
            case R.id.sort_merchant:
                mSortMerchant.setBackgroundColor(0);
                mSortMerchant.setTextColor(Color.parseColor("#F02804"));
                mSortSales.setCompoundDrawables(null, null, null, null);
                mSortRebate.setCompoundDrawables(null, null, null, null);
                mSortPrice.setCompoundDrawables(null, null, null, null);
                mSortTime.setCompoundDrawables(null, null, null, null);
                mSortSales.setTextColor(Color.parseColor("#999999"));
                mSortRebate.setTextColor(Color.parseColor("#999999"));
                mSortPrice.setTextColor(Color.parseColor("#999999"));
                mSortTime.setTextColor(Color.parseColor("#999999"));
                break;
            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
        // Pull-down always restarts at page 1 and replaces the list.
        curPage = 1;
        runHttpData(curPage, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
        // Pull-up requests curPage, which already points past the last page received, and appends
        // the rows.
        runHttpData(curPage, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the list, supplier and delete requests by the url strings passed as tags to
        // VolleyHelper.post.
        onCancel();
        // Runs after onCancel, so pending requests are cancelled before the bound view fields are
        // nulled.
        ButterKnife.unbind(this);
    }

    private void onCancel() {
        VolleyHelper.cancelRequest("/ProductServer/Product/GetStoreProductList");
        VolleyHelper.cancelRequest("/ProductServer/Product/DeleteProduct");
        VolleyHelper.cancelRequest("/ProductServer/Product/GetSupplierList");
    }

}

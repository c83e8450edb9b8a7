/*
 * Shows a paged, pull-to-load list of products for one activity, whose id, type, title and cover
 * image arrive as Intent extras. initView binds the header, then initValue builds the adapter and
 * list and starts the first GainActivityByPageAndIdTask. Pulling from the end of the list starts
 * another task with the next page number. Each task reports back through handler, which passes
 * reply text to reflashView to merge into productArray and push to the adapter. The page counter,
 * the current task and productArray are shared by these paths.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.SaleFlashAdapter;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.GainActivityByPageAndIdTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SaleFlashActivity extends BaseActivity implements View.OnClickListener {


    private Context mContext = null;
    private final String TAG = SaleFlashActivity.class.getSimpleName();
    /**
     * Holds only the most recent task; each new request overwrites it, and stopAllTask cancels and
     * clears it.
     */
    GainActivityByPageAndIdTask gainActivityByIdTask = null;
    private String ACTIVITY_ID = "";
    private String ACTIVITY_TYPE = "";
    private String ORDERSTYLE_ID = "4";
    private PullToRefreshListView ll_pullview = null;
    private ListView actualListView = null;
    /**
     * Page number sent with each request; the first load uses 1, and every step back is guarded so
     * it never drops below 1.
     */
    int page = 1;
    LinearLayout ll_back;
    TextView tv_top_title;
    SaleFlashAdapter adapter;
    ImageView iv_tip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_flash);
        mContext = this;

        initView();
        initValue();
    }

    @Override
    public void onClick(View v) {
        // Any exception here, such as a view whose tag is not a JSONObject or lacks productId, is
        // swallowed, so a bad tap does nothing.
        try {
            switch (v.getId()) {
                case R.id.ll_back: // 返回上一层级菜单
                    finish();
                    break;
                case R.id.tv_sale:
                case R.id.ll_sale_flash: // 进入商品详情
                    onPreview((JSONObject) v.getTag());
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        stopAllTask();
        super.onDestroy();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
    }

    private void initValue() {
        String coverImge = getIntent().getStringExtra("CoverImage");
        String activityName = getIntent().getStringExtra("ActivityName");
        tv_top_title.setText(activityName);

        ll_pullview = (PullToRefreshListView) findViewById(R.id.pull_ref_timebuy_list);
        adapter = new SaleFlashAdapter(SaleFlashActivity.this);
        adapter.setCoverImage(coverImge);
        // Only pulling from the bottom triggers a load, so the list grows page by page and is
        // never reloaded from the top.
        ll_pullview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        actualListView = ll_pullview.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(adapter);

        ll_pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView2>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView2> refreshView) {
                Log.i(TAG, "onRefresh");
                // The page is advanced before the request. A timeout, a reply that fails to parse
                // or a failed load steps it back.
                page++;
                gainActivityByIdTask = new GainActivityByPageAndIdTask(mContext, handler, page);
                String[] p = {ACTIVITY_ID, ACTIVITY_TYPE, "10"};
                gainActivityByIdTask.execute(p);
            }

        });

        // The first page is fetched here with a progress dialog rather than through the pull
        // listener, so it is requested with page still 1.
        runGainActivityByIdTask();
    }

    public void runGainActivityByIdTask() {
        ProgressDialogOperate.showProgressDialog(mContext, handler);
        // The id and type are set here, at the end of initValue inside onCreate, so they are in
        // place before any pull can start a request.
        ACTIVITY_ID = getIntent().getStringExtra("hot_view");
        ACTIVITY_TYPE = getIntent().getStringExtra("type");
        Log.i(TAG, "SaleFlashActivity ACTIVITY_ID = " + ACTIVITY_ID);
        String[] p = {ACTIVITY_ID, ACTIVITY_TYPE, "10"};
        gainActivityByIdTask = new GainActivityByPageAndIdTask(mContext, handler, page);
        gainActivityByIdTask.execute(p);
    }

    public String getActivityId() {
        return ACTIVITY_ID;
    }

    Handler handler = new Handler() {
        public void handleMessage(
                Message msg) {
            try {
                super.handleMessage(msg);

                // 230 carries reply text for reflashView, 0 is handled as a timeout, and 155 only
                // closes the progress dialog.
                switch (msg.what) {
                    case 0:
                        Toast.makeText(mContext,
                                getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
                                .show();
                        ll_pullview.onRefreshComplete();
                        ProgressDialogOperate.dismissProgressDialog();
                        if (page > 1) {
                            page--;
                        }
                        break;
                    case 230:
                        reflashView(msg.obj);
                        break;
                    case 155:
                        ProgressDialogOperate.dismissProgressDialog();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext,
                        getString(R.string.common_network_timeout), Toast.LENGTH_SHORT)
                        .show();
                ll_pullview.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
                if (page > 1) {
                    page--;
                }
            } finally {
                // Every handled message, whatever its code, cancels and forgets the current task.
                stopAllTask();
            }
        }
    };
    /**
     * Accumulates every product received so far across pages; the adapter is always given this
     * whole array.
     */
    private JSONArray productArray = new JSONArray();

    private void reflashView(Object obj) throws Exception {
        JSONObject jo = new JSONObject(obj.toString());
        // The length check rejects short Data values; for example an empty array "[]" has length
        // 2, so it goes to the else branch, which shows Message and steps the page back.
        if (jo.getString("ResultCode").equals("1000")
                && !jo.getString("Data").equalsIgnoreCase("null")
                && jo.getString("Data").length() > 5) {
            JSONArray value = jo.getJSONArray("Data");
            Log.i("test", "reflashView value.length() = " + value);
            if (productArray != null && productArray.length() > 0) {
                // append only items not already in the list
                int index = productArray.length();
                for (int i = 0; i < value.length(); i++) {
                    // Duplicates are found by text: an item is skipped if its serialized JSON
                    // occurs anywhere inside the serialized accumulated array, so an identical
                    // item is never added twice.
                    if (!productArray.toString().contains(value.get(i).toString())) {
                        productArray.put(index, value.get(i));
                        index++;
                    }
                }
            } else {
                // On the first non-empty page, the reply array itself becomes productArray.
                productArray = value;
            }
            adapter.setData(productArray);
            ll_pullview.onRefreshComplete();
            ProgressDialogOperate.dismissProgressDialog();
        } else {
            Toast.makeText(mContext, jo.getString("Message"),
                    Toast.LENGTH_SHORT).show();
            ll_pullview.onRefreshComplete();
            ProgressDialogOperate.dismissProgressDialog();
            if (page > 1) {
                page--;
            }
        }
    }

    /**
     * 专场预览
     *
     * @param jo
     * @throws Exception
     */
    private void onPreview(JSONObject jo) throws Exception {
        // Builds the detail screen's extras from this item's productId and the current activity
        // id; the style and type values are fixed.
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("id", jo.getString("productId"));
        intent.putExtra("activityId", ACTIVITY_ID);
        intent.putExtra("orderStyleid", ORDERSTYLE_ID);
        intent.putExtra("ACTIVITY_TYPE", "4");
        startActivity(intent);
    }

    private void stopAllTask() {
        // Does nothing when no task is pending, so it can run after every message and again in
        // onDestroy.
        if (gainActivityByIdTask != null) {
            gainActivityByIdTask.cancel(true);
            gainActivityByIdTask = null;
        }
    }

}

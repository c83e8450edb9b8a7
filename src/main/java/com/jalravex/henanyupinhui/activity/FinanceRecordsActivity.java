/*
 * Shows a paged list of finance records that can be filtered to all, incoming or outgoing records.
 * Every load goes through runGainFinanceRecordsTask, which starts a GainFinanceRecordsTask with
 * the current page and filter, unless a task is already held. The result comes back to mHandler.
 * mHandler closes the progress dialog, sends what 233 to refreshListView or shows a timeout toast
 * for what 0, and always clears the task reference afterwards. refreshListView replaces the
 * adapter's data on a first load or after a filter change, and otherwise appends only records it
 * does not already show. Pulling down reloads from page 1 and pulling up asks for the next page.
 * The title popup changes the filter and reloads from page 1. Tapping a row opens
 * FinanceRecordDetailActivity with that row's JSON.
 */
package com.jalravex.henanyupinhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.task.GainFinanceRecordsTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceRecordsActivity extends BaseActivity {

    private String TAG = "FinanceRecordsActivity";
    private PullToRefreshListView lv_finance_records;
    private GainFinanceRecordsTask gainFinanceRecordsTask;
    private ListView actualListView;
    private LinearLayout ll_back;
    private TextView tv_top_title;
    /**
     * The page number starts at 1. It is reset to 1 by a pull down or a filter change, raised by a
     * pull up, and stepped back by refreshProductNull when a later page brings nothing.
     */
    private int mPage = 1;
    /**
     * Starts out empty and is handed to the adapter as its first data, before any response
     * arrives.
     */
    private JSONArray value = new JSONArray();
    private FinanceRecordAdapter financeRecordAdapter;

    private LinearLayout ll_selected_all, ll_selected_in, ll_selected_out;
    private ImageView iv_top_title;
    private LinearLayout ll_title;
    private PopupWindow popupWindow = null;
    private RelativeLayout rl_records_all;
    private RelativeLayout rl_records_in;
    private RelativeLayout rl_records_out;
    /**
     * The current filter, which is sent as the last request parameter: 2 for all, 1 for incoming
     * and 0 for outgoing records, as set by the constants below.
     */
    private int filterFlag = 2;
    private final int ALL_RECORDS = 2;
    private final int IN_RECORDS = 1;
    private final int OUT_RECORDS = 0;
    /**
     * The filter that the adapter's current data was loaded with. isTypeChanged compares it with
     * filterFlag to decide between replacing the list and appending to it.
     */
    private int oldFilterFlag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_records);
        mContext = this;
        initTopBar();
        initView();
        initData();
    }

    /**
     * Runs on the main thread and receives the task's result.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                ProgressDialogOperate.dismissProgressDialog();
                switch (msg.what) {
                    // request failed
                    case 0:
                        Toast.makeText(FinanceRecordsActivity.this, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                        break;
                    // finance records received
                    case 233:
                        refreshListView(msg.obj);
                        break;
                }
            } catch (Exception e) {
                Toast.makeText(FinanceRecordsActivity.this, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            } finally {
                // Clearing the task here is what lets runGainFinanceRecordsTask start a new
                // request. Without it, the null check there would block every later load. It runs
                // even when handling the message throws.
                stopAllTask();
            }
        }
    };

    protected void refreshListView(Object obj) {
        try {
            if (obj == null) {
                refreshProductNull();
            } else {
                JSONObject jo = new JSONObject(obj.toString());
                // Only a ResultCode of "1000" whose Data text is not "null" and is longer than six
                // characters counts as records. For example, an empty array "[]" has length 2, so
                // it goes to the else branch.
                if (jo.getString("ResultCode").equals("1000") && !jo.getString("Data").equalsIgnoreCase("null")
                        && jo.getString("Data").length() > 6) {
                    JSONArray jsonArray = jo.getJSONArray("Data");
                    JSONArray moreArray = financeRecordAdapter.getData();
                    // The data is replaced when nothing is shown yet or when the filter differs
                    // from the one the current data was loaded with. Recording the filter
                    // afterwards makes the following pages append again.
                    if (moreArray == null || moreArray.length() == 0 || isTypeChanged()) {
                        financeRecordAdapter.setData(jsonArray);
                        oldFilterFlag = filterFlag;
                    } else {
                        int index = moreArray.length();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // A record counts as already shown if its JSON text appears anywhere
                            // in the text of the current array. A repeated page 1 after a pull
                            // down therefore adds nothing, and new records are put at the end,
                            // after the existing ones.
                            if (!moreArray.toString().contains(jsonArray.get(i).toString())) {
                                moreArray.put(index, jsonArray.get(i));
                                index++;
                            }
                        }
                        financeRecordAdapter.setData(moreArray);

                    }
                    financeRecordAdapter.notifyDataSetChanged();
                    lv_finance_records.onRefreshComplete();
                } else {
                    // If the response has no Message key, getString throws and the rest of this
                    // branch is skipped, so the error is only logged.
                    Toast.makeText(this, jo.getString("Message"), Toast.LENGTH_SHORT).show();
                    // An empty first page (e.g. a filter with no records) empties the list, which shows the empty view.
                    if (mPage == 1) {
                        financeRecordAdapter.setData(new JSONArray());
                        financeRecordAdapter.notifyDataSetChanged();
                    }
                    refreshProductNull();
                }
            }
        } catch (JSONException e) {
            // A malformed response is only written to the log. No toast is shown.
            Log.e(TAG, e.toString());
        }


    }

    private boolean isTypeChanged() {
        return filterFlag != oldFilterFlag;
    }

    /**
     * Undoes the page step of a failed pull up so that the same page is asked for again. For
     * example, a failed load of page 3 sets mPage back to 2, and the next pull up requests 3
     * again. Page 1 is never lowered.
     */
    private void refreshProductNull() {
        if (mPage > 1) {
            mPage--;
        }
        lv_finance_records.onRefreshComplete();
    }

    /**
     * cancel(true) may interrupt a task that is still running. The reference is dropped whether
     * the task had finished or not.
     */
    protected void stopAllTask() {
        if (gainFinanceRecordsTask != null) {
            gainFinanceRecordsTask.cancel(true);
            gainFinanceRecordsTask = null;
        }
    }

    private void initTopBar() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        ll_back.setVisibility(View.VISIBLE);
        tv_top_title.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_top_title.setText(R.string.money_detail);
        iv_top_title = (ImageView) findViewById(R.id.iv_top_title);
        iv_top_title.setVisibility(View.VISIBLE);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter popup below the title area.
                showPopWinView(ll_title);
            }
        });
    }

    private void initView() {
        lv_finance_records = (PullToRefreshListView) findViewById(R.id.lv_finance_records);
        lv_finance_records.setEmptyView(findViewById(R.id.tv_empty));
        financeRecordAdapter = new FinanceRecordAdapter(mContext, value);
        // BOTH turns on pulling down and pulling up, which the listener below maps to reloading
        // page 1 and to loading the next page.
        lv_finance_records.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView = lv_finance_records.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(financeRecordAdapter);

        lv_finance_records.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
                try {
                    mPage = 1;
                    initData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {
                try {
                    mPage++;
                    initData();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        lv_finance_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The record index is the list position minus one, so the row at position 1
                    // opens record 0. The record's full JSON text is what the detail screen
                    // parses.
                    JSONObject jo = (JSONObject) financeRecordAdapter.getData().get(position - 1);
                    Intent intent = new Intent(mContext, FinanceRecordDetailActivity.class);
                    intent.putExtra("data", jo.toString());
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initData() {
        runGainFinanceRecordsTask();
    }

    /**
     * Only one request runs at a time. A pull or a filter tap while a task is held starts nothing
     * new. The parameters are sent in the order page, size, sort, sequence, filter. For example,
     * page 2 with all records selected sends {"2","10","0","1","2"}.
     */
    private void runGainFinanceRecordsTask() {
        if (gainFinanceRecordsTask == null) {
            ProgressDialogOperate.showProgressDialog(mContext, mHandler);
            int size = 10;
            int sort = 0;
            int sequence = 1;
            String[] par = {String.valueOf(mPage), String.valueOf(size), String.valueOf(sort), String.valueOf(sequence), String.valueOf(filterFlag)};
            gainFinanceRecordsTask = new GainFinanceRecordsTask(mContext, mHandler);
            gainFinanceRecordsTask.execute(par);
        }
    }

    /**
     * The popup is built the first time it is needed and is reused afterwards. The check marks are
     * refreshed each time, so they always match the current filter before the popup is shown.
     */
    private void showPopWinView(View parentView){

        if (popupWindow == null) {
            createPopWinView(parentView);
        }

        setSelected();

        popupWindow.showAsDropDown(parentView);
    }

    /**
     * Any touch that reaches the popup's root view closes the popup. Returning false leaves the
     * touch event unconsumed.
     */
    private void SetOnClickOutsideClose(View popupView) {
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                dismissPopWinView();
                return false;
            }
        });
    }

    private View createPopWinView(View parentView) {

        // Built full screen and focusable, with its root touch listener and its three row click
        // listeners set before the check mark views are looked up.
        View popupWindowView =((Activity)mContext).getLayoutInflater().inflate(R.layout.view_pop, null, false);

        popupWindow = new PopupWindow(popupWindowView, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, true);

        SetOnClickOutsideClose(popupWindowView);
        setPopWinOnClick(popupWindowView);

        ll_selected_all = (LinearLayout) popupWindowView.findViewById(R.id.ll_image_records_selected_all);
        ll_selected_in = (LinearLayout) popupWindowView.findViewById(R.id.ll_image_records_selected_in);
        ll_selected_out = (LinearLayout) popupWindowView.findViewById(R.id.ll_image_records_selected_out);

        return popupWindowView;
    }

    private void setPopWinOnClick(View popupWindowView) {

        rl_records_all = (RelativeLayout) popupWindowView.findViewById(R.id.rl_records_all);
        rl_records_in = (RelativeLayout) popupWindowView.findViewById(R.id.rl_records_in);
        rl_records_out = (RelativeLayout) popupWindowView.findViewById(R.id.rl_records_out);

        rl_records_all.setOnClickListener(popWinOnClickListener);
        rl_records_in.setOnClickListener(popWinOnClickListener);
        rl_records_out.setOnClickListener(popWinOnClickListener);

    }

    /**
     * All three filter rows share this listener.
     */
    private View.OnClickListener popWinOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Recording the previous filter first lets isTypeChanged see a real change, so the
            // page 1 results replace the list instead of being merged into it. Picking the filter
            // that is already active leaves the two flags equal, so the results are merged.
            oldFilterFlag = filterFlag;

            switch (v.getId()) {

                case R.id.rl_records_all:

                    filterFlag = ALL_RECORDS;
                    tv_top_title.setText(R.string.money_detail);
                    System.out.println("all,filterFlag:"+filterFlag);
                    break;
                case R.id.rl_records_in:

                    filterFlag = IN_RECORDS;
                    tv_top_title.setText(R.string.income_records_in);
                    System.out.println("in,filterFlag:"+filterFlag);
                    break;
                case R.id.rl_records_out:

                    filterFlag = OUT_RECORDS;
                    tv_top_title.setText(R.string.income_records_out);
                    System.out.println("out,filterFlag:"+filterFlag);
                    break;

            }

            // A filter change always starts again from page 1, and the popup is closed after the
            // request has been started.
            mPage = 1;
            initData();
            dismissPopWinView();

        }
    };

    /**
     * Shows only the check mark that matches filterFlag. Any value other than the three constants
     * leaves the marks as they were.
     */
    private void setSelected() {
        switch (filterFlag) {
            case ALL_RECORDS:
                ll_selected_all.setVisibility(View.VISIBLE);
                ll_selected_in.setVisibility(View.GONE);
                ll_selected_out.setVisibility(View.GONE);
                break;
            case IN_RECORDS:
                ll_selected_all.setVisibility(View.GONE);
                ll_selected_in.setVisibility(View.VISIBLE);
                ll_selected_out.setVisibility(View.GONE);
                break;
            case OUT_RECORDS:
                ll_selected_all.setVisibility(View.GONE);
                ll_selected_in.setVisibility(View.GONE);
                ll_selected_out.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The popup is closed first, then the normal back handling runs.
        dismissPopWinView();
        super.onBackPressed();
    }

    /**
     * Does nothing when the popup was never created or is not showing.
     */
    private void dismissPopWinView() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}

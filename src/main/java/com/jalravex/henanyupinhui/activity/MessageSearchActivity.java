/*
 * Searches messages of both types by the typed keyword and shows the results in a paged list.
 * goSearch reads the text box, posts a request for the current page and merges the returned items
 * into searchJsonArray, which the MessageAdapter displays. The Enter key and the search button
 * start a search, and a pull-up asks for the next page. Any edit to the text, or the clear button,
 * drops the results. After an item has been opened, each onResume searches again from page 1.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.adapter.MessageAdapter;
import com.jalravex.henanyupinhui.http.VolleyHelper;
import com.jalravex.henanyupinhui.refresh.ListView2;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.Log;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageSearchActivity extends BaseActivity {

    private final String TAG = "MessageActivity";
    private LinearLayout ll_back;
    private LinearLayout ll_search;
    private RelativeLayout top_search_bar;

    private LinearLayout viewTop;

    private EditText et_search_text;
    private ImageView img_search_clear = null, img_search_do_clear = null;

    private TextView tv_im;
    private TextView tv_notice;

    private MessageAdapter mAdapter;
    private PullToRefreshListView mPullListView;

    private JSONArray searchJsonArray = new JSONArray();

    private ListView actualListView = null;  //mPullListView.getRefreshableView();

    private int page = 1;
    private String key = null;
    //50 im消息，51:通知
    private String IM_MESSAGE = "50";
    private String NOTICE = "51";

    /**
     * Stays false until an item is opened. It keeps onResume from searching when the screen first
     * appears, and lets it refresh the results on return from the web page.
     */
    private boolean callBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_search);
        mContext = this;
        initTitleBar();
        initView();
        initValue();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callBack) {
            page = 1;
            searchJsonArray = null;
            searchJsonArray = new JSONArray();
            goSearch();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    // Back goes through onBackPressed and not finish, so any back handling in the
                    // activity's class chain still runs.
                    onBackPressed();
                    break;
                case R.id.ll_search:
                    goSearch();
                    break;
                default:
                    break;
            }
        }
    };

    private void initTitleBar() {
        viewTop = (LinearLayout) findViewById(R.id.view_top);

        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setVisibility(View.VISIBLE);
        ll_search.setOnClickListener(listener);

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(listener);

        top_search_bar = (RelativeLayout) findViewById(R.id.top_search_bar);
        top_search_bar.setVisibility(View.VISIBLE);

        et_search_text = (EditText) findViewById(R.id.et_search_text);
        et_search_text.setVisibility(View.VISIBLE);
        et_search_text.addTextChangedListener(watcher);
        et_search_text.setHint(getString(R.string.message_search_hint));
        et_search_text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;

                // Only the key-down half of Enter starts a search and is consumed. The key-up and
                // all other keys return false so the text box handles them as usual.
                if ((KeyEvent.KEYCODE_ENTER == keyCode) &&
                        (KeyEvent.ACTION_DOWN == event.getAction())) {
                    goSearch();

                    ret = true;
                } else {
                    ret = false;
                }
                return ret;
            }
        });
        img_search_clear = (ImageView) findViewById(R.id.img_search_clear);
        img_search_clear.setVisibility(View.GONE);
        img_search_do_clear = (ImageView) findViewById(R.id.img_search_do_clear);
        img_search_do_clear.setVisibility(View.VISIBLE);
        img_search_do_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the text to empty already fires the watcher, which clears the results.
                // The explicit calls below also reset page when there were no results to clear.
                et_search_text.setText("");

                clearSearchResult();
                page = 1;
            }
        });
    }

    private void initView() {
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_message_list);
        // Only pull-up at the end of the list loads more, so the pull-down callback stays empty.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {

                try {
                    // Moves to the next page before searching. goSearch's handlers move it back if
                    // the page brings nothing or fails.
                    page++;
                    goSearch();

                } catch (Exception ex) {
                    Log.i(TAG, "异常：" + ex.toString());
                    ex.printStackTrace();
                }

            }
        });
        mAdapter = new MessageAdapter(mContext);
        actualListView = mPullListView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the item is opened, so returning to this screen reruns the search.
                callBack = true;
                try {
                    JSONObject json = mAdapter.getItem(position - 1);

                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", json.getString("NewsUrl"));

                    // The title comes from each item's own TypeId, because search results mix both
                    // types in one list.
                    if (IM_MESSAGE.equals(json.getString("TypeId")))
                        intent.putExtra("web_title", getResources().getString(R.string.message_im));
                    else
                        intent.putExtra("web_title", getResources().getString(R.string.message_notice));

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initValue() {
    }

    /**
     * Uses the text box content at the time of the call, not a stored keyword, so a pull-up after
     * editing searches the new text. No request is cancelled, so two quick calls each run their
     * own response handler.
     */
    private void goSearch() {
        String text = et_search_text.getText().toString();

        ProgressDialogOperate.showProgressDialog(mContext);
        HashMap<String, String> map = new HashMap<>();
        map.put("pageindex", String.valueOf(page));
        map.put("pagesize", "10");
        map.put("keyword", text);
        // Asks for both types at once as a comma-separated list.
        map.put("typeid", "50,51");

        VolleyHelper.post("/StoreServer/NewsInfo/GetNewsList", "/StoreServer/NewsInfo/GetNewsList", map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    android.util.Log.e("VolleyHelper", "=====result：" + result);

                    if (json.getString("ResultCode").equals("1000")) {
                        if (!json.getString("Data").equalsIgnoreCase("null") && json.getString("Data").length() > 5) {
                            JSONArray value = json.getJSONArray("Data");
                            // Same merge as in MessageActivity: the first page replaces the
                            // buffer, and later pages append only the items whose JSON text is not
                            // already found in the buffer's text.
                            if (searchJsonArray != null && searchJsonArray.length() > 0) {
                                int index = searchJsonArray.length();

                                for (int i = 0; i < value.length(); i++) {
                                    if (!searchJsonArray.toString().contains(value.get(i).toString())) {
                                        searchJsonArray.put(index, value.get(i));
                                        index++;
                                    }
                                }
                            } else
                                searchJsonArray = value;
                            android.util.Log.e("VolleyHelper", "messageArray = " + searchJsonArray.toString());
                            mAdapter.setData(searchJsonArray);

                        } else {
                            // An empty pull-up page rolls page back with a "no more" toast. An
                            // empty first page leaves the list as it was.
                            if (page > 1) {
                                page--;
                                showToast(getString(R.string.message_no_more));
                            }
                        }
                        mPullListView.onRefreshComplete();
                    } else if (page > 1) {
                        page--;
                    }

                    ProgressDialogOperate.dismissProgressDialog();
                    mPullListView.onRefreshComplete();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    mPullListView.onRefreshComplete();
                    if (page > 1) page--;
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure the page increment is undone and a timeout toast is shown. The
                // refresh indicator is told to finish both before and after the rollback.
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
                if (page > 1) page--;
                mPullListView.onRefreshComplete();
                showToast(getString(R.string.common_network_timeout));
            }
        });
    }


    /**
     * Only afterTextChanged acts. Every change to the search text, typed or set in code, throws
     * away the current results.
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            clearSearchResult();
        }
    };

    /**
     * Acts only when results exist, so page is reset to 1 only if there was something to clear.
     * The adapter gets a new empty array, not the old one emptied in place.
     */
    private void clearSearchResult() {
        if (searchJsonArray.length() > 0) {
            searchJsonArray = new JSONArray();
            mAdapter.setData(searchJsonArray);
            key = "";
            page = 1;
        }
    }

}

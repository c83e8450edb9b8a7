/*
 * Shows a paged message list that is split into two server-side message types and switched by two
 * tab labels. Each onResume and each tab tap sets page back to 1, empties that type's buffer and
 * calls runHttp. A pull-up on the list raises page and requests the next page. A successful
 * response goes through setData, which merges the new items into that type's JSONArray and hands
 * the whole array to the shared MessageAdapter. page and CurrentType are shared by all these
 * callbacks, and a page that fails or comes back empty rolls page back so it is asked for again.
 */
package com.jalravex.henanyupinhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class MessageActivity extends BaseActivity {

    private final String TAG = "MessageActivity" ;
    private Context mContext = null ;
    private LinearLayout ll_back;
    private TextView tv_top_title;
    private LinearLayout img_search;

    private TextView tv_im ;
    private TextView tv_notice ;

    //50 im消息，51:通知
    private String  IM_MESSAGE="50";
    private String NOTICE="51";
    /**
     * Type of the active tab. It is sent as typeid, picks the web page title on an item click, and
     * lets runHttp drop responses that arrive after the user has switched tabs.
     */
    private String CurrentType=IM_MESSAGE;


    private MessageAdapter mAdapter;
    private PullToRefreshListView mPullListView;
    private ListView actualListView ;  //mPullListView.getRefreshableView();
    /**
     * imArray and noticeContentArray hold everything loaded so far for each type. Each grows as
     * pages are merged and is replaced by an empty array whenever that type is reloaded from page
     * one.
     */
    private JSONArray searchContentArray = new JSONArray() , imArray = new JSONArray() , noticeContentArray = new JSONArray() ;

    /**
     * Last requested page index, starting at 1. It is raised before a pull-up request and lowered
     * again when that request brings nothing, so the next pull-up asks for the same page.
     */
    private int page = 1 ;
    /**
     * Sent as the keyword parameter. No code in this class changes it from the empty string.
     */
    private String keyWords = "" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mContext = this;
        initTitleBar();
        initView() ;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload from the first page each time the screen returns to view, so coming back from the
        // web page or the search screen shows fresh data instead of adding to the old pages.
        page = 1 ;
        imArray = null ;
        imArray = new JSONArray() ;
        noticeContentArray = null ;
        noticeContentArray = new JSONArray() ;
        Log.i(TAG , "onResume") ;

        runHttp(CurrentType) ;
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_back:
                    finish();
                    break;
                case R.id.img_search:
                    startActivity(new Intent(mContext , MessageSearchActivity.class));
                    break;
                // Switching tabs starts that type over at page 1 with an empty buffer, and the
                // highlight colour moves to the tapped label.
                case R.id.tv_im:
                    page = 1 ;
                    CurrentType=IM_MESSAGE;
                    imArray = null ;
                    imArray = new JSONArray() ;
                    runHttp(CurrentType) ;

                    tv_im.setTextColor(getResources().getColor(R.color.default_color_main));
                    tv_notice.setTextColor(getResources().getColor(R.color.text_black));
                    break;
                case R.id.tv_notice:
                    page = 1 ;

                    CurrentType=NOTICE;
                    noticeContentArray = null ;
                    noticeContentArray = new JSONArray() ;
                    runHttp(CurrentType) ;
                    tv_notice.setTextColor(getResources().getColor(R.color.default_color_main));
                    tv_im.setTextColor(getResources().getColor(R.color.text_black));
                    break;


                default: break ;
            }
        }
    } ;

    private void initTitleBar() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(listener);

        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_title.setText(getString(R.string.message_list));

        img_search=(LinearLayout) findViewById(R.id.img_search);
        img_search.setVisibility(View.VISIBLE);
        img_search.setOnClickListener(listener);
    }

    private void initView() {
        tv_im = (TextView) findViewById(R.id.tv_im) ;
        tv_im.setOnClickListener(listener);
        tv_notice = (TextView) findViewById(R.id.tv_notice) ;
        tv_notice.setOnClickListener(listener);

        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_message_list);
        // Only the pull-up gesture at the list end is enabled, which is why the pull-down handler
        // is empty.
        mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView2>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView2> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView2> refreshView) {

                try {
                    // The page is advanced before the request. The response handlers step it back
                    // if nothing comes.
                    page++;
                    runHttp(CurrentType);

                } catch (Exception ex) {
                    Log.i(TAG, "异常：" + ex.toString());
                    ex.printStackTrace();
                }
            }
        });
        mAdapter = new MessageAdapter(mContext) ;
        actualListView = mPullListView.getRefreshableView();
        registerForContextMenu(actualListView);
        actualListView.setAdapter(mAdapter);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The adapter index is one below the clicked list position. Any failure here,
                    // such as an item without NewsUrl, is caught and printed, so the tap then does
                    // nothing.
                    JSONObject json = mAdapter.getItem(position-1);

                    Intent intent = new Intent(mContext , WebActivity.class);
                    intent.putExtra("url", json.getString("NewsUrl"));
                    if(CurrentType.equals(IM_MESSAGE)){
                        intent.putExtra("web_title", getResources().getString(R.string.message_im));
                    }else{
                        intent.putExtra("web_title", getResources().getString(R.string.message_notice));
                    }

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace() ;
                }
            }
        });
        tv_im.setTextColor(getResources().getColor(R.color.default_color_main));
    }

    private void runHttp(String sort) {

        ProgressDialogOperate.showProgressDialog(mContext);
        HashMap<String , String> map = new HashMap<>() ;
        map.put("pageindex" , String.valueOf(page)) ;
        map.put("pagesize" , "10") ;
        map.put("keyword", keyWords);
        map.put("typeid", sort);

        VolleyHelper.post("/StoreServer/NewsInfo/GetNewsList", "/StoreServer/NewsInfo/GetNewsList", map, new VolleyHelper.VolleyResponse() {
            @Override
            public void onSucceed(String result) {
                // sort is the type this request was made for. If the tab changed while the request
                // was in flight, the result is ignored so one type's items never enter the other's
                // buffer.
                if (!sort.equals(CurrentType)) return;
                try{
                    JSONObject json = new JSONObject(result) ;
                    android.util.Log.e("VolleyHelper", "=====result：" + result);

                    if (json.getString("ResultCode").equals("1000")) {
                        // Data counts as rows only if its text form is longer than five
                        // characters. For example, an empty array "[]" has length 2 and is treated
                        // as "no more data".
                        if (!json.getString("Data").equalsIgnoreCase("null") && json.getString("Data").length() > 5) {
                            JSONArray value = json.getJSONArray("Data") ;
                            setData(sort ,  value ) ;
                            mPullListView.onRefreshComplete();

                        } else {
                            //已到底部
                            if(page > 1 ) {
                                // Example: a pull-up asks for page 3 and gets no rows, so page
                                // goes back to 2 and the next pull-up asks for page 3 again.
                                page--;
                                showToast(getString(R.string.message_no_more));
                            } else {
                                // On the first page an empty result passes null to the adapter
                                // instead of keeping the rows that were shown before.
                                mAdapter.setData(null);
                            }

                        }
                    } else if(page > 1 ) {
                        // A non-success ResultCode also rolls back a pull-up page, but without a
                        // message.
                        page--;
                    }

                    ProgressDialogOperate.dismissProgressDialog();
                    mPullListView.onRefreshComplete();
                } catch(JSONException e) {
                    // Unparseable JSON still closes the dialog and the refresh indicator and rolls
                    // back the page, so the list does not stay stuck loading.
                    e.printStackTrace();
                    ProgressDialogOperate.dismissProgressDialog();
                    mPullListView.onRefreshComplete();
                    if(page > 1 ) page--;
                }
            }

            @Override
            public void onFailed(String error) {
                // A network failure ends the refresh, undoes a pull-up's page increment and shows
                // a timeout toast.
                mPullListView.onRefreshComplete();
                ProgressDialogOperate.dismissProgressDialog();
                if(page > 1 ) page--;
                showToast(getString(R.string.common_network_timeout));
            }
        });
    }

    private void setNullData(String sort){
    }

    /**
     * Picks the buffer by sort. An empty buffer is replaced by the response array itself.
     * Otherwise, new items are appended after the existing ones. The adapter then receives the
     * whole buffer.
     */
    private void setData(String sort , JSONArray value) throws JSONException {
        if(sort.equals(IM_MESSAGE)){
            if(imArray != null && imArray.length() > 0) {
                int index = imArray.length() ;

                for(int i = 0 ; i < value.length() ; i++) {
                    // Duplicates are found by searching the whole buffer's JSON text for the
                    // item's JSON text. Example: a buffer of 10 items gets a page of 10 where 2
                    // already appear, so 8 are put at indices 10 to 17.
                    if(!imArray.toString().contains(value.get(i).toString())) {
                        imArray.put(index , value.get(i)) ;
                        index++ ;
                    }
                }
            } else
                imArray = value ;

            mAdapter.setData(imArray);
        }else{
            if(noticeContentArray != null && noticeContentArray.length() > 0) {
                int index = noticeContentArray.length() ;

                for(int i = 0 ; i < value.length() ; i++) {
                    if(!noticeContentArray.toString().contains(value.get(i).toString())) {
                        noticeContentArray.put(index , value.get(i)) ;
                        index++ ;
                    }
                }
            } else
                noticeContentArray = value ;

            mAdapter.setData(noticeContentArray);
        }
    }


}

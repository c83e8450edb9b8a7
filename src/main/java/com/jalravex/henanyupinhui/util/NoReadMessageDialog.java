package com.jalravex.henanyupinhui.util;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.adapter.NoReadMessageAdapter;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoReadMessageDialog extends Dialog{
	
	private View mDialogView;
	private PullToRefreshListView mPullListView;
	private NoReadMessageAdapter mAdapter;
	private Context mContext;
	private ListView actualListView = null;
	private  JSONArray value = null;
	private SharedPreferencesHelper sharedPreferencesHelper;
	//宏定义一个聊天类型
	private int IM_MESSAGE;
	//宏定义一个消息类型
	private int  NOTICE;
	
	public NoReadMessageDialog(Context context,JSONArray value) {
		super(context,R.style.WeidianAlertDialogTheme);
		IM_MESSAGE = 50;
		NOTICE = 51;
		mDialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_noread_message, null);
		mContext = context;
		this.value = value;
		setContentView(mDialogView);
		initView();
		sharedPreferencesHelper = SharedPreferencesHelper.getInstance(mContext);
		mAdapter.setData(value);
	}
	
	public JSONArray getData(){
		return this.value;
	}
	
	public void setData(JSONArray value){
		this.value = value;
		mAdapter.setData(this.value);
	}
	
	private void initView(){
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_message_list);
		mPullListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mAdapter = new NoReadMessageAdapter(mContext);
		actualListView = mPullListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setAdapter(mAdapter);
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@TargetApi(19)
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					JSONObject json = mAdapter.getItem(position-1);
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("url", json.getString("NewsUrl"));
					int TypeId = json.getInt("TypeId");
					if(TypeId == IM_MESSAGE){
						intent.putExtra("web_title", mContext.getResources().getString(R.string.message_im));
					}else{
						intent.putExtra("web_title", mContext.getResources().getString(R.string.message_notice));
					}
					mContext.startActivity(intent);
					value.remove(position-1);
					if(value.length()>0){
						sharedPreferencesHelper.putStringValue("no_read_message", value.toString());
					}else{
						sharedPreferencesHelper.putStringValue("no_read_message","");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}

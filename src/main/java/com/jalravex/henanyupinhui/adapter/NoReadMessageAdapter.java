/*
 * Unread-message list that reuses MessageAdapter's rows but hands it a copy of each array it
 * receives.
 */
package com.jalravex.henanyupinhui.adapter;

import android.content.Context;

import org.json.JSONArray;

/**
 * 未读消息列表, 行与消息列表相同
 */
public class NoReadMessageAdapter extends MessageAdapter {

	public NoReadMessageAdapter(Context context) {
		super(context);
	}

	/**
	 * 保存一份副本: 对话框会从它自己的数组里删掉已打开的消息而不通知列表
	 */
	@Override
	public void setData(JSONArray jsonArray) {
		// The copy is shallow: removing entries from the caller's array leaves this list
		// unchanged, but edits inside a shared element still show here.
		JSONArray copy = new JSONArray();
		for (int i = 0; i < jsonArray.length(); i++) {
			copy.put(jsonArray.opt(i));
		}
		super.setData(copy);
	}
}

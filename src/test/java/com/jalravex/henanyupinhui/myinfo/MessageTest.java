/*
 * Checks the message list and message search screens against the server's messages. The adapter
 * counts two rows beyond the messages, so counts subtract 2 and the first message sits at position
 * 1. pullUp asks for the next page from the end and idles; the no-more toast shows that paging
 * stopped.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.MessageActivity;
import com.jalravex.henanyupinhui.activity.MessageSearchActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

import org.junit.Test;

public class MessageTest extends MyInfoTest {

	/** 消息的两类, 下一页到底, 点一条打开网页, 搜索按钮 */
	@Test
	public void messageKinds() throws Exception {
		login(OWNER);
		MessageActivity a = open(MessageActivity.class, new Intent());
		ListView lv = list(a);
		assertEquals(2, lv.getAdapter().getCount() - 2);
		// Position 1 is the first real message.
		assertEquals("您有一笔新订单", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_message_title)));
		pullUp(a);
		assertEquals(str(R.string.message_no_more), lastToast());

		// The notice tab loads the second kind of message, which also has two entries.
		a.findViewById(R.id.tv_notice).performClick();
		idle();
		assertEquals(2, lv.getAdapter().getCount() - 2);
		lv.performItemClick(null, 1, 0);
		Intent web = next(a);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		// The web page URL is built from the server base and the message id.
		assertEquals(server.base + "/Wap/News/703.html", web.getStringExtra("url"));
		assertEquals(str(R.string.message_notice), web.getStringExtra("web_title"));
		a.findViewById(R.id.img_search).performClick();
		assertEquals(MessageSearchActivity.class.getName(), next(a).getComponent().getClassName());
	}

	/** 按关键字搜两类消息, 下一页到底, 清除 */
	@Test
	public void messageSearch() throws Exception {
		login(OWNER);
		MessageSearchActivity a = open(MessageSearchActivity.class, new Intent());
		type(a, R.id.et_search_text, "订单");
		a.findViewById(R.id.ll_search).performClick();
		idle();
		ListView lv = list(a);
		assertEquals(2, lv.getAdapter().getCount() - 2);
		pullUp(a);
		assertEquals(str(R.string.message_no_more), lastToast());
		// Pulling past the end leaves the two results unchanged.
		assertEquals(2, lv.getAdapter().getCount() - 2);
		// Position 2 is the second result, which opens news 704.
		lv.performItemClick(null, 2, 0);
		assertEquals(server.base + "/Wap/News/704.html", next(a).getStringExtra("url"));
		a.findViewById(R.id.img_search_do_clear).performClick();
		// Clearing the search empties the results, leaving only the two extra rows.
		assertEquals(0, lv.getAdapter().getCount() - 2);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_message_list)).getRefreshableView();
	}

	private static void pullUp(Activity a) {
		((PullToRefreshListView) a.findViewById(R.id.pull_message_list)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		idle();
	}
}

/*
 * Exercises the "my info" tab: the account summary, the screen each row opens, a refresh after a
 * withdrawal, the clerk's view with the profit row hidden, and the wish balloons leading to the
 * wish wall. Each navigation check calls next(), which takes the oldest started intent, so every
 * click that starts a screen is paired with exactly one next() call; otherwise later checks would
 * read a stale intent.
 */
package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AllWishActivity;
import com.jalravex.henanyupinhui.activity.CustomerActivity;
import com.jalravex.henanyupinhui.activity.ManageAddressActivity;
import com.jalravex.henanyupinhui.activity.MyErweimaActivity;
import com.jalravex.henanyupinhui.activity.MyInfoFragment;
import com.jalravex.henanyupinhui.activity.MySalesActivity;
import com.jalravex.henanyupinhui.activity.MySettingActivity;
import com.jalravex.henanyupinhui.activity.MyTargerCustomerActivity2;
import com.jalravex.henanyupinhui.activity.MyWishActivity;
import com.jalravex.henanyupinhui.activity.OrderActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class MyInfoTabTest extends MyInfoTest {

	/** 账户概要, 每一行打开的界面; 提现后下拉刷新显示新的可提现金额 */
	@Test
	public void accountSummaryRowsAndPullDown() throws Exception {
		MyInfoFragment tab = myInfoTab(OWNER);
		View v = tab.getView();
		// The balance is 58.98, of which 48.98 can be withdrawn.
		assertEquals("58.98", text(v.findViewById(R.id.tv_account_remains)));
		assertEquals("48.98", text(v.findViewById(R.id.tv_can_withdraw_num)));
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_my_profit_title).getVisibility());

		int[] rows = { R.id.ll_client_manage, R.id.ll_my_profit, R.id.my_targer_customer, R.id.ll_my_erweima, R.id.ll_address_manage,
				R.id.ll_setting };
		Class<?>[] screens = { CustomerActivity.class, MySalesActivity.class, MyTargerCustomerActivity2.class, MyErweimaActivity.class,
				ManageAddressActivity.class, MySettingActivity.class };
		// rows and screens pair up by index, so both arrays must stay the same length and order.
		for (int i = 0; i < rows.length; i++) {
			v.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(tab.getActivity()).getComponent().getClassName());
		}
		v.findViewById(R.id.ll_my_order).performClick();
		// The order row opens the order screen with the wait-for-payment state selected; each
		// state button passes its own id.
		assertEquals(R.id.ib_wait_paid, next(tab.getActivity()).getIntExtra("selected", 0));
		for (int state : new int[] { R.id.ib_wait_paid, R.id.ib_wait_deliver, R.id.ib_wait_receive, R.id.ib_trade, R.id.ib_return }) {
			v.findViewById(state).performClick();
			Intent order = next(tab.getActivity());
			assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
			assertEquals(state, order.getIntExtra("selected", 0));
		}

		// The withdrawal runs in its own screen, and the tab only shows the change after a pull.
		// The withdrawable amount drops by 8.98, from 48.98 to 40.00, while the balance stays at
		// 58.98.
		withdraw("8.98");
		((PullToRefreshBase<?>) v.findViewById(R.id.pull_scrollview)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
		idle();
		assertEquals("58.98", text(v.findViewById(R.id.tv_account_remains)));
		assertEquals("40.00", text(v.findViewById(R.id.tv_can_withdraw_num)));
	}

	/** 店员看不到收益行; 连不上服务器时提示超时 */
	@Test
	public void clerkHidesProfitAndTimeout() throws Exception {
		MyInfoFragment tab = myInfoTab(CLERK);
		View v = tab.getView();
		assertEquals(View.GONE, v.findViewById(R.id.ll_my_profit_title).getVisibility());
		server.stop();
		((PullToRefreshBase<?>) v.findViewById(R.id.pull_scrollview)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
		idle();
		assertEquals(str(R.string.common_network_timeout), lastToast());
	}

	/** 我的愿望: 点一个气球, 气球都飞走后打开愿望墙, 墙上是服务端的愿望 */
	@Test
	public void wishBalloonsOpenTheWishWall() throws Exception {
		MyInfoFragment tab = myInfoTab(OWNER);
		tab.getView().findViewById(R.id.ll_my_wish).performClick();
		MyWishActivity wish = open(MyWishActivity.class, next(tab.getActivity()));
		wish.findViewById(R.id.iv_balloon04).performClick();
		// The click alone starts nothing; the wall opens only after the balloons finish.
		assertNull(next(wish));
		// Advances the main looper's clock by two seconds so the delayed start runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AllWishActivity wall = open(AllWishActivity.class, next(wish));
		ListView lv = (ListView) wall.findViewById(R.id.lv_all_wish);
		assertEquals(3, lv.getAdapter().getCount());
		// Each adapter item is a map; the first wish's text is under "content".
		assertEquals("希望多上一些信阳本地的新茶。", ((Map<?, ?>) lv.getAdapter().getItem(0)).get("content"));
	}
}

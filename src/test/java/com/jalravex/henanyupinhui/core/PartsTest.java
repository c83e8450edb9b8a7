/*
 * Tests shared widgets in isolation: the pull-to-refresh list in both its modes, the three
 * drop-down filter menus in the my-shop screen, tab switching in the main screen and the exit tip
 * dialog. drag sends a raw touch gesture and toBottom scrolls a list down until it can't scroll
 * further, so pulls are tested the way a finger makes them. The menu test collects the Handler
 * messages each menu sends and checks their what codes and objects.
 */
package com.jalravex.henanyupinhui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.FinanceRecordsActivity;
import com.jalravex.henanyupinhui.activity.MessageActivity;
import com.jalravex.henanyupinhui.activity.MyDataFragment2;
import com.jalravex.henanyupinhui.activity.MyInfoFragment;
import com.jalravex.henanyupinhui.activity.MyShopFragment;
import com.jalravex.henanyupinhui.activity.RecommendFragment;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.Category;
import com.jalravex.henanyupinhui.util.GoodsFilterDropMenu;
import com.jalravex.henanyupinhui.util.GoodsThirdFilterDropMenu;
import com.jalravex.henanyupinhui.util.GoodsTypeFilterDropMenu;
import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.SubCategory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

/** 共用的部件: 下拉刷新列表、我的店铺的下拉菜单、主界面的页签、提示对话框 */
public class PartsTest extends AppTest {

	/** 在控件上竖直拖动 dy 像素后松手 */
	private static void drag(View v, int dy) {
		// Worked example: dy = 300 starts 20 px from the top and moves through 20, 170, 320 before
		// releasing at 320. dy = -300 on a view of height h starts at h - 20 and moves to h - 320.
		// Events are 10 ms apart.
		long t = SystemClock.uptimeMillis();
		int y = dy > 0 ? 20 : v.getHeight() - 20;
		int[] action = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] at = { y, y + dy / 2, y + dy, y + dy };
		for (int i = 0; i < 4; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action[i], 10, at[i], 0));
		idle();
	}

	/** 滚到列表底部 */
	private static void toBottom(ListView list) {
		// Scrolls by half the list's height at a time until the list can't scroll down any
		// further.
		while (list.canScrollList(1))
			list.scrollListBy(list.getHeight() / 2);
	}

	@Test
	public void pullDownReloadsPullUpAsksTheNextPageAsTheModeAllows() throws Exception {
		login(OWNER);
		// 收支明细: Mode.BOTH, 每页 10 条
		FinanceRecordsActivity records = Robolectric.buildActivity(FinanceRecordsActivity.class).setup().get();
		idle();
		PullToRefreshListView pull = records.findViewById(R.id.lv_finance_records);
		ListView list = pull.getRefreshableView();
		// Row count after the first page has loaded, used to check that a reload adds a row.
		int rows = list.getCount();
		// 列表自己只有一个 header: 点第 1 行打开第一条记录
		View first = list.getAdapter().getView(1, null, list);
		list.performItemClick(first, 1, 1);
		// The detail screen gets the record as JSON, and its trans_time must match the time shown
		// in the row.
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(((TextView) first.findViewById(R.id.tv_time)).getText().toString(),
				new JSONObject(detail.getStringExtra("data")).getString("trans_time"));
		// 服务器上多了一条提现记录: 下拉重新取第一页, 列表多一行
		HashMap<String, Object> cash = new HashMap<String, Object>();
		cash.put("money", "1");
		// Adds a withdrawal record on the server, so a reload brings back one more row.
		HttpUtil.getHttp("/FinanceServer/Finance/WithdrawCash", cash);
		drag(pull, 300);
		assertEquals(rows + 1, list.getCount());
		// 上拉取第二页: 没有了
		toBottom(list);
		// Pulling up at the bottom asks for the next page. None exists, so only a toast appears
		// and refreshing stops.
		drag(pull, -300);
		assertEquals("没有更多收支记录", lastToast());
		assertFalse(pull.isRefreshing());

		// 消息: Mode.PULL_FROM_END, 下拉不刷新, 上拉取下一页
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
		idle();
		PullToRefreshListView mpull = messages.findViewById(R.id.pull_message_list);
		// The toast count is kept so the check below can prove that a pull down sent no request
		// and showed no toast.
		int toasts = ShadowToast.shownToastCount();
		drag(mpull, 300);
		assertFalse(mpull.isRefreshing());
		assertEquals(toasts, ShadowToast.shownToastCount());
		toBottom(mpull.getRefreshableView());
		drag(mpull, -300);
		assertEquals(messages.getString(R.string.message_no_more), lastToast());
	}

	@Test
	public void dropMenusSendTheirChoiceCodes() {
		// A plain FragmentActivity hosts the menus, and its decor view serves as their anchor.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		final ArrayList<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Copied because the Looper recycles the message after handleMessage returns,
				// which would wipe what and obj.
				got.add(Message.obtain(msg));
			}
		};
		ArrayList<Category> categories = new ArrayList<Category>();
		// Two categories, each with a single "全部" subcategory whose id is the category name.
		for (String name : new String[] { "休闲零食", "酒水茶饮" }) {
			Category c = new Category();
			c.categoryId = name;
			c.categoryName = name;
			SubCategory all = new SubCategory();
			all.subCategoryId = name;
			all.subCategoryName = "全部";
			c.subcategory.add(all);
			categories.add(c);
		}
		View anchor = host.getWindow().getDecorView();
		// 一级分类: 标出上次选的, 点一个发 108 和所选 Category
		GoodsTypeFilterDropMenu type = new GoodsTypeFilterDropMenu(host, handler, categories.get(1), categories);
		type.showAsDropDown(anchor);
		ListView typeList = (ListView) type.getContentView();
		assertEquals(1, typeList.getCheckedItemPosition());
		typeList.performItemClick(null, 0, 0);
		idle();
		assertEquals(108, got.get(0).what);
		assertSame(categories.get(0), got.get(0).obj);
		// 二级分类: 点一个关闭菜单, 发 228 和所选 SubCategory
		GoodsThirdFilterDropMenu third = new GoodsThirdFilterDropMenu(host, handler, null, categories.get(0).subcategory);
		third.showAsDropDown(anchor);
		((ListView) third.getContentView()).performItemClick(null, 0, 0);
		idle();
		assertFalse(third.isShowing());
		assertEquals(228, got.get(1).what);
		assertSame(categories.get(0).subcategory.get(0), got.get(1).obj);
		// 排序: 销量 89, 返利 90, 上架时间 93, 价格 94, 每次点后关闭; 所选的标红
		int[] ids = { R.id.tv_myshop_sales, R.id.tv_myshop_rebates, R.id.tv_myshop_addtime, R.id.tv_myshop_price };
		int[] codes = { 89, 90, 93, 94 };
		// One sort menu is reused: each click closes it, so it is shown again before every click,
		// and the messages go to got[2] to got[5].
		GoodsFilterDropMenu sort = new GoodsFilterDropMenu(host, handler);
		for (int i = 0; i < ids.length; i++) {
			sort.showAsDropDown(anchor);
			sort.getContentView().findViewById(ids[i]).performClick();
			idle();
			assertFalse(sort.isShowing());
			assertEquals(codes[i], got.get(2 + i).what);
		}
		// After marking price as chosen, price is drawn in #E8383D and sales in #666666.
		sort.setFilterTextViewState(R.id.tv_myshop_price, 0);
		assertEquals(Color.parseColor("#E8383D"), ((TextView) sort.getContentView().findViewById(R.id.tv_myshop_price)).getCurrentTextColor());
		assertEquals(Color.parseColor("#666666"), ((TextView) sort.getContentView().findViewById(R.id.tv_myshop_sales)).getCurrentTextColor());
	}

	@Test
	public void tabHostShowsTheFragmentOfEachTab() throws Exception {
		// Built from the intent that login returns.
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class, login(OWNER)).setup().get();
		idle();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		Class<?>[] fragments = { RecommendFragment.class, MyShopFragment.class, MyDataFragment2.class, MyInfoFragment.class };
		Fragment[] shown = new Fragment[fragments.length];
		for (int i = 0; i < fragments.length; i++) {
			// Switching tabs shows that tab's fragment, updates getCurrentTab, and detaches the
			// previous tab's fragment instead of removing it.
			tabs.setCurrentTab(i);
			idle();
			shown[i] = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
			assertTrue(fragments[i].isInstance(shown[i]));
			assertTrue(shown[i].isVisible());
			assertEquals(i, ActMainActivity.getCurrentTab());
			if (i > 0)
				assertTrue(shown[i - 1].isDetached());
		}
		// 回到推荐页: 还是原来那个页面, 重新附上
		tabs.setCurrentTab(0);
		idle();
		assertSame(shown[0], main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()));
		assertTrue(shown[0].isVisible());
		assertTrue(shown[3].isDetached());
	}

	@Test
	public void tipDialogCancelStaysConfirmExits() throws Exception {
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class, login(OWNER)).setup().get();
		idle();
		// 主界面按返回键: 退出提示
		main.onBackPressed();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.common_exit_tip), ((TextView) tip.findViewById(R.id.tv_common_tip_content)).getText().toString());
		tip.findViewById(R.id.btn_common_tip_negative).performClick();
		// One second of looper time lets the dialog close, and the activity is still running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(tip.isShowing());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		tip = ShadowDialog.getLatestDialog();
		tip.findViewById(R.id.btn_common_tip_positive).performClick();
		// Moves the looper forward 320 ms so work posted with a delay up to that runs before the
		// checks. After confirming, the dialog is closed and the activity is finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(320));
		assertFalse(tip.isShowing());
		assertTrue(main.isFinishing());
	}
}

/*
 * Drives the main screen's data tab for the owner and a clerk, along with the ranking and
 * sale-detail screens opened from it, and checks what arrives from the test server. The helpers
 * read chart points through the chart's private textValues field, join ranking row names straight
 * from the adapter, and follow every click or pull with idle() so queued replies land before the
 * asserts. Failures are produced in two ways: expireSession makes the server answer with an error
 * message, and stopping the server produces the network-timeout toast.
 */
package com.jalravex.henanyupinhui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.RankingActivity;
import com.jalravex.henanyupinhui.activity.SaleDetailActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.HttpUtil;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class DataTabTest extends AppTest {

	/**
	 * Fixed card order (orders, amount, visits, shares); the per-card arrays in the tests index in
	 * this same order.
	 */
	private static final int[] CARDS = { R.id.ll_my_sales_order_container, R.id.ll_my_sales_amount_container,
			R.id.ll_my_sales_visit_container, R.id.ll_my_sales_share_container };

	/** 登录后打开主界面的“数据”页 (店主第 3 个, 店员第 2 个) */
	private ActMainActivity dataTab(String phone) throws Exception {
		ActMainActivity main = Robolectric.buildActivity(ActMainActivity.class, login(phone)).setup().get();
		main.setIndex(phone.equals(OWNER) ? 2 : 1);
		idle();
		return main;
	}

	/** 某张卡片的折线图上各点的数值 */
	private static List<String> chart(Activity a, int card) {
		// The field is read by reflection and cast unchecked to List<String>; the last entry is
		// today's point.
		return ReflectionHelpers.getField(a.findViewById(card).findViewById(R.id.view_chart), "textValues");
	}

	private static String last(List<String> l) {
		return l.get(l.size() - 1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 排行列表的各行名字 */
	private static String names(View root, int list) {
		ListView lv = ((PullToRefreshListView) root.findViewById(list)).getRefreshableView();
		String s = "";
		// Header and footer rows added by the pull-to-refresh list are skipped, and an empty
		// string means no data rows, which the failure tests assert.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++)
			s += (s.isEmpty() ? "" : ",") + text(lv.getAdapter().getView(i, null, lv), R.id.tv_name);
		return s;
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static void pull(Activity a) {
		((PullToRefreshBase<?>) a.findViewById(R.id.pull_scrollview)).setRefreshing(PullToRefreshBase.Mode.PULL_FROM_START);
		idle();
	}

	/** 种子里 {几天前, 金额} 的已付款订单中本月的部分占月目标 3000 的比例 */
	private static String completion(double[][] orders) {
		// Only orders placed in the current month count, so the result depends on the run date. If
		// all four owner orders fall in this month, 59.8+128+158+64 = 409.8, and 409.8/30 gives
		// "13.7%". Dividing by 30 equals dividing by 3000 and multiplying by 100.
		SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
		double sales = 0;
		for (double[] o : orders)
			if (month.format(new Date(System.currentTimeMillis() - (long) o[0] * 86400000L)).equals(month.format(new Date())))
				sales += o[1];
		return String.format("%.1f%%", sales / 30);
	}

	/** 依次点分享、访问、销售额各两次: 先降序 (desc 为三列降序时的行), 再升序 */
	private static void sortEachWay(View root, int list, String... desc) {
		int[] cols = { R.id.share_ranking, R.id.browse_ranking, R.id.sale_ranking };
		for (int i = 0; i < 3; i++) {
			click(root, cols[i]);
			assertEquals(desc[i], names(root, list));
			click(root, cols[i]);
			// The greedy regex splits at the last comma, so this reversal is only right for
			// exactly two rows; "李明,王芳" becomes "王芳,李明".
			assertEquals(desc[i].replaceAll("(.*),(.*)", "$2,$1"), names(root, list));
		}
	}

	/** 会话过期, 且密码已在别处改掉, 后台重新登录也失败: 服务器的失败码到达界面 */
	private static void expireSession(Activity a) {
		// An unusable token makes the next request come back with a failure code instead of data.
		SharedPreferencesHelper.getInstance(a).putStringValue("token", "expired");
		SharedPreferencesHelper.getInstance(a).putStringValue(" password", "changed");
	}

	/** 顾客打开店铺页面, 替身记一次访问 */
	private void visitShop() throws Exception {
		// The request alone is what counts as a visit; the body is never read.
		new URL(server.base + "/Wap/Store/1.html").openStream().close();
	}

	@Test
	public void ownerSalesStatisticsRefreshOnPullAndOnShowingAgain() throws Exception {
		ActMainActivity main = dataTab(OWNER);
		assertEquals(completion(new double[][] { { 8, 59.8 }, { 5, 128 }, { 3, 158 }, { 0, 64 } }),
				text(main.getWindow().getDecorView(), R.id.tv_SalesTarget));
		// Today's orders, amount, visits and shares; 64.0 matches the seeded order placed 0 days
		// ago.
		String[] today = { "1.0", "64.0", "32.0", "6.0" };
		for (int i = 0; i < 4; i++) {
			assertEquals(10, chart(main, CARDS[i]).size());
			assertEquals(today[i], last(chart(main, CARDS[i])));
		}
		visitShop();
		// One visit plus a pull raises today's visit count from 32 to 33.
		pull(main);
		assertEquals("33.0", last(chart(main, R.id.ll_my_sales_visit_container)));
		visitShop();
		// Leaving the tab and coming back reloads without a pull, so the second visit shows up as
		// 34.
		main.setIndex(3);
		idle();
		main.setIndex(2);
		idle();
		assertEquals("34.0", last(chart(main, R.id.ll_my_sales_visit_container)));
		// 数据未到就换走: 迟到的回复不碰已解绑的视图
		main.setIndex(3);
		main.setIndex(2);
		main.setIndex(3);
		idle();
	}

	@Test
	public void statisticsFailures() throws Exception {
		ActMainActivity main = dataTab(OWNER);
		// 替身的数据里一个点的数值不是数字: 该卡片画成全零并提示, 其他卡片照常
		JSONObject reply = new JSONObject(HttpUtil.getHttp("/StatisticServer/Statistic/ShopperDailySaleStatisticList",
				new HashMap<String, Object>()));
		reply.getJSONObject("Data").getJSONArray("DailyVisitAmountList").getJSONObject(9).put("SaleAmount", "n/a");
		Fragment tab = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.view_bottom_my_data));
		ReflectionHelpers.callInstanceMethod(tab, "dailyData", ClassParameter.from(JSONObject.class, reply));
		assertEquals(main.getString(R.string.SaleActivity_data_error), lastToast());
		// Only the visit card, which reads the corrupted list, drops to zero; the share card keeps
		// its 6.0.
		assertEquals("0.0", last(chart(main, R.id.ll_my_sales_visit_container)));
		assertEquals("6.0", last(chart(main, R.id.ll_my_sales_share_container)));
		// 失败码: 显示服务器的 Message
		expireSession(main);
		pull(main);
		assertEquals("登录已过期，请重新登录", lastToast());
		// 连不上
		server.stop();
		pull(main);
		assertEquals(main.getString(R.string.common_network_timeout), lastToast());
	}

	@Test
	public void saleDetailFromEachCardHeader() throws Exception {
		ActMainActivity main = dataTab(OWNER);
		// Visits and shares both use type 21 and differ only by title; the amount card's intent
		// (index 1) is kept to open the detail screen.
		int[] types = { 20, 22, 21, 21 };
		int[] titles = { R.string.SaleActivity_title_sale_num, R.string.SaleActivity_title_sale_amount,
				R.string.SaleActivity_title_sale_vis, R.string.SaleActivity_title_sale_share };
		Intent amount = null;
		for (int i = 0; i < 4; i++) {
			main.findViewById(CARDS[i]).findViewById(R.id.rl_title_container).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(SaleDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(types[i], next.getIntExtra("type", 0));
			assertEquals(main.getString(titles[i]), next.getStringExtra("title"));
			if (i == 1)
				amount = next;
		}
		Activity detail = Robolectric.buildActivity(SaleDetailActivity.class, amount).setup().get();
		View root = detail.getWindow().getDecorView();
		assertEquals(main.getString(R.string.SaleActivity_title_sale_amount), text(root, R.id.tv_top_title));
		ListView lv = (ListView) detail.findViewById(R.id.lv_sale_detail);
		// Ten days, with today in the last row and the seeded 64 shown with two decimals.
		assertEquals(10, lv.getCount());
		View row = lv.getAdapter().getView(9, null, lv);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_title));
		assertEquals("￥64.00", text(row, R.id.tv_money));
	}

	/** 店铺排行和店员排行: 每一列的每个方向都到替身排好再回来 */
	@Test
	public void shopAndClerkRankingSortedEachWay() throws Exception {
		ActMainActivity main = dataTab(OWNER);
		main.findViewById(R.id.shop_btn).performClick();
		Activity shops = Robolectric.buildActivity(RankingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		View root = shops.getWindow().getDecorView();
		assertEquals(shops.getString(R.string.operate_shop_title), text(root, R.id.tv_top_title));
		String shop1 = "郑州豫品汇小店,洛阳特产优选";
		assertEquals(shop1, names(root, R.id.pull_list));
		// The shop order is the same for all three columns, so each second click only reverses it.
		sortEachWay(root, R.id.pull_list, shop1, shop1, shop1);
		main.findViewById(R.id.clerk_btn).performClick();
		Activity clerks = Robolectric.buildActivity(RankingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		root = clerks.getWindow().getDecorView();
		assertEquals(clerks.getString(R.string.operate_clerk_title), text(root, R.id.tv_top_title));
		// 店员分享最多, 店主访问和销售额最多
		assertEquals("李明,王芳", names(root, R.id.pull_list));
		// Descending order per column: shares, then visits, then sales amount.
		sortEachWay(root, R.id.pull_list, "李明,王芳", "王芳,李明", "王芳,李明");
	}

	@Test
	public void rankingFailures() throws Exception {
		ActMainActivity main = dataTab(OWNER);
		main.findViewById(R.id.shop_btn).performClick();
		Intent shops = shadowOf(main).getNextStartedActivity();
		main.findViewById(R.id.clerk_btn).performClick();
		Intent clerks = shadowOf(main).getNextStartedActivity();
		// 失败码: 两种排行都显示服务器的 Message, 列表为空
		expireSession(main);
		for (Intent i : new Intent[] { shops, clerks }) {
			// The toast record is cleared so lastToast reflects only the activity built next.
			ShadowToast.reset();
			Activity a = Robolectric.buildActivity(RankingActivity.class, i).setup().get();
			idle();
			assertEquals("登录已过期，请重新登录", lastToast());
			assertEquals("", names(a.getWindow().getDecorView(), R.id.pull_list));
			// The progress dialog must be closed even though the request failed.
			assertFalse(ProgressDialogOperate.isShowing());
		}
		// 连不上
		server.stop();
		for (Intent i : new Intent[] { shops, clerks }) {
			ShadowToast.reset();
			Robolectric.buildActivity(RankingActivity.class, i).setup();
			idle();
			assertEquals(main.getString(R.string.common_network_timeout), lastToast());
		}
	}

	@Test
	public void clerkBoardSortedByHeader() throws Exception {
		ActMainActivity main = dataTab(CLERK);
		View root = main.getWindow().getDecorView();
		// 店员本月的销售额占月目标, 按销售额排第二
		assertEquals(completion(new double[][] { { 5, 128 }, { 0, 64 } }), text(root, R.id.clerk_title));
		assertEquals("我的销售排名: 2", text(root, R.id.rank_num));
		assertEquals("李明,王芳", names(root, R.id.pull_fragshop_good_list));
		sortEachWay(root, R.id.pull_fragshop_good_list, "李明,王芳", "王芳,李明", "王芳,李明");
		// 数据未到就换走: 迟到的回复不碰已解绑的列表
		main.setIndex(2);
		main.setIndex(1);
		main.setIndex(2);
		idle();
	}

	@Test
	public void clerkBoardFailures() throws Exception {
		ActMainActivity main = dataTab(CLERK);
		View root = main.getWindow().getDecorView();
		// 失败码: 列表已清空, 不提示, 对话框关闭
		expireSession(main);
		// With the toast record cleared, a null lastToast proves the failure showed no toast.
		ShadowToast.reset();
		click(root, R.id.sale_ranking);
		assertEquals("", names(root, R.id.pull_fragshop_good_list));
		assertNull(lastToast());
		assertFalse(ProgressDialogOperate.isShowing());
		// 连不上: 再次显示数据页时提示超时
		server.stop();
		// Switching away and back is what triggers the reload that times out.
		main.setIndex(2);
		idle();
		main.setIndex(1);
		idle();
		assertEquals(main.getString(R.string.common_network_timeout), lastToast());
	}
}

/*
 * Drives the shop tab of the main activity under Robolectric and checks the shop header, the goods
 * order under each sort and category, opening and removing goods, praise, sharing through the
 * price dialog, and a failed store reply. Each test first calls openShop, which fills the main,
 * shop and list fields that every helper reads; the owner's shop is the second tab and a clerk's
 * the first. The list order is read as the product ids carried in each row's favour button tag, so
 * order() strings can be compared with the SORTS, DESC and ASC tables, which ShelfTest reuses.
 * Sharing goes through shareBySms, and page() fetches the link at the end of the SMS body to check
 * what a customer sees.
 */
package com.jalravex.henanyupinhui.myshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.MyShopFragment;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** 我的店铺：店铺信息、商品列表、排序、分类筛选、打开和删除商品、分享商品和店铺 */
public class MyShopTest extends AppTest {

	/** 上架时间、销量、价格、返利四种排序，各自降序和升序时店里商品的顺序 */
	static final int[] SORTS = { R.id.sort_new, R.id.sort_sales, R.id.sort_price, R.id.sort_rebate };
	/**
	 * DESC[i] and ASC[i] pair with SORTS[i]: the first tap on a sort gives the DESC order and the
	 * second gives the ASC order. DESC[0] is also the order the shop shows on opening.
	 */
	static final String[] DESC = { "2012,2009,2007,2004,2001", "2004,2001,2012,2009,2007", "2009,2007,2012,2001,2004", "2009,2007,2001,2012,2004" };
	static final String[] ASC = { "2001,2004,2007,2009,2012", "2007,2009,2012,2001,2004", "2004,2001,2012,2007,2009", "2004,2012,2001,2007,2009" };

	/**
	 * Set by openShop; pull, row, order and shareBySms all read these fields, so each test must
	 * call openShop before using them.
	 */
	ActMainActivity main;
	MyShopFragment shop;
	ListView list;

	/** 登录后打开“我的店铺”页签（店长第二个，店员第一个） */
	void openShop(String phone, int tab) throws Exception {
		// The intent returned by login starts the main activity, and setup takes it through to a
		// resumed state so that the tab host and its fragments exist.
		main = Robolectric.buildActivity(ActMainActivity.class, login(phone)).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(tab);
		// idle runs before the fragment lookup so that the tab change and the shop's first load
		// have been processed.
		idle();
		shop = (MyShopFragment) main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
		// list is the inner ListView; its adapter is a HeaderViewListAdapter because the shop
		// header, with the name, add, share, sort and filter views, sits in the list header, which
		// is why those views are found through list.
		list = pull().getRefreshableView();
	}

	/**
	 * Looked up again on every call from the fragment's current view rather than kept in a field.
	 */
	PullToRefreshListView pull() {
		return (PullToRefreshListView) shop.getView().findViewById(R.id.pull_fragshop_good_list);
	}

	View row(int i) {
		// Unwrapping the header adapter makes index i count products only. getView with a null
		// convertView builds a fresh row for position i, which is enough to read or click its
		// children.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return rows.getView(i, null, list);
	}

	/** 列表里商品的 id（点赞按钮带着 id），按显示顺序 */
	String order() {
		// Joins the tags with commas and no spaces; for example, three rows tagged 2012, 2009 and
		// 2007 give "2012,2009,2007".
		String ids = "";
		for (int i = 0; i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++)
			ids += (i == 0 ? "" : ",") + row(i).findViewById(R.id.img_shop_good_favour).getTag();
		return ids;
	}

	/** 在弹出的分享面板上选短信，返回短信内容（标题、文字、分享链接各一行） */
	String shareBySms() {
		// Expects the share panel to be the latest dialog. Tapping its SMS entry starts an
		// activity whose intent holds the message in the sms_body extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_sms).performClick();
		idle();
		return shadowOf(main).getNextStartedActivity().getStringExtra("sms_body");
	}

	/** 顾客打开分享链接看到的页面 */
	static String page(String smsBody) throws Exception {
		// The text after the last newline of the SMS body is the share link; it is fetched and its
		// bytes are decoded as UTF-8.
		return new String(new URL(smsBody.substring(smsBody.lastIndexOf('\n') + 1)).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void headerGoodsPagingAndShopShare() throws Exception {
		openShop(OWNER, 1);
		assertEquals("郑州豫品汇小店", ((TextView) list.findViewById(R.id.user_name)).getText().toString());
		assertEquals("2012,2009,2007,2004,2001", order()); // 最近上架的在前
		// A pull from the end asks for the next page. With all five goods already shown, the shop
		// answers with the no-more toast and leaves the list unchanged.
		pull().setRefreshing(Mode.PULL_FROM_END);
		idle();
		assertEquals("没有更多商品了", lastToast());
		assertEquals("2012,2009,2007,2004,2001", order());
		// Simulates a scroll with first visible item 6, 3 visible and 9 in total, after which the
		// back-to-top button must be visible.
		shadowOf(list).getOnScrollListener().onScroll(list, 6, 3, 9);
		assertEquals(View.VISIBLE, shop.getView().findViewById(R.id.img_top).getVisibility());

		list.findViewById(R.id.shop_add).performClick();
		// The add button starts an activity carrying storeId 1 for this owner, the same id that
		// ends the shop's share link.
		assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("storeId", 0));
		list.findViewById(R.id.shop_share).performClick();
		String sms = shareBySms();
		// The SMS starts with the welcome string followed by the shop name, and it ends with the
		// shop page, which lists product 2001.
		assertTrue(sms, sms.startsWith(main.getString(R.string.MyShopActivity_welcome_start) + "郑州豫品汇小店"));
		assertTrue(sms, sms.endsWith("/Wap/Store/1.html"));
		assertTrue(page(sms).contains("新郑灰枣 500g"));
	}

	@Test
	public void fourSortsEachWayAndRefreshKeepsTheWay() throws Exception {
		openShop(OWNER, 1);
		// Each sort is tapped twice, first descending and then ascending. A pull to refresh from
		// the start then reloads, and the ascending order must survive it.
		for (int i = 0; i < SORTS.length; i++) {
			list.findViewById(SORTS[i]).performClick();
			idle();
			assertEquals(DESC[i], order());
			list.findViewById(SORTS[i]).performClick();
			idle();
			assertEquals(ASC[i], order());
			pull().setRefreshing(Mode.PULL_FROM_START);
			idle();
			assertEquals(ASC[i], order());
		}
	}

	@Test
	public void categoryFilter() throws Exception {
		openShop(OWNER, 1);
		// The first popup's row 1 fills the second popup, whose row 2 narrows the list to product
		// 2009 alone; the refresh after it must keep that filter.
		list.findViewById(R.id.shop_selecter).performClick();
		((ListView) shop.typeGoodMenu.getContentView()).performItemClick(null, 1, 0); // 酒水茶饮
		idle();
		((ListView) shop.thirdGoodMenu.getContentView()).performItemClick(null, 2, 0); // 绿茶
		idle();
		assertEquals("2009", order());
		pull().setRefreshing(Mode.PULL_FROM_START);
		idle();
		assertEquals("2009", order());
	}

	@Test
	public void openAndRemoveProduct() throws Exception {
		openShop(OWNER, 1);
		// Tapping the row body opens GoodsDetailActivity with the product id as a string extra,
		// here "2012".
		row(0).findViewById(R.id.ll_goods_main_sale).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2012", detail.getStringExtra("id"));

		// Row 0 is 2012; deleting it removes it from the list at once and leaves the other four in
		// order.
		row(0).findViewById(R.id.ll_shop_good_delete).performClick();
		idle();
		assertEquals(main.getString(R.string.layout_dialog_drop_success), lastToast());
		assertEquals("2009,2007,2004,2001", order());
		// 别处 (批量下架) 已经下架的商品再删: 失败的提示, 服务端的列表没有少别的
		call("/ProductServer/Product/DeleteProduct", "productIds", "2009");
		// Row 0 is now 2009, which the server has already taken down through call, so this delete
		// fails with its own toast. The refresh then shows the server's list, which no longer
		// holds 2009.
		row(0).findViewById(R.id.ll_shop_good_delete).performClick();
		idle();
		assertEquals(main.getString(R.string.myshop_delete_product_fail), lastToast());
		pull().setRefreshing(Mode.PULL_FROM_START);
		idle();
		assertEquals("2007,2004,2001", order());
	}

	/** 点赞：服务端的提示，加载框关掉，刷新后赞数多一个 */
	@Test
	public void praiseFromTheList() throws Exception {
		openShop(OWNER, 1);
		// Product 2012 starts at 7 likes, and the list only shows 8 after a refresh.
		assertEquals("7", ((TextView) row(0).findViewById(R.id.tv_favour)).getText().toString());
		row(0).findViewById(R.id.img_shop_good_favour).performClick();
		idle();
		assertEquals("点赞成功", lastToast());
		assertFalse(ProgressDialogOperate.isShowing());
		pull().setRefreshing(Mode.PULL_FROM_START);
		idle();
		assertEquals("8", ((TextView) row(0).findViewById(R.id.tv_favour)).getText().toString());
	}

	@Test
	public void shareProductThroughPriceDialog() throws Exception {
		openShop(OWNER, 1);
		// 自营商品（小磨香油 32 元，返利 2.5，运费 6）：调价不超过返利，实付含运费
		row(0).findViewById(R.id.ll_shop_good_share).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ChangePriceDialog);
		// Postage is shown with two decimals, while the real price below uses one.
		assertEquals("¥6.00", ((TextView) d.findViewById(R.id.tv_postage)).getText().toString());
		((EditText) d.findViewById(R.id.et_changeprice)).setText("5");
		assertEquals("最多只能调价2.5元", lastToast());
		assertEquals("¥40.5", ((TextView) d.findViewById(R.id.tv_realprice)).getText().toString());
		// The down toggle is pressed and clicked, so later input lowers the price instead of
		// raising it.
		View down = d.findViewById(R.id.et_downprice);
		down.setPressed(true);
		down.performClick();
		// 降价到返利或以上: 输入回到 0, 实付按原价
		((EditText) d.findViewById(R.id.et_changeprice)).setText("3");
		assertEquals("0", ((EditText) d.findViewById(R.id.et_changeprice)).getText().toString());
		// 38.0 is 32 + 6 with no change.
		assertEquals("¥38.0", ((TextView) d.findViewById(R.id.tv_realprice)).getText().toString());
		((EditText) d.findViewById(R.id.et_changeprice)).setText("1");
		// Lowering by 1 gives 32 - 1 + 6 = 37.0.
		assertEquals("¥37.0", ((TextView) d.findViewById(R.id.tv_realprice)).getText().toString());
		d.findViewById(R.id.btn_shareout).performClick();
		String sms = shareBySms();
		assertTrue(sms, sms.startsWith("郑州豫品汇小店" + main.getString(R.string.myshop_goods_share_title) + "小磨香油 500ml"));
		// The shared page shows the changed price without postage: 32 - 1 = 31.00.
		assertTrue(page(sms).contains("￥31.00"));

		// 其他商品（古镇浓香白酒 128 元，返利 15）：让利不超过返利
		row(2).findViewById(R.id.ll_shop_good_share).performClick();
		idle();
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_changeprice)).setText("20");
		assertEquals(main.getString(R.string.change_price_tip), lastToast());
		assertEquals("113.0元", ((TextView) d.findViewById(R.id.tv_realprice)).getText().toString());
		((EditText) d.findViewById(R.id.et_changeprice)).setText("5");
		d.findViewById(R.id.btn_shareout).performClick();
		// A give-away of 5 makes the shared page price 128 - 5 = 123.00.
		assertTrue(page(shareBySms()).contains("￥123.00"));

		// 没有返利的自营商品: 不能降价
		((JSONObject) ReflectionHelpers.callInstanceMethod(server, "byId", ClassParameter.from(String.class, "products"),
				ClassParameter.from(long.class, 2012L))).put("rebates", 0);
		pull().setRefreshing(Mode.PULL_FROM_START);
		idle();
		row(0).findViewById(R.id.ll_shop_good_share).performClick();
		idle();
		d = ShadowDialog.getLatestDialog();
		down = d.findViewById(R.id.et_downprice);
		down.setPressed(true);
		down.performClick();
		((EditText) d.findViewById(R.id.et_changeprice)).setText("1");
		// With no rebate, lowering by 1 has no effect and the real price stays at 32 + 6 = 38.0.
		assertEquals("¥38.0", ((TextView) d.findViewById(R.id.tv_realprice)).getText().toString());
	}

	@Test
	public void clerkSharesAtOnce() throws Exception {
		openShop(CLERK, 0);
		// For a clerk the shop is the first tab, and both the add button and the row delete
		// buttons are gone.
		assertEquals(View.GONE, list.findViewById(R.id.shop_add).getVisibility());
		assertEquals(View.GONE, row(0).findViewById(R.id.ll_shop_good_delete).getVisibility());
		// 自营商品店员也要调价，看得到可调范围
		row(0).findViewById(R.id.ll_shop_good_share).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_price_area).getVisibility());
		// The lowest value in the range is the negative of product 2012's rebate, -2.50.
		assertEquals("¥-2.50", ((TextView) d.findViewById(R.id.tv_area_min)).getText().toString());
		d.dismiss();
		// 其他商品直接弹出分享面板
		row(2).findViewById(R.id.ll_shop_good_share).performClick();
		idle();
		// For product 2007 no price dialog appears; the share panel opens directly and the page
		// shows the full 128.00.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ChangePriceDialog);
		assertTrue(page(shareBySms()).contains("￥128.00"));
	}

	@Test
	public void storeReplyFailureLeavesTheList() throws Exception {
		openShop(OWNER, 1);
		// The refresh flag is raised and the server stopped before a sort, so the store request
		// fails. The fragment shows the timeout toast and clears the flag rather than leaving it
		// set.
		MyShopFragment.isNeedRefreshMyShop = true;
		server.stop();
		list.findViewById(R.id.sort_price).performClick();
		idle();
		assertEquals(main.getString(R.string.common_network_timeout), lastToast());
		assertFalse(MyShopFragment.isNeedRefreshMyShop);
	}
}

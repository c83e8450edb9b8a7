/*
 * Checks the goods lists that lead to product details: SortSaleActivity with its category, brand
 * and sort popups and paging, the brand browser reached from home, search, a discount zone, and
 * the flash and hot sale lists. Rows are read through helpers from RecommendTest, and G names the
 * category screen's list. Menus are popup windows: menuRow taps a menu button, takes the latest
 * popup's list and builds row i, and choose taps that row's text and then waits with idle, which
 * is how a menu entry is picked.
 */
package com.jalravex.henanyupinhui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BrandListActivity;
import com.jalravex.henanyupinhui.activity.DiscountActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.SaleFlashActivity;
import com.jalravex.henanyupinhui.activity.SalesBestActivity;
import com.jalravex.henanyupinhui.activity.SearchActivity;
import com.jalravex.henanyupinhui.activity.SortSaleActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 商品列表: 分类列表的菜单、排序和翻页, 品牌浏览, 搜索, 活动专区, 限时抢购和爆款 */
public class GoodsListTest extends RecommendTest {

	/**
	 * Id of the pull-to-refresh list on the category screen, passed to name, count, row and pull.
	 */
	private static final int G = R.id.pull_ref_recommend_list_sale;

	private SortSaleActivity sortSale(String id, String title) throws Exception {
		// Id "0" with an empty title opens all categories, as the first test shows.
		return open(SortSaleActivity.class, new Intent().putExtra("id", id).putExtra("title", title));
	}

	private static String name(View v, int pos) {
		// trim drops the spaces around the row's name before comparing.
		return text(row(v, G, pos), R.id.tv_sort_good).trim();
	}

	/** 点菜单, 返回弹出列表的第 i 行 (点它的 tv_type 即选中) */
	private static TextView menuRow(View v, int menu, int i) {
		click(v, menu);
		// Reads the application's latest popup window, so the menu must have been opened by the
		// click just above.
		View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return (TextView) adapter(list, R.id.listview).getView(i, null, null).findViewById(R.id.tv_type);
	}

	private static void choose(View v, int menu, int i) {
		menuRow(v, menu, i).performClick();
		idle();
	}

	@Test
	public void sortMenuOrdersEachWayAndPullUpPages() throws Exception {
		login(OWNER);
		View v = root(sortSale("0", ""));
		assertEquals("全部分类", text(v, R.id.menu_categories_name_sale));
		assertEquals(10, count(v, G));
		assertEquals("高山绿茶 罐装 100g", name(v, 0));
		// The first page has 10 goods and the next brings the total to 17; a third pull finds
		// nothing more and leaves 17.
		pull(v, G, Mode.PULL_FROM_END);
		assertEquals(17, count(v, G));
		pull(v, G, Mode.PULL_FROM_END);
		assertEquals("没有更多商品了", lastToast());
		assertEquals(17, count(v, G));
		// 排序: 价格 (再点一次升序), 销量, 返利, 库存, 上架时间
		String[][] sorts = { { "1", "畅享 4G 裸机" }, { "1", "4G合约机 0元购" }, { "2", "五香花生 400g" },
				{ "3", "移动合约机 畅享 4G" }, { "4", "五香花生 400g" }, { "5", "高山绿茶 罐装 100g" } };
		for (String[] s : sorts) {
			choose(v, R.id.menu_sort_sale, Integer.parseInt(s[0]));
			assertEquals(s[1], name(v, 0));
		}
		assertEquals("上架时间", text(v, R.id.menu_sort_name_sale));
	}

	@Test
	public void brandAndCategoryMenusFilter() throws Exception {
		login(OWNER);
		View v = root(sortSale("1", "休闲零食"));
		// Category 1 has 6 goods, and brand row 2 narrows them to 3.
		assertEquals(6, count(v, G));
		// 第一行是全部品牌, 以当前的"品牌"标红
		TextView all = menuRow(v, R.id.menu_brands_sale, 0);
		assertEquals("品牌", all.getText().toString());
		assertEquals(v.getResources().getColor(R.color.red), all.getCurrentTextColor());
		choose(v, R.id.menu_brands_sale, 2);
		assertEquals("中原坚果铺", text(v, R.id.menu_brands_name_sale));
		assertEquals(3, count(v, G));
		// 换分类: 品牌回到全部; 活动大类列出各专区的商品
		choose(v, R.id.menu_categories_sale, 4);
		assertEquals("特惠活动", text(v, R.id.menu_categories_name_sale));
		assertEquals("品牌", text(v, R.id.menu_brands_name_sale));
		assertEquals(6, count(v, G));
	}

	@Test
	public void rowsPreviewAddAndShare() throws Exception {
		login(OWNER);
		SortSaleActivity a = sortSale("1", "休闲零食");
		View v = root(a);
		assertEquals("枣花酥礼盒 8枚", name(v, 0));
		// Adding row 0 to the shop turns its add button into share, and the owner's share opens
		// the price dialog with a raise field.
		click(row(v, G, 0), R.id.ll_sort_good_add);
		assertTrue(shown(row(v, G, 0), R.id.ll_sort_good_share));
		click(row(v, G, 0), R.id.ll_sort_good_share);
		assertTrue(dialog() instanceof ChangePriceDialog);
		assertTrue(dialog().findViewById(R.id.et_upprice) != null);
		// 详情页里加入了店铺, 回来这一行改为分享
		click(row(v, G, 1), R.id.ll_goods_main_sale);
		Intent detail = next(a);
		assertEquals("2006", detail.getStringExtra("id"));
		// Feeds the detail's OK result with add_goods_id 2006 back to the list, which switches row
		// 1 to share without a reload.
		shadowOf(a).receiveResult(detail, Activity.RESULT_OK, new Intent().putExtra("add_goods_id", "2006"));
		assertTrue(shown(row(v, G, 1), R.id.ll_sort_good_share));
	}

	@Test
	public void brandBrowserOpensBrandGoods() throws Exception {
		View home = home().getView();
		click(home, R.id.img_top_category);
		BrandListActivity b = follow(main, BrandListActivity.class);
		View v = root(b);
		// The left list has 4 categories and the right list 2 brands for the first one. Picking
		// category 1 lists its brands, and brand row 0 opens the category screen with both menus
		// preset and 2 goods.
		assertEquals(4, count(v, R.id.lv_category));
		assertEquals(2, count(v, R.id.lv_brand));
		list(v, R.id.lv_category).performItemClick(null, 1, 1);
		assertEquals("豫山茶社", text(row(v, R.id.lv_brand, 1), R.id.tv_brand_name));
		list(v, R.id.lv_brand).performItemClick(null, 0, 0);
		View s = root(follow(b, SortSaleActivity.class));
		assertEquals("酒水茶饮", text(s, R.id.menu_categories_name_sale));
		assertEquals("古镇酒坊", text(s, R.id.menu_brands_name_sale));
		assertEquals(2, count(s, G));
	}

	@Test
	public void searchAllGoods() throws Exception {
		login(OWNER);
		SearchActivity a = open(SearchActivity.class, new Intent().putExtra("tag_search_all", true));
		// search(null) with an empty keyword only warns. The keyword then finds three goods, and
		// row 0 opens its detail.
		a.search(null);
		assertEquals("请输入关键字", lastToast());
		type(root(a), R.id.et_search_keyword, "枣");
		a.search(null);
		idle();
		assertEquals(3, count(root(a), R.id.lv_search));
		list(root(a), R.id.lv_search).performItemClick(null, 0, 0);
		assertEquals(GoodsDetailActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void discountZoneListAddShareAndNextPage() throws Exception {
		login(OWNER);
		DiscountActivity a = open(DiscountActivity.class, new Intent().putExtra("id", 901).putExtra("title", "限时特价"));
		View v = root(a);
		int L = R.id.pull_ref_goods_list;
		// The zone has two goods and no second page. Row 0 is added and then shared through
		// shareToWechat, and row 1 opens product 2001.
		assertEquals(2, count(v, L));
		assertEquals("古镇清香白酒 42度 礼盒", text(row(v, L, 0), R.id.tv_sort_good));
		click(row(v, L, 0), R.id.ll_recommend_good_add);
		assertEquals("添加成功", lastToast());
		click(row(v, L, 0), R.id.ll_shop_good_share);
		shareToWechat();
		assertEquals("分享成功", lastToast());
		click(row(v, L, 1), R.id.ll_goods_main_sale);
		assertEquals("2001", next(a).getStringExtra("id"));
		pull(v, L, Mode.PULL_FROM_END);
		assertEquals("没有更多商品了", lastToast());
		assertEquals(2, count(v, L));
	}

	@Test
	public void flashSaleItemsByStateAndNextPage() throws Exception {
		login(OWNER);
		SaleFlashActivity a = open(SaleFlashActivity.class, new Intent().putExtra("hot_view", "11").putExtra("type", "1")
				.putExtra("ActivityName", "限时秒杀"));
		View v = root(a);
		int L = R.id.pull_ref_timebuy_list;
		// Each row's label follows its sale state: running, not yet started or ended.
		assertEquals(5, count(v, L));
		assertEquals("马上抢", text(row(v, L, 1), R.id.tv_sale));
		assertEquals("即将开始", text(row(v, L, 3), R.id.tv_sale));
		assertEquals("已结束", text(row(v, L, 4), R.id.tv_sale));
		pull(v, L, Mode.PULL_FROM_END);
		assertEquals("没有更多商品了", lastToast());
		assertEquals(5, count(v, L));
		// 进行中的可以买; 未开始的详情页不能买
		click(row(v, L, 1), R.id.tv_sale);
		Intent i = next(a);
		assertEquals(1101, i.getIntExtra("activityId", 0));
		assertTrue(i.getBooleanExtra("isStartBuy", false));
		click(row(v, L, 3), R.id.iv_sale);
		View d = root(follow(a, GoodsDetailActivity.class));
		assertFalse(d.findViewById(R.id.btn_buy).isEnabled());
		assertFalse(shown(d, R.id.btn_cart));

		// An unknown hot_view of 99 gets the toast that the activity does not exist. hot_view 12
		// with isHotSale 2 opens the hot-sale list with 3 goods.
		open(SaleFlashActivity.class, new Intent().putExtra("hot_view", "99").putExtra("type", "1"));
		assertEquals("活动不存在", lastToast());
		SalesBestActivity best = open(SalesBestActivity.class, new Intent().putExtra("hot_view", "12").putExtra("isHotSale", "2"));
		assertEquals("热销爆款", text(root(best), R.id.tv_top_title));
		assertEquals(3, count(root(best), L));
	}
}

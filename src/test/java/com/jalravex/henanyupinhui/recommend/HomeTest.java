/*
 * Exercises the home feed fragment in the main activity: the rows of the recommend list, paging
 * and reload, back to top, the unread badge and message dialog, the top bar links, and adding or
 * sharing recommended goods. home(), main and mainController come from RecommendTest, and L names
 * the feed list. The feed's rows mix a banner, category pages, sale blocks, floors and goods rows,
 * and each goods row holds two products, left and right. opened checks the target class of a
 * started intent and returns its id extra, or its title extra for DiscountActivity, since the zone
 * checks compare titles.
 */
package com.jalravex.henanyupinhui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.BrandListActivity;
import com.jalravex.henanyupinhui.activity.DiscountActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.SaleFlashActivity;
import com.jalravex.henanyupinhui.activity.SalesBestActivity;
import com.jalravex.henanyupinhui.activity.SearchActivity;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.activity.SortSaleActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.NoReadMessageDialog;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Test;

import java.net.URL;

/** 推荐页: 首页各块, 刷新和翻页, 未读消息, 顶栏, 添加和分享推荐商品 */
public class HomeTest extends RecommendTest {

	private static final int L = R.id.pull_ref_recommend_list;

	private static String opened(Intent i, Class<?> c) {
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i.getStringExtra(c == DiscountActivity.class ? "title" : "id");
	}

	@Test
	public void homeFeedShowsEachBlockAndOpensIt() throws Exception {
		View v = home().getView();
		// 行: 横幅, 分类, 2 个限时抢购, 1 行活动专区, 3 个分类楼层, 10 件推荐商品 (5 行)
		assertEquals(13, count(v, L));
		View banner = row(v, L, 0);
		page(banner, R.id.bannerPages, 0).performClick();
		Intent i = next(main);
		assertEquals(WebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(server.base + "/Wap/Activity/1.html", i.getStringExtra("url"));
		page(banner, R.id.bannerPages, 1).performClick();
		View best = root(follow(main, SalesBestActivity.class)); // 热销爆款横幅: 爆款特惠的商品
		assertEquals("枣花酥礼盒 8枚", text(row(best, R.id.pull_ref_timebuy_list, 1), R.id.tv_des));
		page(banner, R.id.bannerPages, 2).performClick();
		assertEquals("2009", opened(next(main), GoodsDetailActivity.class));

		// The first page of the category pager is a GridView of 4 categories, and the icon of
		// category 1 opens SortSaleActivity with id "2".
		GridView categories = (GridView) page(row(v, L, 1), R.id.categoryPages, 0);
		assertEquals(4, categories.getAdapter().getCount());
		View category = categories.getAdapter().getView(1, null, categories);
		assertEquals("酒水茶饮", text(category, R.id.tv_catrgory));
		click(category, R.id.iv_category);
		assertEquals("2", opened(next(main), SortSaleActivity.class));

		// Row 3 is the second flash sale block and row 4 the zone row; its second image opens the
		// zone by title.
		click(row(v, L, 3), R.id.img_sales);
		i = next(main);
		assertEquals(SaleFlashActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("爆款特惠", i.getStringExtra("ActivityName"));
		click(row(v, L, 4), R.id.iv_image2);
		assertEquals("满99包邮", opened(next(main), DiscountActivity.class));

		View block = row(v, L, 5);
		assertEquals("休闲零食", text(block, R.id.tv_dispaly_name));
		assertEquals("        五香花生 400g", text(block, R.id.tv_product0_name));
		// The floor's more link opens its category, id "1". Its third product opens detail 2006
		// with addgoods set, while 2001, already in the shop, is opened with it false.
		click(block, R.id.ll_more);
		assertEquals("1", opened(next(main), SortSaleActivity.class));
		click(block, R.id.ll_procduct2);
		i = next(main);
		assertEquals("2006", opened(i, GoodsDetailActivity.class));
		assertTrue(i.getBooleanExtra("addgoods", false));
		// 在详情页加入店铺后回来: 推荐商品里的这一件改为分享
		GoodsDetailActivity d = open(GoodsDetailActivity.class, i);
		click(root(d), R.id.iv_add);
		d.onBackPressed();
		// Replays the detail's actual result code and intent into main, after which row 10, which
		// holds 2006 on its right, offers share.
		shadowOf(main).receiveResult(i, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertTrue(shown(row(v, L, 10), R.id.ll_shop_good_share_right));

		// Row 8 holds the first pair of recommended goods: 2001 on the left is in the shop and
		// offers share, and the right one offers add.
		View goods = row(v, L, 8);
		assertEquals("新郑灰枣 500g", text(goods, R.id.tv_sort_good_left));
		assertTrue(shown(goods, R.id.ll_shop_good_share_left));
		assertEquals("特级大红枣 1kg", text(goods, R.id.tv_sort_good_right));
		assertTrue(shown(goods, R.id.ll_recommend_good_add_right));
		click(goods, R.id.ll_goods_main_sale_left);
		i = next(main);
		assertEquals("2001", opened(i, GoodsDetailActivity.class));
		assertFalse(i.getBooleanExtra("addgoods", true));
	}

	@Test
	public void pullUpLoadsNextPagePullDownReloadsAndBackToTop() throws Exception {
		View v = home().getView();
		// One pull adds a 14th row holding a single product, so its right half is INVISIBLE. A
		// second pull finds no more, and a pull from the start reloads only the first page, back
		// to 13 rows.
		pull(v, L, Mode.PULL_FROM_END);
		assertEquals(14, count(v, L));
		View last = row(v, L, 13);
		assertEquals("小磨香油 500ml", text(last, R.id.tv_sort_good_left));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.ll_goods_main_sale_right).getVisibility());
		pull(v, L, Mode.PULL_FROM_END);
		assertEquals(14, count(v, L));
		pull(v, L, Mode.PULL_FROM_START);
		assertEquals(13, count(v, L));

		ListView lv = (ListView) list(v, L);
		// After row 12 is selected, the top button moves the selection back to the first position
		// after the headers.
		lv.setSelection(12);
		click(v, R.id.img_top);
		assertEquals(lv.getHeaderViewsCount(), lv.getSelectedItemPosition());
	}

	@Test
	public void addRecommendedProductKeepsEveryPageAndOffersShare() throws Exception {
		View v = home().getView();
		pull(v, L, Mode.PULL_FROM_END);
		// Adding the right product in row 8 keeps all 14 rows loaded, and the share button
		// survives a reload from the start.
		click(row(v, L, 8), R.id.ll_recommend_good_add_right);
		assertEquals("添加成功", lastToast());
		assertEquals(14, count(v, L));
		assertTrue(shown(row(v, L, 8), R.id.ll_shop_good_share_right));
		pull(v, L, Mode.PULL_FROM_START);
		assertTrue(shown(row(v, L, 8), R.id.ll_shop_good_share_right));

		// 另一台设备已加了核桃, 这里的行还显示"添加": 服务器拒绝
		call("/ProductServer/Product/AddProducts", "productId", "2003");
		click(row(v, L, 9), R.id.ll_recommend_good_add_left);
		assertEquals("商品已在您的店铺中", lastToast());
	}

	@Test
	public void shareOwnProductInPriceRangeOthersWithPartOfRebate() throws Exception {
		View v = home().getView();
		// 自营商品: 调价不超过区间 (±返利)
		click(row(v, L, 8), R.id.ll_shop_good_share_left);
		ChangePriceDialog d = (ChangePriceDialog) dialog();
		// For 2001 at 29.90 with a rebate of 3.0, typing 5 is capped: 29.90 + 3.0 + 6 = 38.9.
		// Typing 2 then gives 37.9.
		type(root(d), R.id.et_changeprice, "5");
		assertEquals("最多只能调价3.0元", lastToast());
		assertEquals("¥38.9", text(root(d), R.id.tv_realprice));
		type(root(d), R.id.et_changeprice, "2");
		// 顾客付: 价格 + 调价 + 运费 6 元
		assertEquals("¥37.9", text(root(d), R.id.tv_realprice));
		click(root(d), R.id.btn_shareout);
		shareToWechat();
		assertEquals("分享成功", lastToast());
		// The product page for 2001 in shop 1 shows 29.90 + 2 = 31.90, without freight.
		assertTrue(productPage(2001, 1).contains("￥31.90"));
		// 其他商品: 让给顾客的不超过返利
		click(row(v, L, 11), R.id.ll_shop_good_share_left);
		d = (ChangePriceDialog) dialog();
		assertEquals("15.00元", text(root(d), R.id.tv_rebate));
		// A give-away of 20 against a 15 rebate on 128 is capped at 15: 128 - 15 = 113.0, the
		// price the shared page then shows.
		type(root(d), R.id.et_changeprice, "20");
		assertEquals("让利不能超过返利", lastToast());
		assertEquals("113.0元", text(root(d), R.id.tv_realprice));
		click(root(d), R.id.btn_shareout);
		shareToWechat();
		assertTrue(productPage(2007, 1).contains("￥113.00"));
	}

	@Test
	public void unreadBadgeAndDialog() throws Exception {
		View v = home().getView();
		ImageView badge = (ImageView) v.findViewById(R.id.img_top_message);
		// The badge starts as topbar_message2 and must be back to topbar_message once both items
		// are read.
		assertEquals(R.mipmap.topbar_message2, shadowOf(badge.getDrawable()).getCreatedFromResId());
		NoReadMessageDialog d = (NoReadMessageDialog) dialog();
		AbsListView lv = list(root(d), R.id.pull_message_list);
		assertEquals(2, d.getData().length());
		String token = SharedPreferencesHelper.getInstance(main).getStringValue("token");
		// 打开一条后回到推荐页, 对话框换成剩下的; 都读过后关闭, 角标复原
		for (String title : new String[] { "公告", "消息" }) {
			// Each pass taps position 1, which shows the next unread item after the previous one
			// is read, so the titles come in order.
			lv.performItemClick(null, 1, 1);
			Intent i = next(main);
			assertEquals(title, i.getStringExtra("web_title"));
			// The item's url is opened with the saved token, which the server takes as reading it.
			// Pausing and resuming main then refreshes the dialog.
			new URL(i.getStringExtra("url") + "?token=" + token).openStream().close();
			mainController.pause().resume();
			idle();
		}
		assertFalse(d.isShowing());
		assertEquals(R.mipmap.topbar_message, shadowOf(badge.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void topBarOpensSearchCartAndBrands() throws Exception {
		View v = home().getView();
		click(v, R.id.top_search_bar2);
		Intent i = next(main);
		assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());
		// Search opens with tag_search_all set, and the brand browser receives the 4 home
		// categories as a parcelable list.
		assertTrue(i.getBooleanExtra("tag_search_all", false));
		click(v, R.id.img_top_cart2);
		assertEquals(ShoppingActivity.class.getName(), next(main).getComponent().getClassName());
		click(v, R.id.img_top_category);
		i = next(main);
		assertEquals(BrandListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(4, i.getParcelableArrayListExtra("recommend_category").size());
	}
}

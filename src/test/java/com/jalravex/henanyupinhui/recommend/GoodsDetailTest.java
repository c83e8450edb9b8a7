/*
 * Opens GoodsDetailActivity for product ids in the test data through helpers from RecommendTest,
 * such as open, root, text, shown, click, dialog and next, and checks what each product shows and
 * where its buttons lead. Which buttons appear depends on the user and the product: for goods not
 * yet in the shop the owner sees add, for goods already in it share, and a clerk shares at once.
 * Changes made here reach the list screens through the activity result and the static
 * isNeedRefreshMyGoods flag on MyShopFragment.
 */
package com.jalravex.henanyupinhui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.activity.MyShopFragment;
import com.jalravex.henanyupinhui.activity.ShoppingActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;
import com.jalravex.henanyupinhui.onekeyshare.MyPlatformListPage;
import com.jalravex.henanyupinhui.util.ChangePriceDialog;
import com.jalravex.henanyupinhui.util.ChooseInfoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** 商品详情: 价格库存赠品图片, 下架, 点赞, 加入店铺, 分享, 收货地址和运费, 购买和加入购物车 */
public class GoodsDetailTest extends RecommendTest {

	private GoodsDetailActivity detail(String id) {
		// The id is passed as a string extra, the same form the shop list sends.
		return open(GoodsDetailActivity.class, new Intent().putExtra("id", id));
	}

	@Test
	public void detailShowsProductAddressAndFreight() throws Exception {
		login(OWNER);
		GoodsDetailActivity a = detail("2001");
		View v = root(a);
		assertEquals("      新郑灰枣 500g", text(v, R.id.tv_header_title));
		assertTrue(shown(v, R.id.tv_own));
		assertEquals("¥29.90-55.00", text(v, R.id.tv_header_price));
		assertEquals("返利：¥3.00-5.52", text(v, R.id.tv_header_rebate));
		assertEquals("库存：200", text(v, R.id.tv_header_stock));
		assertEquals("销量：356", text(v, R.id.tv_header_sold));
		assertEquals(3, ((android.view.ViewGroup) v.findViewById(R.id.viewGroup)).getChildCount());
		assertTrue(shown(v, R.id.iv_share));
		// 2001 is already in the owner's shop, so share shows and add is hidden.
		assertFalse(shown(v, R.id.iv_add));
		assertEquals("送至：河南省 郑州市 金水区 花园路88号3单元501", text(v, R.id.tv_address));
		assertEquals("运费:¥6.00", text(v, R.id.tv_header_oldprice));
		// 换收货地址: 新地址和它的运费
		click(v, R.id.ll_addressSelect);
		// Picks row 1 of the address dialog; after idle the header shows that address and its
		// freight.
		list(root(dialog()), R.id.lv_select_address).performItemClick(null, 1, 1);
		idle();
		assertEquals("送至：河南省洛阳市涧西区南昌路12号", text(v, R.id.tv_address));
		assertEquals("运费:¥6.00", text(v, R.id.tv_header_oldprice));

		click(v, R.id.tv_getmore);
		// The more link opens the product's web page, built from the server base, the product id
		// and 1.
		assertEquals(server.base + "/Wap/Product/2001/1.html", next(a).getStringExtra("url"));
		click(v, R.id.iv_tocart);
		assertEquals(ShoppingActivity.class.getName(), next(a).getComponent().getClassName());
		// Buy and cart both open the option chooser. The first chooser is dismissed so that the
		// second can be seen as the latest dialog.
		click(v, R.id.btn_buy);
		assertTrue(dialog() instanceof ChooseInfoDialog);
		dialog().dismiss();
		click(v, R.id.btn_cart);
		assertTrue(dialog().isShowing() && dialog() instanceof ChooseInfoDialog);
	}

	@Test
	public void offShelfProductClosesWithItsNotice() throws Exception {
		login(OWNER);
		// Product 9999 answers as off shelf, and the notice's negative button finishes the
		// activity.
		GoodsDetailActivity a = detail("9999");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("商品已下架", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void likeThenBackToMyShopAsksItToRefresh() throws Exception {
		login(OWNER);
		// Clears the static flag first so that the test can see the back press set it.
		ReflectionHelpers.setStaticField(MyShopFragment.class, "isNeedRefreshMyGoods", false);
		GoodsDetailActivity a = open(GoodsDetailActivity.class, new Intent().putExtra("id", "2001").putExtra("isFromMyShop", true));
		click(root(a), R.id.ll_goodpraise);
		assertEquals("点赞成功", lastToast());
		assertEquals("13", text(root(a), R.id.tv_header_praisnum));
		// A fresh detail for 2001 also shows 13, so the count comes from the server and not only
		// from this screen.
		assertEquals("13", text(root(detail("2001")), R.id.tv_header_praisnum));
		click(root(a), R.id.ll_back);
		assertTrue(a.isFinishing());
		// Opened from the shop, back finishes with RESULT_CANCELED yet still sets the flag, so the
		// shop reloads its goods.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertTrue((Boolean) ReflectionHelpers.getStaticField(MyShopFragment.class, "isNeedRefreshMyGoods"));
	}

	@Test
	public void addToMyShopThenShare() throws Exception {
		login(OWNER);
		GoodsDetailActivity a = detail("2002");
		View v = root(a);
		// 2002 is not in the shop, so add shows. After adding, share replaces it, and back returns
		// RESULT_OK with add_goods_id for the caller's list.
		assertTrue(shown(v, R.id.iv_add));
		click(v, R.id.iv_add);
		assertEquals("添加成功", lastToast());
		assertTrue(shown(v, R.id.iv_share));
		a.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("2002", shadowOf(a).getResultIntent().getStringExtra("add_goods_id"));
		// 再打开: 已在店里, 可分享; 其他商品让利, 自营商品按区间调价 (带上运费)
		v = root(detail("2002"));
		assertFalse(shown(v, R.id.iv_add));
		click(v, R.id.iv_share);
		// For other goods the share dialog shows the rebate, 5.00 元 for 2002.
		assertEquals("5.00元", text(root(dialog()), R.id.tv_rebate));
		click(root(detail("2001")), R.id.iv_share);
		assertTrue(dialog() instanceof ChangePriceDialog);
		assertEquals("¥6.00", text(root(dialog()), R.id.tv_postage));
	}

	@Test
	public void clerkSharesAtOnce() throws Exception {
		login(CLERK);
		click(root(detail("2007")), R.id.iv_share);
		// A clerk gets the platform list at once, with no price dialog.
		assertTrue(dialog() instanceof MyPlatformListPage);
	}

	@Test
	public void giftsSoldOutAndCartRules() throws Exception {
		login(OWNER);
		GoodsDetailActivity a = detail("2003");
		View v = root(a);
		assertEquals("赠品：核桃夹 1把", text(v, R.id.tv_gift));
		click(v, R.id.ll_gift);
		assertEquals(WebActivity.class.getName(), next(a).getComponent().getClassName());
		// 赠品已赠完: 不能买
		v = root(detail("2008"));
		click(v, R.id.btn_buy);
		assertEquals("赠品商品不能单独购买", lastToast());
		assertFalse(dialog() instanceof ChooseInfoDialog);
		// 卖光
		v = root(detail("2006"));
		// Sold-out goods disable buy and relabel it.
		assertFalse(v.findViewById(R.id.btn_buy).isEnabled());
		assertEquals("已卖光", text(v, R.id.btn_buy));
		// 团购商品不能加入购物车
		assertFalse(shown(root(detail("2014")), R.id.btn_cart));
	}
}

/*
 * Three tests drive screens that are opened directly with a prepared Intent, using the
 * RecommendTest helpers. Each test reads adapter rows, clicks views, and then checks toasts, row
 * counts, checked positions or the next started Intent. The two server-backed tests first log in
 * as OWNER and build their extras from server JSON. The spec test opens its screen with an empty
 * Intent and no login.
 */
package com.jalravex.henanyupinhui.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AddGroupProductActivity;
import com.jalravex.henanyupinhui.activity.CategoryActivity;
import com.jalravex.henanyupinhui.activity.GroupProductDetailActivity;
import com.jalravex.henanyupinhui.activity.SkuTestActivity;
import com.jalravex.henanyupinhui.activity.SortSaleActivity;
import com.jalravex.henanyupinhui.activity.WebActivity;

import org.json.JSONObject;
import org.junit.Test;

/** 代码里还没有入口的界面: 商品分组详情和修改, 分类格子, 规格选择演示 */
public class OtherScreensTest extends RecommendTest {

	/**
	 * The pull-to-refresh list on the group detail screen. count and row unwrap it to the inner
	 * list's adapter.
	 */
	private static final int G = R.id.pull_ref_group_product_list;

	@Test
	public void groupDeleteKeepsTwoAndModifyPicksShopGoods() throws Exception {
		login(OWNER);
		// The group is saved on the server first. Entry 0 of the returned productGroup array, as a
		// JSON string, becomes the group_info extra that the detail screen reads.
		String group = new JSONObject(call("/StoreServer/Store/EditStoreProductGroup", "id", "0", "title", "年货组合",
				"productIds", "2001,2004,2007", "description", "过年送礼")).getJSONArray("productGroup").getString(0);
		GroupProductDetailActivity a = open(GroupProductDetailActivity.class, new Intent().putExtra("group_info", group));
		View v = root(a);
		// Three product ids give four rows, so the adapter holds one extra row. After one delete,
		// that row sits at index 2 and carries ll_goods_null, which starts the modify screen.
		assertEquals(4, count(v, G));
		click(row(v, G, 0), R.id.ll_goods_main);
		assertEquals(WebActivity.class.getName(), next(a).getComponent().getClassName());
		click(row(v, G, 0), R.id.img_delete);
		assertEquals("分组修改成功", lastToast());
		assertEquals(3, count(v, G));
		// With three rows left, the second delete is refused with the two-product minimum message.
		click(row(v, G, 0), R.id.img_delete);
		assertEquals("分组至少保留两个商品，不能再删除", lastToast());

		// 改商品: 本店商品里已在组里的先勾上; 一件不选服务器不收
		click(row(v, G, 2), R.id.ll_goods_null);
		// The started Intent is kept so that receiveResult can pair the modify screen's result
		// with this request.
		Intent modify = next(a);
		AddGroupProductActivity m = open(AddGroupProductActivity.class, modify);
		AbsListView lv = list(root(m), R.id.lv_add_group_product);
		// Five shop goods are listed. Positions 2 and 3 start checked because they are already in
		// the group.
		assertEquals(5, lv.getCount());
		assertTrue(lv.isItemChecked(2) && lv.isItemChecked(3));
		// Clicking both checked rows leaves nothing checked, so the following save must be
		// refused.
		lv.performItemClick(null, 2, 2);
		lv.performItemClick(null, 3, 3);
		click(root(m), R.id.btn_add_group_product_save);
		assertEquals("组合需要标题和1到5件商品", lastToast());
		// One checked product is within the 1 to 5 range, so the save finishes the screen. Its
		// result Intent is then fed back to the detail screen, which shows two rows.
		lv.performItemClick(null, 1, 1);
		click(root(m), R.id.btn_add_group_product_save);
		assertTrue(m.isFinishing());
		shadowOf(a).receiveResult(modify, Activity.RESULT_OK, shadowOf(m).getResultIntent());
		assertEquals(2, count(v, G));
		assertEquals("信阳毛尖 明前 250g", text(row(v, G, 0), R.id.tv_goods_name));
		click(v, R.id.ll_back);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	@Test
	public void categoryGridOpensCategoryGoods() throws Exception {
		login(OWNER);
		// The Data array from the category call is passed as a string in the category extra.
		String categories = new JSONObject(call("/ProductServer/Product/GetCategory")).getJSONArray("Data").toString();
		CategoryActivity a = open(CategoryActivity.class, new Intent().putExtra("category", categories));
		assertEquals(4, count(root(a), R.id.lv_shop));
		View cell = row(root(a), R.id.lv_shop, 2);
		assertEquals("粮油特产", text(cell, R.id.tv_catrgory));
		// Clicking the third cell must start SortSaleActivity with that category's id as the
		// String extra id.
		click(cell, R.id.ll_category);
		Intent i = next(a);
		assertEquals(SortSaleActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("3", i.getStringExtra("id"));
	}

	@Test
	public void skuChoiceGreysOutImpossibleValues() {
		SkuTestActivity a = open(SkuTestActivity.class, new Intent());
		// vc_1 and vc_2 each hold a gv_goodinfo grid of choices, the first for weight and the
		// second for colour.
		View unit = a.findViewById(R.id.vc_1), color = a.findViewById(R.id.vc_2);
		list(unit, R.id.gv_goodinfo).performItemClick(null, 0, 0);
		// 重量 100 只和颜色 201、202 搭配
		assertFalse(row(color, R.id.gv_goodinfo, 0).findViewById(R.id.tv_choice).isEnabled());
		assertTrue(row(color, R.id.gv_goodinfo, 1).findViewById(R.id.tv_choice).isEnabled());
		// A second click on the same weight cell deselects it, so the first colour is enabled
		// again.
		list(unit, R.id.gv_goodinfo).performItemClick(null, 0, 0);
		assertTrue(row(color, R.id.gv_goodinfo, 0).findViewById(R.id.tv_choice).isEnabled());
	}
}

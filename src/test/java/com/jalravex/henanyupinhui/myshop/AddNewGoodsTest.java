/*
 * Drives the add-goods screen, which lists catalogue goods not yet in the owner's shop, through
 * filtering, sorting, search, paging, adding and a preview round trip. open() logs in, builds the
 * activity with addgoods = 2 and keeps its list. rows() unwraps the header adapter so positions
 * count goods only. order() turns the listed goods into a comma-separated id string, which the
 * assertions compare. click and pick idle after each tap so the reloaded list is in place before
 * it is read.
 */
package com.jalravex.henanyupinhui.myshop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.AddNewGoodsActivity;
import com.jalravex.henanyupinhui.activity.GoodsDetailActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase.Mode;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** 从商品库添加商品：列表、分类/品牌/供货商筛选、排序、搜索、翻页、添加、预览后带着添加结果回来 */
public class AddNewGoodsTest extends AppTest {

	AddNewGoodsActivity add;
	ListView list;

	void open() throws Exception {
		login(OWNER);
		add = Robolectric.buildActivity(AddNewGoodsActivity.class, new Intent().putExtra("addgoods", 2)).setup().get();
		idle();
		list = ((PullToRefreshListView) add.findViewById(R.id.pull_add_list)).getRefreshableView();
	}

	/**
	 * Positions from this adapter skip the header rows, so indexOf results can go straight to
	 * getView.
	 */
	ListAdapter rows() {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** 列表里商品的 id，按显示顺序 */
	String order() throws Exception {
		String ids = "";
		for (int i = 0; i < rows().getCount(); i++)
			ids += (i == 0 ? "" : ",") + ((JSONObject) rows().getItem(i)).getString("id");
		return ids;
	}

	int indexOf(String id) throws Exception {
		// Returns -1 when the id is not listed.
		return Arrays.asList(order().split(",")).indexOf(id);
	}

	void click(int id) {
		add.findViewById(id).performClick();
		idle();
	}

	/** 点菜单列表的第 pos 行 */
	void pick(int listId, int pos) {
		ListView menu = (ListView) add.findViewById(listId);
		// The row view is built from the menu's own adapter and passed along so the item click
		// listener receives a real view.
		menu.performItemClick(menu.getAdapter().getView(pos, null, menu), pos, 0);
		idle();
	}

	@Test
	public void checkAndAddOne() throws Exception {
		open();
		assertTrue(order().contains("2002"));
		assertFalse(order().contains("2001")); // 已在店里的不在商品库
		// Clicking add with nothing checked only shows add_goods_null.
		click(R.id.btn_add);
		assertEquals(add.getString(R.string.add_goods_null), lastToast());
		rows().getView(indexOf("2002"), null, list).findViewById(R.id.cb_goods).performClick();
		// The neutral button of the confirmation dialog carries out the add.
		click(R.id.btn_add);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("添加成功", lastToast());
		// The added good drops out of the list, since goods already in the shop are not listed.
		assertFalse(order().contains("2002"));
	}

	@Test
	public void fourSortsEachWay() throws Exception {
		open();
		// 返利排序先在新打开的界面上点，再在销量排序之后点
		int[] clicks = { R.id.sort_rebate, R.id.sort_rebate, R.id.sort_sales, R.id.sort_sales, R.id.sort_rebate, R.id.sort_stock,
				R.id.sort_stock, R.id.sort_price, R.id.sort_price };
		// Expected first id after each click in turn: rebate twice gives 2015 then 2006, sales
		// twice gives 2006 then 2016, and rebate again gives 2015. Stock twice then gives 2011
		// then 2006, and price twice gives 2016 then 2017. A repeated click on the same key
		// changes the order.
		String[] first = { "2015", "2006", "2006", "2016", "2015", "2011", "2006", "2016", "2017" };
		for (int i = 0; i < clicks.length; i++) {
			click(clicks[i]);
			// The message "click i" names the failing step of the sequence.
			assertEquals("click " + i, first[i], order().split(",")[0]);
		}
	}

	@Test
	public void filtersSearchAndNextPage() throws Exception {
		open();
		click(R.id.bt_brand);
		pick(R.id.list_show, 3); // 古镇酒坊
		// Exactly one good, 2008, matches this brand.
		assertEquals("2008", order());

		click(R.id.bt_category);
		pick(R.id.list_menu_parents, 2); // 酒水茶饮
		pick(R.id.list_menu_son, 2); // 绿茶
		// Parent row 2, then child row 2, narrows the list to 2010 alone.
		assertEquals("2010", order());

		((PullToRefreshListView) add.findViewById(R.id.pull_add_list)).setRefreshing(Mode.PULL_FROM_END);
		idle();
		// With a single result, the pull from the end finds nothing more and shows
		// addgoods_nomore_goods.
		assertEquals(add.getString(R.string.addgoods_nomore_goods), lastToast());
		click(R.id.bt_merchant);
		pick(R.id.list_show, 2); // 中原特产供应商，从第一页起
		// Choosing a supplier reloads the list: 2006 appears and 2010 is gone.
		assertTrue(order().contains("2006") && !order().contains("2010"));

		click(R.id.img_search);
		((EditText) add.findViewById(R.id.et_search_text)).setText("枣");
		// img_search is clicked before and after the text is set; the results checked are those
		// after the second click.
		click(R.id.img_search);
		assertTrue(order().contains("2002") && order().contains("2005") && !order().contains("2003"));
	}

	@Test
	public void previewAndComeBackAdded() throws Exception {
		open();
		View row = rows().getView(indexOf("2003"), null, list);
		// Tapping the row body starts the preview for a result, with request code 1 and the good's
		// id.
		row.findViewById(R.id.ll_shelf_item).performClick();
		IntentForResult preview = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(1, preview.requestCode);
		assertEquals("2003", preview.intent.getStringExtra("id"));

		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, preview.intent).setup().get();
		idle();
		detail.findViewById(R.id.iv_add).performClick();
		idle();
		// Going back after the add sets RESULT_OK.
		detail.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// Activities built separately with buildActivity are not linked, so the detail's result is
		// handed to the add screen by hand.
		shadowOf(add).receiveResult(preview.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		idle();
		// The add result from the preview removes 2003 from the list.
		assertFalse(order().contains("2003"));
	}
}

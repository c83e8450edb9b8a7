/*
 * Opens ShelfActivity as the owner and works its bulk take-down screen: the first order, sorts,
 * the supplier popup, checking rows against the select-all box, and confirming removal. open fills
 * the shelf and list fields that the other helpers read, and click waits with idle after every
 * tap. The sort test reuses the tables from MyShopTest, because this screen lists the same five
 * goods. The last test destroys the screen while the supplier list is still on its way.
 */
package com.jalravex.henanyupinhui.myshop;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ShelfActivity;
import com.jalravex.henanyupinhui.adapter.ShelfAdapter;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** 批量下架：列表、排序、供货商筛选、勾选和全选、计数、下架 */
public class ShelfTest extends AppTest {

	ShelfActivity shelf;
	ListView list;

	void open() throws Exception {
		login(OWNER);
		// The activity is built without extras after login, and idle lets its first page load.
		shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		idle();
		list = ((PullToRefreshListView) shelf.findViewById(R.id.pull_fragshop_good_list)).getRefreshableView();
	}

	ShelfAdapter rows() {
		// Unwrapping the header adapter makes positions count products only.
		return (ShelfAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	String order() {
		String ids = "";
		for (int i = 0; i < rows().getCount(); i++)
			ids += (i == 0 ? "" : ",") + rows().getItem(i).getId();
		return ids;
	}

	void click(int id) {
		shelf.findViewById(id).performClick();
		idle();
	}

	String counter() {
		return ((TextView) shelf.findViewById(R.id.tv_pay_actual)).getText().toString();
	}

	@Test
	public void checkCountAndTakeDown() throws Exception {
		open();
		assertEquals("2012,2009,2007,2004,2001", order());
		// With nothing checked, the take-down button only warns.
		click(R.id.btn_shoppingcart_buy);
		assertEquals("请选择需要下架的商品!", lastToast());

		click(R.id.cb_all);
		assertEquals("已选择（5件商品）", counter());
		// Unchecking a single row also clears select-all. Rows 1 and 3 are 2009 and 2004, so 2012,
		// 2007 and 2001 stay checked and are removed, leaving "2009,2004".
		rows().getView(1, null, list).findViewById(R.id.cb_goods).performClick();
		assertFalse(((CheckBox) shelf.findViewById(R.id.cb_all)).isChecked());
		rows().getView(3, null, list).findViewById(R.id.cb_goods).performClick();
		assertEquals("已选择（3件商品）", counter());
		click(R.id.btn_shoppingcart_buy);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("删除成功", lastToast());
		assertEquals("2009,2004", order());
	}

	@Test
	public void fourSortsEachWay() throws Exception {
		open();
		for (int i = 0; i < MyShopTest.SORTS.length; i++) {
			click(MyShopTest.SORTS[i]);
			assertEquals(MyShopTest.DESC[i], order());
			click(MyShopTest.SORTS[i]);
			assertEquals(MyShopTest.ASC[i], order());
		}
	}

	@Test
	public void merchantFilter() throws Exception {
		open();
		click(R.id.sort_merchant);
		ListView merchants = (ListView) shelf.findViewById(R.id.list_show);
		assertEquals(4, merchants.getAdapter().getCount()); // 全部商家 + 店里商品的三个供货商
		// Row 2 keeps only that supplier's product, 2007.
		merchants.performItemClick(merchants.getAdapter().getView(2, null, merchants), 2, 0); // 中原特产供应商
		idle();
		assertEquals("2007", order());
		// The merchant button is tapped twice before row 0, all merchants, is chosen, which brings
		// back all five goods.
		click(R.id.sort_merchant);
		click(R.id.sort_merchant);
		merchants.performItemClick(merchants.getAdapter().getView(0, null, merchants), 0, 0);
		idle();
		assertEquals(5, rows().getCount());
	}

	/** 商家列表未到就离开: 迟到的回复不碰已解绑的视图 */
	@Test
	public void leaveBeforeMerchantsArrive() throws Exception {
		login(OWNER);
		ActivityController<ShelfActivity> c = Robolectric.buildActivity(ShelfActivity.class).setup();
		idle();
		c.get().findViewById(R.id.sort_merchant).performClick();
		// The activity is destroyed before idle lets the supplier reply arrive; the test passes if
		// that late reply throws nothing.
		c.pause().stop().destroy();
		idle();
	}
}

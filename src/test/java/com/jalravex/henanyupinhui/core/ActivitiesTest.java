/*
 * Logs in, then starts every activity declared in the app's manifest with the extras its callers
 * would pass, running each through its whole lifecycle. Failures are collected rather than thrown,
 * so one run reports every broken screen at once. putCallerExtras picks the extras by the
 * activity's simple class name. ConfirmOrderActivity gets the real cart list fetched at the start
 * of the test.
 */
package com.jalravex.henanyupinhui.core;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.util.CategoryInfo;
import com.jalravex.henanyupinhui.util.Contents;
import com.jalravex.henanyupinhui.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;

/** AndroidManifest.xml 里的每个界面, 登录后带着调用者传的 extras 打开, 不缺资源、onCreate 不崩 */
public class ActivitiesTest extends AppTest {

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		login(OWNER);
		// Fetched once from the server's CartList and reused as ConfirmOrderActivity's data extra,
		// so that screen opens with real cart lines.
		String cart = new JSONObject(HttpUtil.getHttp("/ProductServer/ShopCart/GainCartList", new HashMap<String, Object>()))
				.getJSONObject("Data").getJSONArray("CartList").toString();
		Application app = RuntimeEnvironment.getApplication();
		StringBuilder failed = new StringBuilder();
		// GET_ACTIVITIES makes the package info list every activity declared in the manifest.
		for (ActivityInfo a : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Intent intent = new Intent().setClassName(app, a.name);
			// Simple name after the last dot, for example ".activity.WebActivity" becomes
			// "WebActivity".
			putCallerExtras(intent, a.name.substring(a.name.lastIndexOf('.') + 1), cart);
			try {
				// setup runs create, start and resume, and idle runs the work they post. The
				// activity is then paused, stopped and destroyed, so those steps are tested too.
				ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(a.name).asSubclass(Activity.class), intent).setup();
				idle();
				c.pause().stop().destroy();
			} catch (Throwable e) {
				// Records the name, the error and its top stack frame. Catching Throwable also
				// catches Errors, so the loop goes on to the next activity.
				failed.append(a.name).append(": ").append(e).append(" at ").append(e.getStackTrace()[0]).append('\n');
			}
		}
		// Empty only if every activity opened. Otherwise the failure message lists each one that
		// failed.
		assertEquals("", failed.toString());
	}

	/** 调用者启动这些界面时放的 extras */
	private static void putCallerExtras(Intent i, String name, String cart) {
		// Activities not listed get no extras. The value types differ per screen: for example,
		// DiscountActivity gets an int id while SortSaleActivity gets a string id.
		switch (name) {
		case "SortSaleActivity":
			i.putExtra("id", "1").putExtra("title", "休闲零食");
			break;
		case "DiscountActivity":
			i.putExtra("id", 1).putExtra("title", "限时折扣");
			break;
		case "BrandListActivity":
			CategoryInfo c = new CategoryInfo();
			c.id = 1;
			c.name = "休闲零食";
			ArrayList<CategoryInfo> list = new ArrayList<CategoryInfo>();
			list.add(c);
			i.putParcelableArrayListExtra("recommend_category", list)
					.putExtra("brand_list", "[{\"Id\":\"1\",\"Brands\":[{\"BrandId\":1,\"BrandName\":\"枣乡情\"}]}]");
			break;
		case "CategoryActivity":
			i.putExtra("category", "[]");
			break;
		case "GoodsDetailActivity":
			i.putExtra("id", "2001");
			break;
		case "GroupProductDetailActivity":
			i.putExtra("group_info", "{\"product\":[]}");
			break;
		case "ConfirmOrderActivity":
			// Uses the fetched cart JSON with isBuy false, as a checkout from the cart does.
			i.putExtra("data", cart).putExtra("isBuy", false);
			break;
		case "WebActivity":
			i.putExtra("url", Contents.URL_HTTP + "/help.html").putExtra("web_title", "帮助");
			break;
		case "SalesBestActivity":
		case "SaleFlashActivity":
			i.putExtra("hot_view", "11").putExtra("isHotSale", "1").putExtra("type", "1").putExtra("ActivityName", "限时秒杀");
			break;
		case "AddGroupProductActivity":
			i.putExtra("group_info", "{\"product\":[]}");
			break;
		case "OrderInfoActivity":
			i.putExtra("orderid", 0).putExtra("order_type", 2).putExtra("orderNo", "P20001");
			break;
		case "OrderShareActivity":
			i.putExtra("orderid", "P20001").putExtra("order_type", 2);
			break;
		case "ActAlbum":
			ArrayList<String> images = new ArrayList<String>();
			images.add(Contents.URL_HTTP + "/Images/p2001.png");
			i.putStringArrayListExtra("image_list", images).putExtra("current_img_position", 0);
			break;
		case "AddNewGoodsActivity":
			i.putExtra("addgoods", 2).putExtra("storeId", 1);
			break;
		case "SaleDetailActivity":
			i.putExtra("title", "订单").putExtra("type", 20).putExtra("data", "[{\"SaleDate\":\"12-01\",\"SaleAmount\":\"3\"}]");
			break;
		case "FinanceRecordDetailActivity":
			i.putExtra("data", "{\"org_name\":\"店\",\"org_id\":\"1\",\"item_desc\":\"订单返利\",\"item_amount\":\"5.98\",\"trans_orderno\":\"1\","
					+ "\"business_orderno\":\"P20001\",\"trade_mode_name\":\"返利\",\"trans_time\":\"2026-12-01\",\"finance_balance\":\"5.98\",\"trans_type\":1,\"audit_status\":4}");
			break;
		case "WithDrawCashDoneActivity":
			i.putExtra("money", "10").putExtra("bankcardnum", "6222020200001234").putExtra("banktype", "储蓄卡").putExtra("bankName", "工商银行");
			break;
		case "MyTargetCustomerListActivity":
			i.putExtra("id", "1001").putExtra("title", "新郑灰枣限时特价");
			break;
		}
	}
}

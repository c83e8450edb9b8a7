package com.jalravex.henanyupinhui.myinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.CustomerActivity;
import com.jalravex.henanyupinhui.activity.MyCustomerDetailActivity;
import com.jalravex.henanyupinhui.activity.MyTargerCustomerActivity;
import com.jalravex.henanyupinhui.activity.MyTargerCustomerActivity2;
import com.jalravex.henanyupinhui.activity.MyTargetCustomerListActivity;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;
import com.jalravex.henanyupinhui.refresh.PullToRefreshListView;
import com.jalravex.henanyupinhui.util.SharedPreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

public class SmsCampaignTest extends MyInfoTest {

	/** 在售/已出售两页, 下一页到底; 在售的一行打开号码列表, 已出售的不打开 */
	@Test
	public void campaigns() throws Exception {
		login(OWNER);
		MyTargerCustomerActivity2 a = open(MyTargerCustomerActivity2.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_message_list);
		ListView lv = pull.getRefreshableView();
		// Subtracting 2 from the adapter count leaves only the data rows, so exactly one campaign
		// is on the selling tab.
		assertEquals(1, lv.getAdapter().getCount() - 2);
		assertEquals("新郑灰枣限时特价", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title)));
		// Pulling from the end asks for the next page; with a single campaign the screen reports
		// message_no_more.
		pull.setRefreshing(PullToRefreshBase.Mode.PULL_FROM_END);
		idle();
		assertEquals(str(R.string.message_no_more), lastToast());
		// Position 1 is the first data row; the intent it starts carries the campaign's id and
		// title to the number list.
		lv.performItemClick(null, 1, 0);
		Intent numbers = next(a);
		assertEquals("1001", numbers.getStringExtra("id"));
		assertEquals("新郑灰枣限时特价", numbers.getStringExtra("title"));

		a.findViewById(R.id.tv_selled).performClick();
		idle();
		assertEquals(1, lv.getAdapter().getCount() - 2);
		assertEquals("中秋礼盒预售", text(lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_title)));
		// Clicking a sold campaign starts nothing, so next(a) returns null.
		lv.performItemClick(null, 1, 0);
		assertEquals(null, next(a));
	}

	/** 号码列表: 全选/单选复制号码, 发短信 (第一次没发出); 短信发出后上报, 只有发了的号码记为已发送 */
	@Test
	public void copyAndSendSms() throws Exception {
		login(OWNER);
		SentBox sms = new SentBox();
		ShadowContentResolver.registerProviderInternal("sms", sms);
		Intent intent = new Intent().putExtra("id", "1001").putExtra("title", "新郑灰枣限时特价");
		MyTargetCustomerListActivity a = open(MyTargetCustomerListActivity.class, intent);
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
		// Campaign 1001 has three numbers, and send stays disabled until a number is selected.
		assertEquals(3, lv.getAdapter().getCount() - 2);
		assertEquals(false, a.findViewById(R.id.btn_send_sms).isEnabled());

		a.findViewById(R.id.cb_all).performClick();
		// With all three selected, copy joins the numbers with ";" in list order and stores them
		// under share_sms_number.
		a.findViewById(R.id.btn_copy_number).performClick();
		assertEquals("13700000011;13700000012;13700000013", copied(a));
		// A second select-all click clears the selection, which disables copy.
		a.findViewById(R.id.cb_all).performClick();
		assertEquals(false, a.findViewById(R.id.btn_copy_number).isEnabled());

		// check toggles a row, so this send addresses only 13700000011; checking row 0 again below
		// clears it before row 2 is chosen.
		check(lv, 0);
		a.findViewById(R.id.btn_send_sms).performClick();
		assertEquals(Uri.parse("smsto:13700000011"), next(a).getData());
		check(lv, 0);
		check(lv, 2);
		a.findViewById(R.id.btn_copy_number).performClick();
		assertEquals("13700000013", copied(a));
		// Only row 2 is selected now, so the smsto URI holds 13700000013 and the body includes the
		// store name.
		a.findViewById(R.id.btn_send_sms).performClick();
		Intent send = next(a);
		assertEquals(Uri.parse("smsto:13700000013"), send.getData());
		assertTrue(send.getStringExtra("sms_body").contains("郑州豫品汇小店"));
		assertEquals(1, shadowOf(a.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).size());

		sms.sent = 1;
		a.getContentResolver().notifyChange(Uri.parse("content://sms/sent"), null);
		idle();
		a = open(MyTargetCustomerListActivity.class, intent);
		lv = ((PullToRefreshListView) a.findViewById(R.id.pull_list)).getRefreshableView();
		// Only the number of the last send is marked: row 0 stays not sent, while row 2 shows
		// sent.
		assertEquals(str(R.string.MyTargetCustomerAdapter_not_sent), sent(lv, 0));
		assertEquals(str(R.string.MyTargetCustomerAdapter_sent), sent(lv, 2));
	}

	/** 目标客户 (示例页): 列表点一行看营销主题详情; 点"已出售"换页签颜色 */
	@Test
	public void targetCustomerSample() throws Exception {
		MyTargerCustomerActivity a = open(MyTargerCustomerActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_selling);
		// This screen needs no login, and its list holds 100 entries.
		assertEquals(100, lv.getAdapter().getCount());
		lv.performItemClick(null, 3, 3);
		MyCustomerDetailActivity d = open(MyCustomerDetailActivity.class, next(a));
		assertEquals("我的营销主题", text(d.findViewById(R.id.tv_top_title)));
		a.findViewById(R.id.ll_selled).performClick();
		// The selected tab's text colour is compared as the int that Color.parseColor returns.
		assertEquals(Color.parseColor("#E52951"), ((TextView) a.findViewById(R.id.tv_selled)).getCurrentTextColor());
	}

	/** 客户管理: 本店订单的收货人, 同一手机号只列一次 */
	@Test
	public void customers() throws Exception {
		login(OWNER);
		CustomerActivity a = open(CustomerActivity.class, new Intent());
		ListView lv = (ListView) a.findViewById(R.id.lv_customer);
		// Three customers are listed; row 0 shows the name in the title view and the phone in the
		// content view.
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("张三", text(row.findViewById(R.id.tv_message_title)));
		assertEquals("13711112222", text(row.findViewById(R.id.tv_message_content)));
	}

	/**
	 * Adds 1 because adapter position 0 is not a data row; performClick toggles the checkbox on a
	 * freshly built row view.
	 */
	private static void check(ListView lv, int row) {
		lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.cb_my_target_customer).performClick();
	}

	/**
	 * Reads the send-status text of data row `row`, using the same +1 offset as check.
	 */
	private static String sent(ListView lv, int row) {
		return text(lv.getAdapter().getView(row + 1, null, lv).findViewById(R.id.tv_my_target_customer_send));
	}

	/**
	 * Returns the numbers last copied, read from shared preferences where the copy button stores
	 * them.
	 */
	private static String copied(MyTargetCustomerListActivity a) {
		return SharedPreferencesHelper.getInstance(a).getStringValue("share_sms_number");
	}

	/** 短信库的替身: 已发送箱里有 sent 条 */
	static class SentBox extends ContentProvider {
		/**
		 * Number of rows each query returns; it is 0 until the test raises it.
		 */
		int sent;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the URI, projection, selection and sort order, and returns a single _id column
		 * holding 0..sent-1; with sent = 1 that is one row, {0}.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id" });
			for (int i = 0; i < sent; i++)
				c.addRow(new Object[] { i });
			return c;
		}

		/**
		 * getType, insert, delete and update return null or 0; only query matters to the test.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}

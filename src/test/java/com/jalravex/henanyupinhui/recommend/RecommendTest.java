/*
 * Shared steps for this package's tests on top of AppTest. They build activities with Robolectric,
 * read list rows through the adapter rather than the screen, click and type into views, pull lists
 * and fetch the latest dialog. Every helper that changes the UI calls idle() before returning, so
 * queued work has run by the time a test asserts.
 */
package com.jalravex.henanyupinhui.recommend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalravex.henanyupinhui.AppTest;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.activity.ActMainActivity;
import com.jalravex.henanyupinhui.activity.RecommendFragment;
import com.jalravex.henanyupinhui.refresh.PullToRefreshBase;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** 本包测试的共同操作: 打开推荐页和各界面, 取列表的行, 点击, 拉动刷新 */
abstract class RecommendTest extends AppTest {

	/**
	 * Set only by home(); both fields are null until a test calls it.
	 */
	protected ActivityController<ActMainActivity> mainController;
	protected ActMainActivity main;

	/** 店主登录后主界面的第一页"推荐" (Robolectric 的 TabHost 不自己选中第一页, 这里选一次) */
	protected RecommendFragment home() throws Exception {
		// login(OWNER) returns the Intent that the main activity is built with.
		mainController = Robolectric.buildActivity(ActMainActivity.class, login(OWNER)).setup();
		main = mainController.get();
		main.setIndex(0);
		idle();
		return (RecommendFragment) main.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup() takes the activity through create, start and resume to visible. idle() then
		// drains work those steps posted.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	protected static Intent next(Activity a) {
		// Robolectric removes the Intent it returns from its queue. A second call gives the next
		// started activity or null, so next and follow cannot both read the same start.
		return shadowOf(a).getNextStartedActivity();
	}

	/** 打开 a 刚启动的界面 */
	protected static <T extends Activity> T follow(Activity a, Class<T> c) {
		return open(c, next(a));
	}

	protected static AbsListView list(View root, int id) {
		View v = root.findViewById(id);
		// A PullToRefreshBase wraps the real list, so its refreshable view is taken. Any other
		// view is cast as it is, and an id that is not a list fails with ClassCastException.
		return (AbsListView) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	protected static ListAdapter adapter(View root, int id) {
		ListAdapter a = list(root, id).getAdapter();
		// A list with header or footer views wraps its adapter in HeaderViewListAdapter.
		// Unwrapping it makes position 0 the first data item and keeps a loading footer out of
		// count.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** 列表 (或下拉列表) id 的第 pos 行 (不算加载行) */
	protected static View row(View root, int id, int pos) {
		// Passing a null convertView makes the adapter build a fresh row. Clicks on that row run
		// the adapter's listeners, but the view is not the one on screen.
		return adapter(root, id).getView(pos, null, list(root, id));
	}

	protected static int count(View root, int id) {
		return adapter(root, id).getCount();
	}

	/** 翻页控件第 i 页的视图 */
	protected static View page(View root, int id, int i) {
		ViewPager vp = (ViewPager) root.findViewById(id);
		// Asks the pager's adapter to build page i inside the pager and returns it as the page's
		// View.
		return (View) vp.getAdapter().instantiateItem(vp, i);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static boolean shown(View root, int id) {
		return root.findViewById(id).getVisibility() == View.VISIBLE;
	}

	protected static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	protected static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
		idle();
	}

	protected static void pull(View root, int id, PullToRefreshBase.Mode from) {
		((PullToRefreshBase<?>) root.findViewById(id)).setRefreshing(from);
		idle();
	}

	protected static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	protected static Dialog dialog() {
		// The most recent dialog Robolectric saw shown, or null if there has been none.
		return ShadowDialog.getLatestDialog();
	}

	protected static View root(Dialog d) {
		return d.getWindow().getDecorView();
	}

	/** 在分享面板上点微信, 分享结果回来 */
	protected static void shareToWechat() {
		click(root(dialog()), R.id.ll_share_wx_f);
	}

	/** 顾客打开的商品页 (替身按分享时的调价显示价格) */
	protected String productPage(long product, long store) throws Exception {
		try (InputStream in = new URL(server.base + "/Wap/Product/" + product + "/" + store + ".html").openStream()) {
			// The \A delimiter makes Scanner return the whole stream as one token. An empty page
			// would throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}
}

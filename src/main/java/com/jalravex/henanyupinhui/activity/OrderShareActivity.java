/*
 * Fetches an order by its number and builds a share message from it: a greeting, product, price,
 * quantity and pay prompt, followed by the pay link. The text and link are shown on screen and
 * kept in mShareText. The share button sends that text to a system chooser as plain text. Until
 * the order arrives, or if loading fails, the button does nothing.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetOrderInfoTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONObject;

/**
 * 分享待付款订单的支付链接, extra "orderid" 为推送来的订单号
 */
@SuppressLint("HandlerLeak")
public class OrderShareActivity extends BaseActivity {

	private GetOrderInfoTask getOrderInfoTask = null;
	/** 分享的文字与支付链接, 取到订单之前为 null */
	private String mShareText = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_share);
		mContext = this;

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText(getString(R.string.OrderShareActivity_title));
		findViewById(R.id.btn_order_share).setOnClickListener(this);

		ProgressDialogOperate.showProgressDialog(mContext, handler);
		getOrderInfoTask = new GetOrderInfoTask(mContext, handler);
		// Id "0" is passed, as OrderInfoActivity does when it has no list id, so only the extra's
		// order number identifies the order.
		getOrderInfoTask.execute(new String[] { "0", getIntent().getStringExtra("orderid") });
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogOperate.dismissProgressDialog();
			getOrderInfoTask = null;
			try {
				switch (msg.what) {
				case 0:
					Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
					break;
				case 42: // 获取成功
					JSONObject order = new JSONObject(msg.obj.toString()).getJSONObject("Data");
					// 与订单列表的分享文字相同
					String info = getString(R.string.Order_honorific) + order.getString("consignee")
							+ getString(R.string.Order_buy_info) + order.getString("product")
							+ getString(R.string.Order_price) + order.getString("productPrice")
							+ getString(R.string.Order_total_num) + order.getString("quantity")
							+ getString(R.string.Order_click_pay);
					((TextView) findViewById(R.id.tv_order_share_info)).setText(info);
					((TextView) findViewById(R.id.tv_order_share_url)).setText(order.getString("payurl"));
					// The pay link is appended with no separator, so the shared text ends directly
					// in the URL.
					mShareText = info + order.getString("payurl");
					break;
				case 43: // 获取失败
					Toast.makeText(mContext, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// A reply missing any used field ends here and leaves mShareText null, so sharing
				// stays off.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.btn_order_share:
			// Null until case 42 succeeds, so taps before the order loads, or after a failed load,
			// are ignored.
			if (mShareText != null) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, mShareText);
				startActivity(Intent.createChooser(intent, getString(R.string.Order_choose_type)));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getOrderInfoTask != null) {
			getOrderInfoTask.cancel(true);
			getOrderInfoTask = null;
		}
	}
}

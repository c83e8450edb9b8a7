/*
 * Loads one order by id or order number through GetOrderInfoTask and fills the detail views from
 * the reply's Data object. The status label comes from a string array indexed by the order type
 * passed in, not from the reply. The handler dismisses the progress dialog, clears the task
 * reference, and then either shows the order or shows a message. onDestroy cancels a task that is
 * still running.
 */
package com.jalravex.henanyupinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalravex.henanyupinhui.R;
import com.jalravex.henanyupinhui.task.GetOrderInfoTask;
import com.jalravex.henanyupinhui.util.ProgressDialogOperate;

import org.json.JSONObject;

/**
 * 订单详情: 按 extra "orderid" (列表里的订单 id, 没有时为 0) 或 "orderNo" (订单号/支付单号) 取订单,
 * "order_type" 为订单状态 (与订单列表的类型相同)
 */
@SuppressLint("HandlerLeak")
public class OrderInfoActivity extends BaseActivity {

	private GetOrderInfoTask getOrderInfoTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		mContext = this;

		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText(getString(R.string.OrderInfoActivity_title));
		String[] status = getResources().getStringArray(R.array.OrderInfoActivity_status);
		int orderType = getIntent().getIntExtra("order_type", 0);
		// Index 0 and anything past the array end are skipped, leaving the layout's default status
		// text. For example, order_type 3 shows the array's fourth entry.
		if (orderType > 0 && orderType < status.length) {
			((TextView) findViewById(R.id.tv_order_info_status)).setText(status[orderType]);
		}

		ProgressDialogOperate.showProgressDialog(mContext, handler);
		getOrderInfoTask = new GetOrderInfoTask(mContext, handler);
		// The id is sent as text, "0" when absent, together with the order number, which is null
		// when the caller gave only an id.
		getOrderInfoTask.execute(new String[] { "" + getIntent().getIntExtra("orderid", 0),
				getIntent().getStringExtra("orderNo") });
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
					showOrder(new JSONObject(msg.obj.toString()).getJSONObject("Data"));
					break;
				case 43: // 获取失败
					Toast.makeText(mContext, new JSONObject(msg.obj.toString()).getString("Message"), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Missing fields in Data throw inside showOrder and are reported here as a network
				// timeout, possibly after some views were already filled.
				e.printStackTrace();
				Toast.makeText(mContext, getString(R.string.common_network_timeout), Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Fills each view straight from Data and throws on the first missing field. The price line is
	 * the currency unit, unit price, " × " and quantity, so price 12.50 and quantity 2 give the
	 * unit followed by 12.50 × 2.
	 */
	private void showOrder(JSONObject order) throws Exception {
		((TextView) findViewById(R.id.tv_order_info_no)).setText(getString(R.string.order_info_order_num)
				+ order.getString("orderNo"));
		((TextView) findViewById(R.id.tv_order_info_time)).setText(order.getString("addtime"));
		((TextView) findViewById(R.id.tv_order_info_consignee)).setText(order.getString("consignee") + " "
				+ order.getString("phoneNumber"));
		((TextView) findViewById(R.id.tv_order_info_address)).setText(order.getString("deliveryAddress"));
		((TextView) findViewById(R.id.tv_order_info_product)).setText(order.getString("product"));
		((TextView) findViewById(R.id.tv_order_info_price)).setText(getString(R.string.common_money_unit)
				+ order.getString("productPrice") + " × " + order.getString("quantity"));
		// The gray logo serves both as the placeholder while the image loads and as the fallback
		// if loading fails.
		Glide.with(this).load(order.getString("productImage")).error(R.mipmap.ic_logo_gray)
				.placeholder(R.mipmap.ic_logo_gray).into((ImageView) findViewById(R.id.iv_order_info_image));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ll_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling after super still stops a pending task. The field is already null if a reply
		// has arrived.
		if (getOrderInfoTask != null) {
			getOrderInfoTask.cancel(true);
			getOrderInfoTask = null;
		}
	}
}

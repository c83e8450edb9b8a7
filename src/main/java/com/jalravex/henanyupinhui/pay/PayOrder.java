/*
 * Holds one order's payment data, parsed from a JSON Data object, with the PayType set separately.
 */
package com.jalravex.henanyupinhui.pay;

import org.json.JSONObject;

/**
 * 待支付的订单：支付单号、金额（分）、银联流水号 tn、交给支付宝的订单串 orderInfo
 */
public class PayOrder {
	public String payOrdeNo;
	public String payAmount;
	public String tn;
	public String orderInfo;
	public PayType payType;

	/** data 为支付信息接口返回的 Data 对象 */
	public static PayOrder parse(JSONObject data) {
		PayOrder order = new PayOrder();
		// optString returns a default instead of throwing for a missing key, so parse never fails
		// on absent fields. payType stays null until setPayType is called.
		order.payOrdeNo = data.optString("payOrdeNo");
		order.payAmount = data.optString("payAmount");
		order.tn = data.optString("tn");
		order.orderInfo = data.optString("orderInfo");
		return order;
	}

	public void setPayType(PayType payType) {
		this.payType = payType;
	}
}

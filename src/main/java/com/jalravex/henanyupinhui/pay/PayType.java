/*
 * The payment methods: getPay sends UNIONPAY to UnionPay and every other value to Alipay.
 */
package com.jalravex.henanyupinhui.pay;

/**
 * 支付方式
 */
public enum PayType {
	ALIPAY, UNIONPAY
}

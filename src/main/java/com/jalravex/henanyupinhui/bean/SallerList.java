/*
 * Carries one seller's identity and sales statistics as a serializable bean. Almost every figure,
 * counts and money alike, is stored as a String, so callers must parse it before doing arithmetic.
 * Only Clickable is a boolean and TotalAmount a double, and there is no logic beyond the paired
 * getters and setters.
 */
package com.jalravex.henanyupinhui.bean;

import java.io.Serializable;

public class SallerList implements Serializable {
	/**
	 * Fixed serialization id; altering it breaks reading of instances serialized before.
	 */
	private static final long serialVersionUID = 8000977641257670662L;

	/**
	 * Field names start with a capital and match their accessor names, e.g. SId with
	 * getSId/setSId.
	 */
	private String SId;
	private String SName;
	private String ImageUrl;
	private String StoreId;
	private String SaleCompleteProcess;//成交比
	private String SNo;
	/**
	 * Primitive, so false until set; its getter is getClickable rather than isClickable.
	 */
	private boolean Clickable;
	private String SaleVolume;//成交量
	private String SaleShare;//成交额
	private String SaleClicks;//点击量
	private String SaleOrders;//订单数
	private String SaleTotalMoney;//累计统计
	private String SaleTotalProfit;//累计分润
	/**
	 * Unlike the other sale figures this is a double, defaulting to 0.0 where the String fields
	 * default to null.
	 */
	private double TotalAmount;//累计佣金

	public void setSId(String SId) {
		this.SId = SId;
	}

	public String getSId() {
		return SId;
	}

	public void setSName(String SName) {
		this.SName = SName;
	}

	public String getSName() {
		return SName;
	}

	public void setImageUrl(String ImageUrl) {
		this.ImageUrl = ImageUrl;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setStoreId(String StoreId) {
		this.StoreId = StoreId;
	}

	public String getStoreId() {
		return StoreId;
	}

	public void setSaleCompleteProcess(String SaleCompleteProcess) {
		this.SaleCompleteProcess = SaleCompleteProcess;
	}

	public String getSaleCompleteProcess() {
		return SaleCompleteProcess;
	}

	public void setSNo(String SNo) {
		this.SNo = SNo;
	}

	public String getSNo() {
		return SNo;
	}

	public void setClickable(boolean Clickable) {
		this.Clickable = Clickable;
	}

	public boolean getClickable() {
		return Clickable;
	}

	public void setSaleVolume(String SaleVolume) {
		this.SaleVolume = SaleVolume;
	}

	public String getSaleVolume() {
		return SaleVolume;
	}

	public void setSaleShare(String SaleShare) {
		this.SaleShare = SaleShare;
	}

	public String getSaleShare() {
		return SaleShare;
	}

	public void setSaleClicks(String SaleClicks) {
		this.SaleClicks = SaleClicks;
	}

	public String getSaleClicks() {
		return SaleClicks;
	}

	public void setSaleOrders(String SaleOrders) {
		this.SaleOrders = SaleOrders;
	}

	public String getSaleOrders() {
		return SaleOrders;
	}

	public void setSaleTotalMoney(String SaleTotalMoney) {
		this.SaleTotalMoney = SaleTotalMoney;
	}

	public String getSaleTotalMoney() {
		return SaleTotalMoney;
	}

	public void setSaleTotalProfit(String SaleTotalProfit) {
		this.SaleTotalProfit = SaleTotalProfit;
	}

	public String getSaleTotalProfit() {
		return SaleTotalProfit;
	}

	public void setTotalAmount(double TotalAmount) {
		this.TotalAmount = TotalAmount;
	}

	public double getTotalAmount() {
		return TotalAmount;
	}

}

/*
 * One store product on the take-off-shelf screen: display fields plus a checked flag toggled by
 * ShelfAdapter, with plain accessors.
 */
package com.jalravex.henanyupinhui.bean;

/**
 * 下架界面的店铺商品
 */
public class Shelf {

	private long id;
	private boolean checked;
	private String company;// 供应商
	private String imgUrl;
	private String name;
	/**
	 * Both amounts are doubles printed as they are, so 10 shows as "10.0" in the price line.
	 */
	private double rebate;
	private double unitPrice;
	/**
	 * The adapter shows the own-product tag only for 1.
	 */
	private int ownProduct;// 1:自营

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getRebate() {
		return rebate;
	}

	public void setRebate(double rebate) {
		this.rebate = rebate;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getOwnProduct() {
		return ownProduct;
	}

	public void setOwnProduct(int ownProduct) {
		this.ownProduct = ownProduct;
	}
}

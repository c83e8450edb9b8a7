/*
 * Holds the data of one shopping-cart entry as a plain bean with getters and setters and no logic
 * of its own. Gift entries nest as a list of the same type, so one cart entry can carry further
 * GoodsInfo objects. Because the class is Serializable, whole instances, gift lists included, can
 * be written and read back through Java serialization.
 */
package com.jalravex.henanyupinhui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品信息
 */
public class GoodsInfo implements Serializable {
	/**
	 * Fixed serialization id; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 6712418250977392267L;
	private String imgUrl;//商品图片
	private String name;//商品名
	private int isownproduct;//是否是自营产品
	private int isydproduct;
	/**
	 * Boxed Double, so unlike the primitive fields it stays null until set; unitPrice behaves the
	 * same way.
	 */
	private Double rebate;//返多少积分
	private long cartId;//购物车中id
	private boolean isChecked;//是否选中
	private long productid;//商品id
	private long skuid;//商品sku_id
	/**
	 * Free-form string the bean only stores; toString leaves it out.
	 */
	private String json;
	private long storeid;//商品商家id
	private int num;//加入购物车数量
	private Double unitPrice;//单价
	private int type;

	/**
	 * Three title/value string pairs that the bean only stores; toString omits all six.
	 */
	private String unitTitle;
	private String units;
	private String packageTitle;
	private String packages;
	private String colorTitle;
	private String colors;

	/**
	 * Null until setGiftList is called; the setter keeps the very list passed in, so later changes
	 * to that list show through getGiftList.
	 */
	private List<GoodsInfo> giftList;

	public int getIsownproduct() {
		return isownproduct;
	}

	public void setIsownproduct(int isownproduct) {
		this.isownproduct = isownproduct;
	}

	public int getIsydproduct() {
		return isydproduct;
	}

	public void setIsydproduct(int isydproduct) {
		this.isydproduct = isydproduct;
	}

	/**
	 * Declared among the methods but an ordinary field; as a long it reads 0 until set.
	 */
	private long parentid;

	public long getParentid() {
		return parentid;
	}

	public void setParentid(long parentid) {
		this.parentid = parentid;
	}

	public List<GoodsInfo> getGiftList() {
		return giftList;
	}

	public void setGiftList(List<GoodsInfo> giftList) {
		this.giftList = giftList;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getUnitTitle() {
		return unitTitle;
	}

	public void setUnitTitle(String unitTitle) {
		this.unitTitle = unitTitle;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getPackageTitle() {
		return packageTitle;
	}

	public void setPackageTitle(String packageTitle) {
		this.packageTitle = packageTitle;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getColorTitle() {
		return colorTitle;
	}

	public void setColorTitle(String colorTitle) {
		this.colorTitle = colorTitle;
	}

	public String getColors() {
		return colors;
	}

	public void setColors(String colors) {
		this.colors = colors;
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

	public Double getRebate() {
		return rebate;
	}

	public void setRebate(Double rebate) {
		this.rebate = rebate;
	}

	/**
	 * The isChecked/setChecked pair follows the JavaBean boolean pattern, giving the property name
	 * "checked".
	 */
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public long getCartId() {
		return cartId;
	}

	public void setCartId(long cartId) {
		this.cartId = cartId;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public long getSkuid() {
		return skuid;
	}

	public void setSkuid(long skuid) {
		this.skuid = skuid;
	}

	public long getStoreid() {
		return storeid;
	}

	public void setStoreid(long storeid) {
		this.storeid = storeid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public Double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(Double unitPrice) {
		this.unitPrice = unitPrice;
	}

	@Override
	public String toString() {
		// Prints only the core fields, so two entries that differ only in json, type, parentid,
		// the title/value pairs or giftList print the same.
		return "GoodsInfo [imgUrl=" + imgUrl + ", name=" + name
				+ ", isownproduct=" + isownproduct + ", isydproduct="
				+ isydproduct + ", rebate=" + rebate + ", cartId=" + cartId +
				", isChecked=" + isChecked + ", productid=" + productid
				+ ", skuid=" + skuid + ", storeid=" + storeid + ", num=" + num
				+ ", unitPrice=" + unitPrice + "]";
	}

}

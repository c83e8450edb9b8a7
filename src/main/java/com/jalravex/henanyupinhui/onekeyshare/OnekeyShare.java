/*
 * Collects share content into a string-keyed map, plus display flags, and then show builds a
 * MyPlatformListPage dialog with a MySharePlatformView panel as its content. The content setters
 * only write map entries, so the last call for a key wins, and values persist across show calls on
 * the same object. The same map instance goes to both the panel and the dialog; the dialog copies
 * it per platform only when a platform is picked. The hiding and ordering flags are applied to the
 * panel again on every show.
 */
package com.jalravex.henanyupinhui.onekeyshare;

import android.content.Context;

import java.util.HashMap;

/**
 * 一键分享：收集分享内容，show() 弹出分享平台面板（MySharePlatformView）
 */
public class OnekeyShare {
	// 分享内容，MySharePlatformView 按键读取
	private HashMap<String, Object> shareParamsMap = new HashMap<String, Object>();
	private Context myShopActivity;
	private MySharePlatformView.ShareDialogOnClickListener shareDialogOnClickListener;
	private ShareContentCustomizeCallback customizeCallback;
	private int notifyIcon;
	private String notifyTitle;
	private String tvShareTitle;
	private boolean flag, silent;
	/**
	 * This flag defaults to true, while the other flags start false, so show passes true to the
	 * panel unless setShowShareCredit(false) was called.
	 */
	private boolean showShareCredit = true;
	private boolean shareOrder, qzoneHidden, wechatMovmentHidden;
	private boolean btnCopyInfoHidden, btnPreHidden, btnEditHidden, btnDelHidden;

	public void setMyShopActvity(Context context) {
		this.myShopActivity = context;
	}

	public void setShareDialogOnClickListener(MySharePlatformView.ShareDialogOnClickListener listener) {
		this.shareDialogOnClickListener = listener;
	}

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		// A null title is stored as a null entry, not removed from the map.
		shareParamsMap.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		shareParamsMap.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		shareParamsMap.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		shareParamsMap.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		shareParamsMap.put("url", url);
	}

	public void setSite(String site) {
		shareParamsMap.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		shareParamsMap.put("siteUrl", siteUrl);
	}

	public void setComment(String comment) {
		shareParamsMap.put("comment", comment);
	}

	/**
	 * This value is stored under the lowercase key productid, as are storeid and sharetype below;
	 * anything reading the map must use these exact spellings.
	 */
	public void setProductId(String productId) {
		shareParamsMap.put("productid", productId);
	}

	public void setStoreId(String storeId) {
		shareParamsMap.put("storeid", storeId);
	}

	public void setCaller(String caller) {
		shareParamsMap.put("caller", caller);
	}

	public void setShareType(String shareType) {
		shareParamsMap.put("sharetype", shareType);
	}

	public void setRebate(String rebate) {
		shareParamsMap.put("rebate", rebate);
	}

	public void setIntegral(String integral) {
		shareParamsMap.put("integral", integral);
	}

	public void setReducePrice(String reducePrice) {
		shareParamsMap.put("reducePrice", reducePrice);
	}

	public void setActivityid(String activityid) {
		shareParamsMap.put("activityid", activityid);
	}

	/**
	 * The value is written under the plain key shareurl, not a banner-specific key.
	 */
	public void setBannerShareurl(String shareurl) {
		shareParamsMap.put("shareurl", shareurl);
	}

	public void setPhone(String phone) {
		shareParamsMap.put("phone", phone);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setShowShareCredit(boolean showShareCredit) {
		this.showShareCredit = showShareCredit;
	}

	public void setTvShareTitle(String title) {
		this.tvShareTitle = title;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	public void setShareOrder(boolean shareOrder) {
		this.shareOrder = shareOrder;
	}

	public void setQzoneHidden(boolean hidden) {
		this.qzoneHidden = hidden;
	}

	public void setWechatMovmentHidden(boolean hidden) {
		this.wechatMovmentHidden = hidden;
	}

	public void setBtnCopyInfoHidden(boolean hidden) {
		this.btnCopyInfoHidden = hidden;
	}

	public void setBtnPreHidden(boolean hidden) {
		this.btnPreHidden = hidden;
	}

	public void setBtnEditHidden(boolean hidden) {
		this.btnEditHidden = hidden;
	}

	public void setBtnDelHidden(boolean hidden) {
		this.btnDelHidden = hidden;
	}

	/** 弹出分享平台面板 */
	public void show(Context context) {
		MyPlatformListPage page = new MyPlatformListPage(context, shareParamsMap, customizeCallback);
		MySharePlatformView view = new MySharePlatformView(context);
		// silent travels with the content through setData, and the panel receives the live map,
		// not a copy.
		view.setData(shareParamsMap, silent);
		view.setParent(page);
		// Only a non-null title replaces the title the panel already has.
		if (tvShareTitle != null) {
			view.setTvShareTitle(tvShareTitle);
		}
		view.setShowShareCredit(showShareCredit);
		view.setShareOrder(shareOrder);
		view.setWechatMovmentHidden(wechatMovmentHidden);
		view.setQzoneHidden(qzoneHidden);
		view.setBtnCopyInfoHidden(btnCopyInfoHidden);
		view.setBtnPreHidden(btnPreHidden);
		view.setBtnEditHidden(btnEditHidden);
		view.setBtnDelHidden(btnDelHidden);
		// The panel is fully configured first, then attached with setContentView, then the dialog
		// is shown.
		view.setVisible();
		page.setContentView(view);
		page.show();
	}
}

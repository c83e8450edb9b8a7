/*
 * One target customer entry with id, phone, title and send state, plus a checked flag that the
 * list adapter toggles for selection.
 */
package com.jalravex.henanyupinhui.bean;

/**
 * 短信营销活动中的一个目标客户号码
 */
public class MyTargetCustom {

	private int id;
	private String phone;
	private String title;
	/**
	 * The adapter treats only 1 as sent.
	 */
	private int is_send;// 1 已发送
	private boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIs_send() {
		return is_send;
	}

	public void setIs_send(int is_send) {
		this.is_send = is_send;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

/*
 * Parcelable holder for a recommended category, so it can be passed between components through a
 * Parcel.
 */
package com.jalravex.henanyupinhui.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页推荐分类：id、图片、名称、描述
 */
public class CategoryInfo implements Parcelable {
	public int id;
	public String img;
	public String name;
	public String dec;

	public CategoryInfo() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here is the wire format: createFromParcel must read id, img, name and dec in
	 * this same order, or values shift into the wrong fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(img);
		dest.writeString(name);
		dest.writeString(dec);
	}

	public static final Creator<CategoryInfo> CREATOR = new Creator<CategoryInfo>() {
		@Override
		public CategoryInfo createFromParcel(Parcel source) {
			CategoryInfo info = new CategoryInfo();
			info.id = source.readInt();
			info.img = source.readString();
			info.name = source.readString();
			info.dec = source.readString();
			return info;
		}

		@Override
		public CategoryInfo[] newArray(int size) {
			return new CategoryInfo[size];
		}
	};
}

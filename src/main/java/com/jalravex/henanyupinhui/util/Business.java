/*
 * Plain brand record; its subcategory list starts empty, never null, so callers can add to it
 * directly.
 */
package com.jalravex.henanyupinhui.util;

import java.util.ArrayList;

/**
 * 品牌
 */
public class Business {
	public String id = null;
	public String businessName = null;
	public String businessSortId = null;
	/**
	 * 品牌下的分类
	 */
	public ArrayList<SubCategory> subcategory = new ArrayList<SubCategory>();
}

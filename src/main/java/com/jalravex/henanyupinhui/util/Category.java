/*
 * Plain first-level category record; the subcategory list is created empty so it can be filled
 * without a null check.
 */
package com.jalravex.henanyupinhui.util;

import java.util.ArrayList;

/**
 * 商品一级分类
 */
public class Category {
	public String categoryId = null;
	public String categoryName = null;
	public String categoryParentId = null;
	public String categorySortId = null;
	/**
	 * 二级分类
	 */
	public ArrayList<SubCategory> subcategory = new ArrayList<SubCategory>();
}

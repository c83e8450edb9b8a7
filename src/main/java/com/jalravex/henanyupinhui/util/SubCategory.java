/*
 * Plain data holder for a product sub-category: four public string fields, each null by default,
 * and a toString that prints every field by name.
 */
package com.jalravex.henanyupinhui.util;

/**
 * 商品二级分类
 */
public class SubCategory {
	public String subCategoryId = null;
	public String subCategoryName = null;
	public String subCategoryParentId = null;
	public String subCategorySortId = null;

	@Override
	public String toString() {
		return "SubCategory [subCategoryId=" + subCategoryId + ", subCategoryName=" + subCategoryName
				+ ", subCategoryParentId=" + subCategoryParentId + ", subCategorySortId=" + subCategorySortId + "]";
	}
}

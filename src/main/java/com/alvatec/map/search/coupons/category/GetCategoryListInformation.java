/*
 * Category result as three String arrays: broad categories, categories and subcategories, with no
 * NBIInformation members.
 */
package com.alvatec.map.search.coupons.category;

/**
 * GetCategoryListInformation represents the category lists returned by a category list request.
 */
public interface GetCategoryListInformation
{

	public String[] getBroadCategoryList();

	public String[] getCategoryList();

	public String[] getSubCategoryList();

}

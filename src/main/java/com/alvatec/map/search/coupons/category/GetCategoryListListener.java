/*
 * Adds onGetCategoryList to the NBIListener lifecycle callbacks, delivering the
 * GetCategoryListInformation together with the request that produced it.
 */
package com.alvatec.map.search.coupons.category;

import com.alvatec.common.NBIListener;

/**
 * GetCategoryListListener receives the result of a GetCategoryListRequest: the category lists.
 */
public interface GetCategoryListListener extends NBIListener
{

	public void onGetCategoryList( GetCategoryListInformation information, GetCategoryListRequest request );

}

package com.alvatec.map.search.coupons.store;

import com.alvatec.common.NBIListener;

/**
 * StoreSearchListener receives the result of a StoreSearchRequest: the stores found.
 */
public interface StoreSearchListener extends NBIListener
{

	public void onStore( StoreSearchInformation information, StoreSearchRequest request );

}

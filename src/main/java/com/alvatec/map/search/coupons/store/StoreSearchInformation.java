/*
 * Store results read by index: getStoreCount sizes the list for getStore, which declares
 * IndexOutOfBoundsException, and hasMoreResult flags further results.
 */
package com.alvatec.map.search.coupons.store;

import com.alvatec.coupons.data.Store;

/**
 * StoreSearchInformation represents the stores returned by a store search.
 */
public abstract class StoreSearchInformation
{

	public abstract Store getStore( int index ) throws IndexOutOfBoundsException;

	public abstract int getStoreCount();

	public abstract boolean hasMoreResult();

}

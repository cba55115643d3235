/*
 * Wraps an SDK StoreList so callers can read store search results through StoreSearchInformation.
 * Counts and the more-results flag pass straight through, and each Store is converted by
 * SdkBridge.
 */
package com.alvatec.map.search.coupons.store;

import com.alvatec.coupons.data.Store;

import navbuilder.sdk.SdkBridge;
import navbuilder.sdk.StoreList;

final class StoreSearchInformationImpl extends StoreSearchInformation {

    private StoreList impl;

    public StoreSearchInformationImpl(StoreList impl) throws IllegalArgumentException {
        if (impl == null) {
            throw new IllegalArgumentException("impl cannot be null");
        }
        this.impl = impl;
    }

    /**
     * StoreSearchRequest's paging constructor casts this back to StoreList and reads from it the
     * bytes sent with the next-page request.
     */
    public final Object getInternalObject() {
        return impl;
    }
    
    @Override
    public final Store getStore(int index) throws IndexOutOfBoundsException {
        return SdkBridge.toStore(impl.getStore(index));
    }

    @Override
    public final int getStoreCount() {
        return impl.getStoreCount();
    }
    
    @Override
    public final boolean hasMoreResult() {
        return impl.hasMoreResult();
    }
}

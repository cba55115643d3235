/*
 * Receives the SDK's store search result and passes it to the StoreSearchListener, wrapped as
 * StoreSearchInformation, along with the StoreSearchRequest that started it.
 */
package com.alvatec.map.search.coupons.store;

import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.RouteListener3;
import navbuilder.sdk.SearchListener;
import navbuilder.sdk.StoreList;

final class StoreSearchResultHandler extends RequestListenerAdapter implements SearchListener {

    public StoreSearchResultHandler(final StoreSearchRequest requestInstance,
                                     final StoreSearchListener listener) {
        super(requestInstance, listener);
    }

    /**
     * A null list makes the wrapper throw IllegalArgumentException before the listener is called.
     */
    @Override
    public final void onResult(StoreList collection, RouteListener3 handle) {
        ((StoreSearchListener) mListener).onStore(new StoreSearchInformationImpl(collection), (StoreSearchRequest) mRequest);
    }
}

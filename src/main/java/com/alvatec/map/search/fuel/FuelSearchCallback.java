/*
 * Adapts the SDK's result callback for a fuel search: each delivered result list is wrapped as a
 * FuelSearchResult and handed to the listener together with the request that started the search.
 */
package com.alvatec.map.search.fuel;

import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResultList;
import navbuilder.sdk.ResultListener2;

final class FuelSearchCallback extends RequestListenerAdapter implements ResultListener2
{
    public FuelSearchCallback(FuelSearchRequest request, FuelSearchListener listener) {
        super(request, listener);
    }


    @Override
    public final void onResult(final ResultList res, final navbuilder.sdk.FuelSearchRequest fuelSearchHandler) {
        ((FuelSearchListener)this.mListener).onFuelSearch(new FuelSearchResult(res), (FuelSearchRequest) this.mRequest);
    }    
}

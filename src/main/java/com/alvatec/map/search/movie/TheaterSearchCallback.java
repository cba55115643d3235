/*
 * Forwards the SDK's response for a theater search to the TheaterSearchListener. The event set
 * becomes a TheaterSearchResult, and the request given at construction is passed back with it.
 */
package com.alvatec.map.search.movie;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class TheaterSearchCallback extends RequestListenerAdapter implements ResponseListener {
    public TheaterSearchCallback(TheaterSearchRequest request, TheaterSearchListener listener) {
        super(request, listener);
    }


    @Override
    public final void onResult(final AbstractPoiEventSet res, final AbstractRequestHandler nearbyResult) {
        ((TheaterSearchListener)this.mListener).onTheaterSearch(new TheaterSearchResult(res), (TheaterSearchRequest) this.mRequest);
    }    
}

/*
 * Delivers the SDK's response for a theater showtime search to the listener's
 * onTheaterShowtimesSearch. The event set is wrapped as a TheaterShowtimeSearchResult, and the
 * originating request is passed back with it.
 */
package com.alvatec.map.search.movie;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class TheaterShowtimeSearchCallback extends RequestListenerAdapter implements ResponseListener {
    public TheaterShowtimeSearchCallback(TheaterShowtimeSearchRequest request, TheaterShowtimeSearchListener listener) {
        super(request, listener);
    }


    @Override
    public final void onResult(final AbstractPoiEventSet res, final AbstractRequestHandler nearbyResult) {
        ((TheaterShowtimeSearchListener)this.mListener).onTheaterShowtimesSearch(new TheaterShowtimeSearchResult(res), (TheaterShowtimeSearchRequest) this.mRequest);
    }   
}

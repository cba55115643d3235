/*
 * Receives the SDK's response for a movie showtime search and forwards it to the listener's
 * onMovieShowtimesSearch, wrapping the event set as a MovieShowtimeSearchResult and passing along
 * the request that started the search.
 */
package com.alvatec.map.search.movie;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class MovieShowtimeSearchCallback extends RequestListenerAdapter implements ResponseListener 
{
    public MovieShowtimeSearchCallback(MovieShowtimeSearchRequest request, MovieShowtimeSearchListener listener) {
        super(request, listener);
    }

    @Override
    public final void onResult(final AbstractPoiEventSet res, final AbstractRequestHandler nearbyResult) {
        ((MovieShowtimeSearchListener)this.mListener).onMovieShowtimesSearch(new MovieShowtimeSearchResult(res), (MovieShowtimeSearchRequest) this.mRequest);
    }   
}

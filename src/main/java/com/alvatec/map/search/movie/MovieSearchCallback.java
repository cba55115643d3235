/*
 * Bridges the SDK's response callback for a movie search to the caller: the delivered event set is
 * wrapped as a MovieSearchResult and passed to the MovieSearchListener with the originating
 * request.
 */
package com.alvatec.map.search.movie;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class MovieSearchCallback extends RequestListenerAdapter implements ResponseListener {
    public MovieSearchCallback(MovieSearchRequest request, MovieSearchListener listener) {
        super(request, listener);
    }


    @Override
    public final void onResult(final AbstractPoiEventSet res, final AbstractRequestHandler nearbyResult) {
        ((MovieSearchListener)this.mListener).onMovieSearch(new MovieSearchResult(res), (MovieSearchRequest) this.mRequest);
    }    
}

package com.alvatec.map.search.movie;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.MediaItem;
import navbuilder.sdk.MovieLayer;
import navbuilder.sdk.MovieShowtimeHandler;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.SearchResultCursor;

/**
 * Showtime search for one movie from an earlier movie result. It reuses the earlier request's
 * MovieLayer.
 */
public class MovieShowtimeSearchRequest extends SearchRequest implements NBIObject {

    private RequestTask task;

    /**
     * Constructs the Movie Showtime search request.
     * @param context The context instance of the navbuilder application.
     * @param info The previous Movie search result.
     * @param request The previous Movie search request.
     * @param eventIndex The index of interested movie in the <i>info</i>.
     * @param sliceSize The slice size for the search. The slice size limits each slice of the search result.
     * @param listener The event listener of response.
     * @throws IllegalArgumentException
     */
    public MovieShowtimeSearchRequest(NBIContext context, MovieSearchInformation info, MovieSearchRequest request, int eventIndex, int sliceSize, MovieShowtimeSearchListener listener)
    {

        // Reports the first bad argument in order: context, info, sliceSize, listener, request.
        // Request is checked last even though it is tested first in the list.
        if (null == context || null == info || sliceSize <=-2 || null == listener || null == request) {
            if (null == context) {
                throw new IllegalArgumentException("context is null");
            } else if (null == info) {
                throw new IllegalArgumentException("information is null");
            } else if (sliceSize < -1) {
                throw new IllegalArgumentException("sliceSize is incorrect");

            } else if (null == listener) {
                throw new IllegalArgumentException("listener is null");
            } else {
                throw new IllegalArgumentException("request is null");
            }
        }
        
        RequestTask requestTask = (RequestTask) request.getInternalObject();
        MovieLayer movieLayer = (MovieLayer) requestTask.getRequest();
        // This changes the earlier movie request's layer, because the same object is shared.
        movieLayer.setMaxResults(sliceSize);
        
        // eventIndex is not range-checked here; an out-of-range index fails in getEventContent.
        EventContent movieSegment = info.getEventContent(eventIndex);
        MediaItem movieItem = (MediaItem)movieSegment.getInternalObject();
        // The chosen movie's filters narrow the search to that movie.
        movieLayer.setIdFrom(movieItem.getFilters());
        
        execute(context, listener, movieLayer);
    }
    
    
    
    /**
     * Constructs the Movie Showtime search request as a continuous search for more showtimes.
     * @param context [in] The context instance of the navbuilder application.
     * @param request [in] The previous Movie Showtime search request.
     * @param info [in] The previous search result.
     * @param searchStyle [in] The style of search for more shotimes. Please use one of three styles:
     * - {@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE}
     * - {@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}
     * - {@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} 
     * @param listener [in] The event listener of response.
     * @throws IllegalArgumentException
     */
    public MovieShowtimeSearchRequest(NBIContext context, MovieShowtimeSearchRequest request, MovieShowtimeSearchInformation info, byte searchStyle, MovieShowtimeSearchListener listener)
    {
        
        if (null == context || null == request || null == info || null == listener) {
            if (null == context) {
                throw new IllegalArgumentException("context is null");
            } else if (null == request) {
                throw new IllegalArgumentException("request is null");
            } else if (null == info) {
                throw new IllegalArgumentException("information is null");

            } else {
                throw new IllegalArgumentException("listener is null");
            }
        }
        
        // task first points at the earlier request's task; execute below replaces it with a new
        // one on the same layer.
        task = (RequestTask) request.getInternalObject();
        MovieLayer movieLayer = (MovieLayer) task.getRequest();
        movieLayer.setSearchStyle(searchStyle, (SearchResultCursor)info.getInternalObject());
        execute(context, listener, movieLayer);
    }
    
    
    /**
     * The showtime results reach the listener's onMovieShowtimesSearch with this request.
     */
    private void execute(NBIContext context, MovieShowtimeSearchListener listener, MovieLayer layer)
    {
        MovieShowtimeSearchCallback callback = new MovieShowtimeSearchCallback(this, listener);
        context.getInternalObject();
        NavSession engine = NavigationSdk.getEngine();
        
        MovieShowtimeHandler movieShowtimeHandler = new MovieShowtimeHandler(callback);
        AbstractRequestHandler handler = RequestFactory.createNearbyRequest(movieShowtimeHandler, engine);
        
        task = new RequestTask(handler, layer);
        
    }
    
    
    @Override
    public void cancelRequest() {
        task.cancelRequest();        
    }

    public Object getInternalObject() {
        return task;
    }

    @Override
    public boolean isRequestInProgress() {
        return task.isRequestInProgress();
    }

    @Override
    public void startRequest() {
        ((AbstractRequestHandler) task.getHandler()).process((MovieLayer) task.getRequest());        
    }

}

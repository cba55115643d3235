package com.alvatec.map.search.movie;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.map.data.EventPOI;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.LocalSearchHandler;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.RouteSearchResult;
import navbuilder.sdk.MovieTheaterSearch;

/**
 * Showtimes at one theater from an earlier theater result. Unlike the other requests, it builds
 * its task inline.
 */
public class TheaterShowtimeSearchRequest extends SearchRequest {

    private RequestTask task;

    /**
     * Constructs the Theater Showtime search request.
     * @param context [in] The context instance of the navbuilder application.
     * @param info [in] The previous Movie search result.
     * @param eventIndex [in] The index of interested movie in the <i>info</i>.
     * @param request [in] The previous Theater search request.
     * @param sliceSize [in] The slice size for the search. The slice size limits each slice of the search result. Or you can just set <b>-1</b> if take the default value.
     * if this parameter is out of range, the default value will be used.
     * @param listener [in] The event listener of response.
     * @throws IllegalArgumentException
     */
    public TheaterShowtimeSearchRequest(NBIContext context, TheaterSearchInformation info, int eventIndex, TheaterSearchRequest request, int sliceSize,
            TheaterShowtimeSearchListener listener) {

        // Reports the first bad argument in order: context, info, sliceSize, listener, request.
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
        MovieTheaterSearch movieLayer = (MovieTheaterSearch) requestTask.getRequest();
        
        // eventIndex is not range-checked; the POI's internal object must be a RouteSearchResult.
        EventPOI poi = info.getPOI(eventIndex);
        
        // This sets the theater id on the earlier theater request's shared search.
        movieLayer.setIdFrom(((RouteSearchResult)poi.getInternalObject()).getPath());
        movieLayer.setMaxResults(sliceSize);
        
        TheaterShowtimeSearchCallback callback = new TheaterShowtimeSearchCallback(this, listener);
        context.getInternalObject();
        NavSession engine = NavigationSdk.getEngine();

        LocalSearchHandler localSearchHandler = new LocalSearchHandler(callback);
        AbstractRequestHandler handler = RequestFactory.createNearbyRequest(localSearchHandler, engine);

        task = new RequestTask(handler, movieLayer);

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
        ((AbstractRequestHandler) task.getHandler()).process((MovieTheaterSearch) task.getRequest());
    }

}

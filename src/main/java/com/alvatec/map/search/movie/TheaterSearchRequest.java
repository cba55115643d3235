package com.alvatec.map.search.movie;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.SearchResultCursor;
import navbuilder.sdk.MovieTheaterSearch;
import navbuilder.sdk.TheaterSearchHandler;

/**
 * Theater search near a region's center. The bounding box is not applied, unlike in the movie and
 * fuel searches.
 */
public class TheaterSearchRequest extends SearchRequest {

    private RequestTask task;

    /**
     * Leaves task null, so every operation throws until a task is set.
     */
    protected TheaterSearchRequest()    {    }


    /**
     * Constructs the theater search request.
     * @param context [in] The context instance of the navbuilder application.
     * @param region [in] A search region associates to this request. The region defines the center point and bounding box of a search.
     * @param nameFilter [in] This option filter the POIs which marchs the text. 
     * @param sliceSize [in] Sets the slice size for the search. The slice size limits each slice of the search result. Or you can just set <b>-1</b> if take the default value.
     * if this parameter is out of range, the default value will be used.
     * @param searchStyle [in] The style of search. Please use one of following styles:
     * <ul>
     * <li>{@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}</li>
     * <li>{@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE} </li>
     * <li>{@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} </li>
     * </ul> 
     * @param listener The event listener of response.
     * @throws IllegalArgumentException
     */
    public TheaterSearchRequest(NBIContext context, SearchRegion region, String nameFilter, int sliceSize, int searchStyle,
            TheaterSearchListener listener) {
        // Reports the first bad argument in order: context, region, sliceSize, listener. A
        // sliceSize of -1 means the default.
        if (null == context || null == region || sliceSize <=-2 || null == listener) {
            if (null == context) {
                throw new IllegalArgumentException("context is null");
            } else if (null == region) {
                throw new IllegalArgumentException("region is null");
            } else if (sliceSize < -1) {
                throw new IllegalArgumentException("sliceSize is incorrect");

            } else {
                throw new IllegalArgumentException("listener is null");
            }
        }

        MovieTheaterSearch theaterLayer = new MovieTheaterSearch(new GpsPoint(region.getCenter().getLatitude(), region
                .getCenter().getLongitude()));
        theaterLayer.setNameFilter(nameFilter);
        theaterLayer.setLanguage(((NavigationSdk) context.getInternalObject()).getLocale());

        theaterLayer.setMaxResults(sliceSize);
        // Only style values 2 and 4 set a flag, each a different one. Every other value clears all
        // three flags.
        switch (searchStyle) {
            default:
                theaterLayer.setFlags(false, false, false);
                break;
            case 2:
                theaterLayer.setFlags(false, true, false);
                break;

            case 4:
                theaterLayer.setFlags(false, false, true);
                break;
        }

        this.execute(context, listener, theaterLayer);
    }

    /**
     * Constructs the theater search request as a continuous search for more theater POIs.
     * @param context [in] The context instance of the navbuilder application.
     * @param request [in] The previous theater search request.
     * @param info [in] The previous search result.
     * @param searchStyle [in] The style of search for more theaters. Please use one of following styles:
     * <ul>
     * <li>{@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}</li>
     * <li>{@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE} </li>
     * <li>{@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} </li>
     * </ul>
     * @param listener The event listener of response.
     * @throws IllegalArgumentException
     */
    public TheaterSearchRequest(NBIContext context, TheaterSearchRequest request, TheaterSearchInformation info, byte searchStyle,
            TheaterSearchListener listener) {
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
        
        // The earlier layer is changed in place by the new search style and cursor.
        RequestTask tmpTask = (RequestTask) request.getInternalObject();
        MovieTheaterSearch theaterLayer = (MovieTheaterSearch) tmpTask.getRequest();
        theaterLayer.setSearchStyle(searchStyle, (SearchResultCursor) info.getInternalObject());
        execute(context, listener, theaterLayer);
    }

    private void execute(NBIContext context, TheaterSearchListener listener, MovieTheaterSearch theaterLayer) {
        TheaterSearchCallback callback = new TheaterSearchCallback(this, listener);
        context.getInternalObject();
        NavSession engine = NavigationSdk.getEngine();

        TheaterSearchHandler theaterSearchHandler = new TheaterSearchHandler(callback);
        AbstractRequestHandler handler = RequestFactory.createNearbyRequest(theaterSearchHandler, engine);

        task = new RequestTask(handler, theaterLayer);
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

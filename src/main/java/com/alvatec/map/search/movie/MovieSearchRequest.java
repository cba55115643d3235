package com.alvatec.map.search.movie;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import java.util.Date;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.GpsTime;
import navbuilder.sdk.MovieLayer;
import navbuilder.sdk.MovieSearchHandler;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;

/**
 * Wraps a movie search around a region. Construction only prepares the task; startRequest sends
 * it.
 */
public class MovieSearchRequest extends SearchRequest implements NBIObject {
    /**
     * Movies which will release this week will be searched.
     */
    public static final String MOVIE_SHOWING_OPENING_THIS_WEEK = "OpeningThisWeek";
    
    /**
     * Movies which will release soon will be searched.
     */
    public static final String MOVIE_SHOWING_COMING_SOON = "ComingSoon";
    
    /**
     * Movies which are shown now will be searched.
     */
    public static final String MOVIE_SHOWING_NOW_IN_THEATER = "NowInTheater";
    
    /**
     * Movies which are popular will be searched.
     */
    public static final String MOVIE_SHOWING_TOP_BOX_OFFICE = "TopBoxOffice";

    /**
     * All movies will be searched.
     */
    public static final String MOVIE_GENRE_ALL = "All";
    
    /**
     * Action, Thriller and Adventure movies will be searched.
     */
    public static final String MOVIE_GENRE_ACTION_ADVENTURE = "GAA";
    
    /**
     * Comedy movies will be searched.
     */
    public static final String MOVIE_GENRE_COMEDY = "GCO";
    
    /**
     * Drama and Romance movies will be searched.
     */
    public static final String MOVIE_GENRE_DRAMA_ROMANCE = "GDR";
    
    /**
     * Family movies will be searched.
     */
    public static final String MOVIE_GENRE_FAMILY = "GFA";
    
    /**
     * Foreign and documentary movies will be searched.
     */
    public static final String MOVIE_GENRE_FOREIGN_DOCUMENTARY = "GFD";
    
    /**
     * Horror and Science Fiction movies will be searched.
     */
    public static final String MOVIE_GENRE_HORROR_SCIENCE_FICTION = "GHS";
    
    
    /**
     * In alphabetical order, movies will be listed in the ascending.
     */
    public static final String MOVIE_SORT_ALPHABETICAL = "Alphabetical";
    
    /**
     * The movies will be listed in the order of popularity.
     */
    public static final String MOVIE_SORT_MOST_POPULAR = "MostPopular";
    
    /**
     * Movies will be listed in the the order of releasing date.
     */
    public static final String MOVIE_SORT_MOST_RECENT = "MostRecent";

    /**
     * Set by execute. The showtime search and continuation requests read its MovieLayer back.
     */
    private RequestTask task;

    /**
     * Constructs the Movie search request.
     * @param context [in] The context instance of the navbuilder application.
     * @param region [in] A search region associates to this request. The region defines the center point and bounding box of a search.
     * @param nameFilter [in] This option will filter POI names matching the text. Only matched POIs will be returned.
     * @param titles [in] An array of titles which contain movie names to be searched.
     * @param startDate [in] Start date of this request. The movies released inside this date will be returned.
     * @param endDate [in] End date of this request. 
     * @param poster [in] Poster type. "standard" size poster will be searched if this option is null or empty.
     * @param plot [in] Plot type. "LongPlot" will be searched if this option is null or empty.
     * @param sliceSize [in] Sets the slice size for the search. The slice size limits each slice of the search result. Or you can just set <b>-1</b> if take the default value.
     * if this parameter is out of range, the default value will be used.
     * @param searchStyle [in] The style of movie search. Please use one of following styles:
     * <ul>
     * <li>{@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}</li>
     * <li>{@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE} </li>
     * <li>{@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} </li>
     * </ul>
     * @param listener The event listener of response.
     * @throws IllegalArgumentException
     */
    public MovieSearchRequest(NBIContext context, SearchRegion region, String nameFilter, String[] titles, Date startDate, Date endDate, String poster, String plot, int sliceSize,
            int searchStyle, MovieSearchListener listener) {
        
        // Reports the first bad argument in order: context, region, sliceSize, listener. A
        // sliceSize of -1 means the default value.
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
        
        
        // A region whose center is null fails here with a NullPointerException, not an
        // IllegalArgumentException.
        MovieLayer movieLayer = new MovieLayer(new GpsPoint(region.getCenter().getLatitude(), region.getCenter().getLongitude()));
        // The box is only applied when it and both corners are present.
        if (null != region.getBoundingBox() && null != region.getBoundingBox().getPoint1() && null != region.getBoundingBox().getPoint2()) { 
            GpsPoint p1 = new GpsPoint(region.getBoundingBox().getPoint1().getLatitude(), region.getBoundingBox().getPoint1().getLongitude());
            GpsPoint p2 = new GpsPoint(region.getBoundingBox().getPoint2().getLatitude(), region.getBoundingBox().getPoint2().getLongitude());
            movieLayer.setPositions(p1, p2);
        }
        
        // Each title is passed to setTitle in array order. A null array adds none, while null
        // elements inside it are passed through.
        if (null != titles) {
            for (int i = 0; i < titles.length; ++i) {
                movieLayer.setTitle(titles[i]);
            }
        }
        
        movieLayer.setNameFilter(nameFilter);
        movieLayer.setLanguage(((NavigationSdk)context.getInternalObject()).getLocale());
        
        // Dates are converted from epoch milliseconds to GPS seconds. A null date leaves that
        // bound unset.
        if(null != startDate) {
           movieLayer.setStartTime(GpsTime.toGpsSeconds(startDate.getTime()));
        }
        
        if(null != endDate) {
            movieLayer.setEndTime(GpsTime.toGpsSeconds(endDate.getTime()));
        }
        
        // Null or empty poster and plot are passed through; per the parameter docs, defaults then
        // apply.
        movieLayer.setPoster(poster);
        movieLayer.setPlot(plot);
        
        movieLayer.setMaxResults(sliceSize);
        // Only style values 2 and 4 set a flag, each a different one. Every other value clears all
        // three flags.
        switch (searchStyle)
        {
            default:
                movieLayer.setFlags(false, false, false);
                break;
            case 2:
                movieLayer.setFlags(false, true, false);
                break;
                
            case 4:
                movieLayer.setFlags(false, false, true);
                break;
        }
        
        execute(context, listener, movieLayer);

    }
    
    
    
    /**
     * Constructs the Movie search request as a continuous search for more movie POIs.
     * @param context [in] The context instance of the navbuilder application.
     * @param request  [in] The previous movie search request.
     * @param info [in] The previous search result.
     * @param searchStyle [in] The style of search for more movies. Please use one of following styles:
     * <ul>
     * <li>{@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}</li>
     * <li>{@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE} </li>
     * <li>{@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} </li>
     * </ul>
     * @param listener [in] The event listener of response.
     * @throws IllegalArgumentException
     */
    public MovieSearchRequest(NBIContext context, MovieSearchRequest request, MovieSearchInformation info, byte searchStyle, MovieSearchListener listener)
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
        // The earlier request must hold a RequestTask whose request is a MovieLayer, or the casts
        // fail.
        RequestTask tmpTask = (RequestTask) request.getInternalObject();
        MovieLayer movieLayer = (MovieLayer) tmpTask.getRequest();
        movieLayer.setSearchStyle(searchStyle, (AbstractPoiEventSet) info.getInternalObject());
        execute(context, listener, movieLayer);
    }

    /**
     * Builds a search request bound to the current engine and stores it with the layer as this
     * request's task. The engine is not checked for null.
     */
    private void execute(NBIContext context, MovieSearchListener listener, MovieLayer movieLayer) {
        MovieSearchCallback callback = new MovieSearchCallback(this, listener);
        context.getInternalObject();
        
        NavSession engine = NavigationSdk.getEngine();
        MovieSearchHandler realCallback = new MovieSearchHandler(callback);
        
        AbstractRequestHandler handler = RequestFactory.createNearbyRequest(realCallback, engine);
        
        task = new RequestTask(handler, movieLayer);
        
    }

    @Override
    public void cancelRequest() {
        task.cancelRequest();
    }

    @Override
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

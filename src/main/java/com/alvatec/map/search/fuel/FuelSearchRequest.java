package com.alvatec.map.search.fuel;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.FuelSearchBridge;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.FuelSearchRequest2;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.SearchForwarder;
import navbuilder.sdk.SearchRequest2;
import navbuilder.sdk.SearchResultCursor;

/**
 * Wraps one server fuel search near a region's center. Construction only prepares the task;
 * nothing is sent until startRequest is called.
 */
public class FuelSearchRequest extends SearchRequest implements NBIObject {
    /**
     * Used to control the search of Regular Fuel.
     */
    public static final String FUEL_REGULAR = "r";
    
    /**
     * Used to control the search of Ethanol.
     */
    public static final String FUEL_ETHANOL = "e";
    
    /**
     * Used to control the search of Diesel Fuel.
     */
    public static final String FUEL_DIESEL = "d";

    private RequestTask task;

    /**
     * Constructs the fuel search request. 
     * A fuel search at a central coordinate for the specific fuel type.
     * @param context [in] The context instance of the navbuilder application.
     * @param region [in] A search region associates to this request. The region defines the centerIpoint and bounding box of a search.
     * @param nameFilter [in] The text used to filter the result. The names of all the POIs must contain this text. The parameter can be null.
     * @param fuelType [in]The type of fuel: Regular, Ethanol, Diesel. Please use one of following types: FUEL_REGULAR, FUEL_ETHANOL or FUEL_DIESEL.
     * @param sliceSize [in] Sets the slice size for the search. The slice size limits each slice of the search result. Or you can set <b>-1</b> if take the default value.
     * if this parameter is out of range, the default value will be used.
     * @param searchStyle [in] The style of fuel search. Please use one of following styles:
     * <ul>
     * <li>{@link SearchRequest#SEARCH_STYLE_ALONG_ROUTE}</li>
     * <li>{@link SearchRequest#SEARCH_STYLE_IGNORE_ROUTE} </li>
     * <li>{@link SearchRequest#SEARCH_STYLE_ADD_TO_ROUTE} </li>
     * </ul>
     * @param listener [in] The event listener of response.  
     */
    public FuelSearchRequest(NBIContext context, SearchRegion region, String nameFilter, String fuelType, int sliceSize, int searchStyle,
            FuelSearchListener listener) {
        // The combined test keeps the common path to one check. The branches below then report the
        // first bad argument in order: context, region, sliceSize, listener. A sliceSize of -1
        // passes and means the default.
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
        
        
        // The center is copied into a GpsPoint by latitude and longitude. A region whose center is
        // null fails here with a NullPointerException, not an IllegalArgumentException.
        GpsPoint centerPoint = new GpsPoint(region.getCenter().getLatitude(), region.getCenter().getLongitude());
        navbuilder.sdk.SearchRequest searchRequest = new navbuilder.sdk.SearchRequest(centerPoint, "atlasbook-standard");
        // fuelType is passed through without checks, so any string other than FUEL_REGULAR,
        // FUEL_ETHANOL or FUEL_DIESEL goes to the server as is.
        searchRequest.setQuery(fuelType);
        searchRequest.setNameFilter(nameFilter);
        searchRequest.setMaxResults(sliceSize);
        // context.getInternalObject() must return a NavigationSdk, or the cast throws
        // ClassCastException.
        searchRequest.setLanguage(((NavigationSdk)context.getInternalObject()).getLocale());
        // The box is only applied when it and both corners are present; otherwise the search is
        // bounded by the center alone.
        if (null != region.getBoundingBox() && null != region.getBoundingBox().getPoint1() && null != region.getBoundingBox().getPoint2()) { 
            GpsPoint p1 = new GpsPoint(region.getBoundingBox().getPoint1().getLatitude(), region.getBoundingBox().getPoint1().getLongitude());
            GpsPoint p2 = new GpsPoint(region.getBoundingBox().getPoint2().getLatitude(), region.getBoundingBox().getPoint2().getLongitude());
            searchRequest.setPositions(p1,p2);
        }
        searchRequest.setSortBy("d");
        
        // Only style values 2 and 4 set a flag, each a different one. Every other value, including
        // unknown ones, clears all three flags.
        switch (searchStyle)
        {
            default:
                searchRequest.setFlags(false, false, false);
                break;
            case 2:
                searchRequest.setFlags(false, true, false);
                break;
                
            case 4:
                searchRequest.setFlags(false, false, true);
                break;
        }
        
        // execute replaces the task field, so a request's task always belongs to the instance that
        // built it.
        execute(context, listener, searchRequest);
    }
    
    /**
     * Continues an earlier search for its next slice. It reuses that request's SearchRequest2
     * object in place, so the earlier request's query now carries the new search style and cursor
     * too.
     */
    public FuelSearchRequest(NBIContext context, FuelSearchRequest request, FuelSearchInformation info, byte searchStyle, FuelSearchListener listener)
    {
        if (null == context || null == request || null == listener || null == info) {
            if (null == context) {
                throw new IllegalArgumentException("context is null");
            } else if (null == request) {
                throw new IllegalArgumentException("request is null");
            } else if (null == listener) {
                throw new IllegalArgumentException("listener is null");
            } else {
                throw new IllegalArgumentException("information is null");
            }
        }
        // The earlier request's internal object must be a RequestTask built by this class, or the
        // casts fail.
        RequestTask tmpTask = (RequestTask) request.getInternalObject();
        SearchRequest2 searchRequest = (SearchRequest2) tmpTask.getRequest();
        searchRequest.setSearchStyle(searchStyle, (SearchResultCursor)info.getInternalObject());
        execute(context, listener, searchRequest);
    }
    
    /**
     * Chains the adapter, bridge, forwarder and handler so results reach the listener's
     * onFuelSearch with this request.
     */
    private void execute(NBIContext context, FuelSearchListener listener, SearchRequest2 searchRequest) {
        FuelSearchCallback callback = new FuelSearchCallback(this, listener);
        context.getInternalObject();
        FuelSearchBridge realCallback = new FuelSearchBridge(callback);
        NavSession engine = NavigationSdk.getEngine();
        
        SearchForwarder searchForwarder = new SearchForwarder(realCallback);
        
        boolean invalidContext = false;
        if (engine == null) {
            invalidContext = true;
        } else {
            if (!engine.isValid()) {
                invalidContext = true;
            }
        }
        
        // The engine is checked after the callback objects are built but before the task is set;
        // on failure task stays null.
        if (invalidContext) {
            throw new IllegalArgumentException("Invalid Context");
        }
        
        // A freshly constructed object is never null, so this branch cannot be taken.
        if (searchForwarder == null) {
            throw new IllegalArgumentException("listener cannot be null");
        }

        FuelSearchRequest2 requestHandler = new FuelSearchRequest2(searchForwarder);
        
        task = new RequestTask(requestHandler, searchRequest);
    }

    /**
     * Before execute has run, task is null and this throws NullPointerException; the same holds
     * for the other task methods.
     */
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

    /**
     * Assumes the task's handler is a navbuilder.sdk.FuelSearchRequest; a different handler type throws
     * ClassCastException here.
     */
    @Override
    public void startRequest() {
        ((navbuilder.sdk.FuelSearchRequest) task.getHandler()).handleRequest((navbuilder.sdk.SearchRequest) task.getRequest());        
    }

    
    
    /**
     * Package-private no-argument form. It leaves task null, so cancel, progress and start all
     * throw until a task is set.
     */
    FuelSearchRequest() {

    }
}

package com.alvatec.map.search.coupons.category;

import com.jalnetec.nb.NavSession;
import navbuilder.sdk.NavigationSdk;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.CategoryListCall;
import navbuilder.sdk.CategoryListHandler;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.ListenerAdapter;
import navbuilder.sdk.ParamPair;
import navbuilder.sdk.ResultListener3;
import navbuilder.sdk.RouteInfo;

/**
 * Request for getting a list of store categories within a search area.
 * 
 */
public class GetCategoryListRequest extends SearchRequest implements NBIObject {
    // Request parameters, sent in startRequest().
    private RouteInfo requestParams;

    // The service handle.
    private ResultListener3 requestHandle;

    /**
     * Constructor for GetCategoryListRequest class. Instantiate it then call {@link #startRequest()} to let the 
     * request go. This class is responsible to manage the life cycle of the {@link GetCategoryListListener} object
     * passed as the parameter.
     * 
     * @param context   The current NBIContext object.
     * @param region    A SearchRegion object which present the search area.
     * @param title     The title for the request.
     * @param addressLabel  The address label for the request.
     * @param listener  The callback interface to receive search result or notices.
     * @throws IllegalArgumentException - if context, region, the center of region or listener is null.
     */
    public GetCategoryListRequest(NBIContext context, SearchRegion region,
        String title, String addressLabel, GetCategoryListListener listener) throws IllegalArgumentException {
        // The combined check keeps the fast path to one test; the branches below only pick the
        // message, in the order context, listener, region, then the region's center.
        if ((context == null) || (listener == null) || (region == null)
            || (region.getCenter() == null)) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            else if (listener == null) {
                throw new IllegalArgumentException("listener is null");
            }
            else if (region == null) {
                throw new IllegalArgumentException("region is null");
            }
            else {
                // Reached only when region is non-null but has no center, which the GpsPoint below
                // needs.
                throw new IllegalArgumentException("center of region is null");
            }
        }

        // Store params
        requestParams = new RouteInfo();
        
        // Title and label may be null; they are passed through unchecked.
        requestParams.setTitle(title);
        requestParams.setLabel(addressLabel);

        // Preparing the GpsPoint object which is used to specify the center of
        // search area.
        requestParams.setIcon(new GpsPoint(region.getCenter().getLatitude(),
            region.getCenter().getLongitude()));

        // The return value is discarded, so this call only guarantees that context answers
        // getInternalObject before the handle is built.
        context.getInternalObject();
        // Create a service handle to start the search.
        
        CategoryListCall request = new CategoryListCall(this, listener);
        // The call object is wrapped twice, in a ListenerAdapter and then a CategoryListHandler,
        // before the factory sees it; results reach the listener through that chain.
        ListenerAdapter requestAdapter = new ListenerAdapter(request);
        NavSession engine = NavigationSdk.getEngine();
        // The handle is created here but nothing is sent until startRequest().
        requestHandle = ParamPair.newLocalSearch(new CategoryListHandler(requestAdapter), engine);
    }

    /**
     * Cancels the on-going request.
     */
    @Override
    public void cancelRequest() {
        // Always non-null, since every successful constructor assigns it.
        requestHandle.cancelRequest();
    }

    /**
     * Gets the native request object.
     * 
     * @return the native request object.
     * @see com.alvatec.common.NBIObject#getInternalObject()
     */
    @Override
    public Object getInternalObject() {
        // Returns the same RouteInfo that startRequest() sends, not a copy made here.
        return requestParams;
    }

    /**
     * Checks if there is a request in progress.
     * 
     * @return true if one request is in progress, otherwise false.
     */
    @Override
    public boolean isRequestInProgress() {
        return requestHandle.isRequestInProgress();
    }

    /**
     * Sends out the request, the result can be expected in callback interface.
     */
    @Override
    public void startRequest() {
        // Each call sends the same stored parameters.
        requestHandle.onResult(requestParams);
    }
}

package com.alvatec.map.search.coupons.store;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.coupons.data.SearchFilter;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.ExtendedResult;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.KeyValuePair;
import navbuilder.sdk.NameValueList;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RouteListener3;
import navbuilder.sdk.StoreList;
import navbuilder.sdk.StoreSearchHandler;

/**
 * Request for stores.
 *
 */
public class StoreSearchRequest extends SearchRequest implements NBIObject {

    private ExtendedResult        requestParams;

    private RouteListener3        requestHandle;

    /**
     * Constructor for StoreSearchRequest class. Instantiate it 
     * then call {@link #startRequest()} to let the request go.
     * This class is responsible to manage the life cycle of the
     * {@link StoreSearchListener} object passed as the parameter.
     * 
     *
     * @param context The current NBIContext object.
     * @param region  A SearchRegion object which present the search area.
     * @param sliceSize The result count in one chunk.
     * @param filter The SearchFilter which stored search preference.
     * @param listener the callback interface to receive search
     *        result or notices.
     * @throws IllegalArgumentException if context, region, the center of region, filter or listener is null,
     *         or sliceSize is incorrect
     */
    public StoreSearchRequest(NBIContext context,
                         SearchRegion region,
                         int sliceSize,
                         SearchFilter filter,
                         StoreSearchListener listener) throws IllegalArgumentException {

        // Valid sliceSize is -1 or 1 to 20; -1 means no size given. The branches below only choose
        // the message.
        if ( (context == null) || (region == null) || (region.getCenter() == null)
             || (sliceSize < -1) || (sliceSize > 20) || (sliceSize == 0) || (filter == null) || (listener ==  null) ) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            } 
            else if (region == null) {
                throw new IllegalArgumentException("region is null");
            } 
            else if (region.getCenter() == null) {
                throw new IllegalArgumentException("center of region is null");
            } 
            else if((sliceSize < -1) || (sliceSize > 20) || (sliceSize == 0)){
                throw new IllegalArgumentException("sliceSize is incorrect");
            }
            else if(filter == null){
                throw new IllegalArgumentException("filter is null");
            }
            else { // listener == null now
                throw new IllegalArgumentException("listener is null");
            }
        }

        if (sliceSize == -1) {
            // For example, -1 becomes chunks of 10 results.
            sliceSize = 10;// chunk size not passed in, choose a number for it
        }

        // Set native params
        requestParams = new ExtendedResult();

        NameValueList nameValueList = null;
        if (filter != null) {
            // filter is non-null here, so this test always passes; its pairs are copied in index
            // order.
            nameValueList = (NameValueList) filter.getInternalObject();
            int filterCount = nameValueList.getFilterCount();
            for (int i = 0; i < filterCount; i++) {
                KeyValuePair pair = nameValueList.getFilter(i);
                requestParams.addParameter(pair.getKey(), pair.getValue());
            }
        }

        
        requestParams.setTimeout(sliceSize);

        // Preparing the GpsPoint object which is used to specify the center of
        // search area.
        GpsPoint center = new GpsPoint(region.getCenter().getLatitude(), region.getCenter().getLongitude()); 
        // Only the region's center is sent as the search location.
        requestParams.setRouteInfo(center); 

        context.getInternalObject();
        // Create a service handle to start the search.
        StoreSearchResultHandler handler = new StoreSearchResultHandler(this, listener);
        StoreSearchHandler requestHandler = new StoreSearchHandler(handler);
        // The handle is created here; the request is sent only by startRequest().
        requestHandle = RequestFactory.createGeocodeRequest(requestHandler, NavigationSdk.getEngine());
    }

    /**
     * Constructor for StoreSearchRequest class. Instantiate it then call {@link #startRequest()}
     * to let the request go. This class is responsible to manage the life
     * cycle of the {@link StoreSearchListener}
     * object passed as the parameter.
     * 
     *
     * @param context         Current NBIContext instance.
     * @param originalRequest A origin StoreSearchRequest object used for locating the stored request params in
     *                        SDK.
     * @param data            An object that contains the next start or the prev end index.
     * @param iteratorCommand The iterator command, either 2 or 3.
     * @param listener        The callback interface to receive result and
     *                          notices.
     * @throws IllegalArgumentException if one of the parameter does not meet the requirements.
     */
    public StoreSearchRequest(NBIContext context,
                         StoreSearchRequest originalRequest,
                         StoreSearchInformation data,
                         byte iteratorCommand,
                         StoreSearchListener listener) throws IllegalArgumentException {

        // Only iterator commands 2 and 3 are accepted.
        if (context == null || originalRequest == null || data == null ||
            ((iteratorCommand != 2) && (iteratorCommand != 3)) ||
            (listener == null) ) {
           if (context == null) {
                throw new IllegalArgumentException("context is null");
            } 
            else if (originalRequest == null) {
                throw new IllegalArgumentException("request is null");
            } 
            else if (data == null) {
                throw new IllegalArgumentException("data is null");
            } 
            else if ((iteratorCommand != 2) && (iteratorCommand != 3)) {
                throw new IllegalArgumentException("invalid iteratorCommand");
            } 
            else { // listener == null now
                throw new IllegalArgumentException("listener is null");
            }
        }

        // The casts assume data came from a store result callback and originalRequest from this
        // class.
        StoreList stores = (StoreList) ((StoreSearchInformationImpl) data).getInternalObject();
        // Shared with the original request, so the iterator fields set below also change its
        // parameters.
        requestParams = (ExtendedResult) originalRequest.getInternalObject();
        requestParams.setType(iteratorCommand);
        // The returned page's iterator state lets the next or previous chunk continue from it.
        requestParams.setData(stores.readNextBytes());

        context.getInternalObject();

        // Create a service handle to start the search.
        StoreSearchResultHandler handler = new StoreSearchResultHandler(this, listener);
        StoreSearchHandler requestHandler = new StoreSearchHandler(handler);
        // A new handle is made, so cancel and progress state stay apart from the original request.
        requestHandle = RequestFactory.createGeocodeRequest(requestHandler, NavigationSdk.getEngine());
    }

    @Override
    public void cancelRequest() {
        requestHandle.cancelRequest();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alvatec.common.NBIObject#getInternalObject()
     */
    @Override
    public Object getInternalObject() {
        return requestParams;
    }

    @Override
    public boolean isRequestInProgress() {
        return requestHandle.isRequestInProgress();
    }

    @Override
    public void startRequest() {
        // Resends the stored parameters, including any iterator command set for paging.
        requestHandle.onEvent(requestParams);
    }
}

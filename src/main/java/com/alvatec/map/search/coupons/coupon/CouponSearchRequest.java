package com.alvatec.map.search.coupons.coupon;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.coupons.data.SearchFilter;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.CouponSearchHandler;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.KeyValuePair;
import navbuilder.sdk.NameValueList;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RecordHolder;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RouteListener2;
import navbuilder.sdk.StoreCouponCollection;

/**
 * Request for coupons.
 *
 */
public class CouponSearchRequest extends SearchRequest implements NBIObject {

    /**
     * Fresh for a first-page search; for a paging request this is the original request's object,
     * shared and updated in place.
     */
    private RecordHolder          requestParams;

    /**
     * Assigned in every constructor, so the delegating methods never see null.
     */
    private RouteListener2        requestHandle;

    /**
     * Constructor for CouponSearchRequest class. Instantiate it 
     * then call {@link #startRequest()} to let the request go.
     * This class is responsible to manage the life cycle of the
     * {@link CouponSearchListener} object passed as the parameter.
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
    public CouponSearchRequest(NBIContext context,
                         SearchRegion region,
                         int sliceSize,
                         SearchFilter filter,
                         CouponSearchListener listener) throws IllegalArgumentException {

        // Valid sliceSize is -1 or 1 to 20; -1 means no size given, 0 and anything past 20 are
        // rejected.
        if ( (context == null) || (region == null) || (region.getCenter() == null)
             || (sliceSize < -1) || (sliceSize > 20) || (sliceSize == 0) || (filter == null) || (listener ==  null) ) {
            // The branches only choose the message, checked in the same order as the condition.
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

         // filter has been checked non-null, so its entries are always copied into the request.
         initSearch(context, region, sliceSize, filter, listener);
    }
    
    /**
    * Constructor for CouponSearchRequest class. Instantiate it 
     * then call {@link #startRequest()} to let the request go.
     * This class is responsible to manage the life cycle of the
     * {@link CouponSearchListener} object passed as the parameter.
     *  
     *
     * @param context
     *        The current NBIContext object.
     * @param region
     *        A SearchRegion object which present the search area.
     * @param listener
     *        The callback interface to receive search result or notices.
     * @param sliceSize
     *        The result count in one chunk.
     * @throws IllegalArgumentException
     *         -if context, region, the center of region, or listener is null, or sliceSize is incorrect.
     */
    public CouponSearchRequest(NBIContext context,
                         SearchRegion region,
                         int sliceSize,
                         CouponSearchListener listener) throws IllegalArgumentException {
        
        // Same range rule as the filtered constructor: -1 or 1 to 20.
        if ( (context == null) || (region == null) || (region.getCenter() == null)
                || (sliceSize < -1) || (sliceSize > 20) || (sliceSize == 0) || (listener ==  null) ) {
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
               else { // listener == null now
                   throw new IllegalArgumentException("listener is null");
               }
        }

        // A null filter skips the filter copy in initSearch.
        initSearch(context, region, sliceSize, null, listener);
    }

    /**
     * Constructor for CouponSearchRequest class. Instantiate it then call {@link #startRequest()}
     * to let the request go. This class is responsible to manage the life
     * cycle of the {@link CouponSearchListener}
     * object passed as the parameter.
     * 
     *
     * @param context         Current NBIContext instance.
     * @param originalRequest A origin CouponSearchRequest object used for locating the stored request params in
     *                        SDK.
     * @param data            An object that contains the next start or the prev end index.
     * @param iteratorCommand The iterator command, either 2 or 3.
     * @param listener        The callback interface to receive result and
     *                          notices.
     * @throws IllegalArgumentException if one of the parameter does not meet the requirements.
     */
    public CouponSearchRequest(NBIContext context,
                         CouponSearchRequest originalRequest,
                         CouponSearchInformation data,
                         byte iteratorCommand,
                         CouponSearchListener listener) throws IllegalArgumentException {

        // Only iterator commands 2 and 3 are accepted; any other byte is rejected here.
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

        // The casts assume data came from a result callback and originalRequest was built by this
        // class; another subclass of CouponSearchInformation fails with ClassCastException.
        StoreCouponCollection storeCoupons = (StoreCouponCollection) ((CouponSearchInformationImpl) data).getInternalObject();
        // This is the original request's own RecordHolder, so setting the iterator fields below
        // changes the original request's parameters too.
        requestParams = (RecordHolder) originalRequest.getInternalObject();
        requestParams.setType(iteratorCommand);
        // The iterator state comes from the returned page, so the next or previous chunk continues
        // from where that page ended.
        requestParams.setData(storeCoupons.readNextBytes());

        // Return value discarded; kept in the same position as in the other constructors.
        context.getInternalObject();

        // Create a service handle to start the search.
        CouponSearchResultHandler handler = new CouponSearchResultHandler(this, listener);
        CouponSearchHandler requestHandler = new CouponSearchHandler(handler);
        // A new handle and result handler are made, so this request's cancel and progress state
        // are separate from the original's.
        requestHandle = RequestFactory.createRouteRequest(requestHandler, NavigationSdk.getEngine());
    }


    /**
     * Shared setup for the two first-page constructors; arguments are already checked, except
     * filter, which may be null.
     */
    private void initSearch(NBIContext context,
                           SearchRegion region,
                           int sliceSize,
                           SearchFilter filter,
                           CouponSearchListener listener) {

        if (sliceSize == -1) {
            // For example, a caller passing -1 gets chunks of 10 results.
            sliceSize = 10;// chunk size not passed in, choose a number for it
        }

        // Set native call params
        requestParams = new RecordHolder();
        
        NameValueList nameValueList = null;
        if (filter != null) {
            // Each filter key and value pair is copied into the request in index order; an empty
            // list adds none.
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
        // Only the region's center is sent; no radius or bounds are taken from the region.
        requestParams.setRecord(center); 

        context.getInternalObject();
        // Create a service handle to start the search.
        CouponSearchResultHandler handler = new CouponSearchResultHandler(this, listener);
        CouponSearchHandler requestHandler = new CouponSearchHandler(handler);
        // The handle is built here but nothing is sent until startRequest().
        requestHandle = RequestFactory.createRouteRequest(requestHandler, NavigationSdk.getEngine());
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
        // Resending reuses the stored parameters, including any iterator command set by a paging
        // constructor.
        requestHandle.onRoute(requestParams);
    }
    
}

/*
 * Turns a raw SDK result list into a POISearchResultInfo and passes it, with the request that
 * produced it, to the POISearchListener given at construction.
 */
package com.alvatec.map.search.poi;

import navbuilder.sdk.CouponListener;
import navbuilder.sdk.MessageReceiver;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResultList3;

final class POISearchResponseHandler
extends RequestListenerAdapter
implements CouponListener
{
    public POISearchResponseHandler(POISearchRequest request, POISearchListener listener)
    {
        super(request, listener);
   }

   
   @Override
   public final void onCouponResult(ResultList3 result, MessageReceiver receiver)
   {
       // The casts below rely on the superclass keeping the listener and request passed to super.
       POISearchInformation information = new POISearchResultInfo((Object)result); 
       
       ((POISearchListener) this.mListener).onLocalSearch(information, (POISearchRequest) this.mRequest);
                  
    }
}

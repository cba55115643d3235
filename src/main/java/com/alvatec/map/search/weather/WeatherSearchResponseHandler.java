/*
 * Receives the SDK weather result and reports it to the WeatherSearchListener, wrapped in
 * WeatherSearchResultInfo together with the request that produced it.
 */
package com.alvatec.map.search.weather;

import navbuilder.sdk.AbstractRouteResult;
import navbuilder.sdk.RequestListener;
import navbuilder.sdk.RequestListenerAdapter;
import com.jalnetec.nb.NBRequest;

final class WeatherSearchResponseHandler
extends RequestListenerAdapter
implements RequestListener
{

   public WeatherSearchResponseHandler(WeatherSearchRequest request, WeatherSearchListener listener)
   {
      super(request, listener);
   }
     
   /**
    * Listener and request are the ones passed to the constructor, kept by the superclass.
    */
   @Override
   public final void onResult(AbstractRouteResult r, NBRequest handler)
   {
      ((WeatherSearchListener) this.mListener).onWeatherSearch(new WeatherSearchResultInfo(r), (WeatherSearchRequest) this.mRequest);
   }
}

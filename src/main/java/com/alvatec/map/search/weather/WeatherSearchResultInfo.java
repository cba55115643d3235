/*
 * Wraps an SDK route-style result from a weather search and exposes it as a single WeatherPOI,
 * taken from the result's source marker, plus its paging flag.
 */
package com.alvatec.map.search.weather;

import com.alvatec.common.NBIObject;
import com.alvatec.map.data.WeatherPOI;

import navbuilder.sdk.AbstractRouteResult;
import navbuilder.sdk.LocationMarker2;

final class WeatherSearchResultInfo
implements NBIObject, WeatherSearchInformation
{
   private AbstractRouteResult searchResult;
      
   

   public WeatherSearchResultInfo(Object object)   
   {
      this.searchResult = ((AbstractRouteResult) object);      
   }
     
   public final Object getInternalObject()
   {
      return this.searchResult;
   }

   public final WeatherPOI getWeatherPOI()
   {
      // A missing source marker yields null rather than a WeatherPOI, so callers must check the
      // return value.
      LocationMarker2 m = this.searchResult.getRouteSource();
      WeatherPOI result = null;      
      if (m != null)
         result = new WeatherPOI(m);      
      return result;      
   }

  
   public final boolean hasMoreResults()
   {
      return this.searchResult.hasMoreResults();
   }

}

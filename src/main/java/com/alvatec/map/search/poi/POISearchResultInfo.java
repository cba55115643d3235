/*
 * Exposes an SDK result list through POISearchInformation, forwarding count, paging and per-index
 * lookups to the wrapped list.
 */
package com.alvatec.map.search.poi;

import com.alvatec.map.data.POI;

import navbuilder.sdk.ResultList3;

final class POISearchResultInfo
implements POISearchInformation
{
   private ResultList3 searchResult;

   
   public POISearchResultInfo(Object object)
   {
      this.searchResult = ((ResultList3) object);
   }
      
   public final Object getInternalObject()
   {
      // Returns the raw list, which POISearchRequest's paging constructor casts back to
      // ResultList3.
      return this.searchResult;
   }

   public final POI getPOI(int index)
   {
       return new POI(this.searchResult.getResult(index));      
   }

   public final int getResultCount()
   {      
       return this.searchResult.getResultCount();      
   }

   public final boolean hasMoreResults()
   {
      return this.searchResult.hasMoreResults();
   }
}

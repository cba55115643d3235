/*
 * Wraps a movie showtime search result from the SDK event set and exposes it as event content,
 * POIs, a count and a paging flag, each call reading the wrapped set directly.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIObject;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;

final class MovieShowtimeSearchResult
implements NBIObject, MovieShowtimeSearchInformation
{
   private AbstractPoiEventSet searchResult;

   
   
   public MovieShowtimeSearchResult(Object object)
   {
      this.searchResult = ((AbstractPoiEventSet) object);      
   }
   
   public final EventContent getEventContent()
   {
       // Stays null when the set holds no events; otherwise only the first segment is wrapped.
       EventContent result = null;      
       if (this.searchResult.getEventCount() != 0)       
          result = new EventContent(this.searchResult.getSegmentAt(0));      
       return result;             
   }

   public final Object getInternalObject()
   {
      return this.searchResult;
   }

   /**
    * Each call builds a new EventPOI, so repeated calls return distinct wrappers.
    */
   public final EventPOI getPOI(int index)
   {
      return new EventPOI(this.searchResult.getEventAt(index));   
   }

   public final int getResultCount()
   {      
      return this.searchResult.getPOICount();      
   }

   public final boolean hasMoreResults()
   {
      return this.searchResult.hasMoreResults();
   }
}

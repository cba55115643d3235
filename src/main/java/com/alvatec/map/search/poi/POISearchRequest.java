/*
 * Builds a point-of-interest search as an SDK request task and runs it through a search receiver
 * whose results reach the caller's listener through POISearchResponseHandler. One constructor
 * starts a fresh search from a region, keyword and categories; the other pages an earlier request
 * forward or back using the result it returned. Nothing is sent until startRequest; cancelRequest
 * and isRequestInProgress only query or stop the same task.
 */
package com.alvatec.map.search.poi;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.DefaultRequest2;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.LocalSearchListener;
import navbuilder.sdk.MessageReceiver;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.ResultList3;
import navbuilder.sdk.RequestTask;

public class POISearchRequest
extends SearchRequest
implements NBIObject
{
   /**
    * Holds both the receiver and the request; only the public constructors assign it, so the
    * delegating methods below rely on one of them having run.
    */
   private RequestTask searchTask;

   
   protected POISearchRequest()
   {
   }
   
   public POISearchRequest(NBIContext context, POISearchRequest oldRequest, POISearchInformation searchResult, byte direction, POISearchListener listener)
   {
      // Each argument is checked in turn, so the first null found decides which exception message
      // is thrown.
      if ((context == null) || (oldRequest == null) || (searchResult == null) || (listener == null))
      {
         if (context == null)
         {
            throw new IllegalArgumentException("context is null");
         }

         if (oldRequest == null)
         {
            throw new IllegalArgumentException("request is null");
         }

         if (searchResult == null)
         {
            throw new IllegalArgumentException("information is null");
         }

         if (listener == null)
         {
            throw new IllegalArgumentException("listener is null");
         }
      }
      else       
      {          
         // Reuses the previous request object, moved to the requested slice
         DefaultRequest2 request = (DefaultRequest2)((RequestTask)oldRequest.getInternalObject()).getRequest();
         // The request object is the same one held by oldRequest's task, so this change also
         // affects what oldRequest would send if started again.
         request.setSearchStyle(direction, (ResultList3)searchResult.getInternalObject());         
         POISearchResponseHandler handler = new POISearchResponseHandler(this, listener);
         context.getInternalObject();
         MessageReceiver receiver = RequestFactory.createSearchRequest(new LocalSearchListener(handler), (NavigationSdk.getEngine()));
         
         this.searchTask = new RequestTask(receiver, request);
      }
   }

   public POISearchRequest(NBIContext context, SearchRegion searchRegion, String keyword, String[] categories, int size, int direction, POISearchListener listener)
   {      
      // Accepted slice sizes are 1 to 20, or -1; for example 0, -2 and 21 are all rejected.
      if ((context == null) || (searchRegion == null) || ((size < -1) ||  (size > 20) || (size == 0)) || (listener == null))
      {
         if (context == null)
         {
            throw new IllegalArgumentException("context is null");
         }

         if (searchRegion == null)
         {
            throw new IllegalArgumentException("region is null");
         }

         if ((size < -1) || (size > 20) || (size == 0))
         {
            throw new IllegalArgumentException("sliceSize is incorrect");
         }

         if (listener == null)
         {
            throw new IllegalArgumentException("listener is null");
         }
      }
      else       
      {                 
         int size2 = size;
         switch (size)
         {
         // -1 stands for the default slice size, so a request made with size -1 asks for up to 10
         // results.
         case -1:
            size2 = 10;
            break;         
         }
         
         DefaultRequest2 request = new DefaultRequest2(new GpsPoint(searchRegion.getCenter().getLatitude(),searchRegion.getCenter().getLongitude()), "nbi-search");
         request.setNameFilter(keyword);
         request.setLanguage(((NavigationSdk)context.getInternalObject()).getLocale());
         request.setMaxResults(size2);

         // The bounding box is applied only when it and both of its corner points are present;
         // otherwise no positions are set on the request.
         if ((searchRegion.getBoundingBox() != null) && (searchRegion.getBoundingBox().getPoint1() != null) && (searchRegion.getBoundingBox().getPoint2() != null))
         {
            request.setPositions(new GpsPoint(searchRegion.getBoundingBox().getPoint1().getLatitude(), searchRegion.getBoundingBox().getPoint1().getLongitude()), new GpsPoint(searchRegion.getBoundingBox().getPoint2().getLatitude(),searchRegion.getBoundingBox().getPoint2().getLongitude()));
         }
         
         request.setSortBy("d");        
         if (categories != null)
         {
            // setCategoryFilter is called once per entry in array order; a null array makes no
            // call at all.
            for (int i = 0; i < categories.length; ++i)
            {
               request.setCategoryFilter(categories[i]);
            }
         }
         
         // Direction 2 sets only the second flag, 4 sets only the third, and any other value
         // clears all three.
         switch (direction)
         {
         case 2:
            request.setFlags(false, true, false);
            break;
         case 4:
            request.setFlags(false, false, true);
            break;
         default:
            request.setFlags(false, false, false);
         }
         
         POISearchResponseHandler handler = new POISearchResponseHandler(this, listener);
         context.getInternalObject();
         LocalSearchListener listener2 = new LocalSearchListener(handler);
         MessageReceiver receiver = RequestFactory.createSearchRequest(listener2, (NavigationSdk.getEngine()));
         
         this.searchTask = new RequestTask(receiver, request);         
      }
   }

   public void cancelRequest()
   {
      this.searchTask.cancelRequest();
   }

   public Object getInternalObject()
   {
      return this.searchTask;
   }

   public boolean isRequestInProgress()
   {
      return this.searchTask.isRequestInProgress();
   }

   /**
    * Hands the stored request to the receiver created in the constructor, which sends it.
    */
   public void startRequest()
   {
      ((MessageReceiver)this.searchTask.getHandler()).handle(((DefaultRequest2)this.searchTask.getRequest()));
   }

   
}

/*
 * Builds a weather lookup for one coordinate as an SDK request task, wiring a chain of handlers so
 * the result reaches the caller's WeatherSearchListener. The constructor validates arguments, sets
 * flags and language, and fails if the SDK engine is missing or invalid; startRequest then sends
 * the stored request, and cancelRequest and isRequestInProgress act on the same task.
 */
package com.alvatec.map.search.weather;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.ForwardingResultListener;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.PlaceResponseHandler;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.WeatherHandler;
import navbuilder.sdk.WeatherRequest;
import navbuilder.sdk.WeatherRequest2;

public class WeatherSearchRequest
extends SearchRequest
implements NBIObject
{
   private RequestTask searchTask;

   
   public WeatherSearchRequest(NBIContext context, Coordinates center, int direction, WeatherSearchListener listener)
   {            
      // Arguments are checked one at a time, so the first null among context, center and listener
      // names the exception.
      if ((context == null) || (center == null) || (listener == null))
      {
         if (context == null)
         {
            throw new IllegalArgumentException("context is null");
         }

         if (center == null)
         {
            throw new IllegalArgumentException("center is null");
         }
       
         if (listener == null)
         {
            throw new IllegalArgumentException("listener is null");
         }
      }
      else 
      {                     
         WeatherRequest req = new WeatherRequest(new GpsPoint(center.getLatitude(), center.getLongitude()));
         // Direction 2 sets only the second flag, 4 only the third, and any other value clears all
         // three, matching POISearchRequest.
         switch (direction)
         {
         case 2:
            req.setFlags(false, true, false);
            break;         
         case 4:
            req.setFlags(false, false, true);
            break;
         default:
            req.setFlags(false, false, false);
            break;         
         }
                  
         req.setLanguage(((NavigationSdk)context.getInternalObject()).getLocale());        
         WeatherSearchResponseHandler listener2 = new WeatherSearchResponseHandler(this, listener);
         context.getInternalObject();
         // Each handler wraps the one before, so a result passes through the forwarding listener
         // and PlaceResponseHandler before reaching WeatherSearchResponseHandler.
         PlaceResponseHandler handler = new PlaceResponseHandler(listener2);
         NavSession engine = NavigationSdk.getEngine();
         ForwardingResultListener forwardingListener = new ForwardingResultListener(handler);
         // The engine check comes after the handlers are built, so an invalid engine throws before
         // any task is stored.
         if ((engine == null) || (!engine.isValid()))
         {
            throw new IllegalArgumentException("Invalid Context");
         }

         if (forwardingListener == null)
         {
            throw new IllegalArgumentException("listener cannot be null");
         }
                  
         WeatherRequest2 requestHandler = new WeatherRequest2(forwardingListener);
         this.searchTask = new RequestTask(requestHandler, req);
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
    * The cast requires the WeatherRequest2 stored as the task's handler to be a WeatherHandler.
    */
   public void startRequest()
   {
      ((WeatherHandler)this.searchTask.getHandler()).startRequest((WeatherRequest)this.searchTask.getRequest());
   }

 
}

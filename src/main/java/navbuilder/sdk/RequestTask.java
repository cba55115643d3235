/*
 * Holds a request and its listener and forwards cancellation and progress queries to the request.
 * getHandler returns the request, and getRequest returns the listener.
 */
package navbuilder.sdk;

public class RequestTask {
   private RequestBase request;
   private SearchRequest2 listener;

   /**
    * Leaves both fields null.
    */
   public RequestTask() {
   }

   /**
    * The casts run here, so arguments of the wrong type fail at construction with
    * ClassCastException.
    */
   public RequestTask(Object request, Object listener) {
      this.request = (RequestBase)request;
      this.listener = (SearchRequest2)listener;
   }

   /**
    * These need a holder built with a request, because the no-argument constructor leaves request
    * null.
    */
   public final void cancelRequest() {
      this.request.cancelRequest();
   }

   public final boolean isRequestInProgress() {
      return this.request.isRequestInProgress();
   }

   public final Object getHandler() {
      return this.request;
   }

   public final Object getRequest() {
      return this.listener;
   }
}

package navbuilder.sdk;

public class RequestHolder {
   private RequestBase request;
   private SearchRequest2 listener;

   public RequestHolder() {
   }

   /**
    * The casts run here, so arguments of the wrong type fail at construction with
    * ClassCastException.
    */
   public RequestHolder(Object request, Object listener) {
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

   public final Object getRequest() {
      return this.request;
   }

   public final Object getListener() {
      return this.listener;
   }
}

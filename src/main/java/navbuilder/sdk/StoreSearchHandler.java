/*
 * Adapts the engine's response callback. For id 90 the payload is cast to a StoreList and the
 * request to a RouteListener3, and both go to the SearchListener; every other response goes to
 * RequestListenerAdapter3 unchanged.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * Handles store-search responses (id 90) directly and passes every other id to the base adapter.
 */
public final class StoreSearchHandler extends RequestListenerAdapter3
{
  public StoreSearchHandler(SearchListener listener)
  {
    super(listener);
  }

  @Override
  public final void onResponse(com.jalnetec.nb.NBRequest request, int requestId, NBException exception, int moreInfo, Object objectProperty)
  {
    if (requestId == 90) {
      // Both casts rely on what an id 90 response carries. A different object type throws
      // ClassCastException before the listener is reached.
      StoreList storeList = (StoreList)objectProperty;
      RouteListener3 searchRequest = (RouteListener3)request;
      StringBuffer buf = new StringBuffer();
      buf.append("StoreRequest: ");
      int count = storeList.getStoreCount();
      buf.append("count - ").append(count).append(" results;");
      // The built summary string is discarded.
      buf.toString();
      // With no listener the result is dropped silently. exception and moreInfo are not looked at
      // for id 90.
      if (this.listener != null)
        ((SearchListener)this.listener).onResult(storeList, searchRequest);
    }
    else
    {
      super.onResponse(request, requestId, exception, moreInfo, objectProperty);
    }
  }
}

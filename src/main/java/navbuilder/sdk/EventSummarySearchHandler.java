/*
 * Routes responses with request id 23 to onSearchResults, which passes the event set and the
 * original request to the ResponseListener; other ids go to the superclass.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class EventSummarySearchHandler extends EventSearchListener {
  public EventSummarySearchHandler(ResponseListener listener) {
    super(listener);
  }

  @Override
  public final void onResponse(NBRequest req, int reqId, NBException ex, int status, Object data) {
    if (reqId == 23) {
      onSearchResults((AbstractPoiEventSet)data, (AbstractRequestHandler)req);
    } else {
      super.onResponse(req, reqId, ex, status, data);
    }
  }

  @Override
  protected final void onSearchResults(AbstractPoiEventSet results, AbstractRequestHandler original) {
    String message = "EventSummarySearch got " + results.getEventCount() + " results.";

    // Without a listener the results are dropped.
    if (listener != null)
      ((ResponseListener)listener).onResult(results, original);
  }
}

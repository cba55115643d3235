/*
 * Handles request id 49 itself, passing the payload as PoiResults and the source as
 * AbstractHandler to the SearchResponseListener; every other id goes to the superclass.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class ObjectResultHandler extends RequestListenerAdapter3 {
    public ObjectResultHandler(SearchResponseListener listener) {
        super(listener);
    }

    @Override
    public final void onResponse(com.jalnetec.nb.NBRequest source, int requestId, NBException error, int progress, Object payload) {
        if (requestId == 49) {
            PoiResults results = (PoiResults) payload;
            AbstractHandler handler = (AbstractHandler) source;
            // With no listener the result is dropped and the superclass is not called.
            if (this.listener != null) {
                ((SearchResponseListener) this.listener).handleResult(results, handler);
                return;
            }
            return;
        }
        super.onResponse(source, requestId, error, progress, payload);
    }
}

/*
 * Handles movie event searches: a response with status 20 is taken as finished results and
 * forwarded to the ResponseListener given at construction, and every other status goes to
 * EventSearchListener's own handling.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class MovieSearchHandler extends EventSearchListener
{

    public MovieSearchHandler(ResponseListener responseListener)
    {
        super(responseListener);
    }

    @Override
    protected final void onSearchResults(AbstractPoiEventSet pEventSet, AbstractRequestHandler nResult)
    {
        // msg is built but never used.
        String msg = "MovieSearch got " + pEventSet.getEventCount() + " results.";
        // With no listener set the results are dropped; the cast requires the inherited listener
        // field to hold a ResponseListener, as the constructor supplies.
        if(listener != null)
            ((ResponseListener)listener).onResult(pEventSet, nResult);
    }

    @Override
    public final void onResponse(NBRequest req, int status, NBException exception, int progress, Object data)
    {
        switch(status)
        {
        // Status 20 casts the request itself to AbstractRequestHandler and passes the data on as an event
        // set.
        case 20:
            AbstractRequestHandler nRes = (AbstractRequestHandler)req;
            onSearchResults((AbstractPoiEventSet)data, nRes);
            break;

        default:
            super.onResponse(req, status, exception, progress, data);
            break;
        }
    }
}

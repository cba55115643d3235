/*
 * Routes search responses by status: status 24 carries a POI event set that goes to the wrapped
 * response listener. Every other status falls through to the base adapter's handling.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public class EventSearchListener extends RequestListenerAdapter3
{

    public EventSearchListener(ResponseListener listener)
    {
        super(listener);
    }


    @Override
    public void onResponse(com.jalnetec.nb.NBRequest request, int status, NBException error, int type, Object data)
    {
        switch (status)
        {
            // For status 24, data is cast to AbstractPoiEventSet and request to
            // AbstractRequestHandler, so a different runtime type here throws ClassCastException.
            case 24:
                onSearchResults((AbstractPoiEventSet)data, (AbstractRequestHandler)request);
                break;
            default:
                super.onResponse(request, status, error, type, data);
        }
    }

    protected void onSearchResults(AbstractPoiEventSet results, AbstractRequestHandler request)
    {
        final String tag = "EventSearch got " + results.getPOICount() + " results.";
        // With no listener attached, the results are dropped.
        if (listener != null)
        {
            ((ResponseListener)listener).onResult(results, request);
        }
    }
}

/*
 * Adapts request callbacks to the ResultListener2 held by the RequestListenerAdapter3 base; only
 * results are handled here, and everything else keeps the base behaviour.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class FuelSearchBridge extends RequestListenerAdapter3
{

    public FuelSearchBridge(ResultListener2 resultListener)
    {
        super(resultListener);
    }

    @Override
    public final void onResponse(NBRequest req, int status, NBException exception, int progress, Object data)
    {
        switch(status)
        {
        // Status 31 carries a ResultList for a FuelSearchRequest. All other statuses go to the
        // base adapter.
        case 31:
            // The casts need status 31 to come with a ResultList and a FuelSearchRequest, or a
            // ClassCastException is thrown; with no listener set, the result is dropped.
            ResultList rlist  = (ResultList)data;
            FuelSearchRequest fuelSReq = (FuelSearchRequest)req;
            String msg = "FuelSearch got " + rlist.getResultCount() + " results.";
            // msg is built but never used.
            if(listener != null)
                ((ResultListener2)listener).onResult(rlist, fuelSReq);
             
            break;
            
        default:
            super.onResponse(req, status, exception, progress, data);
            break;
        }
    }
}

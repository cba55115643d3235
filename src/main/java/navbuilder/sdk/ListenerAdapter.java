/*
 * Sends request results on to a NavCallback. Request id 98 carries a RouteDataSource result and
 * goes to onRouteResult together with the request source as a ResultListener3. Every other id goes
 * to the base adapter.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class ListenerAdapter extends RequestListenerAdapter3
{
	
	public ListenerAdapter(NavCallback callback)
	{
		super(callback);
	}
	
	@Override
	public final void onResponse(NBRequest requestSource, int reqId, NBException ex, int reason, Object object)
	{
		// 98: route data source result
		if (reqId == 98)
		{
			RouteDataSource dataSource = (RouteDataSource) object;
			ResultListener3 listener = (ResultListener3) requestSource;
			// With no listener set, the route result is dropped; the exception and reason are not
			// used for this id.
			if (super.listener != null)
			{
				((NavCallback) super.listener).onRouteResult(dataSource, listener);
			}
		}
		else
		{
			super.onResponse(requestSource, reqId, ex, reason, object);
		}
	}
}

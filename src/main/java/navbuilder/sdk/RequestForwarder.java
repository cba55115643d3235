/*
 * Forwarding listener that hands each search result to the shared ResultDispatcher, with itself as
 * sender and code 49.
 */
package navbuilder.sdk;

public final class RequestForwarder extends ForwardingListener implements SearchResponseListener
{
	public RequestForwarder(ResponseListener2 l)
	{
		super(l);
	}

	@Override
	public final void handleResult(PoiResults r, AbstractHandler h2)
	{
		ResultDispatcher.getInstance().dispatch(h2, this, 49, r);
	}
}

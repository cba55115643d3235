/*
 * Forwarding listener that hands each result list to the shared ResultDispatcher, with itself as
 * sender and code 31.
 */
package navbuilder.sdk;

public final class SearchForwarder extends ForwardingListener implements ResultListener2
{
	public SearchForwarder(ResponseListener2 l)
	{
		super(l);
	}

	@Override
	public final void onResult(ResultList r, FuelSearchRequest h2)
	{
		ResultDispatcher.getInstance().dispatch(h2, this, 31, r);
	}
}

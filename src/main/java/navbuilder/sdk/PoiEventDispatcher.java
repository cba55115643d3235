/*
 * Wraps a ResponseListener2. When a POI event-set result arrives, it passes the result, its source
 * handler and itself to the shared ResultDispatcher under code 24.
 */
package navbuilder.sdk;

final public class PoiEventDispatcher extends ForwardingListener implements ResponseListener
{
	public PoiEventDispatcher(ResponseListener2 listener) {

		super(listener);
	}

	@Override
	public final void onResult(AbstractPoiEventSet result, AbstractRequestHandler src) {

		ResultDispatcher.getInstance().dispatch(src, this, 24, result);
	}
}

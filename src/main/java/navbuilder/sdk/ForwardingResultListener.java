/*
 * Forwards a route result to the dispatcher under code 21, with the request as context and the
 * result as payload.
 */
package navbuilder.sdk;

public final class ForwardingResultListener extends ForwardingListener
		implements RequestListener {
	public ForwardingResultListener(ResponseListener2 delegate) {
		super(delegate);
	}

	@Override
	public final void onResult(AbstractRouteResult result,
			com.jalnetec.nb.NBRequest context) {
		ResultDispatcher.getInstance().dispatch(context, this, 21, result);
	}
}

/*
 * Adds navigation state callbacks to the forwarding listener. Started and stopped go out as
 * dispatcher codes 51 and 52 with the source as payload and a null request, since they are not
 * tied to any request.
 */
package navbuilder.sdk;

public final class ForwardingLxListener extends ForwardingListener implements
		NavStateListener {

	public ForwardingLxListener(ResponseListener2 d) {

		super(d);

	}

	@Override
	public final void onStarted(ResultSource source) {

		ResultDispatcher.getInstance().dispatch(null, this, 51, source);

	}

	@Override
	public final void onStopped(ResultSource source) {

		ResultDispatcher.getInstance().dispatch(null, this, 52, source);

	}

}

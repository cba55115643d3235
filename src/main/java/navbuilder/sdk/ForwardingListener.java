/*
 * Turns request lifecycle callbacks into numbered events posted through the ResultDispatcher
 * singleton, with this listener as the target. The codes are 5 for start, 6 for cancelled, 7 for
 * progress, 8 for timed out, 9 for complete and 10 for error. onResponse skips the dispatcher and
 * calls the wrapped delegate directly on the calling thread.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public class ForwardingListener implements ResponseListener2 {
	/**
	 * Receives every onResponse call unchanged.
	 */
	private ResponseListener2 delegate;

	protected ForwardingListener(ResponseListener2 delegate) {
		this.delegate = delegate;
	}

	/**
	 * Final, so subclasses cannot alter how responses reach the delegate.
	 */
	@Override
	public final void onResponse(NBRequest request, int requestId,
			NBException exception, int responseCode, Object responseObject) {
		this.delegate.onResponse(request, requestId, exception, responseCode,
				responseObject);
	}

	public void onRequestCancelled(NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 6);
	}

	public void onRequestComplete(NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 9);
	}

	public void onRequestError(NBException exception, NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 10, exception);
	}

	/**
	 * The progress amount travels as the event's extra argument.
	 */
	public void onRequestProgress(int amount, NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 7, amount);
	}

	public void onRequestStart(NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 5);
	}

	public void onRequestTimedOut(NBRequest request) {
		ResultDispatcher.getInstance().dispatch(request, this, 8);
	}
}

/*
 * Runs one authentication exchange at a time. onResult starts an AnalyticsEventsRequest that
 * reports back to this object, and onResponse hands the resulting Analytics configuration to the
 * AuthCallback before signalling completion. cancelRequest stops the pending task, and the
 * inherited inProgress flag blocks overlapping runs.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class AuthRequest extends RequestCallbackAdapter implements ResultListener {

	public AuthRequest(AuthCallback cb, com.jalnetec.nb.NavSession context) {
		super(cb, context);
	}
	@Override
	public final void cancelRequest() {
		if (inProgress) {
			inProgress = false;
			authTask.cancel();
		}
	}

	@Override
	public final void onResult(EventRecorder eventRecorder) {
		// The busy check comes before the null check, so any call made while busy fails with
		// IllegalStateException, whatever the argument.
		if (inProgress) {
			throw new IllegalStateException ("Another request is in progress");
		}

		if (eventRecorder == null) {
			throw new IllegalArgumentException("Invalid input parameter");
		}

		this.authTask = new AnalyticsEventsRequest (eventRecorder, this);
		inProgress = true;
		listener.onRequestStart(this);
		this.authTask.start();
	}
	@Override
	public final void onResponse(ServerRequest req, Node node) {
		try {
			// Cleared before the callbacks run, so a new request may begin from inside
			// onAuthComplete.
			inProgress = false;

			((AuthCallback)listener).onAuthComplete(authTask.getConfig());

			listener.onRequestComplete(this);
		} catch (Exception ex) {
			DebugLog.logString("Internal Exception on Auth Handling",
					16777216L, (byte) 2);
			DebugLog.logThrowable (ex, 16777216L, (byte) 2);
			listener.onRequestError(new NBException
					(66, ex), this);
		}
	}

	private AnalyticsEventsRequest authTask;

}

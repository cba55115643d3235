/*
 * Maps request state codes to NBListener callbacks: 5 start, 6 cancelled, 7 progress, 8 timed out,
 * 9 complete and 10 error. Any other code is ignored.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;
import com.jalnetec.nb.NBListener;

/**
 * Turns numeric request states into NBListener callbacks; with a null listener, events are
 * dropped.
 */
public class RequestListenerAdapter3 implements ResponseListener2 {

	/**
	 * Protected, so subclasses can read or replace it; each case checks it for null on its own.
	 */
	protected NBListener listener = null;

	public RequestListenerAdapter3(NBListener listener) {
		this.listener = listener;
	}

	@Override
	public void onResponse(NBRequest request, int requestState,
			NBException exception, int progress, Object data) {
		switch (requestState) {
		case 5:
			if (this.listener != null) {
				this.listener.onRequestStart(request);
			}
			break;

		case 7:
			if (this.listener != null) {
				// Only this case passes on the progress argument, and only the error case passes
				// on the exception.
				this.listener.onRequestProgress(progress, request);
			}
			break;

		case 10:
			if (this.listener != null) {
				this.listener.onRequestError(exception, request);
			}
			break;

		case 9:
			if (this.listener != null) {
				this.listener.onRequestComplete(request);
			}
			break;

		case 6:
			if (this.listener != null) {
				this.listener.onRequestCancelled(request);
			}
			break;

		case 8:
			if (this.listener != null) {
				this.listener.onRequestTimedOut(request);
			}

		}
	}
}

/*
 * Routes interest 87 responses to the ResponseListener as local search results, casting data to
 * AbstractPoiEventSet and the request to AbstractRequestHandler. Every other interest goes to
 * EventSearchListener.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class LocalSearchHandler extends EventSearchListener {
	public LocalSearchHandler(ResponseListener cb) {
		super(cb);
	}

	@Override
	public final void onResponse(com.jalnetec.nb.NBRequest request, int interestId,
			NBException ex, int count, Object data) {
		if (interestId == 87) {
			onSearchResults((AbstractPoiEventSet) data, (AbstractRequestHandler) request);
		} else {
			super.onResponse(request, interestId, ex, count, data);
		}
	}
	@Override
	protected final void onSearchResults(AbstractPoiEventSet eventSet, AbstractRequestHandler origSearch) {
		// With no listener the results are dropped.
		if (listener != null) {
			((ResponseListener) listener).onResult(eventSet, origSearch);
		}
	}
}

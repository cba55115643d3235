/*
 * Routes interest 25 responses to the ResponseListener as theater search results, casting data to
 * AbstractPoiEventSet and the request to AbstractRequestHandler. Every other interest goes to
 * EventSearchListener.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class TheaterSearchHandler extends EventSearchListener {
	public TheaterSearchHandler(ResponseListener cb) {
		super(cb);
	}

	@Override
	public final void onResponse(com.jalnetec.nb.NBRequest request, int interestId,
			NBException ex, int count, Object data) {
		if (interestId == 25) {
			onSearchResults((AbstractPoiEventSet) data, (AbstractRequestHandler) request);
		} else {
			super.onResponse(request, interestId, ex, count, data);
		}
	}
	@Override
	protected final void onSearchResults(AbstractPoiEventSet eventSet, AbstractRequestHandler origSearch) {
		String why = "TheaterSearch got "+eventSet.getPOICount()+" results.";

		// With no listener the results are dropped.
		if (listener != null) {
			((ResponseListener) listener).onResult(eventSet, origSearch);
		}
	}
}

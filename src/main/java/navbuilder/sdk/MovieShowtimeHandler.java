/*
 * Event search listener that takes responses with request id 86 and passes them to
 * onSearchResults, casting the context to a POI event set and the response to a request handler.
 * All other ids go to the inherited handling.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

// Processes movie showtime search responses.
public final class MovieShowtimeHandler extends EventSearchListener
{
	public MovieShowtimeHandler(ResponseListener a)
	{
		super(a);
	}

	// This version folds the new search type code into the common code.
	@Override
	public final void onResponse(NBRequest response, int requestId, NBException e, int state, Object requestCtx)
	{
		if (requestId == 86)
		{
			AbstractPoiEventSet r = (AbstractPoiEventSet) requestCtx;
			AbstractRequestHandler search = (AbstractRequestHandler) response;
			onSearchResults(r, search);
		}
		else super.onResponse(response, requestId, e, state, requestCtx);
	}

	@Override
	protected final void onSearchResults(AbstractPoiEventSet r, AbstractRequestHandler search)
	{
		String message = "MovieShowtimeSearch got " + r.getPOICount() + " results.";
		// Results are dropped when no listener is set; otherwise they go to that listener as a
		// ResponseListener.
		if (listener != null) ((ResponseListener) listener).onResult(r, search);
	}
}

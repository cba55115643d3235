/*
 * Event search listener that sends responses with request id 75 to onSearchResults, casting the
 * context to a POI event set and the response to a request handler. Other ids use the inherited
 * handling, and results reach the listener only when one is set.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public final class SearchResultHandler extends EventSearchListener
{
	public SearchResultHandler(ResponseListener r)
	{
		super(r);
	}

	// This version folds the new search type code into the common code.
	@Override
	public final void onResponse(NBRequest response, int requestId, NBException e, int state, Object requestCtx)
	{
		if (requestId == 75)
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
		if (listener != null) ((ResponseListener) listener).onResult(r, search);
	}
}

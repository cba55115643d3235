/*
 * Turns an SDK event summary response into an EventSummaryInformation and delivers it, with the
 * originating request, to the EventSummarySearchListener.
 */
package com.alvatec.map.search.event;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class EventSummarySearchHandler extends RequestListenerAdapter implements ResponseListener
{
	public EventSummarySearchHandler( EventSummarySearchRequest request,
		EventSummarySearchListener listener
	)
	{
		// onResult casts the stored mRequest and mListener back to the summary types, so they must
		// match.
		super( request, listener );
	}


	/** {@inheritDoc} */
	@Override
	public final void onResult( AbstractPoiEventSet result, AbstractRequestHandler handler )
	{
		((EventSummarySearchListener)mListener).onEventSummarySearch(
			new EventSummaryInformation( result ),
			(EventSummarySearchRequest)mRequest
		);
	}
}

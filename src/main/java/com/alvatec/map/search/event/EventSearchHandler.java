/*
 * Turns an SDK event search response into an EventSearchInformationImpl and delivers it, with the
 * originating request, to the EventSearchListener.
 */
package com.alvatec.map.search.event;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class EventSearchHandler extends RequestListenerAdapter implements ResponseListener
{
	public EventSearchHandler( EventSearchRequest request, EventSearchListener listener )
	{
		// The adapter stores these as mRequest and mListener, and onResult casts them back, so
		// their types must match.
		super( request, listener );
	}


	/** {@inheritDoc} */
	@Override
	public final void onResult( AbstractPoiEventSet eventSet, AbstractRequestHandler handler )
	{
		((EventSearchListener)mListener).onEventSearch(
			new EventSearchInformationImpl( eventSet ),
			(EventSearchRequest)mRequest
		);
	}
}

/*
 * Turns an SDK venue search response into a VenueSearchInformationImpl and delivers it, with the
 * originating request, to the VenueSearchListener.
 */
package com.alvatec.map.search.event;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

final class VenueSearchHandler extends RequestListenerAdapter implements ResponseListener
{
	public VenueSearchHandler( VenueSearchRequest request, VenueSearchListener listener )
	{
		// onResult casts the stored mRequest and mListener back to the venue types.
		super( request, listener );
	}


	/** {@inheritDoc} */
	@Override
	public final void onResult( AbstractPoiEventSet result, AbstractRequestHandler handler )
	{
		((VenueSearchListener)mListener).onVenueSearch(
			new VenueSearchInformationImpl( result ),
			(VenueSearchRequest)mRequest
		);
	}
}

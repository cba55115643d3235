package com.alvatec.map.search.event;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.RequestListenerAdapter;
import navbuilder.sdk.ResponseListener;

/**
 * Handles responses of venue performances search requests and
 * forwards them to the VenuePerformancesSearchListener.
 */
final class VenuePerformancesSearchHandler extends RequestListenerAdapter implements ResponseListener
{
	/**
	 * Constructor.
	 * @param request venue performances search request object.
	 * @param listener Callback acceptor for venue performances search.
	 */
	public VenuePerformancesSearchHandler(VenuePerformancesSearchRequest request, VenuePerformancesSearchListener listener)
	{
		// The superclass keeps the request and listener as mRequest and mListener, which onResult
		// casts back.
		super( request, listener );
	}


	/** {@inheritDoc} */
	@Override
	public final void onResult( AbstractPoiEventSet eventSet, AbstractRequestHandler handler )
	{
		((VenuePerformancesSearchListener)mListener).onVenuePerformancesSearch(
				new VenuePerformancesSearchInformationImpl( eventSet ),
				(VenuePerformancesSearchRequest)mRequest
		);
	}
}

package com.alvatec.map.search.event;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.EventPOI;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.EventResponseHandler;
import navbuilder.sdk.EventVenueSource;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.NodeTile;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;

/**
 * Venue event request.<BR>
 * An object of this class is returned when search events of a venue is issued.<BR>
 * This is the class for cancelling event search operation and
 * checking whether a search process is still in progress or not.
 */
public class VenuePerformancesSearchRequest extends SearchRequest implements NBIObject
{
	/**
	 * Set at the end of the constructor, so it is non-null once construction succeeds.
	 */
	private RequestTask task;


	/**
	 * Constructs an object.
	 * @param context nb I context.
	 * @param venueSearchInformation venue search information object which this request searches the events from.
	 * @param venueSearchRequest venue search request object which previous venue search request.
	 * @param venueIndex venue index of the venue search information.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public VenuePerformancesSearchRequest( NBIContext context,
		VenueSearchInformation venueSearchInformation, VenueSearchRequest venueSearchRequest,
		int venueIndex, int sliceSize, VenuePerformancesSearchListener listener
	)
	{
		// sanity check
		if( context == null
			|| venueSearchInformation == null
			|| sliceSize < -1
			|| listener == null
			|| venueSearchRequest == null
		)
		{
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( venueSearchInformation == null )
				throw new IllegalArgumentException("information is null");
			// -1 is allowed.
			if( sliceSize < -1 )
				throw new IllegalArgumentException("sliceSize is incorrect");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
			if( venueSearchRequest == null )
				throw new IllegalArgumentException("request is null");
		}

		// The previous venue request's criteria are reused, so this request and that one share one
		// object.
		RequestTask priorRequest = (RequestTask) venueSearchRequest.getInternalObject();

		// An index outside the result range can throw IndexOutOfBoundsException here before the
		// null check.
		EventPOI poi = venueSearchInformation.getPOI(venueIndex);
		if( poi == null )
			throw new IllegalArgumentException("venueIndex is incorrect");

		// modify the previous request
		EventVenueSource criteria = (EventVenueSource)priorRequest.getRequest();
		// The venue POI must wrap a NodeTile; its id selects the venue whose performances are
		// fetched.
		criteria.setIdFrom( ((NodeTile) poi.getInternalObject()).getPath() );
		criteria.setMaxResults( sliceSize );

		VenuePerformancesSearchHandler handler =
			new VenuePerformancesSearchHandler( this, listener );

		// The return value is unused; the engine is taken from NavigationSdk.getEngine().
		context.getInternalObject();

		AbstractRequestHandler arh =
			RequestFactory.createNearbyRequest(
				new EventResponseHandler( handler ),
				NavigationSdk.getEngine()
			);

		task = new RequestTask( arh, criteria );
	}


	/** {@inheritDoc} */
	@Override
	public void cancelRequest()
	{
		task.cancelRequest();
	}


	/** {@inheritDoc} */
	@Override
	public Object getInternalObject()
	{
		return task;
	}


	/** {@inheritDoc} */
	@Override
	public boolean isRequestInProgress()
	{
		return task.isRequestInProgress();
	}


	/**
	 * Initiates request to search for venue events.<BR>
	 * Results are returned to VenuePerformancesSearchListener.
	 */
	@Override
	public void startRequest()
	{
		AbstractRequestHandler eventRequestHandler;

		eventRequestHandler = (AbstractRequestHandler) task.getHandler();
		// The criteria must be an EventVenueSource, since this task is always built from one.
		eventRequestHandler.process((EventVenueSource) task.getRequest());
	}
}

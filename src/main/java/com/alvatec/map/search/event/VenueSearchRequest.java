package com.alvatec.map.search.event;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.EventVenueSource;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.GpsTime;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.SearchResultCursor;
import navbuilder.sdk.SearchResultHandler;

/**
 * Venue search request.<BR>
 * An object of this class is returned when search venues is issued.<BR>
 * This is the class for cancelling search operation and
 * checking whether a search process is still in progress or not.
 */
public class VenueSearchRequest extends SearchRequest implements NBIObject
{
	/**
	 * Assigned by submit, and never null after a constructor returns.
	 */
	private RequestTask task;


	/**
	 * Constructs an object.
	 * @param context nb I context.
	 * @param region search region of POIs.
	 * @param nameFilter name filter
	 * @param startDate start date/time
	 * @param endDate end date/time
	 * @param sliceSize number of slices
	 * @param style direction of pagination.
	 * @param listener venue search listener.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public VenueSearchRequest( NBIContext context,
		SearchRegion region, String nameFilter,
		java.util.Date startDate, java.util.Date endDate,
		int sliceSize, int style, VenueSearchListener listener
	)
	{
		// sanity check
		if( context == null || region == null || sliceSize < -1 || listener == null )
		{
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( region == null )
				throw new IllegalArgumentException("region is null");
			// -1 is accepted and keeps the server's default slice size.
			if( sliceSize < -1 )
				throw new IllegalArgumentException("sliceSize is incorrect");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
		}

		// build search criteria
		EventVenueSource criteria = new EventVenueSource(
			new GpsPoint(
				region.getCenter().getLatitude(),
				region.getCenter().getLongitude()
			)
		);

		criteria.setNameFilter( nameFilter );
		criteria.setMaxResults( sliceSize );

		// The context must wrap a NavigationSdk, or this cast fails.
		NavigationSdk sdk = (NavigationSdk)context.getInternalObject();
		criteria.setLanguage( sdk.getLocale() );


		// The bounding box applies only when both corners are set; otherwise only the center is
		// used.
		if( region.getBoundingBox() != null
			&& region.getBoundingBox().getPoint1() != null
			&& region.getBoundingBox().getPoint2() != null
		)
		{
			criteria.setPositions(
				new navbuilder.sdk.GpsPoint(
					region.getBoundingBox().getPoint1().getLatitude(),
					region.getBoundingBox().getPoint1().getLongitude()
				),
				new navbuilder.sdk.GpsPoint(
					region.getBoundingBox().getPoint2().getLatitude(),
					region.getBoundingBox().getPoint2().getLongitude()
				)
			);
		}

		// Epoch milliseconds become GPS seconds; a null date leaves that bound open.
		if( startDate != null )
			criteria.setStartTime( GpsTime.toGpsSeconds( startDate.getTime() ) );

		if( endDate != null )
			criteria.setEndTime( GpsTime.toGpsSeconds( endDate.getTime() ) );

		// Unlike the summary search, any style other than 2 or 4 leaves the flags untouched rather
		// than clearing them.
		switch( style )
		{
			case 2:
				criteria.setFlags( false, true, false );
				break;
			case 4:
				criteria.setFlags( false, false, true );
				break;
			default:
		}

		// submit
		submit( context, listener, criteria );
	}


	/**
	 * Constructor.
	 * Resends a event venue search request for continuation.
	 *
	 * @param context nb I context.
	 * @param request previous venue search request.
	 * @param information venue search information.
	 * @param continuation direction of pagination (Next, Prev).
	 * @param listener venue search listener.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public VenueSearchRequest( NBIContext context,
		VenueSearchRequest request,
		VenueSearchInformation information,
		byte continuation,
		VenueSearchListener listener
	)
	{
		// sanity check
		if( context == null || request == null || information == null || listener == null )
		{
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( request == null )
				throw new IllegalArgumentException("request is null");
			if( information == null )
				throw new IllegalArgumentException("information is null");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
		}

		// reuse the criteria of the previous request
		EventVenueSource criteria =
			(EventVenueSource)
			((RequestTask)request.getInternalObject()).getRequest();

		// Changes the previous request's criteria in place; the information object must wrap a
		// SearchResultCursor.
		criteria.setSearchStyle( continuation,
			(SearchResultCursor)information.getInternalObject()
		);

		submit( context, listener, criteria );
	}


	/** Submits a venue search request. */
	private void submit( NBIContext context,
		VenueSearchListener listener, EventVenueSource criteria )
	{
		VenueSearchHandler handler =
			new VenueSearchHandler( this, listener );

		// The result is ignored; the engine comes from NavigationSdk.getEngine().
		context.getInternalObject();

		AbstractRequestHandler arh =
			RequestFactory.createNearbyRequest(
				new SearchResultHandler( handler ),
				NavigationSdk.getEngine()
			);

		// Must be set before the object is used, since all public methods dereference task.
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
	 * Initiates a venue event search request.<BR>
	 * Results are returned to VenueSearchListener.
	 */
	@Override
	public void startRequest()
	{
		AbstractRequestHandler eventRequestHandler;

		eventRequestHandler = (AbstractRequestHandler) task.getHandler();
		eventRequestHandler.process((EventVenueSource) task.getRequest());
	}
}

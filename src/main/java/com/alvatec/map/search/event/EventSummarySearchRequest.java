package com.alvatec.map.search.event;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.data.SearchRegion;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.GpsPoint;
import navbuilder.sdk.GpsTime;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.EventQuery;
import navbuilder.sdk.SearchResultCursor;

/**
 * Event summary search request.<BR>
 * An object of this class is returned when search summaries of events is issued.<BR>
 * This is the class for cancelling search operation and
 * checking whether a search process is still in progress or not.
 */
public class EventSummarySearchRequest extends SearchRequest implements NBIObject
{
	/**
	 * Assigned by submit from each constructor, and never null after construction.
	 */
	private RequestTask task;


	/**
	 * Constructor.
	 * @param context nb I context.
	 * @param region search region.
	 * @param nameFilter name filter.
	 * @param categories category codes to search for.
	 * @param startDate start date/time of the period.
	 * @param endDate end date/time of the period.
	 * @param typeFilter type filter.
	 * @param sliceSize number of results requested at a time.
	 * @param style direction of pagination.
	 * @param listener event summary search listener.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public EventSummarySearchRequest( NBIContext context,
		SearchRegion region, String nameFilter,
		String[] categories, java.util.Date startDate, java.util.Date endDate,
		String typeFilter, int sliceSize, int style, EventSummarySearchListener listener
	)
	{
		// sanity check
		if( context == null || region == null || sliceSize < -1 || listener == null )
		{
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( region == null )
				throw new IllegalArgumentException("region is null");
			// -1 passes and keeps the server's default; only values below it are refused.
			if( sliceSize < -1 )
				throw new IllegalArgumentException("sliceSize is incorrect");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
		}

		// build search criteria
		EventQuery criteria = new EventQuery(
			new GpsPoint(
				region.getCenter().getLatitude(),
				region.getCenter().getLongitude()
			)
		);

		criteria.setNameFilter( nameFilter );
		criteria.setMaxResults( sliceSize );

		// Both corners must be present; otherwise the search uses only the center point.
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

		// Dates are converted from epoch milliseconds to GPS seconds; a null date leaves that
		// bound unset.
		if( startDate != null )
			criteria.setStartTime( GpsTime.toGpsSeconds( startDate.getTime() ) );

		if( endDate != null )
			criteria.setEndTime( GpsTime.toGpsSeconds( endDate.getTime() ) );

		criteria.setRating( typeFilter );

		// A null array keeps the default categories, but an empty array clears them and adds none.
		if( categories != null )
		{
			criteria.submit();

			for( int i = 0; i < categories.length; ++i )
				criteria.setEventType( categories[i] );
		}

		// Style 2 sets the second flag and style 4 the third; any other value clears all three.
		switch( style )
		{
			case 2:
				criteria.setFlags( false, true, false );
				break;
			case 4:
				criteria.setFlags( false, false, true );
				break;
			default:
				criteria.setFlags( false, false, false );
		}

		// The context's internal object must be a NavigationSdk, or this cast throws
		// ClassCastException.
		NavigationSdk sdk = (NavigationSdk)context.getInternalObject();
		criteria.setLanguage( sdk.getLocale() );

		// submit
		submit( context, listener, criteria );
	}


	/**
	 * Constructor.<BR>
	 * Submit a request for continuation.
	 * @param context nb I context.
	 * @param previousRequest previous event summary search request object.
	 * @param previousResult previous event summary search information object.
	 * @param direction search direction.
	 * @param listener event summary search listener.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public EventSummarySearchRequest( NBIContext context,
		EventSummarySearchRequest previousRequest,
		EventSummarySearchInformation previousResult,
		byte direction, EventSummarySearchListener listener
	)
	{
		// sanity check
		if( context == null || previousRequest == null || previousResult == null || listener == null )
		{
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( previousRequest == null )
				throw new IllegalArgumentException("request is null");
			if( previousResult == null )
				throw new IllegalArgumentException("information is null");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
		}

		// reuse the criteria of the previous request
		EventQuery criteria =
			(EventQuery)
			((RequestTask)previousRequest.getInternalObject()).getRequest();

		// Changes the previous request's criteria in place, so both requests page through the same
		// cursor state.
		criteria.setSearchStyle( direction,
			(SearchResultCursor)previousResult.getInternalObject()
		);

		submit( context, listener, criteria );
	}


	/** Submits an event summary search request. */
	private void submit( NBIContext context,
		EventSummarySearchListener listener, EventQuery criteria
	)
	{
		EventSummarySearchHandler handler =
			new EventSummarySearchHandler( this, listener );

		// The result is discarded; the engine comes from NavigationSdk.getEngine().
		context.getInternalObject();

		AbstractRequestHandler arh =
			RequestFactory.createNearbyRequest(
				new navbuilder.sdk.EventSummarySearchHandler( handler ),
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
	 * Initiates request to search for event summaries.<BR>
	 * Results are returned to EventSummarySearchListener.
	 */
	@Override
	public void startRequest()
	{
		AbstractRequestHandler eventRequestHandler;

		eventRequestHandler = (AbstractRequestHandler) task.getHandler();
		// Nothing is sent until this runs; the constructors only prepare the task.
		eventRequestHandler.process((EventQuery) task.getRequest());
	}
}

package com.alvatec.map.search.event;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIObject;
import com.alvatec.map.search.SearchRequest;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.AbstractRequestHandler;
import navbuilder.sdk.KeyValuePair;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RequestFactory;
import navbuilder.sdk.RequestTask;
import navbuilder.sdk.EventQuery;

/**
 * Event search request.<BR>
 * This is the class for cancelling event search operation and
 * checking whether a search process is still in progress or not.
 */
public class EventSearchRequest extends SearchRequest implements NBIObject
{
	/**
	 * Set once by submit in every constructor, so it is never null once the object exists; every
	 * public method depends on that.
	 */
	private RequestTask task;


	/**
	 * Constructor.<BR>
	 * Submit a request for continuation.
	 * @param context nb I context.
	 * @param previousRequest previous event search request object.
	 * @param previousResult previous event search information object.
	 * @param direction search direction.
	 * @param listener Callback acceptor for event search results.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public EventSearchRequest( NBIContext context, EventSearchRequest previousRequest,
		EventSearchInformation previousResult, byte direction, EventSearchListener listener
	)
	{
		// sanity check
		if( context == null || previousRequest == null || previousResult == null || listener == null )
		{
			// Checks run in parameter order, so when several arguments are null the message names
			// the first one.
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

		// The criteria object belongs to the previous request and is changed in place; that
		// request and this one share it afterwards.
		criteria.setSearchStyle( direction,
			(AbstractPoiEventSet)previousResult.getInternalObject()
		);

		// Only builds the task; nothing is sent until startRequest is called.
		submit( context, listener, criteria );
	}


	/**
	 * Constructor.
	 * @param context nb I context.
	 * @param previousResult event summary search information object.
	 * @param previousRequest event summary search request object.
	 * @param eventIndex index of the event summary to search events for.
	 * @param sliceSize number of results requested at a time.
	 * @param listener event search listener.
	 * @throws IllegalArgumentException if illegal parameter was given.
	 */
	public EventSearchRequest( NBIContext context,
		EventSummarySearchInformation previousResult,
		EventSummarySearchRequest previousRequest,
		int eventIndex, int sliceSize, EventSearchListener listener
	)
	{
		// sanity check
		if( context == null || previousRequest == null || previousResult == null || sliceSize < -1 || listener == null )
		{
			// A sliceSize of -1 is accepted and keeps the server's default; only values below -1 are
			// rejected.
			if( context == null )
				throw new IllegalArgumentException("context is null");
			if( previousRequest == null )
				throw new IllegalArgumentException("request is null");
			if( previousResult == null )
				throw new IllegalArgumentException("information is null");
			if( sliceSize < -1 )
				throw new IllegalArgumentException("sliceSize is incorrect");
			if( listener == null )
				throw new IllegalArgumentException("listener is null");
		}

		// reuse the criteria of the previous request
		EventQuery criteria =
			(EventQuery)
			((RequestTask)previousRequest.getInternalObject()).getRequest();

		// Any null summary is reported as a bad index, but an index outside the result range can
		// throw from getEventSummary before this check.
		if( previousResult.getEventSummary( eventIndex ) == null )
			throw new IllegalArgumentException("eventIndex is incorrect");

		// Narrows the shared criteria to the one category of the chosen summary, so the previous
		// request's category list is lost.
		criteria.submit();
		criteria.setEventType(
			previousResult.getEventSummary( eventIndex ).getCategory().getCode()
		);

		// Start and end are both set to the summary's time, so the search covers that single
		// instant.
		long sinceEpoch = previousResult.getEventSummary( eventIndex ).getTime();
		criteria.setStartTime( sinceEpoch );
		criteria.setEndTime( sinceEpoch );
		criteria.setMaxResults( sliceSize );

		// The pairs replace those an earlier event search from the same summary request left on
		// the shared list.
		criteria.getParams().putFilter(
			new KeyValuePair( "proxmatch", "1" )
		);
		criteria.getParams().putFilter(
			new KeyValuePair(
				"count",
				String.valueOf(
					previousResult.getEventSummary( eventIndex ).getCount()
				)
			)
		);

		submit( context, listener, criteria );
	}


	/** Submits an event search request. */
	private void submit( NBIContext context, EventSearchListener listener, EventQuery criteria )
	{
		// The handler keeps this request so that listener callbacks can report which request
		// produced the result.
		EventSearchHandler handler = new EventSearchHandler( this, listener );

		// The return value is ignored; the engine comes from NavigationSdk.getEngine() instead of
		// from the context.
		context.getInternalObject();

		AbstractRequestHandler arh = RequestFactory.createNearbyRequest(
			new navbuilder.sdk.EventSearchListener( handler ),
			NavigationSdk.getEngine()
		);
		// Must run before any other method is called, since cancel, progress and start all
		// dereference task.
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
	 * Initiates request to search for event.<BR>
	 * Results are returned to EventSearchListener.
	 */
	@Override
	public void startRequest()
	{
		AbstractRequestHandler eventRequestHandler;

		eventRequestHandler = (AbstractRequestHandler) task.getHandler();
		// Sends the criteria stored in the task, including any changes later requests made to the
		// shared object.
		eventRequestHandler.process((EventQuery) task.getRequest());
	}
}

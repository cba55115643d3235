/*
 * Reads the wrapped event set as summary results: summaries come from its POI list, and the result
 * count is its route count rather than a sum of event items.
 */
package com.alvatec.map.search.event;

import com.alvatec.map.data.EventSummary;

final class EventSummaryInformation extends EventSearchInformationImpl implements EventSummarySearchInformation
{
	public EventSummaryInformation( Object result )
	{
		super( result );
	}


	/** {@inheritDoc} */
	@Override
	public final EventSummary getEventSummary( int index )
		throws IndexOutOfBoundsException
	{
		return ( result == null ) ? null : new EventSummary( result.getPoiAt( index ) );
	}


	/** {@inheritDoc} */
	@Override
	public final int getResultCount()
	{
		return ( result == null ) ? 0 : result.getRouteCount();
	}
}

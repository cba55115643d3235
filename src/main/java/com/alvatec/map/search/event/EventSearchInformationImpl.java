/*
 * Wraps an SDK event set as event search results and answers each query by reading that set. A
 * null set gives null items, zero counts and no more results.
 */
package com.alvatec.map.search.event;

import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;

class EventSearchInformationImpl implements EventSearchInformation
{
	/**
	 * Protected so EventSummaryInformation can read the same set; may be null.
	 */
	protected AbstractPoiEventSet result;


	/**
	 * Constructor.
	 * @param information event search results information
	 */
	public EventSearchInformationImpl( Object information )
	{
		// Any other non-null type throws ClassCastException here; null is kept.
		result = (AbstractPoiEventSet) information;
	}


	/** {@inheritDoc} */
	@Override
	public Object getInternalObject()
	{
		return result;
	}


	/** {@inheritDoc} */
	@Override
	public EventContent getEventContent(int index)
		throws IndexOutOfBoundsException
	{
		return ( result == null )
			? null
			: new EventContent( result.getSegmentAt( index ) );
	}


	/** {@inheritDoc} */
	@Override
	public EventPOI getPOI(int index)
		throws IndexOutOfBoundsException
	{
		return ( result == null )
			? null
			: new EventPOI( result.getEventAt(index) );
	}


	/** {@inheritDoc} */
	@Override
	public int getPOICount()
	{
		return ( result == null ) ? 0 : result.getPOICount();
	}


	/** {@inheritDoc} */
	@Override
	public int getResultCount()
	{
		int count = 0;

		if( result != null )
		{
			// Sums the item count of each event's node, so two events holding 3 and 4 items give
			// 7, which can exceed getPOICount.
			for( int i = 0; i < result.getPOICount(); ++i )
			{
				count += result
					.getEventAt( i ).getNode().getItemCount();
			}
		}

		return count;
	}


	/** {@inheritDoc} */
	@Override
	public boolean hasMoreResults()
	{
		return ( result == null )
			? false
			: result.hasMoreResults();
	}
}

/*
 * Presents an SDK event set as one venue's performances, exposing only its first event as the POI
 * and passing on the more-results flag.
 */
package com.alvatec.map.search.event;

import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;
import navbuilder.sdk.NodeTile;

final class VenuePerformancesSearchInformationImpl implements VenuePerformancesSearchInformation
{
	private AbstractPoiEventSet result;


	/**
	 * Constructor.
	 * @param information search results information
	 */
	public VenuePerformancesSearchInformationImpl( Object information )
	{
		result = (AbstractPoiEventSet) information;
	}


	/** {@inheritDoc} */
	@Override
	public final Object getInternalObject()
	{
		return result;
	}


	/** {@inheritDoc} */
	@Override
	public final EventPOI getPOI()
	{
		NodeTile tile = result.getEventAt(0);

		// A null tile gives a null POI rather than an EventPOI around null.
		return ( tile != null ) ? new EventPOI(tile) : null;
	}


	/** {@inheritDoc} */
	@Override
	public final boolean hasMoreResults()
	{
		return result.hasMoreResults();
	}
}

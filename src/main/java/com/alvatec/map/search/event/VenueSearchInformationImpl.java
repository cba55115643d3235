package com.alvatec.map.search.event;

import com.alvatec.map.data.EventPOI;

import navbuilder.sdk.AbstractPoiEventSet;

/**
 * Unlike the event information classes, no method here checks for a null result, so each call
 * throws NullPointerException when the result is null.
 */
final class VenueSearchInformationImpl implements VenueSearchInformation
{
	private AbstractPoiEventSet result;


	/** Constructor. */
	public VenueSearchInformationImpl( Object result )
	{
		this.result = (AbstractPoiEventSet) result;
	}


	/** {@inheritDoc} */
	@Override
	public final Object getInternalObject()
	{
		return result;
	}


	/** {@inheritDoc} */
	@Override
	public final EventPOI getPOI(int index)
		throws IndexOutOfBoundsException
	{
		// Always returns a new wrapper; an index outside the range is not turned into null here.
		return new EventPOI( result.getEventAt(index) );
	}


	/**
	 * Gets the number of POIs which are found in search results.
	 * @return number of POIs.
	 */
	@Override
	public final int getResultCount()
	{
		return result.getPOICount();
	}


	/**
	 * Indicates whether more results can be returned.
	 * @return True if more results can be returned, otherwise false.
	 */
	@Override
	public final boolean hasMoreResults()
	{
		return result.hasMoreResults();
	}
}

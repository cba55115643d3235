/*
 * Venue results read by index: getResultCount sizes the list and getPOI returns the EventPOI at a
 * position.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventPOI;

/**
 * VenueSearchInformation represents the venues returned by a venue search.
 */
public interface VenueSearchInformation extends NBIInformation
{

	public EventPOI getPOI( int index );

	public int getResultCount();

}

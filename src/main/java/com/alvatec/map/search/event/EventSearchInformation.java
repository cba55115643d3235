package com.alvatec.map.search.event;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

/**
 * Event search results information.
 */
public interface EventSearchInformation extends NBIInformation
{
	/**
	 * Gets event content information of an event point.
	 * @param index 0-based index of event point.
	 * @return event content information, or null if there are no results.
	 * @throws IndexOutOfBoundsException if index is out of range.
	 */
	EventContent getEventContent( int index )
		throws IndexOutOfBoundsException;


	/**
	 * Gets a point of interest.
	 * @param index 0-based index of point of interest.
	 * @return point of interest information.
	 * @throws IndexOutOfBoundsException if index is out of range.
	 */
	EventPOI getPOI( int index )
		throws IndexOutOfBoundsException;


	/**
	 * Gets the number of POIs which are found in search results.
	 * @return number of POIs.
	 */
	int getPOICount();


	/**
	 * Gets count number of result
	 * @return number of results.
	 */
	int getResultCount();
}

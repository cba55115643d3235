/*
 * Movie results with two indexed lists, EventContent through getEventContent and EventPOI through
 * getPOI, and two counts, getResultCount and getPOICount.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

/**
 * MovieSearchInformation represents the movies returned by a movie search.
 */
public interface MovieSearchInformation extends NBIInformation
{

	public EventContent getEventContent( int index ) throws IndexOutOfBoundsException;

	public EventPOI getPOI( int index );

	public int getPOICount();

	public int getResultCount();

}

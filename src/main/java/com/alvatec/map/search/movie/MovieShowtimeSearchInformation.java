/*
 * One EventContent read without an index, plus indexed EventPOI entries and a getResultCount
 * count, on top of the NBIInformation members.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventContent;
import com.alvatec.map.data.EventPOI;

/**
 * MovieShowtimeSearchInformation represents a movie and the theaters showing it, returned by a movie showtime search.
 */
public interface MovieShowtimeSearchInformation extends NBIInformation
{

	public EventContent getEventContent();

	public EventPOI getPOI( int index );

	public int getResultCount();

}

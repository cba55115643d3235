/*
 * Single-theater result: getEventPOI takes no index and returns one EventPOI, beside the
 * NBIInformation members.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventPOI;

/**
 * TheaterShowtimeSearchInformation represents a theater and its showtimes, returned by a theater showtime search.
 */
public interface TheaterShowtimeSearchInformation extends NBIInformation
{

	public EventPOI getEventPOI();

}

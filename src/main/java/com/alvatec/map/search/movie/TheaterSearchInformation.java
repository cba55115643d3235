/*
 * Theater results read by index: getPOI returns an EventPOI and getResultCount gives their number.
 */
package com.alvatec.map.search.movie;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventPOI;

/**
 * TheaterSearchInformation represents the theaters returned by a theater search.
 */
public interface TheaterSearchInformation extends NBIInformation
{

	public EventPOI getPOI( int index );

	public int getResultCount();

}

/*
 * Single-venue result: beyond the NBIInformation members it gives one EventPOI, read without an
 * index.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.EventPOI;

/**
 * VenuePerformancesSearchInformation represents the venue and its performances returned by a venue performances search.
 */
public interface VenuePerformancesSearchInformation extends NBIInformation
{

	public EventPOI getPOI();

}

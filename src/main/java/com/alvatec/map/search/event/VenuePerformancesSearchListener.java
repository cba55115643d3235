/*
 * Adds onVenuePerformancesSearch to the NBIListener callbacks, passing the
 * VenuePerformancesSearchInformation together with the request that produced it.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIListener;

/**
 * VenuePerformancesSearchListener receives the result of a VenuePerformancesSearchRequest: the performances at a venue.
 */
public interface VenuePerformancesSearchListener extends NBIListener
{

	public void onVenuePerformancesSearch( VenuePerformancesSearchInformation information, VenuePerformancesSearchRequest request );

}

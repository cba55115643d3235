/*
 * Adds onVenueSearch to the NBIListener callbacks, delivering the VenueSearchInformation together
 * with its request.
 */
package com.alvatec.map.search.event;

import com.alvatec.common.NBIListener;

/**
 * VenueSearchListener receives the result of a VenueSearchRequest: the venues found.
 */
public interface VenueSearchListener extends NBIListener
{

	public void onVenueSearch( VenueSearchInformation information, VenueSearchRequest request );

}

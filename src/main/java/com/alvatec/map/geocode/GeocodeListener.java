/*
 * Adds onGeocode to the NBIListener lifecycle callbacks, handing over the GeocodeInformation
 * together with its request.
 */
package com.alvatec.map.geocode;

import com.alvatec.common.NBIListener;

/**
 *
 * GeocodeListener receives the result of a GeocodeRequest.
 *
 */
public interface GeocodeListener extends NBIListener
{

	public void onGeocode ( GeocodeInformation information, GeocodeRequest request );

}

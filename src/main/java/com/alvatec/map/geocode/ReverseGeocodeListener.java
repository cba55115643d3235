/*
 * Adds onReverseGeocode to the NBIListener callbacks; it delivers the ReverseGeocodeInformation
 * together with the request that produced it.
 */
package com.alvatec.map.geocode;

import com.alvatec.common.NBIListener;

/**
 *
 * ReverseGeocodeListener receives the result of a ReverseGeocodeRequest.
 *
 */
public interface ReverseGeocodeListener extends NBIListener
{

	public void onReverseGeocode ( ReverseGeocodeInformation information, ReverseGeocodeRequest request );

}

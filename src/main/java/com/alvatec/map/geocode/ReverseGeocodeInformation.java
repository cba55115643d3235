/*
 * Reverse geocode result: beside the NBIInformation members, it exposes one MapLocation for the
 * request.
 */
package com.alvatec.map.geocode;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.MapLocation;

/**
 *
 * ReverseGeocodeInformation represents the data returned by a reverse geocode request.
 *
 */
public interface ReverseGeocodeInformation extends NBIInformation
{

	public MapLocation getMapLocation ();

}

package com.alvatec.map.geocode;

import com.alvatec.common.NBIInformation;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.ResultSlice;

/**
 *
 * GeocodeInformation represents the data returned by a geocode request.
 *
 * Use GeocodeRequest to get an instance of GeocodeInformation.
 *
 * Use GeocodeInformation to get further information about the result.
 *
 */
public interface GeocodeInformation extends NBIInformation
{

	/**
	 * Gets a geocode result.
	 *
	 * @param index
	 *            index of a result.
	 * @return result
	 */
	public MapLocation getMapLocation ( int index );

	/**
	 * Gets a geocode result count.
	 *
	 * @return result count
	 */
	public int getResultCount ();

	/**
	 * Gets the slice of the results covered by this result set.
	 *
	 * @return result slice
	 */
	public ResultSlice getResultSlice ();

}

package com.alvatec.map.geocode;

import com.alvatec.common.NBIObject;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.ResultSlice;

import navbuilder.sdk.IndexRange;
import navbuilder.sdk.Location2;
import navbuilder.sdk.ResultSet;

/**
 * GeocodeResult implements GeocodeInformation.
 *
 */
final class GeocodeResult implements NBIObject, GeocodeInformation {

	/**
	 * Null until setQuery. GeocodeCallback sets it before the listener sees the result.
	 */
	private Location2 query;

	private ResultSet result;

	/**
	 * constructs a GeocodeResult object.
	 */
	public GeocodeResult ( Object internalObject ) {
		// The argument must be a ResultSet, or the cast throws ClassCastException.
		result = (ResultSet) internalObject;
	}

	final Location2 getQuery () {
		return query;
	}

	final void setQuery ( Location2 query ) {
		this.query = query;
	}

	/**
	 * destructor.
	 */
	@Override
	public final void finalize () throws Throwable {
		// No op
	}

	/**
	 * gets this object's internal object reference.
	 */
	@Override
	public final Object getInternalObject () {
		return result;
	}

	/**
	 * gets a geocode result.
	 *
	 * @param index
	 *            index number of the result.
	 * @return a MapLocation object holds the geocode information.
	 */
	@Override
	public final MapLocation getMapLocation ( int index ) {
		// Builds a new MapLocation on each call.
		return new MapLocation( result.getResult( index ) );
	}

	/**
	 * gets result count.
	 */
	@Override
	public final int getResultCount () {
		return result.getResultCount();
	}

	@Override
	public final ResultSlice getResultSlice () {
		return new ResultSlice( result.getSource() );
	}

	/**
	 * check if more results available.
	 *
	 * @return true if this result set is not the last one and also has more
	 *         result. Otherwise, return false.
	 */
	@Override
	public final boolean hasMoreResults () {
		// More results exist while the slice ends before the total. End 10 of total 25 gives true,
		// and end 25 of total 25 gives false.
		IndexRange a_IndexRange = result.getSource();
		return a_IndexRange.getEnd() < a_IndexRange.getTotal();
	}
}

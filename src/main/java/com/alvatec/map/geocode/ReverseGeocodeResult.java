package com.alvatec.map.geocode;

import com.alvatec.common.NBIObject;
import com.alvatec.map.data.MapLocation;

import navbuilder.sdk.Locatable;

/**
 * ReverseGeocodeResult will be passed to an object implement
 * ReverseGeocodeListener.onReverseGeocode().
 *
 */
final class ReverseGeocodeResult implements NBIObject, ReverseGeocodeInformation {

	private Locatable result;

	private MapLocation mapLocation;

	/**
	 * constructs an ReverseGoecodeResult object.
	 */
	public ReverseGeocodeResult ( Object internalObject ) {
		// The argument must be a Locatable. The MapLocation is built once here, so getMapLocation
		// returns the same instance every time.
		result = (Locatable) internalObject;
		mapLocation = new MapLocation( result.getPlace() );
	}

	/**
	 * finalize this object.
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
	 * gets the MapLocation result.
	 */
	@Override
	public final MapLocation getMapLocation () {
		return this.mapLocation;
	}

	/**
	 * check if more results available.
	 *
	 * @return always false.
	 */
	@Override
	public final boolean hasMoreResults () {
		// This result wraps a single Locatable, so there is never a further slice to fetch.
		return false;
	}
}

package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.Place2;
import navbuilder.sdk.RouteSearchResult;

/**
 * Represent a point of interest.
 */
public class POI implements NBIObject {

	private RouteSearchResult internalPoi;
	
	/**
	 * Creates a new point of interest with the values set in the parameters.
	 * @param poi The place data to associate with that point of interest.
	 * @param distance The distance of this point of interest from the center of search.
	 */
	public POI(Place poi, double distance) {
		// The place's internal object must be a Place2, or this cast throws ClassCastException.
		this.internalPoi = new RouteSearchResult((Place2)poi.getInternalObject(), distance);
	}
	
	 /*
	  * Internal Use Only.
	  * gets called to convert an internal representation to the object of the external API.
	  */ 
	public POI(Object internal) {
		// A non-RouteSearchResult argument throws ClassCastException; null is stored and fails on
		// first use.
		this.internalPoi = (RouteSearchResult)internal;
	}
	
	/**
	 * Gets the distance from this point of interest from the center of search.
	 * @return the distance from this point of interest from the center of search.
	 */
	public double getDistance() {
		return this.internalPoi.getDistance();
	}
	
    /**
     * Gets additional information for the place found in this point of interest.
     * @return additional information for the place found in this point of interest.
     */
    public ExtendedPlaceData getExtendedPlaceData() {
        // A new wrapper is built on every call, so two calls give distinct objects over the same
        // match.
        return new ExtendedPlaceData(this.internalPoi.getMatch());
    }

	
	/**
	 * Retrieves the internal object.
	 */
	@Override
	public Object getInternalObject() {
		return this.internalPoi;
	}
	
	/**
	 * Gets the place associated with this point of interest.
	 * @return the place associated with this point of interest.
	 */
	public Place getPlace() {
		// Each call returns a new Place wrapper around the same internal location.
		return new Place(this .internalPoi.getLocation());
	}

    /**
     * returns internal place search information.
     */
    public Object getSearchInfo() {
        return this.internalPoi.getSearchInfo();
    }
}

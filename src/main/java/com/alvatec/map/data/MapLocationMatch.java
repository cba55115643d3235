package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.Location2;
import navbuilder.sdk.LocationFix2;

/**
 * 
 * Given an input location, a location match attempts to find the
 * representative street address for that location.
 */
public class MapLocationMatch implements NBIObject {
    private LocationFix2 internalMatch;
    // Reference to the location in the maps
    private MapLocation location;

    /**
     * Creates a location match for an input location.
     * 
     * @param location
     *            - the location to match.
     * @param level
     *            - specifies how much information should be inferred for an
     *            incomplete location.
     * @param allowIncomplete
     *            - specifies whether incomplete result should be allowed for
     *            geocoding.
     */
    public MapLocationMatch(MapLocation location, byte level,
            boolean allowIncomplete) {
        this.location = location;
        // The location must not be null, and its internal object must be a Location2.
        internalMatch = new LocationFix2((Location2) location.getInternalObject(), level, allowIncomplete);
    }

    /*
     * Internal Use Only. gets called to convert an internal representation to
     * the object of the external API.
     */
    public MapLocationMatch(Object internal) {
        // A match built this way keeps no MapLocation, so getLocation returns null.
        internalMatch = (LocationFix2) internal;
    }

    /**
     * Returns the level of information specifying the location.
     * 
     * @return the level of information.
     */
    public byte getAccuracy() {
        return internalMatch.getAccuracy();
    }

    /**
     * Internal Use Only. returns an internal representation of the object.
     */
    @Override
    public Object getInternalObject() {
        return internalMatch;
    }

    /**
     * Returns the reference to the location in the maps.
     * 
     * @return the location in the maps.
     */
    public MapLocation getLocation() {
        // Returns the same MapLocation passed in, not a copy; null for a match built from an
        // internal object.
        return location;
    }

    /**
     * Checks whether the input location of this match is incomplete.
     * 
     * @return if complete or incomplete.
     */
    public boolean isIncomplete() {
        return internalMatch.isIncomplete();
    }

}

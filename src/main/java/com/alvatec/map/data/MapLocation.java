package com.alvatec.map.data;

import com.alvatec.common.NBIObject;

import navbuilder.sdk.Location2;

/**
 * 
 * Class MapLocation represents a geographic location and can be specified by an
 * address, a phone number, latitude and longitude of a location, etc.
 */
public class MapLocation implements NBIObject {

    /**
     * The <code>ADDRESS</code> (value 1) specifies that the location is defined
     * by its address.
     */
    public static final int ADDRESS = 1;
    /**
     * The <code>AIRPORT</code> (value 3) specifies that the location is defined
     * by its AIRPORT code.
     */
    public static final int AIRPORT = 3;
    /**
     * The <code>FREE_FORM</code> (value 9) specifies free-form location (such
     * as "45 E 25th St" etc) contained in the location.
     */
    public static final int FREE_FORM = 9;
    /**
     * The <code>INTERSECTION</code> (value 2) specifies that this location is
     * defined by its two cross (intersection) streets.
     */
    public static final int INTERSECTION = 2;
    /**
     * The <code>IN_MY_DIRECTION</code> (value 8) specifies that the location is
     * in the direction of travel.
     */
    public static final int IN_MY_DIRECTION = 8;
    /**
     * The <code>LAT_LON</code> (value 4) specifies that the location is defined
     * by its geographic coordinates.
     */
    public static final int LAT_LON = 4;
    /**
     * The <code>MY_GPS</code> (value 5) specifies that the location is derived
     * from the GPS.
     */
    public static final int MY_GPS = 5;
    /**
     * The <code>NONE</code> (value 0) specifies that no other field in the
     * location will initially be used.
     */
    public static final int NONE = 0;
    /**
     * Every method forwards to this object, which is never null after construction, so all state
     * lives in it.
     */
    private Location2 internalLocation;

    /**
     * Creates an empty geographic location.
     */
    public MapLocation() {
        // Every public constructor goes through MapLocation(Object), which accepts only a
        // Location2.
        this(new Location2());
    }

    /*
     * Creates a location based on the information contained in the location
     * parameter.
     */
    public MapLocation(Object internal) {
        // A null argument also fails this test and throws IllegalArgumentException.
        if (internal instanceof Location2) {
            this.internalLocation = (Location2) internal;
        } else {
            throw new IllegalArgumentException("This method is for INTERNAL usage ONLY!");
        }
    }

    /**
     * Creates freeform location with the address set to the value specified by
     * the freeform parameter.
     * 
     * @param freeform
     *            - the address string.
     */
    public MapLocation(String freeform) {
        this(new Location2(freeform));
    }

    /**
     * Creates location that is defined by a phone number, specifying the area
     * code and the number of the phone.
     * 
     * @param phoneArea
     *            - the area code.
     * @param phoneNumber
     *            - the phone number.
     */
    public MapLocation(String phoneArea, String phoneNumber) {
        this(new Location2(phoneArea, phoneNumber));
    }

    /**
     * Creates an address location with the items set in the parameters.
     * 
     * @param country
     *            - the country of the address.
     * @param state
     *            - the state of the address.
     * @param city
     *            - the city of the address.
     * @param postal
     *            - the postal code of the address.
     * @param county
     *            - the county of the address.
     * @param area
     *            - the area of the address.
     * @param freeform
     *            - a free form of the address.
     */
    public MapLocation(String country, String state, String city,
            String postal, String county, String area, String freeform) {
        this(new Location2(country, state, city, postal, county, area, freeform));
    }

    /**
     * Creates an address location with the items set in the parameters.
     * 
     * @param country
     *            - the country of the address.
     * @param state
     *            - the state of the address.
     * @param city
     *            - the city of the address.
     * @param postal
     *            - the postal code of the address.
     * @param county
     *            - the county of the address.
     * @param area
     *            - the area of the address.
     * @param street
     *            - the street (first one, if there are more than one).
     * @param phoneNumber
     *            - the phone number.
     */
    public MapLocation(String country, String state, String city,
            String postal, String county, String area, String street,
            String phoneNumber) {
        this(new Location2(country, state, city, postal, county, area, street, phoneNumber));
    }

    /**
     * Creates a copy of the location.
     */
    public synchronized MapLocation copy() {
        // Only the copy step is synchronized; the getters and setters are not.
        return new MapLocation(internalLocation.copy());
    }

    /**
     * Equality comparison.
     * 
     * @param obj
     *            - the MapLocation to compare with.
     * @return true if obj is a MapLocation of the same class whose internal
     *         location equals this one.
     */
    @Override
    public boolean equals(Object obj) {
        // The classes must match exactly, so a subclass instance never equals a MapLocation.
        // Equality and hashCode both defer to the internal location, which keeps them consistent.
        return obj == null || !obj.getClass().equals(this.getClass()) ? false : internalLocation.equals(((MapLocation) obj).getInternalObject());
    }

    /**
     * @return the address string of the first address contained in the
     *         location.
     */
    public String getAddress() {
        return internalLocation.getAddress();
    }

    /**
     * @return the airport code for the first airport contained in the
     *         location.
     */
    public String getAirport() {
        return internalLocation.getAirport();
    }

    /**
     * @return the area name of the first address contained in the location.
     */
    public String getAreaName() {
        return internalLocation.getAreaName();
    }

    /**
     * @return the city of the first address contained in the location.
     */
    public String getCity() {
        return internalLocation.getCity();
    }

    /**
     * @return the country code contained in the location.
     */
    public String getCountry() {
        return internalLocation.getCountry();
    }

    /**
     * @return the county of the first address contained in the location.
     */
    public String getCounty() {
        return internalLocation.getCounty();
    }

    /**
     * getCrossStreet() function should be used only on a location of type
     * INTERSECTION.
     * 
     * @return one of the cross streets (first one, if there are more than one)
     *         of the first intersection contained in the location.
     */
    public String getCrossStreet() {
        return internalLocation.getCrossStreet();
    }

    /**
     * @return the free form there of the first address contained in the
     *         location.
     */
    public String getFreeform() {
        return internalLocation.getFreeform();
    }

    /**
     * <b>Internal Use Only.</b>
     * 
     * @return the internal implementation (if any) of the object.
     */
    @Override
    public Object getInternalObject() {
        // This returns the live internal object; changes made through it show up in this location.
        return internalLocation;
    }

    /**
     * @return the latitude of the location.
     */
    public double getLatitude() {
        return internalLocation.getLatitude();
    }

    /**
     * @return the longitude of the location.
     */
    public double getLongitude() {
        return internalLocation.getLongitude();
    }

    /**
     * @return the postal code of the first address contained in the location.
     */
    public String getPostalCode() {
        return internalLocation.getPostalCode();
    }

    /**
     * @return the state of the first address contained in the location.
     */
    public String getState() {
        return internalLocation.getState();
    }

    /**
     * @return the street, if any, of the first address contained in the
     *         location.
     */
    public String getStreet() {
        return internalLocation.getStreet();
    }

    /**
     * @return the type of the location (one of NONE, LAT_LON, etc.
     */
    public int getType() {
        return internalLocation.getType();
    }

    /**
     * Returns a hash code value for the object. This method is supported for
     * the benefit of hashtables such as those provided by java.util.Hashtable.
     * 
     * @return hash code.
     */
    @Override
    public int hashCode() {
        // Changing any field through a setter can change the hash, so a location used as a
        // Hashtable key should not be changed.
        return internalLocation.hashCode();
    }

    /**
     * Changes the location address.
     * 
     * @param address
     *            - the new address.
     * 
     */
    public void setAddress(String address) {
        internalLocation.setAddress(address);
    }

    /**
     * Changes the location address.
     * 
     * @param areaName
     *            - the area name to be used.
     * @param name
     *            - the name of the place to be used.
     * @param city
     *            - the new city.
     * @param state
     *            - the new state.
     * @param postalCode
     *            - the new postal code.
     * @param county
     *            - the new county.
     * @param country
     *            - the new country.
     * @param crossStreet
     *            - the new (first) cross street.
     */
    public void setAddress(String areaName, String name, String city,
            String state, String postalCode, String county, String country,
            String crossStreet) {
        internalLocation.setAddress(areaName, name, city, state, postalCode, county, country, crossStreet);
    }

    /**
     * Changes the location address, setting latitude and longitude to the
     * specified values.
     * 
     * @param areaName
     *            - the area name to be used.
     * @param name
     *            - the name of the place to be used.
     * @param city
     *            - the new city.
     * @param state
     *            - the new state.
     * @param postalCode
     *            - the new postal code.
     * @param county
     *            - the new county.
     * @param country
     *            - the new country.
     * @param crossStreet
     *            - the new (first) cross street.
     * @param latitude
     *            - the latitude.
     * @param longitude
     *            - the longitude.
     */
    public void setAddress(String areaName, String name, String city,
            String state, String postalCode, String county, String country,
            String crossStreet, double latitude, double longitude) {
        internalLocation.setAddress(areaName, name, city, state, postalCode, county, country, crossStreet, latitude, longitude);
    }

    /**
     * Changes the location using the airport code.
     * 
     * @param airport
     *            - the airport code to be used.
     */
    public void setAirport(String airport) {
        internalLocation.setAirport(airport);
    }

    /**
     * Changes the location using the airport code and name.
     * 
     * @param airport
     *            - the airport code to be used.
     * @param name
     *            - the airport name to be used.
     */
    public void setAirport(String airport, String name) {
        internalLocation.setAirport(airport, name);
    }

    /**
     * Changes the location using the airport code, and sets the latitude and
     * longitude to the values specified in the parameters.
     * 
     * @param airport
     *            - the airport code to be used.
     * @param name
     *            - the name of the place to be used.
     * @param city
     *            - the city of the place.
     * @param state
     *            - the state of the place.
     * @param country
     *            - the country of the place.
     * @param latitude
     *            - the latitude of the location.
     * @param longitude
     *            - the longitude of the location.
     */
    public void setAirport(String airport, String name, String city,
            String state, String country, double latitude, double longitude) {
        internalLocation.setAirport(airport, name, city, state, country, latitude, longitude);
    }

    /**
     * Changes the location area name.
     * 
     * @param areaName
     *            - the new area name.
     */
    public void setAreaName(String areaName) {
        internalLocation.setAreaName(areaName);
    }

    /**
     * Changes the location city.
     * 
     * @param city
     *            - the new city.
     */
    public void setCity(String city) {
        internalLocation.setCity(city);
    }

    /**
     * Changes the location country.
     * 
     * @param country
     *            - the new country.
     */
    public void setCountry(String country) {
        internalLocation.setCountry(country);
    }

    /**
     * Changes the location county.
     * 
     * @param county
     *            - the new county.
     */
    public void setCounty(String county) {
        internalLocation.setCounty(county);
    }

    /**
     * Changes the (first) cross street of the location.
     * 
     * @param crossStreet
     *            - the new (first) cross street.
     */
    public void setCrossStreet(String crossStreet) {
        internalLocation.setCrossStreet(crossStreet);
    }

    /**
     * Changes the location freeform string.
     * 
     * @param freeform
     *            - the new location freeform string.
     */
    public void setFreeform(String freeform) {
        internalLocation.setFreeform(freeform);
    }

    /**
     * Changes the location using the cross streets of an intersection.
     * 
     * @param country
     *            - the new country.
     * @param state
     *            - the new state.
     * @param city
     *            - the new city.
     * @param postalCode
     *            - the new postal code.
     * @param streetName
     *            - street name must be specified to set the type.
     * @param crossStreet1
     *            - the (first) street of the intersection.
     * @param crossStreet2
     *            - the second street of the intersection.
     */
    public void setIntersection(String country, String state, String city,
            String postalCode, String streetName, String crossStreet1,
            String crossStreet2) {
        internalLocation.setIntersection(country, state, city, postalCode, streetName, crossStreet1, crossStreet2);
    }

    /**
     * Changes the location using the cross streets of an intersection,
     * setting latitude and longitude of the location to the specified values.
     * 
     * @param country
     *            - the new country.
     * @param state
     *            - the new state.
     * @param city
     *            - the new city.
     * @param postalCode
     *            - the new postal code.
     * @param streetName
     *            - street name must be specified to set the type.
     * @param crossStreet1
     *            - the (first) street of the intersection.
     * @param crossStreet2
     *            - the second street of the intersection.
     * @param latitude
     *            - the latitude.
     * @param longitude
     *            - the longitude.
     */
    public void setIntersection(String country, String state, String city,
            String postalCode, String streetName, String crossStreet1,
            String crossStreet2, double latitude, double longitude) {
        internalLocation.setIntersection(country, state, city, postalCode, streetName, crossStreet1, crossStreet2, latitude, longitude);
    }

    /**
     * Sets latitude and longitude of the location to the specified values.
     */
    public void setLatLon(double latitude, double longitude) {
        internalLocation.setLatLon(latitude, longitude);
    }

    /**
     * Changes the location latitude.
     * 
     * @param latitude
     *            - the new latitude.
     * 
     */
    public void setLatitude(double latitude) {
        internalLocation.setLatitude(latitude);
    }

    /**
     * Changes the location longitude.
     * 
     * @param longitude
     *            - the new longitude.
     * 
     */
    public void setLongitude(double longitude) {
        internalLocation.setLongitude(longitude);
    }

    /**
     * Changes the location type to MY_GPS.
     */
    public void setMyGPS() {
        internalLocation.setMyGPS();
    }

    /**
     * Changes the location zip.
     * 
     * @param postal
     *            - the new postal code.
     */
    public void setPostal(String postal) {
        internalLocation.setPostal(postal);
    }

    /**
     * Changes the location state.
     * 
     * @param state
     *            - the new state.
     */
    public void setState(String state) {
        internalLocation.setState(state);
    }

    /**
     * Changes the location street.
     * 
     * @param streetName
     *            - the new street.
     */
    public void setStreet(String streetName) {
        internalLocation.setStreet(streetName);
    }

    /**
     * Sets the tx location field.
     * 
     * @param tx
     *            - the value to use.
     */
    public void setTx(int tx) {
        internalLocation.setTx(tx);
    }

    /**
     * Sets the ty location field.
     * 
     * @param ty
     *            - the value to use.
     */
    public void setTy(int ty) {
        internalLocation.setTy(ty);
    }

    /**
     * Changes the location type.
     * 
     * @param type
     *            - the location type. It should be one of the types specified
     *            in ({@link #NONE}, {@link #ADDRESS} etc.).
     */
    public void setType(int type) {
        internalLocation.setType(type);
    }

    /**
     * Sets the tz location field.
     * 
     * @param tz
     *            - the value to use.
     */
    public void setTz(int tz) {
        internalLocation.setTz(tz);
    }

    /**
     * Returns a string representation of the object.
     * 
     * @return the string representation of the Location2 object.
     */
    @Override
    public String toString() {
        return internalLocation.toString();
    }

    /**
     * Changes latitude and longitude to specified values.
     * 
     * @param latitude
     *            - the new latitude.
     * @param longitude
     *            - the new longitude.
     */
    public void updateLatLon(double latitude, double longitude) {
        internalLocation.updateLatLon(latitude, longitude);
    }

}

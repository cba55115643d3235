package com.alvatec.location;

/**
 * This class represents geographical location and moving speed. The geographical location includes latitude, longitude, and other information.
 */
public class Location {
	/**
	 * Denotes the value for "undefined"
	 */
	public final static int FIX_TYPE_UNDEFINED = 0;
	/**
	 * Denotes the value for GPS position fix
	 */
	public final static int FIX_TYPE_GPS = 1;
	/**
	 * Denotes the value for network based position fix
	 */
	public final static int FIX_TYPE_NETWORK = 2;
	/**
	 * Bit mask to specify that the latitude field of this Location object contains a valid latitude
	 */
	public final static int VALID_LATITUDE = (1 << 0);
	/**
	 * Bit mask to specify that the longitude field of this Location object contains a valid longitude
	 */
	public final static int VALID_LONGITUDE = (1 << 1);
	/**
	 * Bit mask to specify that the altitude field of this Location object contains a valid altitude
	 */
	public final static int VALID_ALTITUDE = (1 << 2);
	/**
	 * Bit mask to specify that the heading field of this Location object contains a valid heading
	 */
	public final static int VALID_HEADING = (1 << 3);
	/**
	 * Bit mask to specify that the horizontalVelocity field of this Location object contains a valid horizontalVelocity
	 */
	public final static int VALID_HORIZONTAL_VELOCITY = (1 << 4);
	/**
	 * Bit mask indicating that utcOffset field of this Location object contains valid information
	 */
	public final static int VALID_UTC_OFFSET = (1 << 5);
	/**
	 * Bit mask to indicate that numberOfSatellites field of this Location object contains valid information
	 */
	public final static int VALID_SATELLITE_COUNT = (1 << 6);
	/**
	 * Bit mask to indicate that accuracy field of this Location object contains valid information
	 */
	public final static int VALID_ACCURACY = (1 << 7);
	/**
	 * Bit mask to indicate that none of the fields of this Location object contains valid  information
	 */
	public final static int VALID_NONE = 0;
	private double altitude;
	private long gpsTime;
	private double heading;
	private double horizontalVelocity;
	private double latitude;
	private double longitude;
	private int numberOfSatellites;
	private int status;
	private int valid;
	private int accuracy;
	private int locationType;
	
	/**
	 * Constructs a Location object
	 */
	public Location() {
		// Every field starts at zero and valid is VALID_NONE, so no value is claimed until
		// setValid marks it.
		altitude = 0;    
		gpsTime = 0;
		heading = 0;
		horizontalVelocity = 0;
		latitude = 0;          
		longitude =0; 
		numberOfSatellites = 0;
		status =0;
		valid = 0;
		accuracy = 0;
		locationType = Location.FIX_TYPE_UNDEFINED;
	}
	
	/**
	 * Constructs a Location object
	 * @param l A Location object
	 */
	public Location(Location l) {
		if (l != null) {
			altitude = l.getAltitude();    
			gpsTime = l.getGpsTime();
			heading = l.getHeading();
			horizontalVelocity = l.getHorizontalVelocity();
			latitude = l.getLatitude();          
			longitude =l.getLongitude(); 
			numberOfSatellites = l.getNumberOfSatellites();
			status =l.getStatus();
			valid = l.getValid();
			accuracy = l.getAccuracy();
			locationType = l.getLocationType();
		}
	}
	/**
	 * Returns the accuracy of this Location object
	 * @return The accuracy of this Location object
	 */
	public int getAccuracy() {
		return accuracy;
	}
	/**
	 * Returns the altitude of this Location object
	 * @return The altitude of this Location object
	 */
	public double getAltitude() {
		return altitude;
	}
	/**
	 * Returns the GPS time in milliseconds
	 * @return The GPS time in milliseconds
	 */
	public long getGpsTime() {
		return gpsTime;
	}
	/**
	 * Returns the Heading of this Location object
	 * @return The heading of this Location object
	 */
	public double getHeading() {
		return heading;
	}
	/**
	 * Returns the horizontal velocity of this Location object
	 * @return The horizontal velocity of this Location object
	 */
	public double getHorizontalVelocity() {
		return horizontalVelocity;
	}
	/**
	 * Returns the latitude of this Location object
	 * @return The latitude of this Location object
	 */
	public double getLatitude() {
		return latitude;
	}
	/**
	 * Returns the location type of this object
	 * @return value that indicates type of location: GPS, WiFi or undefined
	 */
	public int getLocationType() {
		return locationType;
	}
	/**
	 * Returns the longitude of this Location object
	 * @return The longitude of this Location object
	 */
	public double getLongitude() {
		return longitude;
	}
	/**
	 * Returns the number of satellites visible to the receiver at the time of this location fix
	 * @return The number of satellites visible to the receiver at the time of this location fix
	 */
	public int getNumberOfSatellites() {
		return numberOfSatellites;
	}
	/**
	 * Returns the status of this Location object
	 * @return The status of this Location object
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * Returns the valid field of this Location object
	 * @return The Valid field of this Location object
	 */
	public int getValid() {
		return valid;
	}
	/**
	 * Set the accuracy of the Location object
	 * @param accur accuracy
	 */
	public void setAccuracy(int accur) {
		this.accuracy = accur;
	}
	/**
	 * Sets the altitude of this location object.
	 * @param alt altitude
	 */
	public void setAltitude(double alt) {
		altitude = alt;
	}
	/**
	 * Set the gps time of the Location object
	 * @param gpsTime time
	 */
	public void setGpsTime(long gpsTime) {
		this.gpsTime = gpsTime;
	}

	/**
	 * Set the heading of the Location object
	 * @param heading heading
	 */
	public void setHeading(double heading) {
		this.heading = heading;
	}
	/**
	 * Set the horizontal velocity of the Location object
	 * @param horizv horizontal velocity
	 */
	public void setHorizontalVelocity(double horizv) {
		this.horizontalVelocity = horizv;
	}
	/**
	 * Set the latitude of the Location object
	 * @param lat latitude
	 */
	public void setLatitude(double lat) {
		this.latitude = lat;
	}

	/**
	 * Set the location type of the Location object
	 * @param loctype location type
	 */
	public void setLocationType(int loctype) {
		this.locationType = loctype;
	}
	
	/**
	 * Sets the longitude value
	 * @param lon longitude
	 */
	public void setLongitude(double lon) {
		this.longitude = lon;
	}
	
	/**
	 * Set the number of satellites
	 */
	public void setNumberOfSatellites(int nSat) {
		this.numberOfSatellites = nSat;
	}
	/**
	 * Set the status of the Location object
	 * @param status status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Set the valid field of the Location object
	 * @param valid bit mask of the valid fields
	 */
	public void setValid(int valid) {
		this.valid = valid;
	}
}

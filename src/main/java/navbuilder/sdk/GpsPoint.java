/*
 * Holds a latitude/longitude pair fixed at construction and serves it through LocationPoint; there
 * are no setters, and the accuracy it reports is always 1.
 */
package navbuilder.sdk;

/**
 * A GPS point given by latitude and longitude.
 */
public final class GpsPoint implements LocationPoint {

	private double latitude;
	private double longitude;
	
	public GpsPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
		
	@Override
	public final short getAccuracy2() {
		return 1;
	}
	@Override
	public final double getLatitude() {
		return latitude;
	}
	@Override
	public final double getLongitude() {
		return longitude;
	}	
	
	@Override
	public final String toString() {
		// Renders, for example, latitude 1.5 and longitude -2.0 as "GPSPoint (1.5, -2.0)".
		StringBuffer buf = new StringBuffer("GPSPoint (");
		buf.append(this.latitude);
		buf.append(", ");
		buf.append(this.longitude);
		buf.append(")");
		
		return buf.toString();
	}

}

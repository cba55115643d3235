/*
 * Mutable holder for the fields of one location fix: position, motion, error estimates, counters
 * and timing.
 */
package navbuilder.sdk;

public final class LocationFix3 {
	public long timestamp;
	public float latitude;
	public float longitude;
	public float altitude;
	public float speed;
	public float course;
	public float accuracy;
	public String source;
	public float horizontalError;
	public float verticalError;
	public int satelliteCount;
	public long fixTime;
	public long elapsedTime;
	public long sessionId;
	public long sequence;
	public float headingDelta;
	public float altitudeDelta;
	public float latitudeDelta;
	public float longitudeDelta;
	public String provider;
	/**
	 * These four fields start at -1, while every other numeric field starts at zero.
	 */
	public float unsetSpeed = -1.0F;
	public float unsetAltitude = -1.0F;
	public float unsetBearing = -1.0F;
	public float unsetAccuracy = -1.0F;
}

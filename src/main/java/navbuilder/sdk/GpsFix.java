package navbuilder.sdk;

/**
 * Holds one mutable position fix: coordinates, altitude, heading, horizontal velocity, time,
 * satellite count, accuracy, status codes and an optional name. The static SCALES table is filled
 * once when the class loads and is shared by all instances. No other code in this class reads it.
 * The copy constructor copies every field except name. A null source leaves all numeric fields at
 * zero.
 */
public final class GpsFix {
    /**
     * Uncertainty in metres for each 7-bit uncertainty code k: 10 * (1.1^k - 1) (3GPP TS 23.032).
     */
    public static final double[] SCALES = new double[128];

    static {
        // Examples: k = 0 gives 0 m, k = 1 gives 1.0 m, k = 10 gives about 15.9 m, and k = 127
        // gives about 1.8 million metres.
        for (int k = 0; k < SCALES.length; k++) {
            SCALES[k] = 10.0 * (Math.pow(1.1, k) - 1.0);
        }
    }

    /**
     * The only field that starts as null and the only one the copy constructor leaves out.
     */
    private String name;
    private double altitude = 0.0;
    private long gpsTime = 0L;
    private double heading = 0.0;
    private double horizontalVelocity = 0.0;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private int numberOfSatellites = 0;
    private int status = 0;
    private int valid = 0;
    private int accuracy = 0;
    private int locationType = 0;

    public GpsFix() {
    }

    public GpsFix(GpsFix otherFix) {
        // Without this check a null argument would throw. With it, the result is the same as the
        // no-argument constructor.
        if (otherFix != null) {
            this.altitude = otherFix.altitude;
            this.gpsTime = otherFix.gpsTime;
            this.heading = otherFix.heading;
            this.horizontalVelocity = otherFix.horizontalVelocity;
            this.latitude = otherFix.latitude;
            this.longitude = otherFix.longitude;
            this.numberOfSatellites = otherFix.numberOfSatellites;
            this.status = otherFix.status;
            this.valid = otherFix.valid;
            this.accuracy = otherFix.accuracy;
            this.locationType = otherFix.locationType;
        }

    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getAccuracy() {
        return this.accuracy;
    }

    public final double getAltitude() {
        return this.altitude;
    }

    public final long getGpsTime() {
        return this.gpsTime;
    }

    public final double getHeading() {
        return this.heading;
    }

    public final double getHorizontalVelocity() {
        return this.horizontalVelocity;
    }

    public final double getLatitude() {
        return this.latitude;
    }

    public final int getLocationType() {
        return this.locationType;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final int getNumberOfSatellites() {
        return this.numberOfSatellites;
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getValid() {
        return this.valid;
    }

    public final String getName() {
        return this.name;
    }

    public final void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public final void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public final void setGpsTime(long time) {
        this.gpsTime = time;
    }

    public final void setHeading(double heading) {
        this.heading = heading;
    }

    public final void setHorizontalVelocity(double x) {
        this.horizontalVelocity = x;
    }

    public final void setLatitude(double x) {
        this.latitude = x;
    }

    public final void setLocationType(int type) {
        this.locationType = type;
    }

    public final void setLongitude(double x) {
        this.longitude = x;
    }

    public final void setNumberOfSatellites(int num) {
        this.numberOfSatellites = num;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setValid(int valid) {
        this.valid = valid;
    }
}

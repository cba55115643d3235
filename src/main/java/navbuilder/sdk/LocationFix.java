package navbuilder.sdk;

import com.jalnetec.nb.NBException;

/**
 * This is a concrete implementation of the GpsFix interface.
 */
public final class LocationFix implements Location3 {
    
    private long time;

    private double latitude;

    private double longitude;

    private double speed;

    // Defaults to -999, which indicates that
    // the value is not set.
    private double heading = -999;
    
    private long status;

    private int valid;

    private boolean hasAltitude;

    private boolean hasSpeed;

    private int altitude;
    
    private double uncertaintyMag;
    private double uncertaintyAngle;
    private double uncertaintyAxis;
    private double uncertaintyAltitude;

    private byte[] rawData;

    /**
     * Constructs an empty fix.
     */
    public LocationFix() {
        this.hasAltitude = false;
        this.hasSpeed = false;
        this.altitude = 0;
        this.heading = -999;
        this.latitude = -999;
        this.longitude = -999;
        this.speed = 0;
        this.time = 0;
        this.status = 0;
        this.valid = 0;
        this.uncertaintyMag = 0;
        this.uncertaintyAngle = 0;
        this.uncertaintyAxis = 0;
        this.uncertaintyAltitude = 0;
    }

    /**
     * Construct a fix based on location packet data.
     * 
     * @param data
     *            byte[] of location packet data
     * @exception NBException
     *                thrown if data length is not correct to construct a
     *                meaningful fix
     */
    public LocationFix(byte[] data) throws NBException 
    {
        // The packet is exactly 19 bytes: time (0), lat (4), lon (8), heading (12), speed (14),
        // and one byte each for angle, axis and altitude uncertainty (16 to 18).
        if (data.length != 19) {
            throw new NBException(5);
        }
        rawData = data;
        time = NumericUtil.readInt(data, 0);
        // The scale is 180/2^25 degrees per unit. For example, 2^24 gives 90.0.
        latitude = NumericUtil.readInt(data, 4) * 5.36441803e-06; 
        longitude = NumericUtil.readInt(data, 8) * 5.36441803e-06; 
        int headingValue = NumericUtil.readShort(data, 12);
        // The all-ones value 0xffff means "not set". Heading is in 1/1024 of a turn, so 256 gives
        // 90 degrees.
        if (headingValue == (short) 0xffff) {
            this.heading = -999;
        } else {
            this.heading = headingValue * (360.0 / 1024);
        }
        int speedValue = NumericUtil.readShort(data, 14);
        if (speedValue == (short) 0xffff) {
            this.speed = 0;
        } else {
            // The raw speed is in quarter units, so 8 gives 2.0.
            this.speed = speedValue * 0.25;
        }
        byte angle = rawData[16];
        if (angle == (byte) 0xff) {
            uncertaintyAngle = -1.0;
        } else {
            // Angle steps are 360/64 degrees, so 16 gives 90. The byte is signed, so values from
            // 0x80 to 0xfe come out negative.
            uncertaintyAngle = angle * (360.0/64);
        }
        byte axis = rawData[17];
        if (axis == (byte) 0xff) {
            uncertaintyAxis = -1.0;
        } else {
            uncertaintyAxis = RequestListenerAdapter.lookupScale(axis);
        }
        // This local variable shadows the altitude field. The field stays 0 and hasAltitude stays
        // false.
        byte altitude = rawData[18];
        if (altitude == (byte) 0xff) {
            uncertaintyAltitude = -1.0;
        } else {
            uncertaintyAltitude = RequestListenerAdapter.lookupScale(altitude);
        }
    }

    // ////////////////////////////////////////
    // Public methods
    // ///////////////////////////////////////
    @Override
    public short getAccuracy2() 
    {
        return 2;
    }
    
    @Override
    public double getUncertaintyAltitude() 
    {
        return this.uncertaintyAltitude;
    }
    
    @Override
    public double getHeading() { return this.heading; }

    @Override
    public double getLatitude() { return latitude; }

    @Override
    public double getLongitude() { return longitude; }

    @Override
    public long getTime() { return time; }

    @Override
    public double getSpeed() { return speed; }

    @Override
    public double getUncertaintyAngle() { return uncertaintyAngle; }

    @Override
    public double getUncertaintyAxis() { return uncertaintyAxis; }

    /**
     * A method to set the altitude.
     * 
     * @param altitude The altitude to be set.
     */
    public void setAltitude(int altitude) {
        this.altitude = altitude;
        this.hasAltitude = true;
        // Any setter clears rawData, since it no longer matches the fields.
        this.rawData = null;
    }

    /**
     * A method to set the speed.
     * 
     * @param speed
     *            The speed to be set.
     */
    public void setSpeed(double speed) {
        this.speed = speed;
        this.hasSpeed = true;
        this.rawData = null;
    }
    
    /**
     * Sets the magnitude of the uncertainty.
     *
     * @param uncertaintyMag The magnitude of the uncertainty.
     */
    public void setUncertaintyMag(double uncertaintyMag) 
    {
        this.uncertaintyMag = uncertaintyMag;
        this.rawData = null;
    }
    
    /**
     * Resets the uncertainty angle to zero.
     *
     * @param angle The parameter is not used.
     * @see LocationFix#getUncertaintyAngle()
     */
    public void resetUncertaintyAngle(double angle) 
    {
        this.uncertaintyAngle = 0.0;
        this.rawData = null;
    }
    
    /**
     * Resets the uncertainty axis to zero.
     *
     * @param radians The parameter is not used.
     * @see LocationFix#getUncertaintyAxis()
     */
    public void resetUncertaintyAxis(double radians)
    {
        this.uncertaintyAxis = 0.0;
        this.rawData = null;
    }

    /**
     * Resets the uncertainty altitude to zero.
     *
     * @param radians The parameter is not used.
     * @see LocationFix#getUncertaintyAltitude()
     */
    public void resetUncertaintyAltitude(double radians)
    {
        this.uncertaintyAltitude = 0.0;
        this.rawData = null;
    }
    
    /**
     * A method to set the heading.
     * 
     * @param heading
     *            The heading to be set.
     */
    public void setHeading(double heading) {
        this.heading = heading;
        this.rawData = null;
    }

    /**
     * A method to set the latitude.
     * 
     * @param latitude
     *            The latitude to be set.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
        this.rawData = null;
    }

    /**
     * A method to set the longitude.
     * 
     * @param longitude
     *            The longitude to be set.
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
        this.rawData = null;
    }

    /**
     * A method to set the time.
     * 
     * @param time
     *            The time to be set
     */
    public void setTime(long time) {
        this.time = time;
        this.rawData = null;
    }

    /**
     * A method to set validity state.
     *
     * @param valid The valid state to be set.
     */
    public void setValid(int valid) {
        // Unlike the other setters, setValid leaves rawData in place.
        this.valid = valid;
    }


    // ////////////////////////////////////////
    // Overridden methods
    // ///////////////////////////////////////

    /**
     * Override toString method of the super class.
     * 
     * @return the string representation of this instance.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();

        buf.append("Fix at " + time);
        buf.append(",lat=" + latitude);
        buf.append(",lon=" + longitude);
        buf.append(",heading=" + heading);
        if (hasSpeed) {
            buf.append(",speed=" + speed);
        }
        if (hasAltitude) {
            buf.append(",altitude=" + altitude);
        }
        buf.append(",status=" + status);
        buf.append(",valid=" + valid);
        buf.append(",uncertaintyMag=" + uncertaintyMag);
        buf.append(",uncertaintyAngle=" + uncertaintyAngle);
        buf.append(",uncertaintyAxis=" + uncertaintyAxis);
        buf.append(",locationMethod=" + null);
        return buf.toString();
    }

}

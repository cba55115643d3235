package navbuilder.sdk;

/**
 * Abstract base with the properties common to persisted geo records.
 */
public abstract class AbstractGeoRecord {

    /** The name of this record. */
    private String name;
    /**
     * A value of -999 means the coordinate is unset; an accuracy of -1 means it is unknown.
     */
    protected double latitude = -999;
    protected double longitude = -999;
    protected int accuracy = -1;

    /**
     * Sets the name of this record.
     * 
     * @param name
     *        name of this record.
     */
    public final void setName(String name) {
        this.name = name;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public abstract byte[] getData();

    public abstract String getKey();

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public final String getName() {
        return name;
    }

    public abstract void setData(byte[] data);

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}

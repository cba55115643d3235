/*
 * Exposes the read-only values of one position fix, from its coordinates and motion to its label
 * and source.
 */
package navbuilder.sdk;

public interface GeoFixData {

    public String getLabel();
    public double getLatitude();
    public double getLongitude();
    public double getAccuracy();
    public double getAltitude();
    public double getSpeed();
    public double getHeading();
    public String getSource();
}

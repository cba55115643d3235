/*
 * Read-only view of a position as latitude and longitude doubles plus a short accuracy value.
 */
package navbuilder.sdk;

public interface GeoLocation {
    double getLatitude();

    double getLongitude();

    short getAccuracy2();
}

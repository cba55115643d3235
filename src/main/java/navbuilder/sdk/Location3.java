/*
 * Adds a fix's time, motion and uncertainty figures to the GeoLocation position.
 */
package navbuilder.sdk;

/**
 * A GPS fix: a position (accuracy code 2) with its time, heading, speed and uncertainty.
 */
public interface Location3 extends GeoLocation {
    long getTime();

    double getHeading();

    double getSpeed();

    double getUncertaintyAngle();

    double getUncertaintyAxis();

    double getUncertaintyAltitude();
}

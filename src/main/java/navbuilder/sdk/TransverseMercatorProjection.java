/*
 * Transverse Mercator projection on an ellipsoid given by a semi-major axis and an eccentricity.
 * create fixes the scale factor, the false origin and the central meridian, and precomputes the
 * meridian arc at the latitude of origin. project builds a UTM-style instance for the zone that
 * holds a point, then evaluates a series in the longitude offset from the central meridian and
 * stores the easting and northing in lastEasting and lastNorthing. Inputs and the central
 * longitude are in degrees and are converted to radians inside.
 */
package navbuilder.sdk;

public final class TransverseMercatorProjection implements LabelStyles {
    private static final double AXIS_A = 6378137.0d;
    private static final double SCALE_FACTOR0 = 0.9996d;
    private static final double eccentricity = Math.sqrt(0.006694380004260814d);
    /**
     * Second eccentricity squared, e² / (1 - e²), used in the higher-order easting and northing
     * terms.
     */
    private static final double secondEccentricitySquared = (eccentricity * eccentricity) / (1.0d - (eccentricity * eccentricity));
    private double falseEasting = 0.0d;
    private double falseNorthing = 0.0d;
    private double centralLongitude = 0.0d;
    private double scaleFactor = SCALE_FACTOR0;
    private double centralMeridianArc = 0.0d;
    private double lastEasting = 0.0d;
    private double lastNorthing = 0.0d;

    public static TransverseMercatorProjection create(double scaleFactor2, double falseEasting2, double falseNorthing2, double latOfOrigin, double centralLongitude2) {
        TransverseMercatorProjection tm = new TransverseMercatorProjection();
        tm.scaleFactor = scaleFactor2;
        tm.falseEasting = falseEasting2;
        tm.falseNorthing = falseNorthing2;
        tm.centralLongitude = centralLongitude2;
        // Stored so that northings in project are measured from the latitude of origin.
        tm.centralMeridianArc = meridianArc(Math.toRadians(latOfOrigin));
        return tm;
    }

    // Projects into the UTM zone containing the given longitude; the result is kept in lastEasting/lastNorthing.
    public static TransverseMercatorProjection project(double latitude, double longitude) {
        // The zone centre is -177 + 6 * trunc((180 + longitude) / 6); e.g. longitude 3 gives 30
        // and centre 3, and longitude -74 gives 17 and centre -75. Southern latitudes get a false
        // northing of 10,000,000 so their northings stay positive.
        TransverseMercatorProjection tm = create(SCALE_FACTOR0, 500000.0d, latitude < 0.0d ? 10000000.0d : 0.0d, 0.0d, -177.0d + ((int) ((180.0d + longitude) / 6.0d)) * 6);
        double[] x = new double[1];
        double[] y = new double[1];
        double latitudeRadians = Math.toRadians(latitude);
        double longitudeRadians = Math.toRadians(longitude);
        double sinLatitude = Math.sin(latitudeRadians);
        double sin2Latitude = Math.sin(2.0d * latitudeRadians);
        double cosLatitude = Math.cos(latitudeRadians);
        double tanLatitude = Math.tan(latitudeRadians);
        double deltaLongitude = longitudeRadians - Math.toRadians(tm.centralLongitude);
        double meridianArcDelta = meridianArc(latitudeRadians) - tm.centralMeridianArc;
        // nu is the radius of curvature in the prime vertical at this latitude.
        double nu = AXIS_A / Math.sqrt(1.0d - eccentricity * eccentricity * sinLatitude * sinLatitude);
        double coeff2 = meridianArcDelta * tm.scaleFactor;
        double coeff3 = sin2Latitude * (tm.scaleFactor * nu) / 4.0d;
        double coeff4 = sinLatitude * (tm.scaleFactor * nu) * cosLatitude * cosLatitude * cosLatitude / 24.0d
                * (5.0d - tanLatitude * tanLatitude + 9.0d * secondEccentricitySquared * cosLatitude * cosLatitude
                + 4.0d * secondEccentricitySquared * secondEccentricitySquared * cosLatitude * cosLatitude * cosLatitude * cosLatitude);
        double coeff1 = tm.scaleFactor * nu * cosLatitude;
        double coeff5 = nu * tm.scaleFactor * cosLatitude * cosLatitude * cosLatitude / 6.0d;
        double coeff6 = (cosLatitude * (secondEccentricitySquared * cosLatitude) + (1.0d - tanLatitude * tanLatitude)) * coeff5;
        // Northing is the scaled arc from the origin plus terms in Δλ² and Δλ⁴. lastNorthing is
        // still 0 on this new instance, so subtracting it leaves the value unchanged.
        y[0] = coeff2 + coeff3 * deltaLongitude * deltaLongitude + coeff4 * deltaLongitude * deltaLongitude * deltaLongitude * deltaLongitude + tm.falseNorthing - tm.lastNorthing;
        // Easting is k0·nu·cosφ·Δλ plus the cubic term; at latitude 0 and longitude 3 both terms
        // vanish, giving easting 500000 and northing 0.
        x[0] = coeff6 * deltaLongitude * deltaLongitude * deltaLongitude + coeff1 * deltaLongitude + tm.falseEasting - tm.lastEasting;
        tm.lastEasting = x[0];
        tm.lastNorthing = y[0];
        return tm;
    }

    /**
     * Distance along the meridian from the equator for a latitude in radians: a linear term plus
     * sine terms at 2, 4, 6 and 8 times the latitude, all of which are 0 at the equator.
     */
    private static double meridianArc(double latitude) {
        return 6.367449145800845E06d * latitude - Math.sin(2.0d * latitude) * 16038.429553159074d
                + Math.sin(4.0d * latitude) * 16.832613334334404d - 0.02198436158319771d * Math.sin(6.0d * latitude)
                + 0.0003127052179504484d * Math.sin(8.0d * latitude);
    }
}

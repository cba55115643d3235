package navbuilder.sdk;

import java.util.Vector;

/**
 * Spherical geometry and Mercator tile helpers, plus a heap sort.
 */
public class GeoMath
{
    /**
     * These fields are used only by the heap sort instance that heapSort creates.
     */
    private VectorList items;
    private ValueComparator comparator;
    private int size;
    
    private GeoMath()
    {
    }

    private GeoMath(VectorList items, ValueComparator comparator)
    {
        this.items = items;
        this.comparator = comparator;
        this.size = items.size();
    }

    /**
     * Calculates the distance and initial bearing between two
     * locations.
     *
     * @param lat1      The latitude of the first location in degrees.
     * @param lon1      The longitude of the first location in degrees.
     * @param lat2      The latitude of the second location in degrees.
     * @param lon2      The longitude of the second location in degrees.
     * @param bearing   Array of double with one element to contain the
     *                  bearing. If null, it will not be computed.
     *
     * @return The distance between the two points in meters.
     */
    public static double distanceAndBearing(double lat1, double lon1,
                                            double lat2, double lon2,
                                            double[] bearing)
    {
        double dist = 0.0;
        double lambda1, phi1, lambda2, phi2;
        double delLambda, delPhi, inclination, temp, alpha;

        phi1 = wrapSignedAngle(Math.toRadians(lat1));
        lambda1 = wrapTwoPi(Math.toRadians(lon1));
        phi2 = wrapSignedAngle(Math.toRadians(lat2));
        lambda2 = wrapTwoPi(Math.toRadians(lon2));
        delPhi = phi2 - phi1;
        delLambda = lambda2 - lambda1;

        if ((delPhi != 0) || (delLambda != 0)) {
            inclination = 0.0;

            // normalize delLambda to -pi <= delLambda <= pi
            if (delLambda >= 0) {
                if ((delLambda >  Math.PI) && (delLambda <= (2*Math.PI))) {
                    delLambda = delLambda-(2*Math.PI);
                }
            } else {
                if ((delLambda > -(2*Math.PI)) && (delLambda < -Math.PI)) {
                    delLambda = delLambda+(2*Math.PI);
                }
            }

            if (delLambda == 0) { // Meridional case
                if (delPhi > 0) {
                    inclination = 0.0;
                } else if (delPhi < 0) {
                    inclination = Math.PI;
                }
            } else {
                // This gives the cotangent of the initial bearing. It is not used directly because
                // it has a pole at bearing 0 or pi.
                temp = (Math.cos(phi1) * Math.tan(phi2) -
                        Math.sin(phi1) * Math.cos(delLambda)) /
                    (Math.sin(delLambda));

                // prime vertical case
                if ((temp > -0.00001) && (temp < 0.00001)) {
                    if (delLambda > 0) {
                        inclination = Math.PI/2;
                    } else if (delLambda < 0) {
                        inclination = (3 * Math.PI)/2;
                    }
                } else {
                    // The sign of alpha and of delLambda together choose the quadrant, so the
                    // inclination ends up in [0, 2pi).
                    alpha = NumericUtil.atan(1/temp);
                    if ((alpha > 0) && (delLambda > 0)) {
                        inclination = alpha;
                    } else if (((alpha > 0) && (delLambda < 0)) ||
                               ((alpha < 0) && (delLambda > 0))) {
                        inclination = alpha + Math.PI;
                    } else if ((alpha < 0) && (delLambda < 0)) {
                        inclination = alpha + 2 * Math.PI;
                    }
                }
            }

            if (delLambda == 0) { // Meridional case
                if (delPhi >= 0) {
                    dist = delPhi;
                } else {
                    dist = -delPhi;
                }
            } else {
                // temp is the sine of the central angle, and atan(t/sqrt(1-t^2)) turns it back
                // into the angle. If sin(inclination) is near 0, temp can be larger than 1 and the
                // square root gives NaN.
                temp = Math.sin(delLambda) * Math.cos(phi2) /
                    Math.sin(inclination);

                if (temp >= 0) {
                    dist = NumericUtil.atan(temp/Math.sqrt(
                                             1 - temp * temp));
                } else {
                    dist = -NumericUtil.atan(temp/Math.sqrt(
                                              1 - temp * temp));
                }
            }
            // This converts the central angle in radians to meters using this radius. For example,
            // 0.001 rad gives 6378.155 m.
            dist *= 6.378155E06;

            if (bearing != null) {
                bearing[0] = Math.toDegrees(inclination);
            }
        }

        return dist;
    }

    /**
     * Fills in a bounding box around the given location.
     *
     * @param lat       The latitude of the location.
     * @param lon       The longitude of the location.
     * @param totalDist The total distance. This is the distance
     *                  around the location.
     * @param lats      Result array of size 2 or more. lats[0] is the
     *                  north latitude limit, lats[1] the west longitude
     *                  limit.
     * @param lons      Result array of size 2 or more. lons[0] is the
     *                  south latitude limit, lons[1] the east longitude
     *                  limit.
     *
     * @exception IndexOutOfBoundsException if lats or lons are of
     *                  size less than 2.
     */
    public static void boundingBox(double lat, double lon, double totalDist,
                                   double[] lats, double[] lons)
    {
        double dist;
        double catchLat;
        double sLat, nLat, eLon, wLon;
        double phi, lambda;
        
        // convert lat and lon to radians
        phi = Math.toRadians(lat);
        lambda = Math.toRadians(lon);

        // convert distance from meters to radians
        dist = totalDist / 2.0 / 6.3661977236758135E06;
  
        // Compute min and max latitudes
        // For maximum safety, we assume a 90 degree catchment latitude limit
        catchLat = 90;
        nLat = Math.toDegrees(phi + dist);
        if (nLat > catchLat) {
            nLat = catchLat;
        }
        sLat = Math.toDegrees(phi - dist);
        if (sLat < -catchLat) {
            sLat = -catchLat;
        }
        // The results are packed as lats = {north, west} and lons = {south, east}, not as
        // latitude/longitude pairs.
        lats[0] = nLat;
        lons[0] = sLat;
  
        // Compute min and max longitudes
        lambda = wrapTwoPi(lambda);
        // Longitudes are not clamped at the poles. Only values in (pi, 2pi) are shifted down.
        eLon = shiftToRange(lambda + dist);
        wLon = shiftToRange(lambda - dist);
        lats[1] = Math.toDegrees(wLon);
        lons[1] = Math.toDegrees(eLon);
    }

    /**
     * Computes the destination point based on an initial near point,
     * distance to travel, and bearing off of north to travel at.
     *
     * @param latitude  The latitude of the start point in degrees.
     * @param longitude The longitude of the start point in degrees.
     * @param range     The distance to travel in meters.
     * @param bearing   The bearing off North to travel. This value
     *                  is in degrees. Note that negative values can be
     *                  used for west of north.
     * @param point     An array to hold the resulting point.
     *                  point[0] will contain the latitude.
     *                  point[1] will contain the longitude.
     */
    public static void destinationPoint(double latitude, double longitude,
                                        long range, int bearing, double[] point)
    {
        if (point != null) {
            double latRad = Math.toRadians(latitude);
            double lonRad = Math.toRadians(longitude);
            double dist = range / 6.3661977236758135E06;
            double brng = Math.toRadians(bearing);
            // The spherical destination formula. Distance is in radians and bearing is measured
            // clockwise from north.
            double lat = MathApprox.asin(
                (Math.sin(latRad) * Math.cos(dist)) +
                (Math.cos(latRad) * Math.sin(dist) * Math.cos(brng)));
            double lon;
            // At the poles cos(lat) is 0, so the start longitude is kept to avoid dividing by
            // zero.
            if (Math.cos(lat) != 0.0) {
                lon = lonRad - MathApprox.asin(Math.sin(dist) *
                                           Math.sin(brng) / Math.cos(lat));
                // Wraps lon into [-pi, pi). For example, 3.5 becomes 3.5 - 2pi, which is about
                // -2.78.
                lon += Math.PI;
                lon = lon - (2 * Math.PI) * Math.floor(lon / (2 * Math.PI));
                lon -= Math.PI;
            } else {
                lon = lonRad;
            }

            point[0] = Math.toDegrees(lat);
            point[1] = Math.toDegrees(lon);
        }
    }

    /**
     * Converts a latitude and longitude to Mercator coordinates.
     *
     * @param latitude  The latitude in degrees.
     * @param longitude The longitude in degrees.
     * @param meterX    Receives the Mercator x value.
     * @param meterY    Receives the Mercator y value.
     */
    public static void toMercator(double latitude, double longitude,
                                  double[] meterX, double[] meterY)
    {
        // The output is in radians of a unit sphere, not in meters. x is in [-pi, pi).
        double lat, lon, t;
        lon = Math.toRadians(longitude);
        lon = wrapAngle(lon);
        meterX[0] = lon;
        lat = Math.toRadians(latitude);
        // The latitude is clamped so that tan and 1/cos stay finite near the poles.
        lat = clampMercatorLatitude(lat);
        t = 1 / Math.cos(lat);
        meterY[0] = NumericUtil.log(t + Math.tan(lat));
    }
    
    /**
     * Given a tile coordinate and a zoom level, finds the Mercator
     * coordinates of the given point within the tile.
     *
     * @param tileX  The x coordinate of the tile to translate.
     * @param tileY  The y coordinate of the tile to translate.
     * @param zoom   The zoom level.
     * @param xPix   The fractional x offset within the tile.
     * @param yPix   The fractional y offset within the tile.
     * @param meterX Receives the Mercator x value.
     * @param meterY Receives the Mercator y value.
     */
    public static void tilePointToLatLon(
        int tileX, int tileY, int zoom,
        double xPix, double yPix,
        double[] meterX, double[] meterY)
    {
        // At zoom z the world is 2^(z-1) tiles across. For example, zoom 3 gives 4 tiles, and tile
        // x=2 with offset 0 maps to meterX 0. zoom must be at least 1.
        int tiles = 1 << (zoom - 1);
        
        meterX[0] = ((xPix + (double)tileX) / tiles - 1) * Math.PI;
        // Tile y counts downward from pi at the top row.
        meterY[0] = (1 - ((double)tileY + yPix) / tiles) * Math.PI;
    }
    
    /**
     * Calculates the latitude and longitude of the four corner points
     * of a tile.
     *
     * @param x      The x coordinate of the tile to translate.
     * @param y      The y coordinate of the tile to translate.
     * @param zoom   The zoom level.
     * @param vLat   Array filled with four latitude coordinates starting
     *               at the north west corner of the tile moving
     *               clockwise around the tile space.
     * @param vLon   Array filled with four longitude coordinates starting
     *               at the north west corner of the tile moving
     *               clockwise around the tile space.
     *
     * @throw IllegalArgumentException if the <CODE>vLat</CODE> and
     *        <CODE>vLon</CODE> arrays are not at least four elements long.
     */
    public static void tileCornersToLatLon(
        int x, int y, int zoom,
        double[] vLat, double[] vLon)
    {
        // The check covers only the array lengths. A null array throws NullPointerException.
        if (vLat.length < 4 || vLon.length < 4) {
            throw new IllegalArgumentException(
                "Wrong sized lat/lon array passed in"
                );
        }
        double[] tempMX = new double[1];
        double[] tempMY = new double[1];
        double[] tempLat = new double[1];
        double[] tempLon = new double[1];

        // calculate NW point
        tilePointToLatLon(x, y, zoom, 0, 0, tempMX, tempMY);
        fromMercator(tempMX[0], tempMY[0], tempLat, tempLon);
        vLat[0] = tempLat[0];
        vLon[0] = tempLon[0];
        //calculate NE point
        tilePointToLatLon(x, y, zoom, 1.0, 0, tempMX, tempMY);
        fromMercator(tempMX[0], tempMY[0], tempLat, tempLon);
        vLat[1] = tempLat[0];
        vLon[1] = tempLon[0];
        //caulculate SE point
        tilePointToLatLon(
            x, y, zoom,
            1.0, 1.0, tempMX, tempMY);
        fromMercator(tempMX[0], tempMY[0], tempLat, tempLon);
        vLat[2] = tempLat[0];
        vLon[2] = tempLon[0];
        //calculate the SW point
        tilePointToLatLon(x, y, zoom, 0, 1.0, tempMX, tempMY);
        fromMercator(tempMX[0], tempMY[0], tempLat, tempLon);
        vLat[3] = tempLat[0];
        vLon[3] = tempLon[0];
    }

    /**
     * Sorts a vector in place using a simple heap sort algorithm.
     *
     * @param items     A vector of objects.
     * @param comparator The comparator to compare entries.
     */
    public static void heapSort(final Vector items, final ValueComparator comparator)
    {
        int i;
        // The sort writes through VectorList into items. It builds a max-heap and then moves the
        // largest item to the end on each pass, so the result is in ascending order by comparator.
        GeoMath sorter = new GeoMath(new VectorList(items), comparator);

        // Index size/2 - 1 is the last node that has a child. An empty or single-item vector skips
        // both loops.
        for (i = (sorter.size / 2) - 1; i >= 0; --i)
        {
            sorter.siftDown(i);
        }

        while (sorter.size > 1)
        {
            --sorter.size;
            sorter.swap(0, sorter.size);
            sorter.siftDown(0);
        }
    }

    /**
     * A private method used to push a value to the correct location on
     * the heap.
     *
     * @param i The index of the element to push down the heap.
     */
    private void siftDown(final int i)
    {
        int min;    // index of the node being sifted down
        int j;      // index of its greater child

        min = i;
        j = (i * 2) + 1;

        while (j < size)
        {
            // see which child has the greater value
            if (j + 1 < size)
            {
                if (comparator.compare(
                                items.getAt(j+1), items.getAt(j)) == 1)
                {
                    ++j;
                }
            }

            int cmp = comparator.compare(items.getAt(min), items.getAt(j));
            if (cmp == 0 || cmp == 1)
            {
                // the slot is good
                break;
            }
            else
            {
                // the slot should be switched
                swap(min, j);
                // Continue from the child's slot until the node is no larger than neither child or
                // has no children left.
                min = j;
                j = (min * 2) + 1;
            }
        }
        // if we made it here, we must have reached the bottom of the heap
        // and we are done.
    }

    /**
     * Converts from web Mercator projection (x, y) to latitude and longitude.
     *
     * @param meterX The Mercator x value.
     * @param meterY The Mercator y value.
     * @param latitude  The latitude in degrees.
     * @param longitude The longitude in degrees.
     */
    public static void fromMercator(
        double meterX, double meterY,
        double[] latitude, double[] longitude)
    {
        double clampedMeterX, clampedMeterY;
        // Clamping to [-pi, pi] keeps the values in the range that tilePointToLatLon produces.
        clampedMeterX = clampAngle(meterX);
        clampedMeterY = clampAngle(meterY);
        if (longitude != null) {
            longitude[0] = Math.toDegrees(clampedMeterX);
        }
        if (latitude != null) {
            // atan(sinh(y)) is the inverse Mercator latitude. For example, y = pi gives about
            // 85.05 degrees.
            latitude[0] = Math.toDegrees(
                NumericUtil.atan(NumericUtil.sinh(clampedMeterY)));
        }
    }

    /**
     * Computes the initial bearing between two points.
     *
     * @param latStart     Starting point of bearing in degrees.
     * @param lonStart     Starting point of bearing in degrees.
     * @param latFinal     Ending point of bearing in degrees.
     * @param lonFinal     Ending point of bearing in degrees.
     *
     * @return The bearing in radians
     */
    public static double bearing(
        double latStart, double lonStart, double latFinal, double lonFinal)
    {
        double lambda1, phi1, lambda2, phi2;
        double delLambda, delPhi, inclination, temp, alpha;

        phi1 = wrapSignedAngle(Math.toRadians(latStart));
        lambda1 = wrapTwoPi(Math.toRadians(lonStart));
        phi2 = wrapSignedAngle(Math.toRadians(latFinal));
        lambda2 = wrapTwoPi(Math.toRadians(lonFinal));
        delPhi = phi2 - phi1;
        delLambda = lambda2 - lambda1;

        if ((delPhi != 0) || (delLambda != 0)) {
            inclination = 0.0;

            // normalize delLambda to -pi <= delLambda <= pi
            if (delLambda >= 0) {
                if ((delLambda >  Math.PI) && (delLambda <= (2*Math.PI))) {
                    delLambda = delLambda-(2*Math.PI);
                }
            } else {
                if ((delLambda > -(2*Math.PI)) && (delLambda < -Math.PI)) {
                    delLambda = delLambda+(2*Math.PI);
                }
            }

            if (delLambda == 0) { // Meridional case
                if (delPhi > 0) {
                    inclination = 0.0;
                } else if (delPhi < 0) {
                    inclination = Math.PI;
                }
            } else {
                temp = (Math.cos(phi1) * Math.tan(phi2) -
                        Math.sin(phi1) * Math.cos(delLambda)) /
                    (Math.sin(delLambda));

                // prime vertical case
                if ((temp > -0.00001) && (temp < 0.00001)) {
                    if (delLambda > 0) {
                        inclination = Math.PI / 2;
                    } else if (delLambda < 0) {
                        inclination = (3 * Math.PI)/2;
                    }
                } else {
                    alpha = NumericUtil.atan(1/temp);
                    if ((alpha > 0) && (delLambda > 0)) {
                        inclination = alpha;
                    } else if (((alpha > 0) && (delLambda < 0)) ||
                               ((alpha < 0) && (delLambda > 0))) {
                        inclination = alpha + Math.PI;
                    } else if ((alpha < 0) && (delLambda < 0)) {
                        inclination = alpha + 2 * Math.PI;
                    }
                }
            }

            return inclination;
        } else {
            return 0.0;
        }
    }

    
    // ///////////////////////////////////////
    // Private utility methods
    // ///////////////////////////////////////

    /**
     * A method to quickly swap two values in the <CODE>items</CODE>
     * vector.
     *
     * @param a     The index of an element to swap.
     * @param b     The index of an element to swap.
     */
    private void swap(final int a, final int b)
    {
        // Indices are into the sort's VectorList. setAt takes the value first and the index
        // second.
        Object temp = items.getAt(a);

        items.setAt(items.getAt(b), a);
        items.setAt(temp, b);
    }
    
    /**
     * Efficiently wraps an angle to within [-PI..PI], stepping 2PI
     * radians at a time. This algorithm rounds to +/- PI and does not
     * attempt to normalize -PI to PI or PI to -PI.
     *
     * @param x The input angle, in radians
     *
     * @return The equivalent angle within [-PI, PI].
     */
    private static double wrapSignedAngle(final double x) {
        double z = x;
    
        // These loops run once per 2pi, so very large inputs take many iterations.
        while (z < -Math.PI) {
            z += 2 * Math.PI;
        }
        while (z > Math.PI) {
            z -= 2 * Math.PI;
        }
        return z;
    }
    
    /**
     * Efficiently wraps an angle into the range [0..TWO_PI), stepping
     * 2 * Pi at a time.
     *
     * @param x The input angle in radians
     *
     * @return The equivalent angle within the range.
     */
    private static double wrapTwoPi(final double x) {
        double z = x;
    
        while (z < 0) {
            z += 2 * Math.PI;
        }
        while (z >= 2 * Math.PI) {
            z -= 2 * Math.PI;
        }
        return z;
    }
    
    private static double clampAngle(final double d)
    {
        //clamp into range -PI...PI
        
        double myAngle = d;
        
        if (myAngle < -Math.PI) {
            myAngle = -Math.PI;
        }
        if (myAngle > Math.PI) {
            myAngle = Math.PI;
        }

        return myAngle;
    }
    
    public static double clampMercatorLatitude(final double d)
    {
        //clamp into range -MAX_MERCATOR_LAT ... MAX_MERCATOR_LAT
        
        double lat = d;
        
        // This is about 89 degrees in radians, the highest latitude toMercator accepts.
        final double MAX_MERCATOR_LAT = 1.5533430342749537;
        
        if (lat < -MAX_MERCATOR_LAT) {
            lat = -MAX_MERCATOR_LAT;
        }
        if (lat > MAX_MERCATOR_LAT) {
            lat = MAX_MERCATOR_LAT;
        }
    
        return lat;
    }
    
    private static double shiftToRange(final double x)
    {
        //Let's shift the angles to -PI to PI range

        double z = x;
    
        // This condition can never be true, since 2pi <= z < pi is impossible. Only the second
        // branch ever applies.
        if (2 * Math.PI <= z && z < Math.PI) {
            z = z + 2 * Math.PI;
        } else if (Math.PI < z && z < 2 * Math.PI) {
            z = z - 2 * Math.PI;
        }
        return z;
    }
    
    //wrap into range [-PI, PI)
    public static double wrapAngle(final double d) {
        double x = d;
        
        while (x < -Math.PI) {
            x += 2 * Math.PI;
        }
        while (x >= Math.PI) {
            x -= 2 * Math.PI;
        }
    
        return x;
    }
}

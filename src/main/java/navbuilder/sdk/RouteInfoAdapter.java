/*
 * Presents a PositionSource route as a RouteInformation. Most getters delegate straight to the
 * route. The bounding box is built from the first two route extents with a margin added. The
 * maneuver list wraps each non-null step together with the route.
 */
package navbuilder.sdk;

import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Maneuver;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Place;
import com.alvatec.map.route.RouteInformation;

import java.util.Vector;

final class RouteInfoAdapter implements RouteInformation {
    private PositionSource route;
    
    public RouteInfoAdapter(final Object route) {
        // The argument must be a PositionSource, or the cast throws ClassCastException.
        this.route = (PositionSource) route;
    }
    
    @Override
    public final BoundingBox getBoundingBox() {
        BoundingBox bbox;
        
        // With fewer than two extents there is no box, and null is returned.
        if (route.getRouteExtents().length >= 2) {
            // The north-west corner takes the larger latitude and the smaller longitude.
            double latNW = Math.max(route.getRouteExtents()[0].getLatitude(),
                    route.getRouteExtents()[1].getLatitude()); 
            double latSE = Math.min(route.getRouteExtents()[0].getLatitude(),
                    route.getRouteExtents()[1].getLatitude());
            double lonNW = Math.min(route.getRouteExtents()[0].getLongitude(),
                    route.getRouteExtents()[1].getLongitude());
            double lonSE = Math.max(route.getRouteExtents()[0].getLongitude(),
                    route.getRouteExtents()[1].getLongitude());
            // widen the box by a tenth of its size on each side
            double lonGap = lonSE - lonNW;
            // latGap is zero or negative, so subtracting a tenth raises latNW and adding a tenth
            // lowers latSE. Latitudes 10 and 20 become 21 and 9, and longitudes 30 and 50 become
            // 28 and 52.
            double latGap = latSE - latNW;
            
            latNW -= latGap / 10;
            lonNW -= lonGap / 10;
            
            latSE += latGap / 10;
            lonSE += lonGap / 10;
            
            Coordinates leftUpperCoordinates = new Coordinates(latNW, lonNW);
            Coordinates rightLowerCoordinates = new Coordinates(latSE, lonSE);
            bbox = new BoundingBox(leftUpperCoordinates, rightLowerCoordinates);
        } else {
            bbox = null;
        }
        
        return bbox;
    }
    
    @Override
    public final double getDelay() {
        // Delay, like time below, is totalled from step 0, the start of the route.
        return route.getTotalDelayFrom(0);
    }

    @Override
    public final Place getDestination() {
        return new Place(route.getDestination());
    }

    @Override
    public final double getDistance() {
        return route.getTotalDistance();
    }

    @Override
    public final Object getInternalObject() {
        return route;
    }

    @Override
    public final ManeuverList getManeuverList() {
        int len = route.getManeuverCount();
        Vector vect = new Vector(len);

        for (int i = 0; i < len; ++i) {
            RouteStep maneuver = route.getManeuver(i);
            if (maneuver == null) {
                // Null steps are skipped, but i still numbers the maneuvers, so with step 1 null
                // the list holds maneuvers 0 and 2.
                continue;
            }
            vect.addElement(new Maneuver(i, new RouteBundle(maneuver, route)));
        }

        return new ManeuverList(vect, route.getRouteID(), this);
    }

    @Override
    public final Place getOrigin() {
        return new Place(route.getOrigin());
    }

    @Override
    public final short getRouteError() {
        return route.getRouteError();
    }

    @Override
    public final byte[] getRouteID() {
        return route.getRouteID();
    }

    @Override
    public final double getTime() {
        return route.getTotalTimeFrom(0);
    }

    @Override
    public final boolean hasMoreResults() {
        // Always false; this route carries no further results.
        return false;
    }

}

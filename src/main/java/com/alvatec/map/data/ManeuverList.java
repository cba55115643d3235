package com.alvatec.map.data;

import com.alvatec.map.route.RouteInformation;

import java.util.Vector;

/**
 * ManeuverList provides general information about a route (the way from an
 * origin to its destination) organized in a sum of maneuvers.
 * 
 */
public class ManeuverList {

    private RouteInformation routeInformation = null;

    private byte[] routeID;

    /**
     * Holds Maneuver objects; getManeuver and the totals cast every element to Maneuver.
     */
    private Vector maneuvers;

    public ManeuverList(Vector maneuvers, byte[] routeID,
            RouteInformation routeInformation) {
        this.routeID = routeID;
        this.maneuvers = maneuvers;
        this.routeInformation = routeInformation;
    }

    /**
     * Returns the destination of the route.
     * 
     * @return destination.
     */
    public Place getDestination() {
        // Without route information the origin, destination and bounding box are null.
        return (routeInformation != null) ? routeInformation.getDestination() : null;
    }

    /**
     * Returns a {@link com.alvatec.map.data.Maneuver} object from a given
     * <code>index</code> of the ManeuverList.
     * 
     * @param index
     *            - The position of the element to return.
     * @return the maneuver from a given index.
     */
    public Maneuver getManeuver(int index) {
        // An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
        return (Maneuver) maneuvers.elementAt(index);
    }

    /**
     * Returns the number of maneuvers in the ManeuverList.
     * 
     * @return the number of maneuvers.
     */
    public int getNumberOfManeuvers() {
        return maneuvers.size();
    }

    /**
     * Returns the origin of the route.
     * 
     * @return origin.
     */
    public Place getOrigin() {
        return (routeInformation != null) ? routeInformation.getOrigin() : null;
    }

    /**
     * Return the routeID.
     * 
     * @return routeID.
     */
    public byte[] getRouteID() {
        // The stored array is returned as is, with no copy.
        return routeID;
    }

    /**
     * Returns the total delay of the whole route.
     * 
     * @return total traffic delay.
     */
    public double getTotalDelay() {
        double total = 0;
        if (routeInformation != null) {
            // Route information wins when present; otherwise the total is the sum over the
            // maneuvers, and an empty list gives 0.
            total = routeInformation.getDelay();
        } else {
            int numberOfManeuvers = getNumberOfManeuvers();
            for (int i = 0; i < numberOfManeuvers; i++) {
                total += ((Maneuver) maneuvers.elementAt(i)).getTrafficDelay();
            }
        }
        return total;
    }

    /**
     * Returns the total distance of the whole route.
     * 
     * @return total distance (in meters).
     */
    public double getTotalDistance() {
        // Unlike delay and time, distance is not summed from maneuvers and is 0 without route
        // information.
        return (routeInformation != null) ? routeInformation.getDistance() : 0;
    }

    /**
     * Returns the total time of the whole route.
     * 
     * @return total time (in seconds).
     */
    public double getTotalTripTime() {
        double total = 0;
        if (routeInformation != null) {
            total = routeInformation.getTime();
        } else {
            int numberOfManeuvers = getNumberOfManeuvers();
            for (int i = 0; i < numberOfManeuvers; i++) {
                total += ((Maneuver) maneuvers.elementAt(i)).getTime();
            }
        }
        return total;
    }

    /**
     * Returns BoundingBox object, including routes bounds information.
     * 
     * @return specifies latitude north, latitude south, longitude east and
     *         longitude west.
     */
    public BoundingBox routeBoundingBox() {
        return (routeInformation != null) ? routeInformation.getBoundingBox() : null;
    }

}

/*
 * Read-only view of one route step: its command, distance, delay and times, geometry and point,
 * current and turn road names, and flags for on-road, dead-reckoning guidance and stack advice.
 */
package navbuilder.sdk;

public interface RouteStep {

    boolean isOnRoad();

    String getCommand();

    double getDistance();

    double getTotalDelay();

    double getActualTripTime();

    RouteGeometry getPolyline();

    GeoPoint getPoint();

    boolean isDeadReckoningGuidance();

    LocalizedName getCurrentRoad();

    LocalizedName getTurnRoad();

    double getFreeFlowTripTime();

    double getSpeed();

    double getDistanceFromStart();

    boolean hasStackAdvise();
}

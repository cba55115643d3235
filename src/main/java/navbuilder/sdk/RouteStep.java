package navbuilder.sdk;

/**
 * Read-only view of a single maneuver step on a route.
 */
public interface RouteStep {

    boolean isComplete();

    String getCommand();

    double getDistance();

    double getTotalDelay();

    double getDuration();

    RouteGeometry getGeometry();

    GeoPoint getPoint();

    boolean isHighway();

    LocalizedName getFromName();

    LocalizedName getToName();

    double getBearing();

    double getSpeed();

    double getLength();

    boolean isTollRoad();
}

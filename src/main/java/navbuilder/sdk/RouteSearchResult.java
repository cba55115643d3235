/*
 * Holds one route search hit. The place and its distance are set at construction, and setLocation
 * can replace the place later. The matched point of interest, filter path and search info start as
 * null and are set afterwards. getLocation is the only accessor that is not final, so a subclass
 * may override it.
 */
package navbuilder.sdk;

public class RouteSearchResult {
    private PointOfInterest match;
    private Object searchInfo;
    private FilterSet path;
    private Place2 location;
    private double distance;

    public RouteSearchResult(Place2 location, double distance) {
        this.location = location;
        this.distance = distance;
    }

    public final void setMatch(PointOfInterest match) {
        this.match = match;
    }

    public final void setPath(FilterSet path) {
        this.path = path;
    }

    public Place2 getLocation() {
        return this.location;
    }

    public final void setLocation(Place2 location) {
        this.location = location;
    }

    public final FilterSet getPath() {
        return this.path;
    }

    public final double getDistance() {
        return this.distance;
    }

    public final Object getSearchInfo() {
        return this.searchInfo;
    }

    public final void setSearchInfo(Object searchInfo) {
        this.searchInfo = searchInfo;
    }

    public final PointOfInterest getMatch() {
        return this.match;
    }
}

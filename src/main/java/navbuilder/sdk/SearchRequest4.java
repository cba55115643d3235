/*
 * RouteSearchResult built from a FuelInfoList and a maximum distance; it keeps the list for
 * getRequest and also sets it as the location.
 */
package navbuilder.sdk;

public final class SearchRequest4 extends RouteSearchResult {
    private FuelInfoList request;

    public SearchRequest4(FuelInfoList request, double maxDistance) {
        super(request, maxDistance);
        this.request = request;
        // Runs after the super constructor, so the location set here replaces any value the super
        // constructor set.
        setLocation(request);
    }

    @Override
    public final Place2 getLocation() {
        return super.getLocation();
    }

    public final FuelInfoList getRequest() {
        return request;
    }
}

/*
 * Wraps a TrafficIncident2 with a bearing, sets it as the superclass location and returns it again
 * through getSource.
 */
package navbuilder.sdk;

public final class FixedDistanceRequest extends RouteSearchResult {
    private TrafficIncident2 source;

    public FixedDistanceRequest(TrafficIncident2 source2, double bearing) {
        super(source2, bearing);
        this.source = source2;
        super.setLocation(source2);
    }

    @Override
    public final Place2 getLocation() {
        return super.getLocation();
    }

    public final TrafficIncident2 getSource() {
        return this.source;
    }
}

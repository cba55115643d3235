/*
 * A route search result that also keeps its EventList and registers that same object as the
 * location through the base class.
 */
package navbuilder.sdk;

public final class NodeTile extends RouteSearchResult {
    private EventList node;

    public NodeTile(EventList place, double value) {
        super(place, value);
        this.node = place;
        // The place passed to the base constructor is also set as the location explicitly.
        super.setLocation(place);
    }

    @Override
    public final Place2 getLocation() {
        return super.getLocation();
    }

    public final EventList getNode() {
        return this.node;
    }
}

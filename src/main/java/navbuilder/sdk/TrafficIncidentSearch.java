/*
 * Search request around a location that uses the "traffic-incident" scheme, with an AllTypesFilter
 * as its parameters.
 */
package navbuilder.sdk;

public final class TrafficIncidentSearch extends SearchRequest2 {
    public TrafficIncidentSearch(GeoLocation loc) {
        super(loc);
        this.scheme = "traffic-incident";
        this.params = new AllTypesFilter();
    }
}

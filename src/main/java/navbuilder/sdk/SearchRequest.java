/*
 * Search request with the given scheme whose params is a FuelTypeFilter; setQuery stores the query
 * as that filter's fuel type.
 */
package navbuilder.sdk;

public final class SearchRequest extends SearchRequest2 {
    public SearchRequest(GeoLocation location, String scheme) {
        this(location, scheme, (String) null);
    }

    private SearchRequest(GeoLocation location, String scheme, String unused) {
        super(location);
        this.scheme = scheme;
        this.params = new FuelTypeFilter();
    }

    public final void setQuery(String query) {
        ((FuelTypeFilter) this.params).setFuelType(query);
    }
}

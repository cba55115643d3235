/*
 * Search request that sends the query as scheme, filtered by AllTypeFilter.
 */
package navbuilder.sdk;

public final class DefaultRequest2 extends SearchRequest2 {
	public DefaultRequest2(GeoLocation searchCenter, String query) {
		super(searchCenter);
		scheme = query;
		params = new AllTypeFilter();
	}
}

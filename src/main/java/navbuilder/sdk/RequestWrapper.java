/*
 * ProxPoiRequest built from a SearchRequest2 and a RequestListener3, with no behaviour of its own.
 */
package navbuilder.sdk;

final class RequestWrapper extends ProxPoiRequest {
	RequestWrapper(SearchRequest2 presetSearchRequest, RequestListener3 routeDisplay) {
		super(presetSearchRequest, routeDisplay);
	}
}

/*
 * Passes a search request and its listener unchanged to ProxPoiRequest.
 */
package navbuilder.sdk;

final class CallbackTask extends ProxPoiRequest
{
	CallbackTask(SearchRequest2 query, RequestListener3 cbk)
	{
		super(query, cbk);
	}
}

/*
 * ProxPoiRequest for a DefaultRequest2, which getTarget2 returns by casting the inherited
 * searchParams.
 */
package navbuilder.sdk;

final class DefaultProxPoiRequest extends ProxPoiRequest
{
	DefaultProxPoiRequest (DefaultRequest2 request, RequestListener3 listener)
	{
		super (request, listener);
	}

	public final DefaultRequest2 getTarget2() {
 		return (DefaultRequest2) this.searchParams;
	}
}

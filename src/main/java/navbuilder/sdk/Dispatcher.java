/*
 * Sends location requests through one shared instance, which dispatch creates as a
 * RouteRequestBuilder on first use.
 */
package navbuilder.sdk;

public abstract class Dispatcher
{
	private static Dispatcher instance;

	protected abstract void doDispatch(LocationRequest3 request, XmlElement ts, NavConfig config);

	public static void dispatch(LocationRequest3 request, XmlElement ts, NavConfig config)
	{
		if (instance == null) {
			instance = new RouteRequestBuilder();
		}
		instance.doDispatch(request, ts, config);
	}
}

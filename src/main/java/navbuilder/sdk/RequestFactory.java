package navbuilder.sdk;

import com.jalnetec.nb.NavSession;

public class RequestFactory implements ObjectSource {
	
	public RequestFactory()
	{
	}
	
    /**
     * cachePrefix is ignored; only the node is kept and returned by get().
     */
    RequestFactory(Node datasource, String cachePrefix)
    {
        data = datasource;
    }

    /**
     * Obtain a routing request object for the given parameters.
     * 
     * @param searchParams All the parameters for the routing search.
     * @param context Current navigation and request context.
     * @return A request object for the given parameters.
     */
	public static RouteListener2 createRouteRequest(ResponseListener2 searchParams, NavSession context)
	{
		RouteListener2 request = null;
		// Builds no request itself; the route search is delegated with the params wrapped in a
		// MessageSender.
		request = ParamPair.newCouponSearch(new MessageSender(searchParams), context);
		return request;
	}
	
    /**
     * Obtain an event search request object for the given parameters.
     * 
     * @param searchParams All the parameters for the event search.
     * @param context Current navigation and request context; must be valid.
     * @return A request object for the given parameters.
     * @throws IllegalArgumentException if the context is null or invalid.
     */
	public static AbstractRequestHandler createNearbyRequest(EventSearchListener searchParams, NavSession context)
	{
		// The adapter is built before the checks, so the null-listener test below can never fail.
		// The context check is the one that throws.
		PoiEventDispatcher listener = new PoiEventDispatcher(searchParams);
		if (context == null || !context.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		return new EventSearchRequest(listener);
	}
	
    /**
     * Obtain a geocode request object for the given parameters.
     * 
     * @param searchParams All the parameters for the geocoding search.
     * @param context Current navigation and request context.
     * @return A request object for the given parameters.
     */
	public static RouteListener3 createGeocodeRequest(ResponseListener2 searchParams, NavSession context)
	{
		RouteListener3 request = null;
		request = ParamPair.newGeocodeSearch(new PinRequestHandler(searchParams), context);
		return request;
	}
	
    /**
     * Obtain a local search request object for the given parameters.
     * 
     * @param searchParams All the parameters for the local search.
     * @param context Current navigation and request context; must be valid.
     * @return A request object for the given parameters.
     * @throws IllegalArgumentException if the context is null or invalid.
     */
	public static MessageReceiver createSearchRequest(LocalSearchListener searchParams, NavSession context)
	{
		// As with nearby requests, only an invalid or null context causes a rejection here.
		ZoneRequest listener = new ZoneRequest(searchParams);
		if (context == null || !context.isValid()) {
            throw new IllegalArgumentException("Invalid Context");
        }
		if (listener == null) {
			throw new IllegalArgumentException("listener cannot be null");
		}
		return new SearchRequest5(listener);
	}

    @Override
    public final Object get()
    {
        // Returns the node given to the package constructor, or null if the public constructor was
        // used.
        return data;
    }

    private Node data;
}

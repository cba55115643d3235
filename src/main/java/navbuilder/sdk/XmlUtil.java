/*
 * Serves as the SDK's service factory: it builds services from the application context and returns
 * them through the getters. It also offers static helpers that look up child nodes by name. The
 * Context constructor creates the stored services once and starts the shared singletons, while
 * several getters fetch singletons or build new objects on each call. findChild returns at most
 * one child and rejects duplicates; getRequiredChild and hasChild build on it.
 */
package navbuilder.sdk;

import android.content.Context;

import java.util.Enumeration;

public class XmlUtil implements ServiceFactory {
    private ConnectionFactory3 storage;
    private ResourceSource settings;
    private Context appContext;
    private MathFunctions clock;
    private RequestHandler connectivity;
    private NetworkInfo2 serviceHandle;
    private WifiScanner cacheStore;

    /**
     * Leaves every field null, so getters that return fields give null and the singleton getters
     * receive a null context.
     */
    public XmlUtil(){
    }

    public XmlUtil(Context context) {
        if (context == null) {
            throw new IllegalArgumentException();
        }

        // Only the application context is kept, not the context passed in.
        appContext = context.getApplicationContext();
        storage = new ConnectionFactory(appContext);
        settings = CacheManager3.getInstance(appContext);
        cacheStore = new WifiScanner2(appContext);
        clock = new StandardMath();
        // These two getInstance calls create the singletons early; getMapService and
        // getImageService fetch them again on each call.
        LocationProviderHub.getInstance(appContext);
        CellInfoProvider.getInstance(appContext);
        connectivity = ConnectivityMonitor.getInstance(appContext);
        serviceHandle = new CachedTileStore(appContext);
    }

    public static Node findChild(Node element, String name) {
        Node result = null;
        Enumeration e = element.getChildrenNamed(name);
        while (e.hasMoreElements()) {
            Node child = (Node) e.nextElement();
            // The check fires on the second match, so two children named "x" throw
            // IllegalArgumentException, while no match returns null.
            if (result != null) {
                throw new IllegalArgumentException("more than one child called " + name);
            }
            result = child;
        }
        return result;
    }

    public static Node getRequiredChild(Node element, String name) {
        Node child = findChild(element, name);
        if (child == null) {
            throw new MissingChildException(name);
        }
        return child;
    }

    public static boolean hasChild(Node element, String name) {
        return findChild(element, name) != null;
    }

    @Override
    public final WifiScanner createSearchService(ItemsListener itemsListener) {
        // A null cacheStore is returned as is, without setting the listener.
        if(cacheStore != null){
            cacheStore.setListener(itemsListener);
        }
        return cacheStore;
    }

    @Override
    public ServiceStatus createRouteService(RequestListener2 requestListener2) {
        // Always returns null; no route service is created.
        return null;
    }

    @Override
    public final ConnectionFactory3 getLocationService() {
        return storage;
    }

    @Override
    public final ResourceSource getPlaceService() {
        return settings;
    }

    @Override
    public final MathFunctions getTrafficService() {
        return clock;
    }

    @Override
    public final Handle getMapService(){
        return CellInfoProvider.getInstance(appContext);
    }

    @Override
    public GpsDevice getImageService() {
        return LocationProviderHub.getInstance(appContext);
    }

    @Override
    public NetworkInfo2 getTripService() {
        return serviceHandle;
    }

    @Override
    public LocationRequestCallback getTransitService() {
        // Builds a new LocationProvider4 on every call, unlike the getters that return stored
        // fields.
        return new LocationProvider4();
    }

    @Override
    public final RecordStore2 getAddressService(){
        // The store named "LocCache" is fetched through getInstance on every call.
        return SqliteTileStore.getInstance(appContext, "LocCache");
    }

    @Override
    public final RequestHandler getUserService(){
        return connectivity;
    }

    public final Context getApplicationContext() {
        return appContext;
    }
}

/*
 * Declares one creator or getter per service. Only the search and route services take a listener;
 * the rest are obtained without arguments.
 */
package navbuilder.sdk;

public interface ServiceFactory {
    WifiScanner createSearchService(ItemsListener listener);

    ServiceStatus createRouteService(RequestListener2 listener);

    ConnectionFactory3 getLocationService();

    ResourceSource getPlaceService();

    MathFunctions getTrafficService();

    Handle getMapService();

    GpsDevice getImageService();

    NetworkInfo2 getTripService();

    LocationRequestCallback getTransitService();

    RecordStore2 getAddressService();

    RequestHandler getUserService();
}

/*
 * Receives traffic search callbacks for one TrafficOverlay and turns incident results into map
 * pins; it also offers static factories that build map layers from route options. On error or
 * timeout it clears the overlay's cached bounds. handleResult replaces or extends the pins,
 * restores the previous selection on a matching incident, redraws, and asks for another page while
 * more results exist and the overlay holds fewer than 75 pins.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;
import com.alvatec.common.NBIContext;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.MapLocation;

public class TrafficRequestListener implements SearchResponseListener
{
    private TrafficOverlay overlay;
    
    /**
     * Leaves overlay null; the error, timeout and result callbacks need an instance built with an
     * overlay.
     */
    public TrafficRequestListener() {
    }
    
    TrafficRequestListener(final TrafficOverlay o) {
        this.overlay = o;
    }
    
    public static TileLayer createTimedOverlay(final NBIContext context, final String name, final TileLayer tileLayer, final RouteOptions2 routeOptions) {
        final TileLayer tileOverlay = new TileLayer(context, name, tileLayer, (RouteOptions2)routeOptions.copyState());
        tileOverlay.setRefreshInterval(5000);
        return tileOverlay;
    }
    
    /**
     * These factories differ in layer class, id and initial visibility: 12800 for this pin layer,
     * the given id for the next one, 10000 for the pin layer manager and 12500 for the heading
     * overlay, all shown at once.
     */
    public static PinLayer createVisibleOverlay(final NBIContext context, final String name, final DrawContext drawContext, final RouteOptions2 routeOptions) {
        final PinLayer pinLayer = new PinLayer(context, name, drawContext, (RouteOptions2)routeOptions.copyState());
        pinLayer.setLayerId(12800);
        pinLayer.setVisible(true);
        return pinLayer;
    }
    
    public static PinLayer createVisibleOverlayWithLayerId(final NBIContext context, final String name, final DrawContext drawContext, final RouteOptions2 routeOptions, final int layerId) {
        final PinLayer pinLayer = new PinLayer(context, name, drawContext, (RouteOptions2)routeOptions.copyState());
        pinLayer.setLayerId(layerId);
        pinLayer.setVisible(true);
        return pinLayer;
    }
    
    /**
     * The traffic layer starts hidden with layer id 12000; it requests no data until made visible,
     * since onViewportChanged needs it visible.
     */
    public static TrafficOverlay createTrafficOverlay(final NBIContext context, final String name, final DrawContext drawContext, final RouteOptions2 routeOptions) {
        final TrafficOverlay trafficOverlay = new TrafficOverlay(context, name, drawContext, (RouteOptions2)routeOptions.copyState());
        trafficOverlay.setLayerId(12000);
        trafficOverlay.setVisible(false);
        return trafficOverlay;
    }
    
    /**
     * Starts hidden and not cacheable, with refresh disabled though an interval is set.
     */
    public static RouteOverlay createRouteLayer(final NBIContext context, final String name, final TileLayer tileLayer, final RouteOptions2 routeOptions) {
        final RouteOverlay routeOverlay = new RouteOverlay(context, name, tileLayer, (RouteOptions2)routeOptions.copyState());
        routeOverlay.setRefreshInterval(1500);
        routeOverlay.setVisible(false);
        routeOverlay.setApiKey("png");
        routeOverlay.setBaseUrl("192");
        routeOverlay.setCredentials("route");
        routeOverlay.setCacheable(false);
        routeOverlay.setRefreshEnabled(false);
        return routeOverlay;
    }
    
    public static MapPinLayerManager createTimedLayer(final NBIContext context, final String name, final TileLayer tileLayer, final RouteOptions2 routeOptions) {
        final MapPinLayerManager mapPinLayerManager = new MapPinLayerManager(context, name, tileLayer, (RouteOptions2)routeOptions.copyState());
        mapPinLayerManager.setLayerId(10000);
        mapPinLayerManager.setVisible(true);
        return mapPinLayerManager;
    }
    
    public static HeadingOverlay createVisibleLayer(final NBIContext context, final String name, final DrawContext drawContext, final RouteOptions2 routeOptions) {
        final HeadingOverlay headingOverlay = new HeadingOverlay(context, name, drawContext, (RouteOptions2)routeOptions.copyState());
        headingOverlay.setLayerId(12500);
        headingOverlay.setVisible(true);
        return headingOverlay;
    }
    
    @Override
    public final void onRequestCancelled(final NBRequest request) {
    }
    
    @Override
    public final void onRequestComplete(final NBRequest request) {
    }
    
    @Override
    public final void onRequestError(final NBException ex, final NBRequest request) {
        // Clearing the cache makes the next viewport change send a fresh request instead of
        // trusting a box that got no data.
        this.overlay.cachedBounds = null;
    }
    
    @Override
    public final void onRequestProgress(final int progress, final NBRequest request) {
    }
    
    @Override
    public final void onRequestStart(final NBRequest request) {
    }
    
    @Override
    public final void onRequestTimedOut(final NBRequest request) {
        // Same as on error: the timed-out box must not be reused.
        this.overlay.cachedBounds = null;
    }
    
    @Override
    public final void handleResult(final PoiResults poiResults, final AbstractHandler handler) {
        // A null requestManager means the overlay was destroyed, so late results are dropped.
        if (this.overlay.requestManager != null) {
            Pin selectedPin;
            // A fresh search (mode not "more") replaces all pins and remembers the selected one; a
            // follow-up page adds to the pins without restoring a selection.
            if (this.overlay.request.getViewMode() != "more") {
                selectedPin = this.overlay.getSelectedPin();
                this.overlay.removeAllPins();
            }
            else {
                selectedPin = null;
            }
            // Starts the 5-minute window in which onViewportChanged may reuse the cached box.
            this.overlay.lastUpdateMillis = System.currentTimeMillis();
            for (int resultCount = poiResults.getResultCount(), i = 0; i < resultCount; ++i) {
                final TrafficIncident2 incident = poiResults.getResult(i).getSource();
                int styleTrafficMarkerAt;
                // Severity picks the marker style: 0 gives 11, 1 gives 10, any other value 9, and
                // -1 skips the incident with no pin.
                switch (incident.getSeverity()) {
                    case 0: {
                        styleTrafficMarkerAt = 11;
                        break;
                    }
                    case 1: {
                        styleTrafficMarkerAt = 10;
                        break;
                    }
                    case -1: {
                        continue;
                    }
                    default: {
                        styleTrafficMarkerAt = 9;
                        break;
                    }
                }
                incident.setName(incident.getRoad());
                final PlacePin placePin = new PlacePin(styleTrafficMarkerAt, incident);
                String s = null;
                // Incident types 1 to 9 choose a resource string for the subtitle; any other type
                // gets the miscellaneous text.
                switch (incident.getType()) {
                    case 1: {
                        s = this.overlay.getResourcePack().getString("traffic_accident");
                        break;
                    }
                    case 2: {
                        s = this.overlay.getResourcePack().getString("traffic_congestion");
                        break;
                    }
                    case 3: {
                        s = this.overlay.getResourcePack().getString("traffic_disabled_vehicle");
                        break;
                    }
                    case 4: {
                        s = this.overlay.getResourcePack().getString("traffic_road_hazard");
                        break;
                    }
                    case 5: {
                        s = this.overlay.getResourcePack().getString("traffic_unscheduled_construction");
                        break;
                    }
                    case 6: {
                        s = this.overlay.getResourcePack().getString("traffic_scheduled_construction");
                        break;
                    }
                    case 7: {
                        s = this.overlay.getResourcePack().getString("traffic_planned_event");
                        break;
                    }
                    case 8: {
                        s = this.overlay.getResourcePack().getString("traffic_mass_transit");
                        break;
                    }
                    case 9: {
                        s = this.overlay.getResourcePack().getString("traffic_other_news");
                        break;
                    }
                    default: {
                        s = this.overlay.getResourcePack().getString("traffic_miscellaneous_event");
                        break;
                    }
                }
                placePin.setSubTitle(s);
                boolean b = false;
                Pin pin;
                // An incident matches the remembered selection when latitude, longitude and
                // description are all equal.
                if (selectedPin != null && placePin != null) {
                    final MapLocation location = placePin.getPlace().getLocation();
                    final MapLocation location2 = selectedPin.getPlace().getLocation();
                    if (location.getLatitude() == location2.getLatitude() && location.getLongitude() == location2.getLongitude() && ((TrafficIncident2)selectedPin.getPlace().getInternalObject()).getDescription().equals(((TrafficIncident2)placePin.getPlace().getInternalObject()).getDescription())) {
                        b = true;
                    }
                    pin = selectedPin;
                }
                else {
                    pin = selectedPin;
                }
                // Once matched, the selection is no longer carried, so at most one new pin is
                // added as selected.
                if (b) {
                    pin = null;
                }
                // The match flag is passed as addPin's second argument.
                this.overlay.addPin(placePin, b, false, true);
                selectedPin = pin;
            }
            // One redraw covers the whole page after all its pins are added.
            this.overlay.requestRedraw(this.overlay, this.overlay.getBounds());
            // Example: a page of 40 incidents with more available leaves 40 pins, under 75, so the
            // same request goes out again in "more" mode and the next page is added to them.
            if (poiResults.hasMoreResults() && this.overlay.size() < 75) {
                this.overlay.request.setViewMode("more");
                handler.handle(this.overlay.request);
            }
        }
    }
}

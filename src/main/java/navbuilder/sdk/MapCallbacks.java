package navbuilder.sdk;

import android.graphics.Canvas;

import com.alvatec.map.android.CustomLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

/**
 * Callbacks from the map view to the host. The boolean results of the pin methods are returned to
 * the caller.
 */
public interface MapCallbacks {
    /**
     * Returns the user parameter of a tile URL of the given layer (tile x, y, zoom, the parameter,
     * its size), asked from the application's listener.
     */
    String getUserParameter(MapView.UserParameterCallbackListener listener, CustomLayer layer, int x, int y, int zoom, String key, int index, Object userData);

    boolean onPinTouched(int pinId, boolean selected);

    boolean onPinDragRequest(int pinId);

    boolean onPinDragEnd(int pinId, Coordinates coordinates);

    void onMapResize(int width, int height);

    void onConnectionLost();

    /**
     * Reports a new map center and zoom level.
     */
    void setCenterAndZoom(double latitude, double longitude, double zoom, boolean setZoom, boolean setCenter);

    void onPinSelected(int pinId);

    void onRouteVisibleChange(boolean visible, boolean transition);

    void onTrafficIncidentsVisibleChange(boolean visible, boolean transition);

    void onPoiExtraction(MapView.POIExtractionCallbackListener listener, POILayer layer, byte[] data);

    void onPinDropped(int pinId);

    void onTrafficVisibleChange(boolean visible, boolean transition);

    /**
     * Returns the rectangle of the bubble of a pin, for a bubble of the given size.
     */
    Rectangle getBoundsAt(int pinId, int width, int height);

    void onTrafficIncident(TrafficIncident incident);

    void drawOverlay(Canvas canvas, int pinId, int x, int y);

    void drawLayers(Canvas canvas);

    boolean onPinDropEvent(int x, int y);
}

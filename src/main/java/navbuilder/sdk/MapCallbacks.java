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
     * Returns a user parameter for the tile at x, y, zoom in the given layer.
     */
    String requestUserParameter(MapView.UserParameterCallbackListener listener, CustomLayer layer, int x, int y, int zoom, String key, int index, Object userData);

    boolean onPinTouched(int pinId, boolean selected);

    boolean onPinDragRequest(int pinId);

    boolean onPinDragEnd(int pinId, Coordinates coordinates);

    void onSizeChanged(int width, int height);

    void onConnectionLost();

    /**
     * Reports the camera position and zoom, and whether the change was animated or started by the
     * user.
     */
    void onCameraChanged(double latitude, double longitude, double zoom, boolean animated, boolean userInitiated);

    void onZoomLevelChanged(int zoomLevel);

    void onTiltStateChanged(boolean enabled, boolean animated);

    void onFollowStateChanged(boolean enabled, boolean animated);

    void onPoiDataExtracted(MapView.POIExtractionCallbackListener listener, POILayer layer, byte[] data);

    void onMapModeChanged(int mode);

    void onRotateStateChanged(boolean enabled, boolean animated);

    /**
     * Returns the bounds of the tile at x, y and zoom.
     */
    Rectangle getTileBounds(int x, int y, int zoom);

    void onTrafficIncidentSelected(TrafficIncident incident);

    void drawOverlay(Canvas canvas, int x, int y, int zoom);

    void drawForeground(Canvas canvas);

    boolean onPinDropEvent(int x, int y);
}

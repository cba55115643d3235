/*
 * Pin layer that shows traffic incidents around the map center. When the viewport changes it
 * either keeps its cached bounding box or sends a traffic incident search for a 200-mile box
 * through requestManager. TrafficRequestListener turns the results into pins, sets
 * lastUpdateMillis, and clears cachedBounds on error or timeout. Drawing and pin interaction
 * depend on trafficMode.
 */
package navbuilder.sdk;

import android.graphics.Canvas;

import com.jalnetec.nb.NavSession;
import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

public final class TrafficOverlay extends PinLayer {
  public static final class Bounds {
    GpsPoint northWest;
    GpsPoint southEast;

    /**
     * Converts the top-left pixel and the bottom-right pixel of viewRect to lat/lon, giving the
     * view's north-west and south-east corners.
     */
    public static Bounds computeBounds(double lat, double lon, MapViewport2 vp, Rectangle viewRect) {
      Bounds b = new Bounds();
      new GpsPoint(lat, lon);
      double[] first = new double[2];
      double[] second = new double[2];
      vp.screenToLatLon(0, 0, first);
      vp.screenToLatLon(viewRect.getWidth() - 1, viewRect.getHeight() - 1, second);
      b.northWest = new GpsPoint(first[0], first[1]);
      b.southEast = new GpsPoint(second[0], second[1]);
      return b;
    }
  }

  /**
   * Area last requested; null forces the next viewport change to send a request.
   */
  Bounds cachedBounds;
  /**
   * Set when results arrive; a cached box older than 5 minutes is not reused.
   */
  long lastUpdateMillis;
  TrafficIncidentSearch request;
  AbstractHandler requestManager;

  /**
   * Throws IllegalArgumentException when the navigation engine is missing or invalid. The request
   * is built once and reused, sorted by "d" and capped at 75 results.
   */
  protected TrafficOverlay(NBIContext ctx, String id, DrawContext config, MapViewState state) {
    super(ctx, id, config, state);
    trafficMode = true;
    Coordinates coord = getCenter();
    request = new TrafficIncidentSearch(new GpsPoint(coord.getLatitude(), coord.getLongitude()));
    request.setSortBy("d");
    request.setMaxResults(75);
    ctx.getInternalObject();
    ObjectResultHandler bridge = new ObjectResultHandler(new TrafficRequestListener(this));
    NavSession nbContext = NavigationSdk.getEngine();
    RequestForwarder callback = new RequestForwarder(bridge);
    if (nbContext == null || !nbContext.isValid()) {
      throw new IllegalArgumentException("Invalid Context");
    }
    if (callback == null) {
      throw new IllegalArgumentException("listener cannot be null");
    }
    requestManager = new LocalSearchRequest(callback);
}

  @Override
  public final void draw(Canvas c, Rectangle region, boolean requiredUpdate) {
    // Skips drawing while an animation runs, even when visible.
    if (isVisible() && trafficMode && !getAnimationController().isAnimating()) {
      super.draw(c, region, requiredUpdate);
    }
  }

  @Override
  public final void drawPins(Canvas c, Rectangle r, boolean b) {
    if (trafficMode) {
      super.drawPins(c, r, b);
    }
  }

  private boolean isReadyToRequest() {
    return isVisible() && trafficMode && !requestManager.isRequestInProgress();
  }

  @Override
  public final boolean tryClearBounds() {
    // The cache is cleared only when a new request could start; the result tells whether it was.
    boolean ok = false;
    if (isReadyToRequest()) {
      cachedBounds = null;
      ok = true;
    }
    return ok;
  }


  @Override
  public final void destroy() {
    // After this, handleResult sees a null requestManager and ignores late results.
    requestManager = null;
    super.destroy();
  }

  @Override
  protected final boolean isPinInteractive() {
    return trafficMode;
  }

  @Override
  public final boolean shouldDraw() {
    return super.shouldDraw() && trafficMode;
  }

  @Override
  protected final void onViewportChanged(boolean immediate) {
    if (isReadyToRequest()) {
      boolean skipRequest = false;
      // True when the last results arrived less than 300000 ms (5 minutes) ago.
      boolean recent = (System.currentTimeMillis() - lastUpdateMillis) < 1000 * 60 * 5;
      boolean validbox = cachedBounds != null;
      if (recent && validbox) {
        // test if the total view area is still covered by the cached area
        Coordinates coord = getCenter();
        Bounds viewBox = TrafficOverlay.Bounds.computeBounds(coord.getLatitude(), coord.getLongitude(), getViewport(), getBounds());
        // The view is covered when its north edge is not north of the cached one, its west edge
        // not west, its south edge not south and its east edge not east.
        skipRequest =
            viewBox.northWest.getLatitude() <= cachedBounds.northWest.getLatitude()
                && viewBox.northWest.getLongitude() >= cachedBounds.northWest.getLongitude()
                && viewBox.southEast.getLatitude() >= cachedBounds.southEast.getLatitude()
                && viewBox.southEast.getLongitude() <= cachedBounds.southEast.getLongitude();
      }
      if (!skipRequest) {
        // bounding box around the center for a distance of 321868.8 m (200 miles)
        Coordinates coord = getCenter();
        double latitude = coord.getLatitude();
        double longitude = coord.getLongitude();
        Bounds box = new Bounds();
        new GpsPoint(latitude, longitude);
        double[] northWest = new double[2];
        double[] southEast = new double[2];
        // Fills northWest and southEast with [lat, lon] of the box corners; the cache is set now,
        // before any response arrives.
        GeoMath.boundingBox(latitude, longitude, 321868.8, northWest, southEast);
        box.northWest = new GpsPoint(northWest[0], northWest[1]);
        box.southEast = new GpsPoint(southEast[0], southEast[1]);
        cachedBounds = box;
        request.setPosition(new GpsPoint(coord.getLatitude(), coord.getLongitude()));
        request.setPositions(cachedBounds.northWest, cachedBounds.southEast);
        // Resets the mode after an earlier paged "more" fetch.
        request.setViewMode("screen");
        requestManager.handle(request);
      }
    }
}

}

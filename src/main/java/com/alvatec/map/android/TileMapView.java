/*
 * Wraps a native map engine in an Android View, routing every key, touch, trackball and gesture
 * event through a chain: the application's listener first, then the engine, then the View
 * superclass. Most public methods check the active flag and then delegate to the engine. The
 * engine exists only after setConfiguration, and many methods dereference it without a null check,
 * so that call must come first. release() destroys the engine, drops the listeners and clears
 * active for good, after which methods return -1, null or false. Engine callbacks return through
 * MapEventForwarder to listeners stored here, and mapFromURL and mapToURL turn center, zoom, view
 * type and up to two pins into a query string and back.
 */
package com.alvatec.map.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.alvatec.location.Location;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Point;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import navbuilder.sdk.ContextInitializer;
import navbuilder.sdk.Config;
import navbuilder.sdk.GestureListenerBase;
import navbuilder.sdk.InputEvent;
import navbuilder.sdk.KeyEventMessage;
import navbuilder.sdk.KeyEventRequest;
import navbuilder.sdk.MapCallbacks;
import navbuilder.sdk.MapEngine;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.MotionEventWrapper;
import navbuilder.sdk.NamedValue;
import navbuilder.sdk.ResourcePack;
import navbuilder.sdk.Logger2;
import navbuilder.sdk.TouchEvent;
import navbuilder.sdk.TouchInputHandler;

/**
 * Implements ContextInitializer so the navigation SDK host can report context changes, linger
 * timers, cache clears and context destruction; most of these end in release() or an engine
 * detach.
 */
final class TileMapView extends View implements ContextInitializer {
  /**
   * Null until setConfiguration creates it and null again after release; replaced, not reused,
   * when setConfiguration runs a second time.
   */
  private MapEngine engine;

  private Paint paint;

  /**
   * The public MapView handed to every listener as the event source; MapEventForwarder copies it
   * when it is constructed.
   */
  private MapView mapView;

  /**
   * Kept so release() can reach the NavigationSdk host and unregister this view from it.
   */
  private MapConfiguration configuration;

  /**
   * Passed to MapEngine.create, so it only takes effect if setHandler runs before
   * setConfiguration.
   */
  private Handler handler;

  /**
   * Starts true and is only ever cleared by release(); once false the instance ignores or rejects
   * almost every call and is not reactivated.
   */
  private boolean active = true;

  /**
   * Cached lazily by getPoiLayer; isLayerVisible answers false for this layer without asking the
   * engine.
   */
  private POILayer poiLayer;

  /**
   * Last type accepted by setMapViewType (1 road, 2 aerial, 4 hybrid); stays 0 until one is
   * accepted.
   */
  private int mapViewType;

  private MapView.OnMapCenterAndZoomChangeListener centerAndZoomListener;

  private MapView.OnKeyEventListener keyEventListener;

  private MapView.OnMapPaintListener mapPaintListener;

  private MapView.OnMapResizeListener mapResizeListener;

  private MapView.OnConnectionErrorListener connectionErrorListener;

  private MapView.OnPinEventListener pinEventListener;

  private MapView.OnLayerVisibleChangeListener layerVisibleListener;

  /**
   * Null when the touch handler could not be created, and after release; every use checks for null
   * first.
   */
  private TouchInputHandler gestureDetector;

  /**
   * Creates the paint and gesture plumbing only; the engine is not created here, so the view draws
   * nothing until setConfiguration is called.
   */
  public TileMapView(Context context, MapView mv) {
    super(context);
    mapView = mv;
    paint = new Paint();
    paint.setAntiAlias(true);
    active = true;

    // A failed touch-handler creation is logged and leaves gestureDetector null; touches then
    // still reach the engine and the View superclass, just without gesture recognition.
    try {
      gestureDetector = NamedValue.createTouchHandler();
      if (gestureDetector != null)
        gestureDetector.processInput(new MapGestureListener());
    }
    catch (IllegalAccessException iae) {
      iae.printStackTrace();
    }
    catch (InstantiationException ie) {
      ie.printStackTrace();
    }
    catch (java.lang.ClassNotFoundException cnfe) {
      cnfe.printStackTrace();
    }

    // The view must hold focus, in touch mode too, for D-pad and other key events to reach the
    // onKey handlers below.
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
    requestFocusFromTouch();
    android.util.Log.d("TileMapView", "constructor");
  }

  /**
   * Used internally by onKeyDown() and onKeyMultiple() to handle directional key events.
   * 
   * @param keyCode
   * @param event
   * @return result code returned
   */
  private boolean handleDirectionalKey(int keyCode, KeyEvent event) {
    // Shared by onKeyDown and onKeyMultiple: the listener gets first refusal, the engine sees the
    // key as a KeyEventMessage with code 1 only if the listener declined, and View.onKeyDown is
    // the last fallback; the first true stops the chain.
    boolean retCode = false;

    // TODO: Do I need synchronization? It seems like events only come from the GUI
    // thread
    if (active) {
      // TODO - Don't give directional events as KeyEvent when passing to engine

      if (keyEventListener != null)
        retCode = keyEventListener.onKeyDirectionalDown(mapView, keyCode);
      // Skipped whenever the listener already consumed the key, so the engine never sees keys the
      // application handled.
      if (!retCode)
        retCode = engine.dispatchEvent((InputEvent) new KeyEventMessage(event, 1));
      if (!retCode)
        retCode = super.onKeyDown(keyCode, event);
    }

    return retCode;
  }

  /**
   * Converts the zoom level to the engine's internal value and applies it if it lies within the
   * supported range.
   * 
   * @return whether or not the operation was successful
   */
  private boolean setZoomInternal(int zoomLevel, boolean animate, boolean cache2) {
    // Rejects out-of-range levels rather than clamping them: with a range of 2 to 20, a request
    // for 25 returns false and the map does not move. Accepted levels are in external units and
    // are converted with toInternalZoom before reaching the engine.
    boolean retCode = false;

    if (active) {

      // Ensure the zoom level is within range
      if (zoomLevel >= engine.getMinZoom() && zoomLevel <= engine.getMaxZoom()) {
        zoomLevel = engine.toInternalZoom(zoomLevel);
        engine.setZoomLevel(zoomLevel, animate, cache2);
        retCode = true;
      }
    }

    return retCode;
  }

  /**
   * Truncates, not rounds, the decimal form to at most six digits after the point: 37.123456789
   * gives decimal 2 and max 9, so substring(0, 9) yields "37.123456". Shorter strings, and strings
   * without a point, are returned unchanged.
   */
  private static String formatCoordinate(double coord) {
    String str = "" + coord;

    // Strip to number of digits we want to use
    int decimal = str.indexOf(".");
    int max = decimal + 6 + 1;
    if (decimal != -1 && str.length() > max) {
      str = str.substring(0, max);
    }

    return str;
  }

  /**
   * Returns -1 without recycling when inactive, otherwise recycles the bitmap and returns 0; the
   * bitmap must not be drawn afterwards.
   */
  public final int recycleBitmap(Bitmap bm) {
    if (!active)
      return -1;
    bm.recycle();
    return 0;
  }

  /**
   * Range in external zoom units, the units accepted by setZoomLevel; there is no active check, so
   * an engine must exist.
   */
  public final int getMinZoomLevel() {
    return engine.getMinZoom();
  }

  public final int getMaxZoomLevel() {
    return engine.getMaxZoom();
  }

  /**
   * Adds a custom map layer.
   * 
   * If layerURL contains the token $user, a userCallbackListener is required. A $sz token is
   * required unless force256 is enabled.
   *
   * @param retryInterval must not be negative
   */
  public final MapLayer addMapLayer(String layerUrl, BoundingBox bBox, int minZoom, int maxZoom,
      int type, int retryInterval, MapView.UserParameterCallbackListener userCallbackListener,
      Object userParam) {
    if (retryInterval < 0) {
      throw new IllegalArgumentException("validityPeriod is less than 0");
    }
    if (layerUrl == null || layerUrl.length() == 0) {
      throw new IllegalArgumentException("layerURL is null or empty.");
    }
    if (layerUrl.indexOf("$user") != -1 && userCallbackListener == null) {
      throw new IllegalArgumentException("layerUrl contains $user but userCallbackListener is null.");
    }
    if (type != 1 && type != 2 && type != 3) {
      throw new IllegalArgumentException("invalid layerType");
    }
    // The $sz token may be left out only when the engine reports force256.
    if (layerUrl.indexOf("$sz") == -1 && !engine.isForce256()) {
      throw new IllegalArgumentException(
          "layerUrl does not contain $sz token and force256 is not enabled.");
    }

    return engine.addMapLayer(layerUrl, bBox, minZoom, maxZoom, type, retryInterval,
        userCallbackListener, userParam);
  }

  /**
   * Only the two POI layer types 4 and 5 are accepted; anything else throws before the engine is
   * called.
   */
  public final POILayer addPOILayer(int type) {
    if (type != 5 && type != 4) {
      throw new IllegalArgumentException("invalid layerType");
    }

    return engine.addPOILayer(type);
  }

  /**
   * Validates like addMapLayer but also requires an extraction listener, allows only types 4 and
   * 5, and has no $sz check.
   */
  public final POILayer addPOILayer(String layerUrl, BoundingBox bBox, int minZoom, int maxZoom,
      int type, int retryInterval, MapView.POIExtractionCallbackListener poiExtractionCallbackListener,
      MapView.UserParameterCallbackListener userCallbackListener, Object userParam) {
    if (retryInterval < 0) {
      throw new IllegalArgumentException("validityPeriod is less than 0");
    }
    if (layerUrl == null || layerUrl.length() == 0) {
      throw new IllegalArgumentException("layerURL is null or empty.");
    }
    if (layerUrl.indexOf("$user") != -1 && userCallbackListener == null) {
      throw new IllegalArgumentException("layerUrl contains $user but userCallbackListener is null.");
    }
    if (poiExtractionCallbackListener == null) {
      throw new IllegalArgumentException("poiExtractionCallbackListener is null");
    }
    if (type != 5 && type != 4) {
      throw new IllegalArgumentException("invalid layerType");
    }

    return engine.addPOILayer(layerUrl, bBox, minZoom, maxZoom, type, retryInterval,
        poiExtractionCallbackListener, userCallbackListener, userParam);
  }

  /**
   * @return pin index, or -1 on failure
   */
  public final int addPin(POILayer layer, Pin pin, boolean selected, boolean centerAnimate) {
    // Only pin types 1 to 7 and 12 are passed to the engine; for example, type 8, a null layer, a
    // null pin or an inactive view all return -1 without adding anything.
    int result = -1;

    if (active && layer != null && pin != null) {
      int pinType = pin.getPinType();
      if (pinType > 0 && pinType <= 7 || pinType == 12) {
        result = engine.addPinToLayer(layer, pin, selected, centerAnimate, false);
      }
    }

    return result;
  }

  /**
   * @return pin index, or -1 on failure
   */
  public final int addPin(Pin pin, boolean selected, boolean centerAnimate) {
    // Resolves the default POI layer through getLayers() on every call, so an engine must exist
    // even though the overload checks active.
    return addPin(engine.getLayers().getDefaultPOILayer(), pin, selected,
        centerAnimate);
  }

  /**
   * A different context only detaches the engine (flags false, true) and keeps the view active; a
   * call with the same context releases the view entirely. Nothing happens once inactive.
   */
  @Override
  public final void initialize(Context newContext) {
    if (active) {
      if (newContext != getContext()) {
        if (engine != null)
          engine.detach(false, true);

      }
      else {
        release();
      }

    }
  }

  /**
   * Must be called before setConfiguration for the new engine to receive this handler.
   */
  final void setHandler(Handler h) {
    handler = h;
  }

  /**
   * Steps one level below the clamped external zoom, animated and with cache2 set; at the minimum
   * nothing changes. For example, zoom 5 with minimum 2 moves to 4.
   */
  public final void zoomOut(boolean transition, boolean zoomAndCenter) {
    if (active) {
      // Ensure the zoom level is within range
      int currentZoom = getZoomLevel();
      if (currentZoom > engine.getMinZoom()) {
        --currentZoom;
        setZoomInternal(currentZoom, true, true);
      }
    }
  }

  public final void cancelAnimation() {
    engine.cancelAnimation();
  }

  public final void cancelPinDrag() {
    if (active)
      engine.cancelPinDrag();
  }

  /**
   * The engine fills a two-element array with screen x then y for the given latitude and
   * longitude.
   */
  public final Point convertCoordindatesToMapXY(Coordinates coords) {
    if (!active)
      return null;

    int[] result = new int[2];
    engine.getViewport().latLonToScreen(coords.getLatitude(), coords.getLongitude(), result);
    return new Point(result[0], result[1]);
  }

  /**
   * The engine writes latitude into result[0] and longitude into result[1], matching the
   * Coordinates constructor order.
   */
  public final Coordinates convertMapXYToCoordinates(Point point) {
    if (!active)
      return null;
    double result[] = new double[2];
    engine.getViewport().screenToLatLon(point.getX(), point.getY(), result);
    return new Coordinates(result[0], result[1]);
  }

  public final Bitmap createImage(int x, int y, int width, int height) {
    if (!active)
      return null;
    return engine.createImage(x, y, width, height);
  }

  /**
   * Mirror of zoomOut: one level above the clamped current zoom, animated with cache2, and no
   * change at the maximum.
   */
  public final void zoomIn(boolean transition, boolean zoomAndCenter) {
    if (active) {
      // Ensure the zoom level is within range
      int currentZoom = getZoomLevel();
      if (currentZoom < engine.getMaxZoom()) {
        currentZoom++;
        setZoomInternal(currentZoom, true, true);
      }
    }
  }

  /**
   * Fetched from the engine on first use and cached; no active check, so an engine must exist on
   * the first call.
   */
  public final POILayer getPoiLayer() {
    if (poiLayer == null)
      poiLayer = engine.getLayers().getCustomPOILayer();

    return poiLayer;
  }

  public final void deselectAllPins() {
    if (active)
      engine.clearSelection();
  }

  public final boolean destroyLayer(CustomLayer layer) {
    return engine.removeLayer(layer);
  }

  public final int dropPin(int x, int y) {
    if (!active)
      return -1;
    return engine.dropPin(x, y);
  }

  public final POILayer getDefaultPOILayer() {
    return engine.getDefaultPOILayer();
  }

  /**
   * Copies the region into the caller's bitmap and reports success; unlike createImage it has no
   * active check.
   */
  public final boolean getImage(int x, int y, int width, int height, Bitmap bitmap) {
    return engine.copyImage(x, y, width, height, bitmap);
  }

  public final Coordinates getMapCenter() {
    if (!active)
      return null;
    return engine.getCenter();
  }

  public final int getMapViewType() {
    if (!active)
      return -1;
    return mapViewType;
  }

  /**
   * Pin iteration on the default layer; passing -1 as the index starts from the first pin, as
   * mapToURL does.
   */
  public final int getNextPin(int index) {
    return getNextPin(engine.getLayers().getDefaultPOILayer(), index);
  }

  public final int getNextPin(POILayer layer, int index) {
    if (!active || layer == null)
      return -1;
    return engine.getNextPin(layer, index);
  }

  public final Pin getPin(int index) {
    return !active ? null : engine.getPin(index);
  }

  public final int getPinCount() {
    return getPinCount(engine.getLayers().getDefaultPOILayer());
  }

  public final int getPinCount(POILayer layer) {
    // A null layer reports 0 pins without calling the engine; the engine is needed only for a
    // non-null layer.
    return layer == null ? 0 : engine.getPinCount(layer);
  }

  public final int getPrevPin(int index) {
    return getPrevPin(engine.getLayers().getDefaultPOILayer(), index);
  }

  public final int getPrevPin(POILayer layer, int index) {
    if (!active || layer == null)
      return -1;
    return engine.getPrevPin(layer, index);
  }

  public final int getSelectedPin() {
    if (!active)
      return -1;
    return engine.getSelectedPinIndex();
  }

  /**
   * Converts the engine's internal zoom to external units and clamps it to the supported range: if
   * conversion gives 21 with a maximum of 20, 20 is returned. Returns -1 when inactive or before
   * any engine exists.
   */
  public final int getZoomLevel() {
    int result = -1;
    if (active && engine != null) {
      result = engine.toExternalZoom(engine.getZoomLevel());
      if (result < engine.getMinZoom()) {
        result = engine.getMinZoom();
      }
      else if (result > engine.getMaxZoom()) {
        result = engine.getMaxZoom();
      }
    }
    return result;
  }

  public final ResourcePack getResourceManager() {
    if (!active)
      return null;

    return engine.getResourcePack();
  }

  public final boolean isAnimating() {
    return engine.isAnimating();
  }

  public final boolean isImageReady(int x, int y, int width, int height) {
    if (!active)
      return false;

    return engine.isImageReady(x, y, width, height);
  }

  /**
   * The cached custom POI layer always reads as not visible; while poiLayer is still null, a null
   * argument also matches and returns false.
   */
  public final boolean isLayerVisible(CustomLayer layer) {
    if (layer == poiLayer)
      return false;
    else
      return engine.isLayerVisible(layer);
  }

  public final boolean isRouteLayerVisible() {
    if (!active)
      return false;
    return engine.isRouteLayerVisible();
  }

  public final boolean isTrafficIncidentsLayerVisible() {
    if (!active)
      return false;
    return engine.isTrafficIncidentsLayerVisible();
  }

  public final boolean isTrafficLayerVisible() {
    if (!active)
      return false;
    return engine.isTrafficLayerVisible();
  }

  /**
   * Parses a query string of the shape center=lat,lon&zoom=z&type=t followed by optional place and
   * pin parameters, sets center, zoom and view type, then adds zero, one or two pins to the
   * default POI layer. A malformed number or a missing delimiter surfaces as
   * IllegalArgumentException carrying the URL. Nothing happens when inactive.
   */
  public final void mapFromURL(String url) {
    if (active) {
      // TODO - Find the viewports and set them here
      try {
        // Locate the beginning indices for each portion of the query string
        int prevIndex = 0;
        int nextIndex = 0;
        // Latitude runs from after "center=" to the first comma in the whole URL, and longitude
        // from there to the first '&', so center must come first and no comma or '&' may precede
        // it.
        prevIndex = url.indexOf("center=");
        nextIndex = url.indexOf(",");

        String centerLat = url.substring(prevIndex + 7, nextIndex);

        prevIndex = nextIndex + 1;
        nextIndex = url.indexOf("&");

        String centerLon = url.substring(prevIndex, nextIndex);

        // Zoom level
        prevIndex = url.indexOf("zoom=");
        nextIndex = url.indexOf("&", prevIndex);
        String zoomLevelStr = url.substring(prevIndex + 5, nextIndex);
        int zoomLevel = Integer.parseInt(zoomLevelStr);

        // View type
        prevIndex = url.indexOf("type=");
        nextIndex = url.indexOf("&", prevIndex);
        int viewType;
        if (url.startsWith("r", prevIndex + 5))
          viewType = 1;
        else if (url.startsWith("h", prevIndex + 5))
          viewType = 4;
        else if (url.startsWith("a", prevIndex + 5))
          viewType = 2;
        else
          viewType = 0;

        // Place to move to - 1 of 2. For now we will assume only 1 or 2 places
        int numPins = 0;
        // A place value runs to the next '&' or to the end of the URL; finding it sets the pin
        // count to 1.
        prevIndex = url.indexOf("place1=");
        String place1Str = null;
        if (prevIndex != -1) {
          numPins = 1;
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            place1Str = url.substring(prevIndex + 7, nextIndex);
          }
          else {
            place1Str = url.substring(prevIndex + 7);
          }
        }
        else {
          place1Str = null;
        }

        String pin1Line1 = null;
        // Pin labels are decoded with Place.makeUnicodeString, the counterpart of the
        // makeSafeString encoding that mapToURL applies.
        prevIndex = url.indexOf("pin1line1=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin1Line1 = url.substring(prevIndex + 10, nextIndex);
            pin1Line1 = Place.makeUnicodeString(pin1Line1);
          }
          else {
            pin1Line1 = url.substring(prevIndex + 10);
            pin1Line1 = Place.makeUnicodeString(pin1Line1);
          }
        }

        String pin1Line2 = null;
        prevIndex = url.indexOf("pin1line2=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin1Line2 = url.substring(prevIndex + 10, nextIndex);
            pin1Line2 = Place.makeUnicodeString(pin1Line2);
          }
          else {
            pin1Line2 = url.substring(prevIndex + 10);
            pin1Line2 = Place.makeUnicodeString(pin1Line2);
          }
        }

        // A first pin without an explicit type defaults to 4.
        int pin1Type = -1;
        prevIndex = url.indexOf("pin1Type=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin1Type = Integer.parseInt(url.substring(prevIndex + 9, nextIndex));
          }
          else {
            pin1Type = Integer.parseInt(url.substring(prevIndex + 9));
          }
        }
        else {
          pin1Type = 4;
        }

        // place 2
        String place2Str = null;
        // The presence of place2 alone raises the count to 2; pin2Type stays -1 when its parameter
        // is missing.
        prevIndex = url.indexOf("place2=");
        if (prevIndex != -1) {
          numPins = 2;
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            place2Str = url.substring(prevIndex + 7, nextIndex);
          }
          else {
            place2Str = url.substring(prevIndex + 7);
          }
        }

        String pin2Line1 = null;
        prevIndex = url.indexOf("pin2line1=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin2Line1 = url.substring(prevIndex + 10, nextIndex);
            pin2Line1 = Place.makeUnicodeString(pin2Line1);
          }
          else {
            pin2Line1 = url.substring(prevIndex + 10);
            pin2Line1 = Place.makeUnicodeString(pin2Line1);
          }
        }

        String pin2Line2 = null;
        // Place 2 line 2 of the text to show next to the pin
        prevIndex = url.indexOf("pin2line2=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin2Line2 = url.substring(prevIndex + 10, nextIndex);
            pin2Line2 = Place.makeUnicodeString(pin2Line2);
          }
          else {
            pin2Line2 = url.substring(prevIndex + 10);
            pin2Line2 = Place.makeUnicodeString(pin2Line2);
          }
        }

        int pin2Type = -1;
        prevIndex = url.indexOf("pin2Type=");
        if (prevIndex != -1) {
          nextIndex = url.indexOf("&", prevIndex);
          if (nextIndex != -1) {
            pin2Type = Integer.parseInt(url.substring(prevIndex + 9, nextIndex));
          }
          else {
            pin2Type = Integer.parseInt(url.substring(prevIndex + 9));
          }
        }

        // Now we have all the data we need to use the url. If two places are given but neither
        // pin is of type 1 or 2, then only display the first pin.
        if (numPins == 2
            && pin1Type != 1 && pin1Type != 2 && pin2Type != 1 && pin2Type != 2) {
          numPins = 1;
        }

        // The parsed zoom goes to the engine without toInternalZoom, matching mapToURL, which
        // writes the engine's own zoom value.
        engine.setCenter(Double.parseDouble(centerLat), Double.parseDouble(centerLon), false, false);
        engine.setZoomLevel(zoomLevel, false, false);
        setMapViewType(viewType);

        if (numPins > 0) {
          Place place1 = null;
          Place place2 = null;

          // Place is rebuilt from the raw string bytes in the platform default charset, the
          // reverse of mapToURL's new String(toByteArray()).
          place1 = new Place(place1Str != null ? place1Str.getBytes() : null);
          if (numPins == 1) {
            // A lone pin is added selected, while the two-pin case adds both unselected.
            Pin pin1 = new Pin(pin1Type, place1, false);
            if (pin1Line1 != null)
              pin1.setTitle(pin1Line1);
            if (pin1Line2 != null)
              pin1.setSubTitle(pin1Line2);
            engine.addPinToLayer(engine.getDefaultPOILayer(), pin1, true, false, false);
          }
          else if (numPins == 2) {
            place2 = new Place(place2Str.getBytes());

            Pin pin1 = new Pin(pin1Type, place1);
            if (pin1Line1 != null)
              pin1.setTitle(pin1Line1);
            if (pin1Line2 != null)
              pin1.setSubTitle(pin1Line2);

            Pin pin2 = new Pin(pin2Type, place2);
            if (pin2Line1 != null)
              pin2.setTitle(pin2Line1);
            if (pin2Line2 != null)
              pin2.setSubTitle(pin2Line2);

            engine.addPinToLayer(engine.getDefaultPOILayer(), pin1, false, false, false);
            engine.addPinToLayer(engine.getDefaultPOILayer(), pin2, false, false, false);
          }
        }
      }
      catch (NumberFormatException nfe) {
        throw new IllegalArgumentException("Invalid URL: " + url);
      }
      catch (IndexOutOfBoundsException e) {
        throw new IllegalArgumentException("Invalid URL: " + url);
      }
    }
  }

  public final Coordinates mapGetLocation() {
    if (!active)
      return null;
    return engine.mapGetLocation();
  }

  public final boolean mapShowLocation(boolean show) {
    if (!active)
      return false;
    return engine.mapShowLocation(show);
  }

  /**
   * Returns null when inactive; otherwise the result starts with center, zoom and type and appends
   * pin parameters in the form mapFromURL reads back.
   */
  public final String mapToURL() {
    String mapToUrl = null;
    if (active) {
      Coordinates center = engine.getCenter();
      int zoomLevel = engine.getZoomLevel();
      int viewType = getMapViewType();
      String viewTypeStr = "r";
      if (viewType == 2)
        viewTypeStr = "a";
      else if (viewType == 4)
        viewTypeStr = "h";

      // Coordinates are truncated to six decimals by formatCoordinate; zoom is the engine's
      // internal value, not the clamped external one from getZoomLevel.
      mapToUrl = new String("http://maps.example/map/map?center=" + formatCoordinate(center.getLatitude())
          + "," + formatCoordinate(center.getLongitude()) + "&zoom=" + zoomLevel + "&type=" + viewTypeStr);

      int count = engine.getPinCount(engine.getDefaultPOILayer());
      int selPinId = engine.getSelectedPinIndex();

      Pin pin1 = null;
      Pin pin2 = null;
      int pinId = -1;

      // find pin pair (if any)
      if (count == 2) {
        // make sure this is a route pair
        pinId = engine.getNextPin(engine.getDefaultPOILayer(), pinId);
        pin1 = engine.getPin(pinId);
        pinId = engine.getNextPin(engine.getDefaultPOILayer(), pinId);
        pin2 = engine.getPin(pinId);

        if (!(pin1.getPinType() == 1 && pin2.getPinType() == 2)
            && !(pin2.getPinType() == 1 && pin1.getPinType() == 2)) {
          pin1 = pin2 = null;
        }
      }

      // else search: a single selected pin, a single pin or either of route pair
      if (count == 1) {
        pinId = engine.getNextPin(engine.getDefaultPOILayer(), pinId);
        pin1 = engine.getPin(pinId);
      }
      else if (pin1 == null && pin2 == null && selPinId != -1) {
        pin1 = engine.getSelectedPin();
      }

      // write out pin info
      if (pin1 != null) {
        // Each pin contributes its place bytes, escaped title and subtitle when non-empty, and its
        // type, using the parameter names mapFromURL looks for.
        mapToUrl += "&place1=" + new String(pin1.getPlace().toByteArray());

        if (pin1.getTitle() != null && pin1.getTitle().length() > 0)
          mapToUrl += "&pin1line1=" + Place.makeSafeString(pin1.getTitle());

        if (pin1.getSubTitle() != null && pin1.getSubTitle().length() > 0)
          mapToUrl += "&pin1line2=" + Place.makeSafeString(pin1.getSubTitle());

        mapToUrl += "&pin1Type=" + pin1.getPinType();
      }

      if (pin2 != null) {
        mapToUrl += "&place2=" + new String(pin2.getPlace().toByteArray());

        if (pin2.getTitle() != null && pin2.getTitle().length() > 0)
          mapToUrl += "&pin2line1=" + Place.makeSafeString(pin2.getTitle());

        if (pin2.getSubTitle() != null && pin2.getSubTitle().length() > 0)
          mapToUrl += "&pin2line2=" + Place.makeSafeString(pin2.getSubTitle());

        mapToUrl += "&pin2Type=" + pin2.getPinType();
      }
    }

    return mapToUrl;
  }

  /**
   * Both overloads return false when inactive and otherwise pass false as the engine's last flag.
   */
  public final boolean mapUpdateLocation(Location location, boolean selectTerminal,
      boolean decluster, boolean drawLine, boolean centerAndZoom) {
    return (!active) ? false : engine.updateLocation(location, selectTerminal, decluster, drawLine,
        centerAndZoom, false);
  }

  public final boolean mapUpdateLocation(Coordinates coords, int zoomLevel, boolean selectTerminal,
      boolean decluster, boolean drawLine) {
    return (!active) ? false : engine.updateLocation(coords, zoomLevel, selectTerminal, decluster,
        drawLine, false);
  }

  /**
   * Nothing to do when the linger timer is cancelled; the view stays as it is.
   */
  @Override
  public final void onCancelLingerTimer() {
  }

  @Override
  public final void onClearCache() {
    // Clears the logger with true, while release() clears it with false.
    Logger2.clear(true);
  }

  @Override
  public final void onContextDestroy() {
    release();
  }

  /**
   * Draws nothing until setConfiguration has created the engine, and nothing after release.
   */
  @Override
  public final void onDraw(Canvas canvas) {
    if (active) {
      if (engine != null)
        engine.onDraw(canvas);
    }
  }

  /**
   * D-pad keys, center included, go through handleDirectionalKey; other keys go to the listener,
   * then to the engine as a KeyEventRequest with code 0, then to View.onKeyDown.
   */
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = false;

    if (active) {
      android.util.Log.d("TileMapControl", "KeyEvent - unicode: " + event.getUnicodeChar());

      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_UP:
        result = handleDirectionalKey(keyCode, event);
        break;
      default:
        // XXX - should this be before or after MapEngine (not sure if we need to restrict)
        if (keyEventListener != null) {
          result = keyEventListener.onKeyDown(mapView, keyCode, event);
        }

        if (!result)
          result = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 0));
        if (!result)
          result = super.onKeyDown(keyCode, event);
        break;
      }
    }

    return result;
  }

  /**
   * @see com.alvatec.map.android.TileMapView#onKeyDown(int,
   *      android.view.KeyEvent)
   */
  @Override
  public final boolean onKeyLongPress(int keyCode, KeyEvent event) {
    // Long presses of the four arrows go to the listener, then the engine (code 3), then View's
    // onKeyDown. D-pad center takes the default path. There the last fallback is whether a gesture
    // is in progress, or false when no gestureDetector was created.
    boolean retCode = false;

    if (active) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_UP:
        // TODO: Do I need synchronization? It seems like events only come from the GUI
        // thread
        if (active) {
          // TODO - don't give directional events as KeyEvent when passing to engine

          if (keyEventListener != null)
            retCode = keyEventListener.onKeyDirectionalLongPress(mapView, keyCode);
          if (!retCode)
            retCode = engine.dispatchEvent((InputEvent) new KeyEventMessage(event, 3));
          if (!retCode)
            retCode = super.onKeyDown(keyCode, event);
        }
        break;
      default:
        if (keyEventListener != null)
          retCode = keyEventListener.onKeyLongPress(mapView, keyCode, event);

        if (!retCode)
          retCode = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 4));
        if (!retCode && gestureDetector != null) {
          retCode = gestureDetector.isGestureActive();
        }
        break;
      }
    }
    return retCode;
  }

  /**
   * @see com.alvatec.map.android.TileMapView#onKeyDown(int,
   *      android.view.KeyEvent)
   */
  @Override
  public final boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
    boolean retCode = false;
    if (active) {
      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_UP:
        for (int ii = 0; ii < repeatCount; ii++) {
          retCode = handleDirectionalKey(keyCode, event);
          if (retCode == false) {
            break;
          }
        }
        break;
      default:
        if (keyEventListener != null)
          retCode = keyEventListener.onKeyMultiple(mapView, keyCode, repeatCount, event);
        // Non-directional multiples reach the engine as a KeyEventRequest with code 2 that also
        // carries the repeat count.
        if (!retCode)
          retCode = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 2,
              repeatCount));
        if (!retCode)
          retCode = super.onKeyMultiple(keyCode, repeatCount, event);
        break;
      }
    }

    return retCode;
  }

  /**
   * @see com.alvatec.map.android.TileMapView#onKeyDown(int,
   *      android.view.KeyEvent)
   */
  @Override
  public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Unlike the other key handlers, an inactive view returns true here, reporting the key as
    // handled before the input method sees it.
    boolean retCode = false;
    if (!active)
      return true;

    if (keyEventListener != null)
      retCode = keyEventListener.onKeyPreIme(mapView, keyCode, event);
    if (!retCode)
      retCode = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 3));
    if (!retCode)
      retCode = super.onKeyPreIme(keyCode, event);
    return retCode;
  }

  @Override
  public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
    boolean retCode = false;

    // Shortcuts follow the same listener, engine, superclass chain, with engine code 5.
    if (active) {
      if (keyEventListener != null)
        retCode = keyEventListener.onKeyShortcut(mapView, keyCode, event);
      if (!retCode)
        retCode = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 5));
      if (!retCode)
        retCode = super.onKeyShortcut(keyCode, event);
    }

    return retCode;
  }

  /**
   * @see com.alvatec.map.android.TileMapView#onKeyDown(int,
   *      android.view.KeyEvent)
   */
  @Override
  public final boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean retCode = false;

    if (active) {
      // On key release, D-pad keys go to the engine as a KeyEventMessage with code 2; other keys
      // are offered to dispatchKeyRequest with code 5 and then dispatchEvent with code 1 before
      // the superclass.
      switch (keyCode) {
      case KeyEvent.KEYCODE_DPAD_CENTER:
      case KeyEvent.KEYCODE_DPAD_DOWN:
      case KeyEvent.KEYCODE_DPAD_LEFT:
      case KeyEvent.KEYCODE_DPAD_RIGHT:
      case KeyEvent.KEYCODE_DPAD_UP:
        if (active) {
          // TODO - don't give directional events as KeyEvent when passing to engine

          if (keyEventListener != null)
            retCode = keyEventListener.onKeyDirectionalUp(mapView, keyCode);
          if (!retCode)
            retCode = engine.dispatchEvent((InputEvent) new KeyEventMessage(event, 2));
          if (!retCode)
            retCode = super.onKeyUp(keyCode, event);
        }
        break;
      default:
        if (keyEventListener != null)
          retCode = keyEventListener.onKeyUp(mapView, keyCode, event);
        if (!retCode)
          retCode = engine.dispatchKeyRequest(new KeyEventRequest(event, 5));
        if (!retCode)
          retCode = engine.dispatchEvent((InputEvent) new KeyEventRequest(event, 1));
        if (!retCode)
          retCode = super.onKeyUp(keyCode, event);
        break;
      }
    }

    return retCode;
  }

  @Override
  public final void onLayout(boolean changed, int l, int t, int r, int b) {
    // Resizes the engine only when the bounds changed; the rectangle is origin plus size, so l=0,
    // t=100, r=480, b=800 gives (0, 100, 480, 700).
    if (active && changed && engine != null) {
      Rectangle rect = new Rectangle(l, t, r - l, b - t);
      engine.resize(rect);
    }
  }

  @Override
  public final void onLowMemory() {
    if (engine != null)
      engine.onLowMemory();
  }

  @Override
  protected final void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
  }

  /**
   * Starting the linger timer releases the view immediately, so the instance cannot be used
   * afterwards.
   */
  @Override
  public final void onStartLingerTimer() {
    release();
  }

  /**
   * @see com.alvatec.map.android.TileMapView#onKeyDown(int,
   *      android.view.KeyEvent)
   */
  @Override
  public final boolean onTouchEvent(MotionEvent event) {
    boolean retCode = false;

    if (active) {
      // The gesture detector runs first and its result decides whether the superclass also sees
      // the event.
      retCode = gestureDetector != null && gestureDetector.onTouchEvent(event);

      // The engine receives every raw touch event whether or not a gesture consumed it, and its
      // return value is ignored.
      engine.dispatchEvent((InputEvent) new MotionEventWrapper(event));

      if (!retCode)
        retCode = super.onTouchEvent(event);
    }

    return retCode;
  }

  @Override
  public final boolean onTrackballEvent(MotionEvent event) {
    boolean retCode = false;

    if (!active)
      return retCode;

    // Trackball motion goes to the engine as a TouchEvent; the superclass sees it only if the
    // engine declines.
    retCode = engine.dispatchEvent((InputEvent) new TouchEvent(event));
    if (!retCode)
      retCode = super.onTrackballEvent(event);
    return retCode;
  }

  private void release() {
    // active is cleared first, so a repeated or re-entrant call does nothing and every guarded
    // method becomes inert before the engine is destroyed.
    if (active) {
      active = false;

      mapView = null;
      gestureDetector = null;
      centerAndZoomListener = null;
      keyEventListener = null;
      pinEventListener = null;
      mapResizeListener = null;
      mapPaintListener = null;
      layerVisibleListener = null;

      if (engine != null)
        engine.destroy();
      engine = null;
      paint = null;

      // clean up the context
      if (configuration != null) {
        // Unregisters from the host that setConfiguration registered with, found through the
        // stored configuration's context.
        NavigationSdk mapHost = (NavigationSdk) configuration.getNBIContext().getInternalObject();
        if (mapHost != null)
          mapHost.removeListener(this);
        configuration = null;
      }

      Logger2.clear(false);
    }
  }

  public final void removeAllPins() {
    // Needs an engine to resolve the default layer even when inactive, although the overload then
    // does nothing.
    removeAllPins(engine.getLayers().getDefaultPOILayer());
  }

  public final void removeAllPins(POILayer layer) {
    if (active && layer != null)
      engine.removeAllPins(layer);
  }

  public final void removePin(int pinId) {
    if (active)
      engine.removePin(pinId);
  }

  public final boolean selectPin(int pinId) {
    // Both selectPin overloads return false when inactive and pass false as the engine's last
    // flag.
    return !active ? false : engine.selectPinAt(pinId, false);
  }

  public final boolean selectPin(Pin pin) {
    return !active ? false : engine.selectPin(pin, false);
  }

  /**
   * Out-of-range values are clamped to the min or max, and every value is then converted with
   * toInternalZoom. Unlike setZoomInternal, out-of-range input is clamped rather than rejected.
   */
  public final void setCenterAndZoomLevel(Coordinates coords, int zoomLevel, boolean transition)
      throws IllegalArgumentException {
    // With a range of 2 to 20, a request for 0 becomes 2 before conversion; coords must be
    // non-null.
    if (active) {
      if (zoomLevel < engine.getMinZoom()) {
        zoomLevel = engine.getMinZoom();
      }
      else if (zoomLevel > engine.getMaxZoom()) {
        zoomLevel = engine.getMaxZoom();
      }
      zoomLevel = engine.toInternalZoom(zoomLevel);

      engine.setCenterAndZoom(coords.getLatitude(), coords.getLongitude(), zoomLevel, transition,
          false);
    }
  }

  public final void setConfiguration(MapConfiguration configuration) {
    // The first call registers this view with the SDK host; a later call instead destroys the
    // current engine and builds a new one with the new configuration.
    if (active) {
      NavigationSdk mapHost = (NavigationSdk) configuration.getNBIContext().getInternalObject();
      if (engine == null)
        mapHost.addListenerWithContext(this, getContext());
      else
        engine.destroy();

      this.configuration = configuration;
      // The forwarder captures mapView at this point, while listeners are read from this view on
      // every callback.
      MapCallbacks callback = new MapEventForwarder(this);
      Rectangle dimensions;
      if (!active) {
        dimensions = null;
      }
      else {
        // Uses the current view size, which may be zero before the first layout; onLayout then
        // resizes the engine once the size changes.
        dimensions = new Rectangle();
        dimensions.setWidth(getWidth());
        dimensions.setHeight(getHeight());
      }
      engine = MapEngine
          .create(this.configuration, callback, this, handler, dimensions);
      // Requests a redraw so onDraw runs with the new engine.
      invalidate();
    }
  }

  public final void setMapCenter(Coordinates coords, boolean transition) {
    if (active)
      engine.setCenter(coords.getLatitude(), coords.getLongitude(), transition, false);
  }

  public final boolean setMapViewType(int type) {
    boolean success = false;
    if (active) {
      // Only 1 (road), 2 (aerial) and 4 (hybrid) switch the engine and update mapViewType; any
      // other value returns false and leaves both unchanged.
      switch (type) {
      case 1:
        engine.setRoadMode();
        mapViewType = type;
        success = true;
        break;
      case 2:
        engine.setAerialMode();
        mapViewType = type;
        success = true;
        break;
      case 4:
        mapViewType = type;
        engine.setHybridMode();
        success = true;
        break;
      default:
        success = false;
        break;
      }
    }
    return success;
  }

  /**
   * Sets the connection error listener.
   */
  public final void setOnConnectionErrorListener(MapView.OnConnectionErrorListener connectionErrorListener) {
    // Stored even when inactive, unlike most listener setters below.
    this.connectionErrorListener = connectionErrorListener;
  }

  public final void setOnKeyEventListener(MapView.OnKeyEventListener keyEventListener) {
    if (active)
      this.keyEventListener = keyEventListener;
  }

  public final void setOnMapCenterAndZoomChangeListener(
      MapView.OnMapCenterAndZoomChangeListener centerAndZoomListener) {
    if (active)
      this.centerAndZoomListener = centerAndZoomListener;
  }

  public final void setOnMapPaintListener(MapView.OnMapPaintListener listener) {
    if (active)
      this.mapPaintListener = listener;
  }

  public final void setOnMapResizeListener(MapView.OnMapResizeListener listener) {
    // Also stored without the active check.
    mapResizeListener = listener;
  }

  public final void setOnMapTrafficVisibleChangeListener(MapView.OnLayerVisibleChangeListener listener) {
    if (active)
      this.layerVisibleListener = listener;
  }

  public final void setOnPinEventListener(MapView.OnPinEventListener pinEventListener) {
    if (active)
      this.pinEventListener = pinEventListener;

  }

  public final boolean setPin(int pinId, Pin pin, boolean centerAnimated) {
    // Returns false when inactive without calling the engine.
    boolean retCode = active ? engine.setPinAt(pinId, pin, centerAnimated, false) : false;

    return retCode;
  }

  public final void setPinDuringDrag(Pin pin) {
    if (active)
      engine.setPinDuringDrag(pin);
  }

  public final boolean setPinImage(int pinId, PinImage image) {
    return !active ? false : engine.setPinImage(pinId, image);
  }

  public final boolean setStandardPinImage(int id, PinImage image) {
    return !active ? false : engine.setStandardPinImage(id, image);
  }

  public final boolean setZoomLevel(int zoomLevel, boolean transition) {
    // Rejects out-of-range levels through setZoomInternal, with cache2 false, unlike
    // setCenterAndZoomLevel, which clamps.
    return setZoomInternal(zoomLevel, transition, false);
  }

  public final boolean showLayer(CustomLayer layer, boolean setVisible) {
    return engine.showLayer(layer, setVisible);
  }

  public final boolean showPinLayer(boolean setVisible) {
    boolean retCode = false;
    if (!active)
      return retCode;
    // The engine call returns nothing, so success here only means the view was active.
    engine.setPinLayerVisible(setVisible);
    retCode = true;
    return retCode;
  }

  public final boolean showRouteLayer(ManeuverList maneuverList, ManeuverList maneuverList2,
      String provider, String version, boolean transition, boolean setVisible) {
    // Has no active check and returns true unconditionally, so an engine must exist.
    engine.showRoute(maneuverList, maneuverList2, provider, version, transition, setVisible, false);
    return true;
  }

  public final boolean showTrafficIncidentsLayer(boolean setVisible) {
    boolean retCode = false;
    if (active) {
      // As with the pin layer, true reports only that the view was active and the request was
      // passed on.
      engine.setTrafficIncidentsVisible(setVisible, false);
      retCode = true;
    }
    return retCode;
  }

  public final boolean showTrafficLayer(boolean setVisible) {
    boolean retCode = false;
    if (active) {
      engine.setTrafficVisible(setVisible, false);
      retCode = true;
    }
    return retCode;
  }

  public final boolean zoomToAllPinsIntoRect(POILayer poiLayer, Rectangle paddedViewport) {
    // False when inactive or when the layer is null; otherwise the engine's result is returned.
    return !active || poiLayer == null ? false : engine.zoomToPinsInRect(poiLayer, paddedViewport,
        false);
  }

  public final boolean zoomToAllPinsIntoRect(Rectangle paddedViewport) {
    return zoomToAllPinsIntoRect(engine.getLayers().getDefaultPOILayer(), paddedViewport);
  }

  public final void zoomToBoundingBox(Coordinates topLeft, Coordinates bottomRight,
      boolean transition) {
    if (active)
      engine.zoomToBox(topLeft, bottomRight, transition, false);
  }

  public final boolean zoomToPin(int pinId, int zoomLevel) {
    return !active ? false : engine.zoomToPin(pinId, zoomLevel, false);
  }

  /**
   * Relays each recognised gesture to the engine current at the time of the call, logging its name
   * when Config.DEBUG is set. Registered with the touch handler in the constructor.
   */
  final class MapGestureListener extends GestureListenerBase {
    private TileMapView outer;

    MapGestureListener() {
      outer = TileMapView.this;
    }

    @Override
    public final boolean onPinch(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onPinch");
      }
      // Reads outer.engine on every call, so a setConfiguration that swaps engines is picked up
      // without re-registering.
      return outer.engine.onPinch(e);
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onDoubleTap");
      }
      return outer.engine.onDoubleTap(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onDown");
      }
      return outer.engine.onDown(e);
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onFling");
      }
      return outer.engine.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final void onLongPress(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onLongPress");
      }
      outer.engine.onLongPress(e);
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onScroll");
      }
      return outer.engine.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public final void onShowPress(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onShowPress");
      }
      outer.engine.onShowPress(e);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onSingleTapConfirmed");
      }
      return outer.engine.onSingleTapConfirmed(e);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
      if (Config.DEBUG) {
        android.util.Log.d("MapViewGestureListener", "onSingleTapUp");
      }
      return outer.engine.onSingleTapUp(e);
    }
  }

  /**
   * Receives callbacks from the engine and relays each one to the matching listener stored in
   * TileMapView. Listeners are looked up on every call, so setting them after engine creation
   * still works; with no listener, value-returning callbacks answer null or false.
   */
  final class MapEventForwarder implements MapCallbacks {
    private TileMapView owner;

    private TileMapView outer = TileMapView.this;

    private MapView mapView;

    MapEventForwarder(TileMapView owner) {
      this.owner = owner;

      // Snapshot of the MapView at construction; it is the source passed to every listener call.
      this.mapView = this.owner.mapView;
    }

    @Override
    public final String getUserParameter(MapView.UserParameterCallbackListener userListener, CustomLayer layer,
        int x, int y, int z, String param, int flags, Object userParam) {
      String result;
      // Without a listener the engine gets null for the user parameter.
      if (userListener == null) {
        result = null;
      }
      else {
        result = userListener.userParameterCallback(mapView, layer, x, y, z, param, flags,
            userParam);
      }

      return result;
    }

    @Override
    public final void setCenterAndZoom(double latitude, double longitude, double zoomLevel,
        boolean setZoom, boolean setCenter) {
      // Reports every engine center and zoom change, with flags saying which of the two was set.
      if (outer.centerAndZoomListener != null)
        outer.centerAndZoomListener.onMapCenterAndZoomChange(mapView, latitude, longitude,
            zoomLevel, setZoom, setCenter);
      // TODO - Send to MapView or application?
    }

    @Override
    public final void drawOverlay(Canvas canvas, int pinId, int x, int y) {
      // Lets the pin listener paint a pin's bubble at the given screen position.
      if (outer.pinEventListener != null) {
        outer.pinEventListener.onPinBubbleDraw(mapView, canvas, pinId, x, y);
      }
    }

    @Override
    public final void onPoiExtraction(MapView.POIExtractionCallbackListener extractionListener,
        POILayer layer, byte[] tileData) {
      if (extractionListener != null)
        extractionListener.poiExtractionCallback(mapView, layer, tileData);
    }

    @Override
    public final void onTrafficIncident(TrafficIncident incident) {
      if (outer.pinEventListener != null)
        outer.pinEventListener.onPinTrafficBubbleTouched(mapView, incident);
    }

    @Override
    public final void drawLayers(Canvas canvas) {
      if (outer.mapPaintListener != null) {
        outer.mapPaintListener.onMapPaint(mapView, canvas);
      }
    }

    @Override
    public final void onPinDropped(int pinId) {
      if (outer.pinEventListener != null)
        outer.pinEventListener.onPinDropped(mapView, pinId);
    }

    @Override
    public final void onPinSelected(int pinId) {
      if (outer.pinEventListener != null)
        outer.pinEventListener.onPinSelected(mapView, pinId);
    }

    @Override
    public final Rectangle getBoundsAt(int pinId, int width, int height) {
      // Null tells the engine there are no bounds when no pin listener is set.
      return outer.pinEventListener != null ? outer.pinEventListener.onPinBubbleGetRectangle(
          mapView, pinId, width, height) : null;
    }

    @Override
    public final void onRouteVisibleChange(boolean visible, boolean transition) {
      if (outer.layerVisibleListener != null) {
        // The transition flag given to the listener is always false here, while the traffic
        // callbacks pass theirs through.
        outer.layerVisibleListener.onRouteVisibleChange(mapView, visible, false);
      }
    }

    @Override
    public final void onTrafficIncidentsVisibleChange(boolean visible, boolean transition) {
      if (outer.layerVisibleListener != null) {
        outer.layerVisibleListener.onTrafficIncidentsVisibleChange(mapView, visible, transition);
      }
    }

    @Override
    public final void onMapResize(int width, int height) {
      if (outer.mapResizeListener != null)
        outer.mapResizeListener.onMapResize(mapView, width, height);
    }

    @Override
    public final void onTrafficVisibleChange(boolean visible, boolean transition) {
      if (outer.layerVisibleListener != null) {
        outer.layerVisibleListener.onTrafficVisibleChange(mapView, visible, transition);
      }
    }

    @Override
    public final void onConnectionLost() {
      if (outer.connectionErrorListener != null) {
        outer.connectionErrorListener.onConnectionLost();
      }
    }

    @Override
    public final boolean onPinDragEnd(int pinId, Coordinates dropCoords) {
      // Without a listener, drag ends, drag requests, drops and touches all return false.
      return outer.pinEventListener != null ? outer.pinEventListener.onPinDragEnd(mapView, pinId,
          dropCoords) : false;
    }

    @Override
    public final boolean onPinDragRequest(int pinId) {
      return outer.pinEventListener != null ? outer.pinEventListener.onPinDragRequest(mapView,
          pinId) : false;
    }

    @Override
    public final boolean onPinDropEvent(int screenX, int screenY) {
      return outer.pinEventListener != null ? outer.pinEventListener.onPinDrop(mapView, screenX, screenY) : false;
    }

    @Override
    public final boolean onPinTouched(int pinId, boolean itemTouched) {
      return outer.pinEventListener != null ? outer.pinEventListener.onPinTouched(mapView, pinId, itemTouched) : false;
    }
  }
}

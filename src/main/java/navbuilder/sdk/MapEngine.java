/*
 * Connects a map view to its layers. create builds the view state, surfaces, projection, animator
 * and built-in layers, and registers for call-state changes. Every later change of center, zoom or
 * size goes through mapChanged or resize, which lay out tiles again and tell the callbacks and the
 * view; fetched tiles come back through applyResult on the view's thread. onDraw paints the tile
 * surface and then each visible registered layer in sorted order, while input runs the other way,
 * top layer first. Pins and POI layers belong to the pin layer manager, and destroy undoes what
 * create set up.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.android.CustomLayer;
import com.alvatec.map.android.MapConfiguration;
import com.alvatec.map.android.MapLayer;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.ManeuverList;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

/**
 * Plain stand-in for the SDK's missing map engine. It is the root tile layer of a map view: it
 * keeps the map state (center, zoom, view size) in its view state, owns the layers (the pin layer
 * manager, the route and traffic layers and the application's map layers) and hands the view's
 * draw, input and gesture calls to them. Its tiles go the project's way: the tile grid of the
 * visible area (the projection snaps the tile surface to the center), the tiles that stay in it
 * kept by TileRenderer, the missing ones fetched by MapTileHandlerDecorator (with MapResultListener as
 * its result handler) from the tile sources the server names, and each fetched tile drawn into
 * the tile surface by the tile layers (TileLayer.drawTileBitmap). It renders nothing itself beyond
 * drawing the tile surface and the layers. It listens to the phone's call state (MapCallStateListener) and
 * refreshes the map when a call ends.
 */
public final class MapEngine extends TileLayer {
    /**
     * Edge of a tile in pixels; getMapHeight shifts it by the zoom, and addMapLayer puts it in
     * each map layer's style.
     */
    private static final int TILE_SIZE = 256;

    private final MapConfiguration configuration;
    private final MapCallbacks callbacks;
    /**
     * Package-visible for MapCallStateListener; destroy sets it to null, after which redraw
     * requests, queued tile results and call-state changes do nothing.
     */
    View mapView;
    /**
     * Receives the zoom-follow message from mapChanged and the refresh task that
     * MapCallStateListener posts when a call ends.
     */
    final Handler handler;
    private PhoneStateListener callListener;
    /**
     * Every drawable layer; onDraw walks its sorted entries forward and dispatchEvent backward,
     * and destroy, onLowMemory and setAllVisible reach all of them.
     */
    private final EntryRegistry layers = new EntryRegistry();
    private final Vector<TileLayer> tileLayers = new Vector<TileLayer>();
    /**
     * The application's map layers, also registered in layers; loadTiles and applyResult walk them
     * between the engine's own tiles and the traffic and route layers.
     */
    private final Vector<TileLayer> mapLayers = new Vector<TileLayer>();
    /**
     * Replaced by a fresh grid on each loadTiles; the old one lives only long enough for
     * TileRenderer to carry its tiles over.
     */
    private TileManager tileManager = new TileManager();
    private MapTileHandlerDecorator tileFetcher;
    private final ScrollInfo scrollInfo = new ScrollInfo();
    private final BubbleCache bubbleCache = new BubbleCache();
    private ResourcePack resources;
    private ZoomTile projection;
    private MapViewport tileSurface;
    private MapViewport overlaySurface;
    AnimationController animator;
    /** An animation asked for while another runs (AnimationCheckTask); the stand-in queues none. */
    Object pendingAnimation;
    private RenderThread renderThread;
    private MapPinLayerManager pinLayers;
    private RouteOverlay routeLayer;
    private TileLayer trafficLayer;
    /** The pinch of the gesture under way; null until its first move. */
    private PinchZoomHandler pinch;
    private int mapLayerSeq;
    /**
     * 0 road, 1 aerial, 2 hybrid, as the mode setters assign; it starts as the configuration's
     * view type.
     */
    private int viewType;
    private boolean panning;
    private boolean refreshPending;
    private boolean redrawRequested;

    private MapEngine(MapConfiguration configuration, MapCallbacks callbacks, View view,
            Handler handler, RouteOptions2 state) {
        super(configuration.getNBIContext(), "NBI_MAP", null, state);
        this.configuration = configuration;
        this.callbacks = callbacks;
        this.mapView = view;
        this.handler = handler;
    }

    /**
     * Builds the engine of a map view: the view state from the configuration (center, zoom range
     * and zoom, view size), the projection and tile surfaces, the animation controller and the
     * layers.
     */
    public static MapEngine create(MapConfiguration configuration, MapCallbacks callbacks,
            View view, Handler handler, Rectangle size) {
        NBIContext context = configuration.getNBIContext();
        // The base map manager must be set up here, before the zoom range fallback below reads
        // from it.
        BaseMapManager.getInstance().init((NavigationSdk) context.getInternalObject());

        RouteOptions2 state = new RouteOptions2();
        state.setBounds(size != null ? size : new Rectangle());
        int minZoom = configuration.getMinimumZoomLevel();
        int maxZoom = configuration.getMaximumZoomLevel();
        // A non-positive maximum, or one below the minimum, replaces both ends with the base map's
        // range; e.g. a configured range of 5 to 3 becomes the base map's minimum and maximum.
        if (maxZoom <= 0 || maxZoom < minZoom) {
            minZoom = BaseMapManager.getInstance().getBaseMapMinZoom();
            maxZoom = BaseMapManager.getInstance().getBaseMapMaxZoom();
        }
        state.setMinZoomLevel(minZoom);
        state.setMaxZoomLevel(maxZoom);
        state.setZoomLevel(configuration.getZoom());
        Coordinates center = configuration.getCenter();
        // Without a configured center, the new state keeps the center it was created with.
        if (center != null) {
            state.setCenter(center);
        }
        state.setAvoidTolls(true);

        MapEngine engine = new MapEngine(configuration, callbacks, view, handler, state);
        engine.setVisible(true);
        engine.viewType = configuration.getViewType();
        engine.resources = new ResourcePack(context);
        // The surfaces, projection and animator all get this engine; the tile surface must exist
        // before any loadTiles, which invalidates it and renders into it.
        engine.tileSurface = new MapViewport(context, engine);
        engine.overlaySurface = new MapViewport(context, engine);
        engine.projection = new ZoomTile(engine);
        engine.animator = new AnimationController(engine, view);
        engine.renderThread = new RenderThread(engine);

        // Each built-in layer is registered in layers for drawing, input and teardown; the route
        // and traffic layers are also driven directly by loadTiles and applyResult.
        engine.routeLayer = TrafficRequestListener.createRouteLayer(context, "NBI_ROUTE_LAYER", engine, state);
        engine.addLayer(engine.routeLayer);
        engine.trafficLayer = TrafficRequestListener.createTimedOverlay(context, "NBI_TRAFFIC_LAYER", engine, state);
        engine.addLayer(engine.trafficLayer);
        engine.pinLayers = TrafficRequestListener.createTimedLayer(context, "NBI_PIN_LAYER_MANAGER", engine, state);
        engine.addLayer(engine.pinLayers);
        // The engine's own tiles are the base map's, as PNG at 192 dpi (format and resolution go
        // in as the API key and base URL, as for the route layer); the map layers start from them.
        engine.setCredentials("base_map");
        engine.setApiKey("png");
        engine.setBaseUrl("192");
        // The traffic layer copied the state before those were set: its tiles are the traffic's.
        engine.trafficLayer.setCredentials("traffic");
        engine.trafficLayer.setApiKey("png");
        engine.trafficLayer.setBaseUrl("192");
        // A tile counts as loaded (isImageReady) once its base map bitmap is drawn.
        engine.setDrawListener(new TileDrawListener() {
            public void onTileDrawn(Poi tile) {
                tile.markLoaded(true);
            }
        });
        // The fetcher gets a MapResultListener bound to this engine as its result handler and the
        // application's callbacks as its listener.
        engine.tileFetcher = new MapTileHandlerDecorator(engine, new MapResultListener(engine), context);
        engine.tileFetcher.setListener(callbacks);
        // The map is refreshed when a phone call ends (MapCallStateListener).
        engine.callListener = new MapCallStateListener(engine);
        // destroy removes this registration with LISTEN_NONE before tearing down anything else.
        engine.telephony().listen(engine.callListener, PhoneStateListener.LISTEN_CALL_STATE);
        return engine;
    }

    // ----- state read by the layers and the projection

    public MapCallbacks getEventDispatcher() {
        return callbacks;
    }

    public ResourcePack getResourcePack() {
        return resources;
    }

    public AnimationController getAnimationController() {
        return animator;
    }

    public ZoomTile getViewport() {
        return projection;
    }

    public Rectangle getBounds() {
        return getOptions().getBounds();
    }

    public MapViewport getTileSurface() {
        return tileSurface;
    }

    public MapViewport getOverlaySurface() {
        return overlaySurface;
    }

    public BubbleCache getBubbleCache() {
        return bubbleCache;
    }

    public View getView() {
        return mapView;
    }

    public RenderThread getRenderThread() {
        return renderThread;
    }

    public TileManager getTileManager() {
        return tileManager;
    }

    /**
     * Same TileManager object as getTileManager.
     */
    public TileManager getTileIndex() {
        return tileManager;
    }

    public QueryTask getTileFetcher() {
        return tileFetcher;
    }

    protected android.graphics.BitmapFactory.Options getBitmapOptions() {
        // A new default Options on each call, so one caller's settings never reach another.
        return new android.graphics.BitmapFactory.Options();
    }

    public int getTileSize() {
        return TILE_SIZE;
    }

    /**
     * The height of the world in pixels at the current zoom.
     */
    public int getMapHeight() {
        // One doubling per zoom level: at zoom 3 it is 256 << 3 = 2048 pixels; from zoom 23 the
        // shift passes the int range.
        return getTileSize() << getZoomLevel();
    }

    public ScrollInfo getScrollInfo() {
        return scrollInfo;
    }

    /**
     * The base map style, or null before one was fetched.
     */
    public MapStyle getSource() {
        return BaseMapManager.getInstance().getBaseMap();
    }

    public MapPinLayerManager getLayers() {
        return pinLayers;
    }

    public EntryRegistry getLayerList() {
        return layers;
    }

    public DrawContext getExclusiveLayer() {
        return null;
    }

    public boolean isForce256() {
        return configuration.getForce256Enabled();
    }

    public boolean shouldOverrideTileSize() {
        return isForce256();
    }

    public boolean isAccelerated() {
        return false;
    }

    public boolean isAnimating() {
        // False while no animator has been made.
        return animator != null && animator.isAnimating();
    }

    // ----- zoom

    public int getMinZoom() {
        return getOptions().getMinZoomLevel();
    }

    public int getMaxZoom() {
        return getOptions().getMaxZoomLevel();
    }

    /**
     * Internal, external and tile zoom share one scale here, so this conversion and the next three
     * return their argument.
     */
    public int toInternalZoom(int zoom) {
        return zoom;
    }

    public int toExternalZoom(int zoom) {
        return zoom;
    }

    public int toTileZoom(int zoom) {
        return zoom;
    }

    public int convertZoomLevel(int zoom) {
        return zoom;
    }

    /**
     * A zoom level for tiles of the base map's size; see {@link BaseMapManager#scaleUp}.
     */
    public int scaleUp(int zoom) {
        return BaseMapManager.getInstance().scaleUp(zoom);
    }

    /**
     * The new zoom is applied at once, and mapChanged always reports it.
     */
    public void setZoomLevel(int zoom, boolean animate, boolean notify) {
        getOptions().setZoomLevel(zoom);
        mapChanged();
    }

    // ----- center

    public void setCenter(double latitude, double longitude, boolean animate, boolean notify) {
        getOptions().setCenter(latitude, longitude);
        mapChanged();
    }

    public void setCenter(double latitude, double longitude, boolean notify, boolean zoomOverridden,
            boolean animate) {
        // Same as the four-argument form; zoomOverridden takes no part.
        setCenter(latitude, longitude, animate, notify);
    }

    public void setCenterAndZoom(double latitude, double longitude, int zoom, boolean animate,
            boolean notify) {
        // Center and zoom are both stored before a single mapChanged, so tiles are laid out once
        // for the pair.
        getOptions().setCenter(latitude, longitude);
        getOptions().setZoomLevel(zoom);
        mapChanged();
    }

    public void moveMap(double latitude, double longitude, boolean animating, boolean follow) {
        // Works like setCenter; animating and follow don't change the result.
        getOptions().setCenter(latitude, longitude);
        mapChanged();
    }

    /**
     * Moves the map by a number of screen pixels.
     */
    public void moveMap(int dx, int dy, boolean animating, boolean follow) {
        // The projection does the pixel arithmetic; its new center is copied into the view state,
        // which getCenter and the layers read, before the tiles are laid out again.
        projection.pan(dx, dy);
        getOptions().setCenter(projection.getCenterLat(), projection.getCenterLon());
        mapChanged();
    }

    public boolean zoomToExtent(Coordinates min, Coordinates max, Rectangle padding, boolean animate,
            boolean sync) {
        // One-element arrays serve as out-parameters that fitBounds fills with the center and
        // zoom.
        double[] lat = new double[1];
        double[] lon = new double[1];
        int[] zoom = new int[1];
        // Only the left and top padding reach fitBounds; a null padding counts as none.
        int left = padding != null ? padding.getLeft() : 0;
        int top = padding != null ? padding.getTop() : 0;
        projection.fitBounds(left, top, min.getLatitude(), min.getLongitude(), max.getLatitude(),
                max.getLongitude(), lat, lon, zoom);
        // Always notifies and always reports success.
        setCenterAndZoom(lat[0], lon[0], zoom[0], animate, true);
        return true;
    }

    public void zoomToBox(Coordinates topLeft, Coordinates bottomRight, boolean animate, boolean sync) {
        zoomToExtent(topLeft, bottomRight, null, animate, sync);
    }

    public boolean zoomToPin(int pinId, int zoom, boolean animate) {
        Pin pin = getPin(pinId);
        // An unknown pin id leaves the map as it is.
        if (pin == null) {
            return false;
        }
        setCenterAndZoom(pin.getPlace().getLocation().getLatitude(),
                pin.getPlace().getLocation().getLongitude(), zoom, animate, true);
        return true;
    }

    public boolean zoomToPinsInRect(POILayer layer, Rectangle padding, boolean animate) {
        return pinLayers.fitLayerToBounds(layer, padding, true);
    }

    /**
     * Reloads the projection and the tiles for the new state and tells the application and the
     * view, whose controls follow the zoom (message arg1 1000).
     */
    private void mapChanged() {
        // Tiles are laid out before the callbacks hear of the change, so a callback that reads the
        // engine sees the new grid.
        loadTiles();
        callbacks.setCenterAndZoom(getCenterLatitude(), getCenterLongitude(), getZoomLevel(), true, true);
        handler.sendMessage(handler.obtainMessage(0, 1000, 0));
        requestRedraw(this, null);
    }

    // ----- view

    public void resize(Rectangle size) {
        // The bounds are stored before loadTiles, which lays the grid out over them; size must be
        // non-null, since its width and height go to onMapResize.
        getOptions().setBounds(size);
        loadTiles();
        callbacks.onMapResize(size.getWidth(), size.getHeight());
        requestRedraw(this, null);
    }

    /**
     * Lays the tile grid out around the current center (the projection snaps the tile surfaces to
     * it), keeps the tiles that stay in the grid with their pixels (TileRenderer; a grid of another
     * size starts from the background) and asks for the tiles that the map, its map layers and
     * the traffic and route layers when shown don't have yet.
     */
    private void loadTiles() {
        // The old grid is kept so TileRenderer can move its tiles into the new one.
        TileManager previous = tileManager;
        tileManager = new TileManager();
        projection.setMapView(this);
        // e.g. a resize from 12 to 20 tiles clears the surface, while a change that keeps 12 tiles
        // leaves its pixels for TileRenderer to reuse.
        if (previous.tiles.size() != tileManager.tiles.size()) {
            tileSurface.invalidate();
        }
        new TileRenderer(tileSurface, this, previous, tileManager).render(true, 0);
        // Tiles are asked for in a fixed order: the engine's own, then each map layer's, then
        // traffic and route.
        onLoad(true);
        for (int i = 0; i < mapLayers.size(); i++) {
            mapLayers.elementAt(i).onLoad(true);
        }
        trafficLayer.onLoad(true);
        routeLayer.onLoad(true);
    }

    /**
     * A fetched tile (MapResultListener): on the view's thread, each tile layer draws it into the tile
     * surface, the layer it is for keeping it on its tiles and the others drawing their own data
     * for those tiles over it; then the view is redrawn.
     */
    void applyResult(View view, final DataPacket result) {
        // Posting moves the drawing to the view's thread, the same thread on which onDraw reads
        // the tile surface.
        view.post(new Runnable() {
            public void run() {
                // A result posted before destroy but run after it is dropped, since destroy clears
                // mapView.
                if (mapView != null) {
                    Canvas canvas = tileSurface.getCanvas();
                    // The engine draws first, so the map layers, traffic and route draw over the
                    // base tile in that order.
                    drawTileBitmap(canvas, result);
                    for (int i = 0; i < mapLayers.size(); i++) {
                        mapLayers.elementAt(i).drawTileBitmap(canvas, result);
                    }
                    trafficLayer.drawTileBitmap(canvas, result);
                    routeLayer.drawTileBitmap(canvas, result);
                    mapView.invalidate();
                }
            }
        });
    }

    /** The map settings TileRenderer reads: this engine. */
    MapEngine getSettings() {
        return this;
    }

    /** Whether TileRenderer leaves tiles whose moves it finds already in place; no. */
    boolean isTileMatching() {
        return false;
    }

    /** The background of tiles not loaded yet; none, so TileRenderer fills them white. */
    Bitmap getBitmap() {
        return null;
    }

    public void onDraw(Canvas canvas) {
        Rectangle bounds = getBounds();
        Bitmap tiles = tileSurface.getBitmap();
        // With no surface bitmap, only the layers and the application draw.
        if (tiles != null) {
            canvas.drawBitmap(tiles, tileSurface.getVisibleRect(), tileSurface.getSourceRect(), null);
        }
        // Sorted order is painting order, with later layers over earlier ones; the application's
        // drawing goes last, above every layer.
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            if (layer.shouldDraw()) {
                layer.draw(canvas, bounds, false);
            }
        }
        callbacks.drawLayers(canvas);
    }

    /**
     * Draws the pin layers on top of a rendered map buffer.
     */
    public void drawOverlays(Canvas canvas, Rectangle area, boolean forced, boolean animating) {
        // Does nothing while the pin layer manager is unset.
        if (pinLayers != null) {
            pinLayers.drawLayers(canvas, area, forced);
        }
    }

    /**
     * Makes the tile surfaces match the current state before they are drawn.
     */
    public void prepare() {
        // The center point is half the view's size; e.g. a 480x800 view passes 240 and 400.
        tileManager.updateTileList(this, getBounds(), 0, 0, getBounds().getWidth() / 2,
                getBounds().getHeight() / 2);
    }

    public Bitmap createImage(int x, int y, int width, int height) {
        // RGB_565 has no alpha channel; if copyImage fails, the bitmap comes back unfilled.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        copyImage(x, y, width, height, bitmap);
        return bitmap;
    }

    public boolean copyImage(int x, int y, int width, int height, Bitmap bitmap) {
        Bitmap map = tileSurface.getBitmap();
        if (map == null || bitmap == null) {
            return false;
        }
        // The width x height region at x, y of the tile surface is drawn to the new bitmap's
        // origin.
        new Canvas(bitmap).drawBitmap(map, new Rect(x, y, x + width, y + height),
                new Rect(0, 0, width, height), null);
        return true;
    }

    public boolean isImageReady(int x, int y, int width, int height) {
        // Answers for the whole tile surface, whatever rectangle is asked about.
        return tileSurface.getBitmap() != null && !tileSurface.hasPendingLoad();
    }

    public void requestRedraw(DrawContext layer, Rectangle area) {
        if (mapView != null) {
            // postInvalidate can be called from any thread; the whole view is redrawn whatever
            // layer and area are given.
            mapView.postInvalidate();
        }
    }

    public void refresh(boolean event, boolean dataChanged) {
        // Clears the flag that setRefreshPending set, then redraws; event and dataChanged do not
        // change what happens.
        refreshPending = false;
        requestRedraw(this, null);
    }

    /**
     * Called when a zoom animation ended; the map is refreshed for the new zoom.
     */
    public void onAnimationFinished(boolean moved) {
        refresh(true, moved);
    }

    public void setRefreshPending(boolean pending) {
        refreshPending = pending;
    }

    public void setRedrawRequested(boolean requested) {
        redrawRequested = requested;
        // Only true redraws; false just clears the flag.
        if (requested) {
            requestRedraw(this, null);
        }
    }

    public void setPanning(boolean panning) {
        this.panning = panning;
    }

    public void setRoadMode() {
        viewType = 0;
        requestRedraw(this, null);
    }

    public void setAerialMode() {
        viewType = 1;
        requestRedraw(this, null);
    }

    public void setHybridMode() {
        viewType = 2;
        requestRedraw(this, null);
    }

    public void cancelAnimation() {
        if (animator != null) {
            // Called by detach and destroy; with no animator it does nothing.
            animator.completeAnimationNow();
        }
    }

    /**
     * Stops the engine's work for the view; the engine can be used again.
     */
    public void detach(boolean clearCache, boolean keepState) {
        // Unlike destroy, leaves the view, layers, surfaces and call listener in place; clearCache
        // and keepState make no difference.
        cancelAnimation();
        tileFetcher.cancelRequest();
    }

    private TelephonyManager telephony() {
        // The Android Context comes from the NavigationSdk held as the NBIContext's internal
        // object.
        android.content.Context context = ((NavigationSdk) getNbiContext().getInternalObject()).getContext();
        return (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
    }

    public void destroy() {
        // The call listener goes first so no refresh is posted during teardown; mapView is cleared
        // before the layers are destroyed, so tile results still queued on the view find null and
        // stop.
        telephony().listen(callListener, PhoneStateListener.LISTEN_NONE);
        cancelAnimation();
        tileFetcher.destroy();
        mapView = null;
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            sorted.elementAt(i).destroy();
        }
        if (animator != null) {
            animator.destroy();
        }
        tileSurface.destroy();
        overlaySurface.destroy();
    }

    public void onLowMemory() {
        // Passed to every registered layer in sorted order.
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            sorted.elementAt(i).onLowMemory();
        }
    }

    // ----- layers

    public void addLayer(DrawContext layer) {
        // Registration covers drawing, input, low memory and destroy; tile layout and tile results
        // reach only the lists that loadTiles and applyResult walk.
        layers.addEntry(layer);
    }

    public void removeLayer(DrawContext layer) {
        layers.removeEntry(layer);
    }

    public void addTileLayer(TileLayer layer) {
        tileLayers.addElement(layer);
    }

    public void removeTileLayer(TileLayer layer) {
        tileLayers.removeElement(layer);
    }

    public void updateLayer(DrawContext layer) {
        // Redraws the whole view, whatever the layer.
        requestRedraw(layer, null);
    }

    public void setAllVisible(boolean visible) {
        // Includes the built-in route, traffic and pin layers as well as the application's.
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            sorted.elementAt(i).setVisible(visible);
        }
        requestRedraw(this, null);
    }

    public MapLayer addMapLayer(String url, BoundingBox box, int minZoom, int maxZoom, int type,
            int refreshInterval, MapView.UserParameterCallbackListener listener, Object userData) {
        // Starts from the engine's current view state via copyState, then sets its own tile type
        // below.
        RouteOptions2 state = (RouteOptions2) ((RouteOptions2) getOptions()).copyState();
        // The post-increment numbers layers from 0: the first is NBI_MAP_LAYER0, the next
        // NBI_MAP_LAYER1, and numbers are not reused after removals.
        TileLayer layer = new TileLayer(getNbiContext(), "NBI_MAP_LAYER" + (mapLayerSeq++), this, state);
        // Its tiles are of the custom types MapTileLoader fetches from the layer's own URL.
        layer.setCredentials(type == MapView.NBI_LAYER_BASE ? "custom_base_map" : "custom_overlay_map");
        // The returned MapLayer is the application's handle; getMapLayer finds the layer by the
        // identity of this handle.
        MapLayer handle = new MapLayer();
        layer.setMapLayer(handle);
        layer.setBoundingBox(box);
        layer.setZoomRange(new MapStyle("map_layer", url, "", "", "", true, minZoom, maxZoom, 0, "", "", TILE_SIZE));
        layer.setUserCallbackListener(listener);
        layer.setUserData(userData);
        layer.setRefreshInterval(refreshInterval);
        layer.setVisible(true);
        // Listed in mapLayers for tile layout and results and in layers for drawing; its tiles are
        // then asked for right away.
        mapLayers.addElement(layer);
        addLayer(layer);
        layer.onLoad(true);
        return handle;
    }

    private TileLayer getMapLayer(CustomLayer handle) {
        // Linear search by reference; null for a handle that belongs to no map layer, including
        // one already removed.
        for (int i = 0; i < mapLayers.size(); i++) {
            if (mapLayers.elementAt(i).getMapLayer() == handle) {
                return mapLayers.elementAt(i);
            }
        }
        return null;
    }

    public POILayer addPOILayer(int type) {
        return pinLayers.addPOILayer(type);
    }

    public POILayer addPOILayer(String url, BoundingBox box, int minZoom, int maxZoom, int type,
            int refreshInterval, MapView.POIExtractionCallbackListener extractionListener,
            MapView.UserParameterCallbackListener parameterListener, Object userData) {
        return pinLayers.addPOILayer(url, box, minZoom, maxZoom, type, refreshInterval,
                extractionListener, parameterListener, userData);
    }

    public POILayer getDefaultPOILayer() {
        return pinLayers.getDefaultPOILayer();
    }

    public boolean removeLayer(CustomLayer handle) {
        // POI handles belong to the pin layer manager; any other handle is looked up among the map
        // layers.
        if (handle instanceof POILayer) {
            return pinLayers.removePOILayer((POILayer) handle);
        }
        TileLayer layer = getMapLayer(handle);
        if (layer == null) {
            return false;
        }
        // Taken out of both lists before destroy, so no later loadTiles, tile result or draw
        // reaches it.
        mapLayers.removeElement(layer);
        removeLayer(layer);
        layer.destroy();
        requestRedraw(this, null);
        return true;
    }

    public boolean isLayerVisible(CustomLayer handle) {
        DrawContext layer = handle instanceof POILayer ? pinLayers.getLayerFor((POILayer) handle)
                : getMapLayer(handle);
        return layer != null && layer.isVisible();
    }

    public boolean showLayer(CustomLayer handle, boolean visible) {
        DrawContext layer = handle instanceof POILayer ? pinLayers.getLayerFor((POILayer) handle)
                : getMapLayer(handle);
        if (layer == null) {
            return false;
        }
        // Visibility of both kinds goes through the pin layer manager's setLayerVisible.
        pinLayers.setLayerVisible(layer, visible);
        return true;
    }

    public boolean isRouteLayerVisible() {
        return routeLayer.isVisible();
    }

    public void showRoute(ManeuverList primary, ManeuverList secondary, String primaryColor,
            String secondaryColor, boolean transition, boolean visible, boolean notify) {
        // Routes, visibility and the tile request are all done before the callback, so the
        // application hears of a layer already updated.
        routeLayer.setRoutes(primary, secondary, primaryColor, secondaryColor);
        routeLayer.setVisible(visible);
        // The new route's tiles are asked for afresh.
        routeLayer.scheduleRefresh();
        routeLayer.onLoad(true);
        callbacks.onRouteVisibleChange(visible, transition);
        requestRedraw(routeLayer, null);
    }

    public boolean isTrafficLayerVisible() {
        return trafficLayer.isVisible();
    }

    public void setTrafficVisible(boolean visible, boolean transition) {
        trafficLayer.setVisible(visible);
        trafficLayer.onLoad(true);
        callbacks.onTrafficVisibleChange(visible, transition);
        requestRedraw(trafficLayer, null);
    }

    public boolean isTrafficIncidentsLayerVisible() {
        return pinLayers.isTrafficIncidentsLayerVisible();
    }

    public void setTrafficIncidentsVisible(boolean visible, boolean transition) {
        // The incidents are kept by the pin layer manager, unlike the traffic tile layer.
        pinLayers.setTrafficIncidentsVisible(visible);
        callbacks.onTrafficIncidentsVisibleChange(visible, transition);
    }

    // ----- pins, all kept by the pin layer manager

    public int addPinToLayer(POILayer layer, Pin pin, boolean selected, boolean centerAnimate,
            boolean notify) {
        return pinLayers.addPinToLayer(layer, pin, selected, centerAnimate);
    }

    public Pin getPin(int pinId) {
        return pinLayers.getPin(pinId);
    }

    public int getPinCount(POILayer layer) {
        return pinLayers.getPinCount(layer);
    }

    public int getNextPin(POILayer layer, int pinId) {
        return pinLayers.getNextPin(layer, pinId);
    }

    public int getPrevPin(POILayer layer, int pinId) {
        return pinLayers.getPrevPin(layer, pinId);
    }

    public int getSelectedPinIndex() {
        return pinLayers.getSelectedPinId();
    }

    public Pin getSelectedPin() {
        return pinLayers.getSelectedPin();
    }

    public void clearSelection() {
        pinLayers.deselectAll();
    }

    public void cancelPinDrag() {
        pinLayers.cancelPinDrag();
    }

    public int dropPin(int x, int y) {
        return pinLayers.dropPin(x, y);
    }

    public void removeAllPins(POILayer layer) {
        pinLayers.removeAllPins(layer);
    }

    public void removePin(int pinId) {
        pinLayers.removePin(pinId);
    }

    public boolean selectPinAt(int pinId, boolean notify) {
        return pinLayers.highlightPin(pinId, notify);
    }

    public boolean selectPin(Pin pin, boolean animate) {
        return pinLayers.addPin(pin, animate);
    }

    public boolean setPinAt(int pinId, Pin pin, boolean centerAnimated, boolean notify) {
        return pinLayers.updatePin(pinId, pin, centerAnimated, notify);
    }

    public void setPinDuringDrag(Pin pin) {
        pinLayers.setPinDuringDrag(pin);
    }

    public boolean setPinImage(int pinId, PinImage image) {
        return pinLayers.setPinImage(pinId, image);
    }

    public boolean setStandardPinImage(int pinType, PinImage image) {
        return pinLayers.setStandardPinImage(pinType, image);
    }

    public void setPinLayerVisible(boolean visible) {
        pinLayers.setPinLayerVisible(visible);
    }

    public Coordinates mapGetLocation() {
        return pinLayers.mapGetLocation();
    }

    public boolean mapShowLocation(boolean show) {
        return pinLayers.mapShowLocation(show);
    }

    public boolean updateLocation(Location location, boolean animated, boolean centerMap,
            boolean zoomTo, boolean animatedMove, boolean animatedZoom) {
        // A full Location goes to updateFromLocation; the other form passes bare coordinates with
        // an accuracy to updateLocationNow.
        return pinLayers.updateFromLocation(location, animated, centerMap, zoomTo, animatedMove,
                animatedZoom);
    }

    public boolean updateLocation(Coordinates coordinates, int accuracy, boolean centerMap,
            boolean zoomTo, boolean animatedMove, boolean animatedZoom) {
        return pinLayers.updateLocationNow(coordinates, accuracy, centerMap, zoomTo, animatedMove,
                animatedZoom);
    }

    // ----- input

    /**
     * Offers the event to the layers, the pin layers first.
     */
    public boolean dispatchEvent(InputEvent event) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        // Walks from the end, the reverse of drawing order, so the layer drawn on top sees the
        // event first; the first layer that consumes it ends the walk, and hidden layers are
        // skipped.
        for (int i = sorted.size() - 1; i >= 0; i--) {
            DrawContext layer = sorted.elementAt(i);
            if (layer.shouldDraw() && layer.onInputEvent(event)) {
                return true;
            }
        }
        return false;
    }

    public boolean dispatchKeyRequest(KeyEventRequest event) {
        return dispatchEvent(event);
    }

    /**
     * A move of a pinch (GestureHandler): the first starts the pinch; then the map zooms a level
     * in or out each time the fingers' distance doubles or halves (within the zoom range), and
     * the pinch starts again from there.
     */
    public boolean onPinch(MotionEvent event) {
        if (pinch == null) {
            pinch = new PinchZoomHandler(this);
            pinch.beginZoom(event);
        } else if (pinch.continueZoom(event) && (pinch.getScale() >= 2 || pinch.getScale() <= 0.5f)) {
            // e.g. fingers going from 100 to 200 pixels apart give scale 2, so zoom 12 becomes 13
            // and the pinch restarts, needing 400 pixels for the next step.
            setZoomLevel(getZoomLevel() + (pinch.getScale() >= 2 ? 1 : -1), false, true);
            pinch.reset();
            pinch.beginZoom(event);
        }
        // Always true, so a pinch is consumed even when the zoom doesn't change.
        return true;
    }

    public boolean onDoubleTap(MotionEvent event) {
        // Double taps go to the pin layers alone; the map itself does not zoom on them.
        return pinLayers.onDoubleTap(event);
    }

    /**
     * The map takes every gesture that starts on it (the pins see it first), so that the view gets
     * the moves that follow; a new gesture starts a new pinch.
     */
    public boolean onDown(MotionEvent event) {
        pinch = null;
        pinLayers.onDown(event);
        return true;
    }

    public boolean onFling(MotionEvent start, MotionEvent current, float velocityX, float velocityY) {
        // A fling that the pin layers consume doesn't move the map.
        if (pinLayers.onFling(start, current, velocityX, velocityY)) {
            return true;
        }
        // The velocities are the finger's; the map's center moves the other way.
        animator.fling(false, -velocityX, -velocityY);
        return true;
    }

    public void onLongPress(MotionEvent event) {
        // Android's long-press and show-press callbacks return nothing, so the pin layers' answer
        // is dropped.
        pinLayers.onLongPress2(event);
    }

    public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        if (pinLayers.onScroll(start, current, distanceX, distanceY)) {
            return true;
        }
        // The int cast truncates toward zero: a 3.7-pixel step moves 3, and the remainder is not
        // carried into the next event.
        moveMap((int) distanceX, (int) distanceY, true, false);
        return true;
    }

    public void onShowPress(MotionEvent event) {
        pinLayers.onShowPress2(event);
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        // Single taps likewise go only to the pin layers.
        return pinLayers.onSingleTapConfirmed(event);
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return pinLayers.onSingleTapUp(event);
    }

    /**
     * Whether the map wraps vertically, and the vertical scroll position in world pixels.
     */
    public final class ScrollInfo {
        /**
         * Never wraps in this engine.
         */
        public boolean isWrapped() {
            return false;
        }

        public int getScrollPosition() {
            // Gives 0 while the engine has no projection yet.
            return projection != null ? projection.getPixelY() : 0;
        }
    }
}

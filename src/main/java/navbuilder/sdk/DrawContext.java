/*
 * Layers form a tree through their owner references, and every map-wide question is answered by
 * climbing that chain to the MapEngine at its root, so no layer keeps its own copy of center, zoom
 * or services. Calls that only request work (redraw, refresh, view, post, isAlive) tolerate a
 * layer with no engine, while pan and the service getters expect one. onInputEvent sorts events by
 * type into overridable handlers; a subclass supplies draw and overrides the hooks it needs.
 */
package navbuilder.sdk;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

/**
 * Base of the map layers. A layer has a name, the SDK context, the layer that owns it (its layer
 * manager, or the map engine for top-level layers; null for the engine itself) and its view state.
 * The map-wide things (projection, view bounds, center and zoom, resources, animation, callbacks)
 * are read from the engine at the top of the owner chain. Input hooks consume nothing and the
 * refresh hooks do nothing until a layer overrides them.
 */
public abstract class DrawContext {
    private final NBIContext nbiContext;
    private final String name;
    private final DrawContext owner;
    private final MapViewState options;
    /**
     * Starts false; through shouldDraw, the engine's onDraw and dispatchEvent skip a layer until
     * setVisible(true).
     */
    private boolean visible;
    private boolean animated;
    private int layerId;

    /**
     * Every field except the flags and layerId is fixed here; getEngine and getLayerManager follow
     * owner on each call instead of caching the result.
     */
    protected DrawContext(NBIContext context, String name, DrawContext owner, MapViewState options) {
        this.nbiContext = context;
        this.name = name;
        this.owner = owner;
        this.options = options;
    }

    public abstract void draw(Canvas canvas, Rectangle area, boolean forced);

    public final String getName() {
        return name;
    }

    public final NBIContext getNbiContext() {
        return nbiContext;
    }

    public final MapViewState getOptions() {
        return options;
    }

    /**
     * The layer this one was created for: a layer manager, or the engine.
     */
    public final DrawContext getOwner() {
        return owner;
    }

    /**
     * The engine at the top of the owner chain, or null for a layer that is not attached to one.
     */
    public MapEngine getEngine() {
        // Starts at this layer, so the engine gets itself back; e.g. a layer owned by a manager
        // that the engine owns reaches the engine in two steps.
        DrawContext layer = this;
        while (layer != null && !(layer instanceof MapEngine)) {
            layer = layer.owner;
        }
        return (MapEngine) layer;
    }

    /**
     * The nearest layer manager above this layer.
     */
    public final LayerManager getLayerManager() {
        // Starts at the owner rather than this layer, so a LayerManager that asks gets the manager
        // above it, or null when only the engine is above.
        DrawContext layer = owner;
        while (layer != null && !(layer instanceof LayerManager)) {
            layer = layer.owner;
        }
        return (LayerManager) layer;
    }

    /**
     * This getter and the ones after it call getEngine() without a null check, so they need a
     * layer attached to an engine.
     */
    public MapCallbacks getEventDispatcher() {
        return getEngine().getEventDispatcher();
    }

    public ResourcePack getResourcePack() {
        return getEngine().getResourcePack();
    }

    public AnimationController getAnimationController() {
        return getEngine().getAnimationController();
    }

    /**
     * The map projection between coordinates, world pixels and the screen.
     */
    public MapViewport2 getViewport() {
        return getEngine().getViewport();
    }

    /**
     * The map view's bounds on screen.
     */
    public Rectangle getBounds() {
        return getEngine().getBounds();
    }

    public MapViewport getTileRequester() {
        return getEngine().getTileSurface();
    }

    /**
     * Center and zoom come from the engine's view state, not this layer's options, so every layer
     * sees the same map position.
     */
    public final Coordinates getCenter() {
        return getEngine().getOptions().getCenter();
    }

    public final double getCenterLatitude() {
        return getEngine().getOptions().getCenterLatitude();
    }

    public final double getCenterLongitude() {
        return getEngine().getOptions().getCenterLongitude();
    }

    public final int getZoomLevel() {
        return getEngine().getOptions().getZoomLevel();
    }

    /**
     * The layer id, which is also its place in the drawing order: layers are sorted by it, lower
     * ids drawn first.
     */
    public final int getTilt() {
        return layerId;
    }

    public void setLayerId(int id) {
        this.layerId = id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * The engine asks this before drawing a layer and again before offering it input; by default
     * it is just the visible flag.
     */
    public boolean shouldDraw() {
        return isVisible();
    }

    /**
     * An exclusive layer is drawn only while it is the engine's exclusive layer.
     */
    public boolean isExclusive() {
        return false;
    }

    /**
     * Whether changes of the layer, such as a moving marker, are animated.
     */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public final boolean isAnimated() {
        return animated;
    }

    /**
     * Asks the engine to redraw the area of the given layer; a null area means the whole view.
     */
    public void requestRedraw(DrawContext layer, Rectangle area) {
        // A layer without an engine drops the request; the engine redraws the whole view whatever
        // layer and area are given.
        MapEngine engine = getEngine();
        if (engine != null) {
            engine.requestRedraw(layer, area);
        }
    }

    public void refresh(boolean event, boolean dataChanged) {
        MapEngine engine = getEngine();
        if (engine != null) {
            engine.refresh(event, dataChanged);
        }
    }

    /**
     * Moves the map by a number of screen pixels.
     */
    public void panBy(int dx, int dy, boolean notify, boolean animate) {
        // The engine pans its projection by the pixel offsets and recenters from it; follow is
        // passed as false.
        getEngine().moveMap(dx, dy, animate, false);
    }

    /**
     * Centers the map on a position.
     */
    public void panTo(double latitude, double longitude, boolean notify, boolean animate) {
        // The engine's setCenter takes animate before notify, the reverse of this method's order.
        getEngine().setCenter(latitude, longitude, animate, notify);
    }

    /**
     * Whether the layer still belongs to a map with a view.
     */
    public boolean isAlive() {
        MapEngine engine = getEngine();
        // MapEngine.destroy clears its view, so every layer of a destroyed map reports false from
        // then on.
        return engine != null && engine.getView() != null;
    }

    /**
     * The view that shows the map.
     */
    public android.view.View getView() {
        MapEngine engine = getEngine();
        return engine != null ? engine.getView() : null;
    }

    /**
     * Runs the task on the thread of the view that shows the map; without a view it does not run.
     */
    public void post(Runnable task) {
        android.view.View view = getView();
        if (view != null) {
            view.post(task);
        }
    }

    protected void reset() {
    }

    public boolean needsRefresh() {
        return false;
    }

    public boolean scheduleRefresh() {
        return false;
    }

    /**
     * MapEngine.destroy calls this for each registered layer; the base has nothing to release.
     */
    public void destroy() {
    }

    /**
     * MapEngine calls this with async true on its map, traffic and route layers each time it lays
     * out tiles.
     */
    protected void onLoad(boolean async) {
    }

    /**
     * MapEngine.onLowMemory passes the call to each registered layer.
     */
    public void onLowMemory() {
    }

    protected void onViewportChanged(boolean immediate) {
    }

    public boolean tryClearBounds() {
        return false;
    }

    public boolean isTouchable() {
        return false;
    }

    /**
     * Hands the event to the handler for its type: 1 key request, 2 touch, 4 key message and 5
     * trackball.
     */
    public boolean onInputEvent(InputEvent input) {
        // Each cast relies on getType matching the event's class; type 3 and any unknown type are
        // not consumed.
        switch (input.getType()) {
        case 1:
            return handleKeyRequest((KeyEventRequest) input);
        case 2:
            return handleMotion((MotionEventWrapper) input);
        case 4:
            return handleKeyMessage((KeyEventMessage) input);
        case 5:
            return handleTouch((TouchEvent) input);
        default:
            return false;
        }
    }

    /**
     * Returning false lets MapEngine.dispatchEvent move on to the next layer below; a true return
     * ends the dispatch.
     */
    public boolean handleMotion(MotionEventWrapper event) {
        return false;
    }

    public boolean handleGestureEnd(MotionEventWrapper event) {
        return false;
    }

    public boolean handleTouch(TouchEvent event) {
        return false;
    }

    public boolean handleKeyRequest(KeyEventRequest event) {
        return false;
    }

    public boolean handleKeyMessage(KeyEventMessage event) {
        return false;
    }

    /**
     * Gesture hooks decline by default; MapEngine hands gestures to its pin layer manager, which
     * may override them.
     */
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }

    public boolean onFling(MotionEvent start, MotionEvent current, float velocityX, float velocityY) {
        return false;
    }

    public boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
        return false;
    }

    public boolean onLongPress2(MotionEvent event) {
        return false;
    }

    public boolean onShowPress2(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}

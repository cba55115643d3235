/*
 * Manages the map's pin overlays: a traffic-incident layer, a location/heading layer, the main pin
 * layer and any custom POI layers, all held in one EntryRegistry and also registered with the
 * owning MapEngine. Public calls either reach one layer through its POILayer handle, or walk the
 * registry in sorted order, usually skipping the traffic and location layers, until some layer
 * handles them. The aggregatePOILayer handle belongs to no layer and stands for "all layers" when
 * fitting, counting, clearing and stepping through pins. Location fixes update the heading layer
 * and then recentre or rezoom the map through the engine, while input events go to visible layers
 * in turn until one consumes them.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.alvatec.common.NBIContext;
import com.alvatec.location.Location;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.android.PinImage;
import com.alvatec.map.data.BoundingBox;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

/**
 * Layer objects are compared by reference against the three fixed fields throughout, so those
 * fields must keep pointing at the same instances that were added to the registry.
 */
public final class MapPinLayerManager extends LayerManager {
    /**
     * Receives location fixes and heading, and is skipped by most pin operations because it holds
     * no user pins.
     */
    private HeadingOverlay locationLayer;
    private PinLayer pinLayer;
    /**
     * Excluded from pin lookups, selection by coordinates and bulk pin edits, yet a tap on it
     * still sets focus directly.
     */
    private PinLayer trafficIncidentLayer;
    /**
     * Sentinel handle never attached to a PinLayer; passing it to fitLayerToBounds, removeAllPins,
     * getPinCount, getNextPin or getPrevPin makes them act across all pin layers.
     */
    private POILayer aggregatePOILayer;
    /**
     * Attached to the main pinLayer in the constructor, so pins added through it land there.
     */
    private POILayer defaultPOILayer;
    /**
     * The three counters only grow; each new custom or tile layer takes the next number, so ids
     * within one kind do not repeat for the life of this manager.
     */
    private int poiLayerSeq;
    private int pinLayerSeq;
    private int tileLayerSeq;
    /**
     * Static, so every construction replaces the array and getBubbleImage returns images loaded by
     * the most recently built manager.
     */
    private static PinImage[] bubbleImages;

    /**
     * Valid indices are 0 to 4, matching bubbleImageNames; anything else returns null. It reads
     * the static array, so it needs a manager to have been constructed first.
     */
    public static PinImage getBubbleImage(int nImage) {
        if (nImage < 0 || nImage >= 5) {
            return null;
        }
        return bubbleImages[nImage];
    }

    /**
     * Order matters: the constructor loads exactly 12 entries by position, and getPinImage and
     * setStandardPinImage address them by index.
     */
    private String[] pinImageNames = new String[] {
            "start_flag.png", "destination_flag.png", "pin_red.png",
            "pin_blue.png", "pin_green.png", "pin_premium.png",
            "pin_yellow.png", "pin_drag.png", "traffic_minor.png",
            "traffic_major.png", "traffic_severe.png", "empty_pin.png",
    };
    private String[] bubbleImageNames = new String[] {
            "bubble_left.png", "bubble_strip.png", "bubble_right.png",
            "bubble_point.png", "map_bubble_arrow.png"
    };

    private PinImage pinImages[];

    /**
     * Loads the pin and bubble bitmaps from the resource pack, then creates the traffic, location
     * and main pin layers in that order, adding each to both the registry and the engine.
     */
    protected MapPinLayerManager(NBIContext context, String name, TileLayer tileLayer, RouteOptions2 options) {
        super(context, name, tileLayer, options);

        // All three id counters restart at zero for each manager, so the first custom pin layer
        // gets 13000, the first custom POI layer 10000 and the first tile layer 5100.
        poiLayerSeq = 0;
        pinLayerSeq = 0;
        tileLayerSeq = 0;

        ResourcePack resourcePack = getResourcePack();

        // The tip is the pixel of the image that is placed on the pin's map point.
        pinImages = new PinImage[12];
        for (int i = 0; i < 12; ++i) {
            Bitmap image = resourcePack.getBitmap(pinImageNames[i]);

            pinImages[i] = new PinImage();
            pinImages[i].setImage(image);
            // Flags are anchored 4 pixels from their left edge; every other pin is centred
            // horizontally, e.g. a 24-pixel-wide pin gets tipX 12.
            if (pinImageNames[i].equals("start_flag.png") || pinImageNames[i].equals("destination_flag.png"))
                pinImages[i].setTipX(4);
            else
                pinImages[i].setTipX(image.getWidth() / 2);
            // Traffic icons sit with two thirds of their height below the tip row, e.g. a
            // 30-pixel-high icon gets tipY 20; other pins point from their bottom edge.
            if (pinImageNames[i].equals("traffic_minor.png") || pinImageNames[i].equals("traffic_major.png")
                    || pinImageNames[i].equals("traffic_severe.png")){
                pinImages[i].setTipY((image.getHeight() * 2) / 3);
            }
            else{
                pinImages[i].setTipY(image.getHeight());
            }


        }

        // Bubble pieces are anchored at their top-left corner.
        bubbleImages = new PinImage[5];
        for (int i = 0; i < 5; i++) {
            Bitmap image = resourcePack.getBitmap(bubbleImageNames[i]);
            bubbleImages[i] = new PinImage();
            bubbleImages[i].setImage(image);
            bubbleImages[i].setTipX(0);
            bubbleImages[i].setTipY(0);
        }

        // The registry is created before any layer is added, and every later lookup and event walk
        // iterates it.
        layers = new EntryRegistry();

        // traffic incident layer
        TrafficOverlay trafficLayer = TrafficRequestListener.createTrafficOverlay(context, "NBI_TRAFFIC_INCIDENT_LAYER", this, options);
        layers.addEntry(trafficLayer);
        ((MapEngine)getOwner()).addLayer(trafficLayer);
        trafficIncidentLayer = trafficLayer;

        HeadingOverlay headingLayer = TrafficRequestListener.createVisibleLayer(context, "LOCATION_LAYER_NAME", this, options);
        layers.addEntry(headingLayer);
        ((MapEngine)getOwner()).addLayer(headingLayer);
        locationLayer = headingLayer;

        PinLayer l = TrafficRequestListener.createVisibleOverlay(context, "NBI_PIN_LAYER", this, options);
        layers.addEntry(l);
        ((MapEngine)getOwner()).addLayer(l);
        pinLayer = l;


        // The default handle is tied to the main pin layer, while the aggregate handle created
        // next is left unattached on purpose so that getLayerFor never finds a layer for it.
        defaultPOILayer = new POILayer();
        pinLayer.setPOILayer(defaultPOILayer);
        aggregatePOILayer = new POILayer();

    }

    /**
     * Updates the heading layer first, then chooses exactly one action: fit to the accuracy
     * circle, only recentre, or redraw when the point moved. Always returns true.
     */
    private boolean setLocationFix(Coordinates coord, int accuracy, boolean centerMap, boolean zoomToAccuracy, boolean needClientCallback, boolean isZoomOverrided) {
        // Read before updateLocation so the final branch can tell whether the point moved.
        Coordinates prevPos = locationLayer.getPosition();
        locationLayer.updateLocation(coord, accuracy);

        MapViewport2 viewport = getViewport();

        int[] actualZoom = new int[1];
        int prevZoom = getZoomLevel();
        // With zoomToAccuracy set but a negative accuracy, nothing further happens: no recentre,
        // zoom or redraw.
        if (zoomToAccuracy) {
            if (accuracy >= 0) {
                // Two corners of the area covered by the accuracy radius; fitBounds writes the
                // zoom that fits them into actualZoom[0].
                Coordinates[] cornerCoords = locationLayer.getBoundsPoints(accuracy);
                double[] newLat = new double[1];
                double[] newLon = new double[1];

                newLat[0] = coord.getLatitude();
                newLon[0] = coord.getLongitude();

                viewport.fitBounds(0, 0,
                                   cornerCoords[0].getLatitude(), cornerCoords[0].getLongitude(),
                                   cornerCoords[1].getLatitude(), cornerCoords[1].getLongitude(),
                                   newLat, newLon, actualZoom);

                // The cap comes from the engine's scaleUp of 15; every fitted zoom is held at or
                // below it.
                int maxZoom = ((MapEngine)getOwner()).scaleUp(15);

                // already zoomed in at least as far as the fitted zoom: just center on the new fix
                if (prevZoom >= maxZoom && actualZoom[0] >= prevZoom) {
                    ((MapEngine)getOwner()).setCenter(coord.getLatitude(), coord.getLongitude(), needClientCallback, isZoomOverrided, false);
                }
                else {
                    // Example, taking maxZoom as 15: at prevZoom 12 with a fitted zoom of 17, the
                    // zoom is clamped to 15 and the map recentres there. At prevZoom 16 with a
                    // fitted zoom of 17, the earlier branch only recentres and keeps zoom 16.
                    if (actualZoom[0] > maxZoom) {
                        actualZoom[0] = maxZoom;
                    }

                    ((MapEngine)getOwner()).setCenterAndZoom(coord.getLatitude(), coord.getLongitude(), actualZoom[0], needClientCallback, isZoomOverrided);
                }
            }
        }
        else if (centerMap) {
            // only center the map
            ((MapEngine)getOwner()).setCenter(coord.getLatitude(), coord.getLongitude(), needClientCallback, isZoomOverrided, false);
        }
        else {
            // redraw if the position changed
            if (!coord.equal(prevPos)) {
                // Neither the zoom nor the centre branch runs here, so without this call a moved
                // location dot would not be repainted.
                requestRedraw(this, null);
            }
        }
        return true;
    }

    /**
     * Returns the first layer in sorted order with a selected pin; unlike most walks it checks the
     * traffic and location layers too.
     */
    private PinOverlay findLayerWithSelection() {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext overlay = sorted.elementAt(i);
            if (((PinOverlay)overlay).getSelectedPin() != null) {
                return (PinOverlay)overlay;
            }
        }
        return null;
    }

    /**
     * Skips the traffic layer, so getPin and pin stepping never find traffic pins by id; returns
     * null when no other layer holds the id.
     */
    private PinOverlay findLayerWithPin(int pinId) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx == trafficIncidentLayer){
                continue;
            }
            if (((PinOverlay)ctx).getPin(pinId) != null) {
                return (PinOverlay)ctx;
            }
        }
        return null;
    }

    /**
     * Valid indices are 0 to 11, matching pinImageNames; anything else returns null.
     */
    public PinImage getPinImage(int imageIndex) {
        if (imageIndex < 0 || imageIndex >= 12) {
            return null;
        }
        return pinImages[imageIndex];
    }

    /**
     * Calls drawPins on every registered layer in sorted order, regardless of visibility.
     */
    public void drawLayers(Canvas canvas, Rectangle mapSize, boolean isTourGuideVisible) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            PinOverlay pinLayer = (PinOverlay)sorted.elementAt(i);
            pinLayer.drawPins(canvas, mapSize, isTourGuideVisible);
        }
    }

    /**
     * Type 5 makes a custom pin layer and type 4 a custom POI layer; any other type returns null
     * and adds nothing. E.g. the second type-4 call yields the id "NBI_CUSTOM_POI_LAYER10001" and
     * layer id 10001.
     */
    public POILayer addPOILayer(int type) {
        String id;
        int customId;
        if (type == 5) {
            customId = 13000 + pinLayerSeq++;
            id = "NBI_CUSTOM_PIN_LAYER" + customId;
        }
        else if (type == 4) {
            customId = 10000 + poiLayerSeq++;
            id = "NBI_CUSTOM_POI_LAYER" + customId;
        }
        else {
            return null;
        }
        // The new layer joins both the registry and the engine, and the returned POILayer is the
        // only handle callers get for finding it later.
        PinLayer pinLayer = TrafficRequestListener.createVisibleOverlayWithLayerId(getNbiContext(), id, this, (RouteOptions2)getOptions(), customId);
        layers.addEntry(pinLayer);
        ((MapEngine)getOwner()).addLayer(pinLayer);
        POILayer layer = new POILayer();
        pinLayer.setPOILayer(layer);
        return layer;
    }

    /**
     * Builds a custom layer through addPOILayer(type), gives it a pin filter, bounds, user data
     * and listeners, then pairs it with a new POI tile layer that feeds it data on a refresh
     * timer.
     */
    public POILayer addPOILayer(String pinName, BoundingBox bounds, int minZoom, int maxZoom, int type, int refreshInterval, MapView.POIExtractionCallbackListener extractionListener, MapView.UserParameterCallbackListener paramListener, Object customData) {
        MapStyle filter;
        // Only types 4 and 5 produce a layer here; getLayerFor maps the new handle back to the
        // PinLayer just registered.
        POILayer layer = this.addPOILayer(type);
        PinLayer pinLayer = this.getLayerFor(layer);
        // fall back to the base map's zoom range
        if (minZoom == -1) {
            // A value of -1 for either bound means use the base map's limit.
            minZoom = BaseMapManager.getInstance().getBaseMapMinZoom();
        }
        if (maxZoom == -1) {
            maxZoom = BaseMapManager.getInstance().getBaseMapMaxZoom();
        }
        filter = new MapStyle("auto_pin", pinName, "", "", "", true, minZoom, maxZoom, 0, "", "", 256);

        // Layers given a filter here are the ones resetLayerSelections later clears.
        pinLayer.setPinFilter(filter);
        pinLayer.setBoundingBox(bounds);
        pinLayer.setUserData(customData);
        pinLayer.setPOIExtractionCallbackListener(extractionListener);
        pinLayer.setUserParameterCallbackListener(paramListener);
        // Tile layer ids run from 5100 upward, e.g. the third call gets "POI_TILE_LAYER5102".
        int tileId = 5100 + this.tileLayerSeq++;
        String id = "POI_TILE_LAYER" + tileId;
        // Takes a copy of the options state, so this tile layer's settings stay separate from the
        // manager's own options object.
        POITileLayer reqListener = new POITileLayer(this.getNbiContext(), id, (MapEngine)this.getOwner(), (RouteOptions2)((RouteOptions2)this.getOptions()).copyState());
        reqListener.setLayerId(tileId);
        reqListener.setVisible(true);
        reqListener.setApiKey("png");
        reqListener.setBaseUrl("192");
        reqListener.setCredentials("auto_pin");
        reqListener.setCacheable(false);
        reqListener.setRefreshEnabled(true);
        ((MapEngine)this.getOwner()).addTileLayer(reqListener);
        ((MapEngine)this.getOwner()).addLayer(reqListener);
        reqListener.setPOILayer(layer);
        // Linking the pin layer to its tile layer lets removePOILayer find and remove the tile
        // layer later.
        pinLayer.setDataSource(reqListener);
        // Intervals under 15 are raised to 15 before scaling, e.g. 10 becomes 15 and is passed on
        // as 15000; 60 is passed as 60000.
        if (refreshInterval < 15) {
            refreshInterval = 15;
        }
        reqListener.setRefreshInterval(refreshInterval * 1000);

        this.setLayerVisible(pinLayer, true);
        return layer;
    }

    /**
     * Returns -1 for the aggregate handle or a handle with no layer; otherwise returns the index
     * from the layer's addPin and tags the pin with its handle.
     */
    public int addPinToLayer(POILayer poiLayer, Pin pin, boolean bSelectable, boolean bFocusable) {
        int index = -1;
        if (poiLayer == aggregatePOILayer) {
            return index;
        }
        PinLayer pinLayer = getLayerFor(poiLayer);
        if (pinLayer != null) {
            index = pinLayer.addPin(pin, bSelectable, bFocusable, true);
            pin.setPOILayer(poiLayer);
        }
        return index;
    }

    /**
     * Finds the layer whose attached POILayer is this exact object, comparing references; the
     * location layer is skipped, and a null or unattached handle returns null.
     */
    public PinLayer getLayerFor(POILayer poiLayer) {
        if (poiLayer == null) {
            return null;
        }

        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx == locationLayer) {
                continue;
            }
            if (((PinLayer)ctx).getPOILayer() == poiLayer) {
                return (PinLayer)ctx;
            }
        }

        return null;
    }

    /**
     * Returns false when the handle has no layer or the layer's name is missing from the registry.
     * Otherwise it clears the pins, unregisters the layer from the registry and the engine,
     * removes any paired tile layer, then refreshes.
     */
    public boolean removePOILayer(POILayer poiLayer) {
        PinLayer pinLayer = getLayerFor(poiLayer);
        if (pinLayer == null) {
            return false;
        }
        if (layers.getEntry(pinLayer.getName()) == null) {
            return false;
        }

        pinLayer.removeAllPins();
        layers.removeEntry(pinLayer);
        ((MapEngine)getOwner()).removeLayer(pinLayer);

        POITileLayer tileLayer = pinLayer.getDataSource();
        if (tileLayer != null) {
            ((MapEngine)getOwner()).removeTileLayer(tileLayer);
            ((MapEngine)getOwner()).removeLayer(tileLayer);
        }

        refresh(false, false);
        return true;
    }

    /**
     * Tries visible pin layers in sorted order, skipping the traffic and location layers, and
     * stops at the first layer whose selectPin accepts the screen point.
     */
    public boolean selectPinAt(int x, int y, boolean bFireListener) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext overlay = sorted.elementAt(i);
            if (overlay == trafficIncidentLayer || overlay == locationLayer)
                continue;
            if (!overlay.shouldDraw())
                continue;
            if (((PinLayer)overlay).selectPin(x, y, bFireListener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the update to each non-traffic layer in turn; the first layer that reports success
     * ends the search.
     */
    public boolean updatePin(int imageIndex, Pin pin, boolean bFireListener, boolean bShowMessage) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext overlay = sorted.elementAt(i);
            if (overlay == trafficIncidentLayer)
                continue;
            if (((PinOverlay)overlay).updatePin(imageIndex, pin, bFireListener, bShowMessage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Focuses the pin in the first non-traffic layer that accepts the id; returns false when none
     * does.
     */
    public boolean highlightPin(int pinId, boolean bFireListener) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext overlay = sorted.elementAt(i);
            if (overlay == trafficIncidentLayer)
                continue;
            if (((PinOverlay)overlay).setPinFocus(pinId, bFireListener)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like the other input handlers below, this walks the visible entries in order and passes the
     * event on only to layers that should draw; the first layer returning true consumes it and
     * later layers never see it.
     */
    @Override
    public boolean handleGestureEnd(MotionEventWrapper touch) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.handleGestureEnd(touch)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Touch events follow the same first-visible-consumer rule.
     */
    @Override
    public boolean handleTouch(TouchEvent touch) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.handleTouch(touch)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Key requests follow the same first-visible-consumer rule.
     */
    @Override
    public boolean handleKeyRequest(KeyEventRequest keyEvent) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.handleKeyRequest(keyEvent)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Key messages follow the same first-visible-consumer rule.
     */
    @Override
    public boolean handleKeyMessage(KeyEventMessage keyMessage) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.handleKeyMessage(keyMessage)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Motion events follow the same first-visible-consumer rule.
     */
    @Override
    public boolean handleMotion(MotionEventWrapper touch) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.handleMotion(touch)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Double taps follow the same first-visible-consumer rule.
     */
    @Override
    public boolean onDoubleTap(MotionEvent event) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onDoubleTap(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Down events follow the same first-visible-consumer rule.
     */
    @Override
    public boolean onDown(MotionEvent event) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onDown(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Flings pass both events and the velocities unchanged to the first visible layer that
     * consumes them.
     */
    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent currentEvent, float vX, float vY) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onFling(startEvent, currentEvent, vX, vY)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Long presses follow the same first-visible-consumer rule.
     */
    @Override
    public boolean onLongPress2(MotionEvent event) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onLongPress2(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Show-press events follow the same first-visible-consumer rule.
     */
    @Override
    public boolean onShowPress2(MotionEvent event) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onShowPress2(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Single tap-ups follow the same first-visible-consumer rule.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        Vector<DrawContext> sorted = layers.getVisibleEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                if (ctx.onSingleTapUp(event)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Resolves a confirmed tap in three stages: a bubble hit, then a pin hit starting from the
     * layer holding the current selection, then the first visible layer with a pin at the point.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        Vector<DrawContext> sorted = layers.getVisibleEntries();

        boolean bHitBubble = false;
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx.shouldDraw()) {
                // Only the visible entries are tested for a bubble hit, and the first hit ends the
                // test.
                if (((PinOverlay)ctx).handleTap(x, y)) {
                    bHitBubble = true;
                    break;
                }
            }
        }

        // After a bubble hit, every visible layer gets onSingleTapConfirmed, not only the one that
        // was hit, and the tap counts as handled.
        if (bHitBubble) {
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext ctx = sorted.elementAt(i);
                if (ctx.shouldDraw()) {
                    ((PinOverlay)ctx).onSingleTapConfirmed(x, y);
                }
            }
            return true;
        }
        else
        {
            // test the layer with the selected pin first, then the following visible layers in turn
            PinOverlay selLayer = findLayerWithSelection();
            if (selLayer != null) {
                // hitTest receives the selected pin's id first, so the selected pin gets the first
                // chance at the tap.
                int pinId = selLayer.getSelectedIndex();
                pinId = selLayer.hitTest(pinId, x, y);

                PinOverlay touchedLayer = selLayer;
                int steps = 0;
                // Moves through visible layers in sorted order starting after the selected one and
                // wrapping to the first visible layer. Example with visible A, B, C and the
                // selection in B: it tries C, then A, then reaches B again and stops.
                while (pinId == -1) {
                    // Uses the full sorted list here, not the visible list used for the bubble
                    // test, and rechecks shouldDraw on each entry.
                    sorted = layers.getSortedEntries();
                    boolean passedCurrent = false;
                    PinOverlay firstLayer = null;
                    PinOverlay nextLayer = null;
                    for (int i = 0; i < sorted.size(); i++) {
                        DrawContext ctx = sorted.elementAt(i);

                        if (!ctx.shouldDraw())
                            continue;
                        if (firstLayer == null) {
                            firstLayer = (PinOverlay)ctx;
                        }
                        if (passedCurrent) {
                            nextLayer = (PinOverlay)ctx;
                            break;
                        }
                        if (ctx == touchedLayer) {
                            passedCurrent = true;
                        }
                    }

                    // wrap around to the first visible layer
                    touchedLayer = nextLayer != null ? nextLayer : firstLayer;
                    if (touchedLayer == null) break;
                    pinId = touchedLayer.findPinAt(x, y);
                    // The step cap ends the search when the selected layer is not drawable and so
                    // is never reached again; touchedLayer would then cycle through the other
                    // layers without ever matching selLayer.
                    if (touchedLayer == selLayer || ++steps >= sorted.size()) break;
                }

                if (pinId != -1) {
                    // getPin skips the traffic layer, so a traffic pin gives null here and is
                    // focused without asking the listener; for other pins, focus is set only when
                    // onPinTouched returns false.
                    Pin pin = getPin(pinId);
                    // let the listener decide whether the touch selects the pin
                    if (pin == null || !(getEventDispatcher().onPinTouched(pinId, false))){
                        touchedLayer.setPinFocus(pinId, true);
                    }
                    return true;
                }

                // A tap that misses every pin clears all selections unless the selection was on
                // the location layer, and reports the tap as unhandled.
                if (selLayer != locationLayer) {
                    deselectAll();
                }
                return false;
            }

            // Reached only when nothing is selected; the first visible layer with a pin under the
            // point wins.
            sorted = layers.getSortedEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext ctx = sorted.elementAt(i);
                if (ctx.shouldDraw()) {
                    int triggeredPinId = ((PinOverlay)ctx).findPinAt(x, y);
                    if (triggeredPinId != -1) {
                        // let the listener decide whether the touch selects the pin
                        if (ctx == trafficIncidentLayer || !(getEventDispatcher().onPinTouched(triggeredPinId, false))){
                            ((PinOverlay)ctx).setPinFocus(triggeredPinId, true);
                        }
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Zooms the map to the extent of pins in one layer, or in every visible pin layer for the
     * aggregate handle, and returns false when no extent is found. A null padding restricts the
     * extent to visible pins.
     */
    public boolean fitLayerToBounds(POILayer poiLayer, Rectangle padding, boolean bSync) {
        if (poiLayer == aggregatePOILayer) {
            // Seeded as an inverted box, with min above max, and handed to getPinExtent, whose
            // boolean result tells whether any extent was found.
            Coordinates minCoord = new Coordinates(180, 180);
            Coordinates maxCoord = new Coordinates(-180, -180);

            Vector<DrawContext> sorted = layers.getSortedEntries();
            boolean withinBounds = false;

            for (int i = 0; i < sorted.size(); i++) {
                DrawContext ctx = sorted.elementAt(i);
                if (ctx != trafficIncidentLayer && ctx != locationLayer) {
                    if (!ctx.shouldDraw())
                        continue;

                    boolean bVisibleOnly = padding == null;

                    // The OR keeps withinBounds true once any layer reports an extent, so one
                    // empty layer does not cancel another's result.
                    withinBounds |= ((PinLayer)ctx).getPinExtent(minCoord, maxCoord, bVisibleOnly);
                }
            }

            if (withinBounds) {

                // Redraw is suppressed on the main pin layer even when the extent came from other
                // layers; the aggregate path always zooms with bSync true and ignores the caller's
                // bSync.
                pinLayer.suppressRedraw();
                zoomToBounds(minCoord, maxCoord, padding, false, true);
                return true;
            }
            
        }
        else {
            PinLayer pinLayer = getLayerFor(poiLayer);

            if (pinLayer == null) {
                return false;
            }
            Coordinates minCoord = new Coordinates(180, 180);
            Coordinates maxCoord = new Coordinates(-180, -180);

            boolean bVisibleOnly = padding == null;

            boolean result = pinLayer.getPinExtent(minCoord, maxCoord, bVisibleOnly);
            if (result) {
                pinLayer.suppressRedraw();
                ((MapPinLayerManager)pinLayer.getOwner()).zoomToBounds(minCoord, maxCoord, padding, false, bSync);
                return true;
            }
        }
        return false;
    }

    /**
     * bAnimated is not forwarded; the engine always receives false for animation.
     */
    public boolean zoomToBounds(Coordinates minCoord, Coordinates maxCoord, Rectangle padding, boolean bAnimated, boolean bSync) {
        return ((MapEngine)getOwner()).zoomToExtent(minCoord, maxCoord, padding, false, bSync);
    }

    /**
     * Reads the traffic layer's own flag, which setTrafficIncidentsVisible changes.
     */
    public boolean isTrafficIncidentsLayerVisible() {
        return trafficIncidentLayer.isVisible();
    }

    /**
     * Affects only the main pin layer, not custom layers; setAllPinsVisible covers those.
     */
    public void setPinLayerVisible(boolean bVisible) {
        setLayerVisible(pinLayer, bVisible);
    }

    public void setTrafficIncidentsVisible(boolean bVisible) {
    		setLayerVisible(trafficIncidentLayer, bVisible);
    }

    /**
     * Applies to every layer except traffic and location, custom layers included, and always
     * returns true.
     */
    public boolean setAllPinsVisible(boolean bVisible) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx == trafficIncidentLayer || ctx == locationLayer)
                continue;
            setLayerVisible(ctx, bVisible);
        }
        return true;
    }

    /**
     * Returns the last position stored in the location layer, which setLocationFix updates.
     */
    public Coordinates mapGetLocation() {
        return locationLayer.getPosition();
    }

    public boolean updateLocationNow(Coordinates coord, int accuracy, boolean needClientCallback, boolean isZoomOverrided,
            boolean bAnimatedMapMove, boolean bAnimatedZoom) 
    {
        // Turns animation off before the fix is applied. The caller's needClientCallback and
        // isZoomOverrided fill setLocationFix's centerMap and zoomToAccuracy slots, and the two
        // animation flags fill its callback and override slots, in that order.
        locationLayer.setAnimated(false);
        return setLocationFix(coord, accuracy, needClientCallback, isZoomOverrided, bAnimatedMapMove, bAnimatedZoom);
    }

    /**
     * Redraws only when the state actually changes; always returns true.
     */
    public boolean mapShowLocation(boolean enable) {
        if (locationLayer.isVisible() != enable)
        {
            locationLayer.setVisible(enable);
            requestRedraw(this, null);
        }
        return true;
    }
    
    /**
     * Only the main pin layer supports dragging here, so dragging and dropping act on it alone.
     */
    public void cancelPinDrag() {
        pinLayer.cancelPinDrag();
    }

    public boolean updateFromLocation(Location location, boolean animated, boolean centerMap, boolean zoomTo, boolean bAnimatedMapMove, boolean bAnimatedZoom) 
    {
        locationLayer.setAnimated(animated);
        // When the value-8 bit of getValid is set the reported heading is used; otherwise -1 is
        // passed as the heading.
        if ((location.getValid() & 8) != 0) {
            locationLayer.setHeading(location.getHeading());
        }
        else {
            locationLayer.setHeading(-1);
        }
        // Positional mapping: bAnimatedMapMove and bAnimatedZoom reach setLocationFix as
        // needClientCallback and isZoomOverrided.
        return setLocationFix(new Coordinates(location.getLatitude(), location.getLongitude()),
                location.getAccuracy(), centerMap, zoomTo, bAnimatedMapMove, bAnimatedZoom);
    }

    /**
     * Offers the pin to each non-traffic layer's setPinVisible and stops at the first that accepts
     * it; returns false when none does.
     */
    public boolean addPin(Pin pin, boolean immediateDraw) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            if (layer == trafficIncidentLayer)
                continue;
            if (((PinOverlay)layer).setPinVisible(pin, immediateDraw)) {
                return true;
            }
        }
        return false;
    }

    public void removeAllPins(POILayer poiLayer) {
        // The aggregate handle clears every layer except traffic, the location layer included; any
        // other handle clears only its own layer, and an unknown handle is ignored.
        if (poiLayer == aggregatePOILayer) {
            Vector<DrawContext> sorted = layers.getSortedEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext layer = sorted.elementAt(i);
                if (layer == trafficIncidentLayer)
                    continue;
                ((PinOverlay)layer).removeAllPins();
            }
        }
        else {
            PinLayer pinLayer = getLayerFor(poiLayer);
            if (pinLayer != null) {
                pinLayer.removeAllPins();
            }
        }
    }

    /**
     * Stops after the first non-traffic layer that removes the id, so if the same id were in two
     * layers only the earlier one would lose it.
     */
    public void removePin(int pinId) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            if (layer == trafficIncidentLayer)
                continue;
            if (((PinOverlay)layer).removePin(pinId)) {
                break;
            }
        }
    }

    public void setPinDuringDrag(Pin pin) {
        pinLayer.setPinDuringDrag(pin);
    }

    /**
     * Places a new pin at the screen point on the main pin layer and returns whatever id addPinAt
     * gives.
     */
    public int dropPin(int x, int y) {
        return pinLayer.addPinAt(x, y, true);
    }

    /**
     * Sets the image on the first pin layer that accepts the index, skipping the traffic and
     * location layers.
     */
    public boolean setPinImage(int imageIndex, PinImage image) {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            if (layer == trafficIncidentLayer || layer == locationLayer)
                continue;
            if (((PinLayer)layer).setPinImage(imageIndex, image)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts indices 1 to 7 and stores them one slot lower, e.g. 3 replaces pinImages[2]; slots 7
     * to 11 cannot be changed this way. Every pin layer except traffic and location also gets the
     * new image.
     */
    public boolean setStandardPinImage(int imageIndex, PinImage image) {
        if (imageIndex > 0 && imageIndex <= 7) {
            pinImages[imageIndex - 1] = image;
            Vector<DrawContext> sorted = layers.getSortedEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext layer = sorted.elementAt(i);
                if (layer == trafficIncidentLayer || layer == locationLayer)
                    continue;
                ((PinLayer)layer).setStandardPinImage(imageIndex, image);
            }
            return true;
        }

        return false;
    }

    /**
     * The aggregate handle sums the pins of all layers except traffic and location, hidden layers
     * included; an unknown handle counts as 0.
     */
    public int getPinCount(POILayer poiLayer) {
        int count = 0;

        if (poiLayer == aggregatePOILayer) {
            Vector<DrawContext> sorted = layers.getSortedEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext layer = sorted.elementAt(i);
                if (layer == trafficIncidentLayer || layer == locationLayer)
                    continue;
                count += ((PinOverlay)layer).getPinCount();
            }
        }
        else {
            PinLayer pinLayer = getLayerFor(poiLayer);
            if (pinLayer == null) {
                return 0;
            }
            count = pinLayer.getPinCount();
        }

        return count;
    }

    /**
     * Returns null for ids found only in the traffic layer or in no layer.
     */
    public Pin getPin(int pinId) {
        PinOverlay layer = findLayerWithPin(pinId);
        if (layer == null)
            return null;
        return layer.getPin(pinId);
    }

    /**
     * Checks all layers, hidden ones included, whereas getSelectedPinId skips hidden layers.
     */
    public Pin getSelectedPin() {
        PinOverlay overlay = findLayerWithSelection();
        if (overlay == null) {
            return null;
        }
        return overlay.getSelectedPin();
    }

    /**
     * Returns the selection of the first drawable non-traffic layer, or -1 when none has one.
     */
    public int getSelectedPinId() {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            if (layer == trafficIncidentLayer || !layer.shouldDraw())
                continue;
            int pinId = ((PinOverlay)layer).getSelectedIndex();
            if (pinId != -1) {
                return pinId;
            }
        }
        return -1;
    }

    /**
     * Clears selection and pins only on layers with a pin filter, which the bounded addPOILayer
     * overload sets, so the main pin layer and plain custom layers keep theirs.
     */
    public void resetLayerSelections() {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext ctx = sorted.elementAt(i);
            if (ctx == trafficIncidentLayer || ctx == locationLayer)
                continue;
            PinLayer poiLayer = (PinLayer)ctx;

            if (poiLayer.getPinFilter() != null) {
                poiLayer.clearSelection();
                poiLayer.clearPins();
            }
        }
    }

    /**
     * Clears selections in every layer, traffic and location included.
     */
    public void deselectAll() {
        Vector<DrawContext> sorted = layers.getSortedEntries();
        for (int i = 0; i < sorted.size(); i++) {
            DrawContext layer = sorted.elementAt(i);
            ((PinOverlay)layer).clearSelection();
        }
    }

    /**
     * This handle selects the "all layers" behaviour in the methods that accept a POILayer.
     */
    public POILayer getCustomPOILayer() {
        return aggregatePOILayer;
    }

    public POILayer getDefaultPOILayer() {
        return defaultPOILayer;
    }

    /**
     * For the aggregate handle, steps forward across visible pin layers in sorted order and does
     * not wrap: after the last pin it returns -1. A pinId of -1 starts from the first pin of the
     * first layer that has one.
     */
    public int getNextPin(POILayer poiLayer, int pinId) {
        int newPinId = -1;
        if (poiLayer == aggregatePOILayer) {
            PinOverlay prevPin = null;
            boolean selected = false;
            if (pinId == -1) {
                selected = true;
            } else {
                // A pin that no non-traffic layer holds ends the search with -1.
                prevPin = findLayerWithPin(pinId);
                if (prevPin == null) {
                    return -1;
                }
            }

            Vector<DrawContext> sorted = layers.getSortedEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext ctx = sorted.elementAt(i);
                if (ctx == trafficIncidentLayer || ctx == locationLayer)
                    continue;
                if (!ctx.shouldDraw())
                    continue;
                if (selected) {
                    newPinId = ((PinOverlay)ctx).getNextPin(-1);
                    if (newPinId != -1) {
                        return newPinId;
                    }
                }
                // When the current layer has no pin after pinId, selected becomes true so the next
                // visible layer supplies its first pin. Example: if layer A's last pin is given,
                // getNextPin returns -1 on A and then layer B's getNextPin(-1) result is returned.
                if (ctx == prevPin) {
                    newPinId = ((PinOverlay)ctx).getNextPin(pinId);
                    if (newPinId != -1) {
                        return newPinId;
                    }
                    selected = true;
                }
            }

            newPinId = -1;
        } else {
            PinLayer pinLayer = getLayerFor(poiLayer);
            if (pinLayer == null) {
                return -1;
            }
            newPinId = pinLayer.getNextPin(pinId);
        }

        return newPinId;
    }

    /**
     * Same walk as getNextPin but calling getPrevPin on each layer; it reads the visible entries
     * and still visits layers in forward order, so once the current layer runs out it asks the
     * following layers for getPrevPin(-1).
     */
    public int getPrevPin(POILayer poiLayer, int pinId) {
        int newPinId = -1;
        if (poiLayer == aggregatePOILayer) {
            PinOverlay prevPin = null;
            boolean selected = false;
            if (pinId == -1) {
                selected = true;
            }
            else {
                // An id that no non-traffic layer holds returns -1.
                prevPin = findLayerWithPin(pinId);
                if (prevPin == null) {
                    return -1;
                }
            }

            Vector<DrawContext> sorted = layers.getVisibleEntries();
            for (int i = 0; i < sorted.size(); i++) {
                DrawContext ctx = sorted.elementAt(i);
                if (ctx == trafficIncidentLayer || ctx == locationLayer)
                    continue;
                if (!ctx.shouldDraw())
                    continue;
                if (selected) {
                    newPinId = ((PinOverlay)ctx).getPrevPin(-1);
                    if (newPinId != -1) {
                        return newPinId;
                    }
                }
                // When the owning layer returns -1 for pinId, the search continues into the
                // following visible layers with -1.
                if (ctx == prevPin) {
                    newPinId = ((PinOverlay)ctx).getPrevPin(pinId);
                    if (newPinId != -1) {
                        return newPinId;
                    }
                    selected = true;
                }
            }

            newPinId = -1;
        }
        else {
            // A handle with no layer returns -1; otherwise the layer's own getPrevPin decides.
            PinLayer pinLayer = getLayerFor(poiLayer);
            if (pinLayer == null) {
                return -1;
            }
            newPinId = pinLayer.getPrevPin(pinId);
        }

        return newPinId;
    }

}

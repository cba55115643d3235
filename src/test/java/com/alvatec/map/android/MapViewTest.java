/*
 * Drives a real MapView inside a MapActivity that Robolectric builds with native graphics, and
 * checks both its pixels and the paths it requests from TileServer. Each test first waits with
 * await, which idles the main looper, until the expected tiles are drawn, then acts by clicking
 * buttons, sending touch events or calling the view's API. picture renders the view into a bitmap,
 * and shows compares one pixel, offset from City Hall's screen point, with the colour TileServer
 * gives a tile, so tilesShow can tell which tiles lie where. setUp must set the static context
 * before the activity is built, because Map.onCreate reads it.
 */
package com.alvatec.map.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Coordinates;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;
import com.alvatec.map.data.Point;
import com.alvatec.map.data.Rectangle;
import com.alvatec.map.data.TrafficIncident;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TileServer;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * The map view in a map activity against the SDK's server stand-in and its tile server stand-in
 * (TpsServer, TileServer): New York's City Hall at zoom 12 lies in base map tile x 1205, y 1540,
 * 250 px from the tile's left and 4 px from its top, so the screen's middle shows the tiles
 * 1205 and 1206 across and 1539 and 1540 down.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapViewTest {
    private static final Coordinates CITY_HALL = new Coordinates(40.7128, -74.0060);

    /** City Hall at zoom 12 with the zoom and traffic buttons and a red pin there. */
    public static class Map extends MapActivity {
        /**
         * Static because Robolectric constructs the activity itself; setUp assigns it before
         * buildActivity and tearDown destroys it.
         */
        static NBIContext context;
        MapView view;

        /**
         * Hands MapActivity the context the test created.
         */
        protected NBIContext getNBIContext() {
            return context;
        }

        protected void onCreate(Bundle state) {
            super.onCreate(state);
            view = new MapView(this);
            MapConfiguration configuration = new MapConfiguration(context);
            configuration.setCenter(CITY_HALL);
            configuration.setZoom(12);
            configuration.setZoomButtons(true);
            configuration.setTrafficButton(true);
            view.setConfiguration(configuration);
            setContentView(view);
            MapLocation location = new MapLocation();
            location.setLatitude(CITY_HALL.getLatitude());
            location.setLongitude(CITY_HALL.getLongitude());
            // The only pin at creation, which the drag test takes as getNextPin(-1).
            view.addPin(new Pin(Pin.PIN_RED, new Place("City Hall", location)), false, false);
        }
    }

    private Map map;

    @Before
    public void setUp() throws Exception {
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        Map.context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
        // setup() takes the activity through its lifecycle to visible, so the view is attached and
        // laid out before picture uses its width and height.
        map = Robolectric.buildActivity(Map.class).setup().get();
    }

    @After
    public void tearDown() {
        // Context first, then the server: the reverse of setUp's order.
        Map.context.destroy();
        TpsServer.stop();
    }

    /** Idles the main looper (where fetched tiles are drawn) until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // 60 s limit; the assert after the loop fails the test if the condition never held.
        long deadline = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep lets tile fetches on other threads progress between idles.
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The map view as drawn. */
    private Bitmap picture() {
        // ARGB_8888 keeps 8 bits per channel, so the only loss shows has to tolerate is the tile
        // surface's 16 bits.
        Bitmap bitmap = Bitmap.createBitmap(map.view.getWidth(), map.view.getHeight(), Bitmap.Config.ARGB_8888);
        map.view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the pixel at dx, dy from City Hall has the colour, as far as the tile surface's 16 bits keep it. */
    private boolean shows(Bitmap picture, int dx, int dy, int colour) {
        // City Hall's screen point is asked of the view on every call, so the offsets stay right
        // after a pan or zoom.
        Point hall = map.view.convertCoordindatesToMapXY(CITY_HALL);
        int pixel = picture.getPixel(hall.getX() + dx, hall.getY() + dy);
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. A channel cut to 5 or
        // 6 bits and widened again loses at most 7, which stays within the tolerance of 8.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((pixel >> shift & 0xFF) - (colour >> shift & 0xFF)) > 8) {
                return false;
            }
        }
        return true;
    }

    /** The button shown rightmost (zoom in) or leftmost (traffic); the buttons sit at the bottom right. */
    private View button(boolean rightmost) {
        // Keeps the visible MapButton with the greatest right edge or the smallest left edge; null
        // when there is none.
        View found = null;
        for (int i = 0; i < map.view.getChildCount(); i++) {
            View child = map.view.getChildAt(i);
            if (child instanceof MapButton && child.getVisibility() == View.VISIBLE && (found == null
                    || (rightmost ? child.getRight() > found.getRight() : child.getLeft() < found.getLeft()))) {
                found = child;
            }
        }
        return found;
    }

    /** Dispatches a touch event of fingers 0, 1, ... at x0, y0, x1, y1, ... to the view. */
    private void touch(long down, long time, int action, float... xy) {
        // xy holds x,y pairs, so four values give two pointers; an odd last value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Ids follow the index, so finger 1 keeps id 1 across its down, move and up events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, deviceId 0,
        // edgeFlags 0, source 0 and flags 0.
        map.view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, properties.length, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Whether, with City Hall in tile x, y at the zoom, the tile above shows 40 px left of and 60 px
     * above City Hall, and the tile to the right 40 px right of and 60 px below it.
     */
    private BooleanSupplier tilesShow(int zoom, int x, int y) {
        return () -> {
            Bitmap picture = picture();
            // A new picture is taken on every call, so await can poll this as tiles arrive. At
            // zoom 12 City Hall is 4 px below its tile's top, so 60 px up is at -56, in the row
            // above; at zoom 13 it is 9 - 60 = -51.
            return shows(picture, -40, -60, TileServer.colour(zoom, x, y - 1))
                    && shows(picture, 40, 60, TileServer.colour(zoom, x + 1, y));
        };
    }

    @Test
    public void theMapShowsTheVisibleTilesFromTheTileServerAndThePin() throws Exception {
        // The image is ready once the tiles are drawn.
        await(() -> map.view.isImageReady(0, 0, map.view.getWidth(), map.view.getHeight()));
        // Checks tile 1205/1539 above City Hall and tile 1206/1540 beside it.
        assertTrue(tilesShow(12, 1205, 1540).getAsBoolean());
        for (String tile : new String[] {"1205/1539", "1206/1539", "1205/1540", "1206/1540"}) {
            // The paths must each appear at least once among the recorded requests.
            assertTrue(tile, TileServer.requests().contains("/base_map/12/" + tile + ".png"));
        }
        // The red pin stands on its tip at City Hall.
        assertTrue(shows(picture(), 0, -16, 0xFFE53935));
    }

    @Test
    public void theZoomInButtonAsksForTheTilesOfTheNextZoom() throws Exception {
        await(tilesShow(12, 1205, 1540));
        View zoomIn = button(true);
        // zoomIn is kept so its enabled state can be read after the API zoom below.
        zoomIn.performClick();
        // At zoom 13 City Hall lies in tile x 2411, y 3080, 244 px from its left and 9 px from its top.
        await(tilesShow(13, 2411, 3080));
        assertTrue(TileServer.requests().contains("/base_map/13/2411/3080.png"));
        assertEquals(13, map.view.getZoomLevel());
        // A zoom through the API reaches the buttons too.
        map.view.setZoomLevel(map.view.getMaximumZoomLevel(), false);
        // Runs anything setZoomLevel posted to the main looper before the button is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(zoomIn.isEnabled());
    }

    @Test
    public void aPinchOutZoomsInALevelEachTimeTheFingersDistanceDoubles() throws Exception {
        await(tilesShow(12, 1205, 1540));
        // Two fingers 20 px apart move apart to 70 px: the pinch starts at the second move (30 px)
        // and zooms in once, at 60 px.
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at 150,200; the second joins 20 px to its right as pointer
        // index 1.
        touch(t, t, MotionEvent.ACTION_DOWN, 150, 200);
        // The index shifted into the action's pointer-index bits makes this ACTION_POINTER_DOWN
        // apply to finger 1.
        touch(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 200, 170, 200);
        // d runs 20, 30, ..., 70: six moves with both fingers centred on x 160, as at the start,
        // so the pinch does not pan. 60 px is double the 30 at which the pinch started, hence one
        // zoom; 70 is not double again.
        for (int d = 20; d <= 70; d += 10) {
            touch(t, t + 10 + d, MotionEvent.ACTION_MOVE, 160 - d / 2, 200, 160 + d / 2, 200);
        }
        assertEquals(13, map.view.getZoomLevel());
        // The fingers lift at 125 and 195, their last positions (d = 70).
        touch(t, t + 600, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 125, 200, 195, 200);
        touch(t, t + 600, MotionEvent.ACTION_UP, 125, 200);
        // The zoom 13 tiles still have to be fetched and drawn after the gesture.
        await(tilesShow(13, 2411, 3080));
    }

    @Test
    public void theTrafficButtonsFirstPressShowsTheTrafficTiles() throws Exception {
        await(tilesShow(12, 1205, 1540));
        // The leftmost visible button is the traffic button, by button's rule.
        button(false).performClick();
        assertTrue(map.view.isTrafficLayerVisible());
        // City Hall's tile shows the traffic tile's red border 4 px above City Hall.
        await(() -> TileServer.requests().contains("/traffic/12/1205/1540.png") && shows(picture(), -100, -4, 0xFFD32F2F));
    }

    @Test
    public void aCancelledPinDragPutsThePinBackWhereItStood() throws Exception {
        await(tilesShow(12, 1205, 1540));
        // The listener allows the drag of a pin that is no drop pin.
        map.view.setOnPinEventListener(new MapView.OnPinEventListener() {
            public boolean onPinTouched(MapView v, int pin, boolean popup) { return false; }
            public void onPinTrafficBubbleTouched(MapView v, TrafficIncident ti) { }
            public void onPinSelected(MapView v, int pin) { }
            public boolean onPinDrop(MapView v, int type, int option) { return false; }
            // The only callback that grants anything: true here lets the long press start a drag.
            public boolean onPinDragRequest(MapView v, int pin) { return true; }
            public boolean onPinDragEnd(MapView v, int pin, Coordinates c) { return false; }
            public void onPinDropped(MapView v, int pin) { }
            public Rectangle onPinBubbleGetRectangle(MapView v, int type, int w, int h) { return null; }
            public void onPinBubbleDraw(MapView v, Canvas c, int type, int x, int y) { }
        });
        // A long press on the red pin's head, 16 px above City Hall, starts the drag there.
        Point hall = map.view.convertCoordindatesToMapXY(CITY_HALL);
        long t = SystemClock.uptimeMillis();
        // A single down with no up; holding it through the idle below makes it a long press.
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hall.getX(), hall.getY() - 16, 0));
        // Moves the main looper's clock forward a second, past the long-press timeout, so the
        // pending long-press work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int pin = map.view.getNextPin(-1);
        MapLocation moved = map.view.getPin(pin).getPlace().getLocation();
        // Screen y grows downward, so a pin that moved toward a touch 16 px higher now has a
        // greater latitude.
        assertTrue(moved.getLatitude() > CITY_HALL.getLatitude());

        // The finger is never lifted; cancelPinDrag ends the drag directly.
        map.view.cancelPinDrag();
        MapLocation back = map.view.getPin(pin).getPlace().getLocation();
        // A tolerance of 1e-9 asks for the stored coordinates back, far finer than one pixel at
        // zoom 12.
        assertEquals(CITY_HALL.getLatitude(), back.getLatitude(), 1e-9);
        assertEquals(CITY_HALL.getLongitude(), back.getLongitude(), 1e-9);
    }

    @Test
    public void aTapBesideThePinsClearsASelectionInAHiddenLayer() throws Exception {
        await(tilesShow(12, 1205, 1540));
        MapLocation location = new MapLocation();
        location.setLatitude(CITY_HALL.getLatitude());
        location.setLongitude(CITY_HALL.getLongitude());
        // A second pin at the same place as the red one; selectPin takes the index returned here.
        int pin = map.view.addPin(new Pin(Pin.PIN_BLUE, new Place("Hall", location)), false, false);
        // The pin is selected after its layer and the location layer are hidden.
        map.view.showPinLayer(false);
        map.view.mapShowLocation(false);
        // selectPin still returns true with both layers hidden.
        assertTrue(map.view.selectPin(pin));
        // A tap 100 px left of City Hall, where no pin stands, once the double-tap time is over.
        Point hall = map.view.convertCoordindatesToMapXY(CITY_HALL);
        long t = SystemClock.uptimeMillis();
        // 100 px left of City Hall is clear of both pins, which stand at City Hall.
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, hall.getX() - 100, hall.getY(), 0));
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, hall.getX() - 100, hall.getY(), 0));
        // Idling a second lets tap handling that waits out the double-tap time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The tap hit no pin, so it clears the selection.
        assertEquals(-1, map.view.getSelectedPin());
    }

    @Test
    public void aDragPansTheMapKeepingTheTilesThatStayAndAskingForTheNewOnes() throws Exception {
        await(tilesShow(12, 1205, 1540));
        AtomicBoolean moved = new AtomicBoolean();
        // Only the last report counts, since each call overwrites the flag.
        map.view.setOnMapCenterAndZoomChangeListener((view, latitude, longitude, zoom, canceled, zoomed) -> {
            moved.set(longitude > CITY_HALL.getLongitude());
            return true;
        });
        // Drag 100 px to the left, hold still and lift: the map's middle moves from 6 px short of
        // tile 1206 to 94 px into it, and the grid of tiles on by a column.
        long t = SystemClock.uptimeMillis();
        // Then ten moves of 10 px at 10 ms steps take the finger from x 200 to 100.
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 10; i++) {
            map.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 200 - 10 * i, 200, 0));
        }
        // Repeats x 100 at 600 ms, after 500 ms with no movement since the last move, and before
        // the lift.
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 100, 200, 0));
        map.view.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 200, 0));
        // A request for tile 1207, the new column, shows the pan reached the tile fetching.
        await(() -> TileServer.requests().contains("/base_map/12/1207/1540.png"));
        // The tiles that stay show where City Hall went, without being asked for again.
        assertTrue(tilesShow(12, 1205, 1540).getAsBoolean());
        // Exactly one request means the tile drawn before the drag was reused.
        assertEquals(1, Collections.frequency(TileServer.requests(), "/base_map/12/1205/1540.png"));
        // The center listener heard of the move east.
        assertTrue(moved.get());
    }

    @Test
    public void tilesTheServerRefusesAreTriedThreeTimesThenTheConnectionIsReportedLost() throws Exception {
        await(tilesShow(12, 1205, 1540));
        AtomicBoolean lost = new AtomicBoolean();
        // The listener only records that the loss was reported.
        map.view.setOnConnectionErrorListener(() -> {
            lost.set(true);
            return true;
        });
        // A map layer of tiles the tile server doesn't serve: each is answered 404 Not Found.
        String url = "http://127.0.0.1:" + TileServer.port() + "/overlay/$z/$x/$y.png?sz=$sz";
        map.view.addMapLayer(url, null, 0, 20, 100, MapView.NBI_LAYER_OVERLAY, null, null);
        String tile = "/overlay/12/1205/1540.png";
        // Waits for the loss report and for exactly three requests of City Hall's overlay tile.
        await(() -> lost.get() && Collections.frequency(TileServer.requests(), tile) == 3);
        // A retry follows a failure after a second; there is no fourth try.
        Thread.sleep(1500);
        // After 1.5 s, longer than the one-second gap between tries, the count is still three.
        assertEquals(3, Collections.frequency(TileServer.requests(), tile));
        // The base map still shows.
        assertTrue(tilesShow(12, 1205, 1540).getAsBoolean());
    }
}

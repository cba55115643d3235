/*
 * Robolectric test that starts TpsServer, sets up the phone with SdkReset and builds a MapActivity
 * subclass whose onCreate configures a MapView and adds two pins. It then idles the main looper
 * until tile requests stop arriving and prints the requests TileServer recorded. Next it draws the
 * activity's decor view into an ARGB_8888 bitmap saved as a PNG under target/. Finally it destroys
 * the context and stops the server. The activity reads its NBIContext from a static field that the
 * test fills before building it.
 */
package com.alvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alvatec.common.NBIContext;
import com.alvatec.map.android.MapActivity;
import com.alvatec.map.android.MapConfiguration;
import com.alvatec.map.android.MapView;
import com.alvatec.map.android.POILayer;
import com.alvatec.map.android.Pin;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.data.Place;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TileServer;
import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.BindException;
import java.util.List;

/**
 * The SDK's map example (README, "The SDK"): Robolectric is the host, with native graphics. A map
 * activity shows a MapView set to New York's City Hall at zoom 13 with the zoom buttons, a red pin
 * at City Hall and a green one on a POI layer at Washington Square; the map's tiles come
 * from the tile server stand-in, whose sources the SDK's server stand-in names. It prints what the
 * tile server was asked for and writes the map to target/map.png. Not a test: `mvn -q test
 * -Dtest=MapExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapExample {

    public static class Map extends MapActivity {
        /**
         * Static because Robolectric constructs the activity itself; run() sets it before
         * buildActivity, and getNBIContext hands it to MapActivity.
         */
        static NBIContext context;

        protected NBIContext getNBIContext() {
            return context;
        }

        protected void onCreate(Bundle state) {
            super.onCreate(state);
            MapView view = new MapView(this);
            MapConfiguration configuration = new MapConfiguration(context);
            configuration.setCenter(40.7128, -74.0060);
            configuration.setZoom(13);
            configuration.setZoomButtons(true);
            view.setConfiguration(configuration);
            setContentView(view);
            view.addPin(new Pin(Pin.PIN_RED, place("City Hall", 40.7128, -74.0060)), false, false);
            // The green pin goes into this POI layer, while the red one is added to the view
            // directly.
            POILayer layer = view.addPOILayer(MapView.NBI_LAYER_OVERLAY_POI);
            view.addPin(layer, new Pin(Pin.PIN_GREEN, place("Washington Square", 40.7308, -73.9973)), false, false);
        }

        private static Place place(String name, double latitude, double longitude) {
            // The Place carries only a name and the two coordinates.
            MapLocation location = new MapLocation();
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            return new Place(name, location);
        }
    }

    @Test
    public void run() throws Exception {
        try {
            TpsServer.start();
        } catch (BindException e) {
            // the stand-ins started by the README's command answer; their requests are not seen here
        }
        Application app = RuntimeEnvironment.getApplication();
        // The phone is set up before the NBIContext is made from the same application.
        SdkReset.setUpPhone(app);
        Map.context = new NBIContext(app, "YOUR_API_KEY", "en", "US");

        System.out.println("map: 40.7128, -74.0060 at zoom 13, pins at City Hall and (POI layer) Washington Square");
        // setup() takes the activity through create, start and resume, so onCreate has run and the
        // view is attached when this returns.
        Map map = Robolectric.buildActivity(Map.class).setup().get();
        // The tiles arrive on the SDK's loader threads and are drawn on the main looper: wait until
        // the tile server has been asked for nothing new for a second.
        long quiet = System.currentTimeMillis() + 1000;
        long deadline = System.currentTimeMillis() + 60000;
        int asked = 0;
        // Ends once a second passes with no new request, but waits up to 60 s while none has come:
        // requests at 0.3 s and 0.8 s push quiet to 1.8 s, where the loop ends.
        while (System.currentTimeMillis() < quiet || asked == 0 && System.currentTimeMillis() < deadline) {
            // Runs the main-looper tasks that draw arrived tiles; the sleep gives the loader
            // threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (TileServer.requests().size() != asked) {
                asked = TileServer.requests().size();
                quiet = System.currentTimeMillis() + 1000;
            }
        }
        List<String> requests = TileServer.requests();
        System.out.println("tile server: " + requests.size() + " request(s)");
        for (String request : requests) {
            System.out.println("  GET " + request);
        }

        View screen = map.getWindow().getDecorView();
        // Uses the decor view's laid-out size; ARGB_8888 keeps full color for the picture.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target directory must exist or this
        // throws.
        FileOutputStream out = new FileOutputStream("target/map.png");
        // The quality argument is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("picture: target/map.png");

        // The context is destroyed before the server stops, so no request is still pending against
        // it.
        Map.context.destroy();
        TpsServer.stop();
    }
}

package com.alvatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alvatec.common.NBIContext;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.map.data.Address;
import com.alvatec.map.data.MapLocation;
import com.alvatec.map.geocode.GeocodeInformation;
import com.alvatec.map.geocode.GeocodeListener;
import com.alvatec.map.geocode.GeocodeRequest;
import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;

import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.BindException;

/**
 * The SDK's example (README, "The SDK"): Robolectric is the host. It creates an NBIContext, runs
 * a geocode and a reverse geocode against the SDK's server stand-in and prints what comes back.
 * Not a test: `mvn -q test -Dtest=SdkExample` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample implements GeocodeListener, ReverseGeocodeListener {
    private boolean done;

    @Test
    public void run() throws Exception {
        try {
            TpsServer.start();
        } catch (BindException e) {
            // the stand-in started by the README's command answers
        }
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        NBIContext context = new NBIContext(app, "YOUR_API_KEY", "en", "US");

        System.out.println("geocode: 5th Ave, New York, NY, USA");
        new GeocodeRequest(context, new Address(null, "5th Ave", null, "New York", null, "NY", null, "USA"), 10, this)
                .startRequest();
        await();
        System.out.println("reverse geocode: 40.7128, -74.0060");
        new ReverseGeocodeRequest(context, 40.7128, -74.0060, true, this).startRequest();
        await();

        context.destroy();
        TpsServer.stop();
    }

    private void await() throws InterruptedException {
        done = false;
        while (!done) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void print(MapLocation location) {
        System.out.println("  " + location.getAddress() + " " + location.getStreet() + ", " + location.getCity() + ", "
                + location.getState() + " " + location.getPostalCode() + ", " + location.getCountry() + " ("
                + location.getLatitude() + ", " + location.getLongitude() + ")");
    }

    public void onGeocode(GeocodeInformation information, GeocodeRequest request) {
        System.out.println("  " + information.getResultCount() + " match(es)");
        for (int i = 0; i < information.getResultCount(); i++) {
            print(information.getMapLocation(i));
        }
    }

    public void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request) {
        print(information.getMapLocation());
    }

    public void onRequestError(NBIException exception, NBIRequest request) {
        System.out.println("  error " + exception.getErrorCode());
        done = true;
    }

    public void onRequestTimeOut(NBIRequest request) {
        System.out.println("  timed out");
        done = true;
    }

    public void onRequestCancelled(NBIRequest request) {
        done = true;
    }

    public void onRequestStart(NBIRequest request) {
    }

    public void onRequestProgress(int percentage, NBIRequest request) {
    }

    public void onRequestComplete(NBIRequest request) {
        done = true;
    }
}

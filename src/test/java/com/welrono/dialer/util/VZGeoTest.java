package com.welrono.dialer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.welrono.dialer.welrono.WelroNoLocationResult;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VZGeoTest {

    @Test
    public void coordinatesLookedUpFromAWorkerThreadGiveTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperatorName("");
        shadowOf(phone).setNetworkOperatorName("");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SdkReset.reset();
        TpsServer.start();
        final VZGeo geo = new VZGeo(app);
        try {
            // VZGeo blocks its caller until the answer, which arrives on the main looper.
            final WelroNoLocationResult[] result = new WelroNoLocationResult[1];
            Thread worker = new Thread(new Runnable() {
                public void run() {
                    result[0] = geo.getLocationfromCoordinates(40.7128, -74.0060);
                }
            });
            worker.start();
            long deadline = System.currentTimeMillis() + 60000;
            while (worker.isAlive() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                worker.join(10);
            }
            assertEquals("New York, NY, USA", result[0].address);
            assertEquals("10007", result[0].zipCode);
            assertEquals(40.7127, Double.parseDouble(result[0].lat), 1e-9);
        } finally {
            geo.nContext.destroy();
            TpsServer.stop();
        }
    }
}

/*
 * Checks that refusing the context's credential reaches two listeners with the same error code.
 * One is the context-wide NBIContextListener set on the NBIContext. The other is the pending
 * reverse-geocode request, which gets the error through RequestEnd.onRequestError and keeps it in
 * error. The tps.refused property is set before the server starts and before the context is built,
 * and the finally block clears it and stops the server so later tests run without the refusal.
 */
package com.alvatec.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvatec.map.geocode.ReverseGeocodeInformation;
import com.alvatec.map.geocode.ReverseGeocodeListener;
import com.alvatec.map.geocode.ReverseGeocodeRequest;
import com.jalnetec.nb.NBException;

import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The context error listener: the SDK's server stand-in refuses the identity of a credential its
 * setting tps.refused lists, and the notice reaches the listener while the pending request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ContextErrorListenerTest extends RequestEnd implements ReverseGeocodeListener {
    private NBIException contextError;

    @Test
    public void aRefusedCredentialReachesTheContextListener() throws Exception {
        SdkReset.reset();
        // The value matches the key passed to NBIContext below, so this context's credential is
        // the one refused.
        System.setProperty("tps.refused", "REVOKED_KEY");
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        NBIContext context = new NBIContext(app, "REVOKED_KEY", "en", "US");
        try {
            context.setContextErrorListener(new NBIContextListener() {
                public void onError(NBIException exception) {
                    // Called from a different path than onRequestError, so the two fields are
                    // filled independently and in either order.
                    contextError = exception;
                }
            });
            new ReverseGeocodeRequest(context, 40.69, -73.99, true, this).startRequest();
            long deadline = System.currentTimeMillis() + 30000;
            // Both errors are awaited because either may arrive first; stopping on one alone could
            // assert before the other is set. After 30 s the loop gives up and the assertions
            // report what arrived.
            while ((contextError == null || error == null) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(NBException.NE_IDEN_AUTHORIZATION_ERROR, contextError.getErrorCode());
            assertEquals(NBException.NE_IDEN_AUTHORIZATION_ERROR, error.getErrorCode());
        } finally {
            System.clearProperty("tps.refused");
            // Run in finally so a failed assertion still releases the context before the server
            // stops.
            context.destroy();
            TpsServer.stop();
        }
    }

    /**
     * Left empty because a refused credential gives no result; only the error path is checked.
     */
    public void onReverseGeocode(ReverseGeocodeInformation information, ReverseGeocodeRequest request) {
    }
}

/*
 * Drives one network location fix through the public API under Robolectric. setUp clears the SDK
 * singletons, starts the local TpsServer, strips the phone's SIM names, turns GPS off, and only
 * then builds the NBIContext, since the reset must come before the context exists. Each fix test
 * places the phone in a GSM cell and waits for the callbacks, which this class receives itself as
 * the LocationListener. The third test stores a cell directly in the PAL's address cache and
 * checks that clearing the context's cache empties it.
 */
package com.alvatec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.alvatec.common.NBIContext;

import navbuilder.sdk.GsmCellId;
import navbuilder.sdk.NavigationSdk;
import navbuilder.sdk.RecordStore2;
import navbuilder.sdk.SdkReset;
import navbuilder.sdk.TpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Vector;

/**
 * A network fix through the public API: with GPS off, getOneFix sends the phone's GSM cell to the
 * SDK's server stand-in, which knows the cells of stubs/navbuilder/sdk/network-locations.csv. The
 * provider's cache of cells is emptied when the context's cache is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkFixTest implements LocationListener {
    private NBIContext context;
    private TelephonyManager phone;
    private Location fix;
    private Integer error;

    @Before
    public void setUp() throws Exception {
        // Clears callbacks and singletons an earlier test left behind, so none of them reach this
        // test's listener or reuse an old Android context.
        SdkReset.reset();
        TpsServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkReset.setUpPhone(app);
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // setUpPhone blanked the operator names but not the operator code, which is set here
        // before the context is built.
        shadowOf(phone).setNetworkOperator("310260");
        context = new NBIContext(app, "YOUR_API_KEY", "en", "US");
    }

    @After
    public void tearDown() {
        // The context is destroyed first because its destroy ends the engine held in a static
        // field; the server stops only after that.
        context.destroy();
        TpsServer.stop();
    }

    /** Puts the phone in the cell and asks for one fix until the listener hears back. */
    private void getOneFix(int lac, int cid) throws Exception {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf(phone).setCellLocation(cell);
        LocationProvider.getInstance(context, LocationConfig.createLocationConfig())
                .getOneFix(this, LocationProvider.LOCATION_FIX_NORMAL);
        // Polls for up to 30 seconds. The SDK posts its callbacks to the main looper, so each pass
        // idles that looper to run them, then sleeps 20 ms while the server answers. The loop ends
        // on a fix, an error or the deadline; on timeout both fields stay null and the test's
        // assertions fail.
        long deadline = System.currentTimeMillis() + 30000;
        while (fix == null && error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aKnownCellGivesItsPoint() throws Exception {
        // The server knows this cell, and the coordinates are checked to 1e-9, so they must come
        // back exactly as the server holds them.
        getOneFix(21013, 31011);
        assertNull(error);
        assertEquals(40.7128, fix.getLatitude(), 1e-9);
        assertEquals(-74.0060, fix.getLongitude(), 1e-9);
        assertEquals(1200, fix.getAccuracy());
        assertEquals(Location.FIX_TYPE_NETWORK, fix.getLocationType());
    }

    @Test
    public void anUnknownCellGivesNoLocation() throws Exception {
        // The stand-in answers networklocation-error; the SDK reports that no location is available.
        getOneFix(1, 2);
        // Only onLocationError may fire for this cell, so no fix is set.
        assertNull(fix);
        assertEquals(Integer.valueOf(LocationException.NBI_ERROR_NO_LOCATION_AVAILABLE), error);
    }

    @Test
    public void clearingTheContextsCacheEmptiesTheLocationCache() throws Exception {
        // Creates the provider before anything is stored, so it is in place when clearCache runs.
        LocationProvider.getInstance(context, LocationConfig.createLocationConfig());
        // Reaches the cache through NavigationSdk, the object behind the public context, and its
        // PAL's address service.
        RecordStore2 cache = ((NavigationSdk) context.getInternalObject()).getPal().getAddressService();
        GsmCellId cell = new GsmCellId();
        cell.setMcc(310);
        cell.setMnc(260);
        cell.setLac(21013);
        cell.setCid(31011);
        cell.setName("tile");
        Vector records = new Vector();
        records.addElement(cell);
        // store takes a Vector of records and retrieve a Vector of keys, so the sizes 1 and then 0
        // show the row was present and then gone.
        cache.store(records);
        Vector keys = new Vector();
        keys.addElement(cell.getKey());
        assertEquals(1, cache.retrieve(keys).size());
        context.clearCache();
        assertEquals(0, cache.retrieve(keys).size());
    }

    /**
     * Callbacks run while getOneFix idles the main looper on the test thread, so these fields are
     * written and read on one thread.
     */
    public void locationUpdated(Location location) {
        fix = location;
    }

    public void onLocationError(int errorCode) {
        error = errorCode;
    }

    /**
     * State changes play no part in these tests.
     */
    public void providerStateChanged(int state) {
    }
}

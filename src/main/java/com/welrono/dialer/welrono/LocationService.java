/*
 * Waits for a location fix, broadcasts it inside this app's package, and then turns it into an
 * address. Each start asks for updates from the best enabled coarse and fine providers and begins
 * a one-second polling loop that gives up after ten ticks. The first non-null fix from either
 * listener sets mCanceled, which ends the loop. That fix is broadcast, the listeners are removed,
 * and a low-priority thread looks up the address. A second "address" broadcast then follows and
 * the service stops itself.
 */
package com.welrono.dialer.welrono;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.welrono.dialer.ContactsUtils;
import com.welrono.dialer.WelroNoDialtactsActivity;
import com.welrono.dialer.util.WelroNoUtils;
import com.welrono.dialer.util.VZGeo;
import com.welrono.dialer.util.ZoneUtil;

/**
 * Background service to get current location.
 */
public class LocationService extends Service {
    public static final String LOG_TAG = "Location Service";
    /**
     * Intent action shared by both broadcasts, so receivers must filter on it to get results and
     * addresses alike.
     */
    public static final String LOACTION_SERVICE = "welroNoLoactionService";
    public static final String LOCATION_RESULT = "locationResult";
    public static final String LOCATION_SUCCESS = "success";
    public static final String LOCATION_FAILD = "faild";
    public static final String LOCATION_LAT = "lat";
    public static final String LOCATION_LNG = "lng";
    public static final String LOCATION_PROVIDER = "provider";
    public static final String LOCATION_FIXTIME = "fixTime";
    public static final String LOCATION_ADDRESS = "address";
    public static final String LOCATION_ADDRESSVALUE = "addressValue";
    public static final String LOCATION_ALLPROVIDERDISABLED = "allProviderDisabled";
    public static final String LOCATION_ERROR = "error";
    public static final String LOCATION_COUNTRY = "country";
    public static final String LOCATION_COUNTRYCODE = "countrycode";
    public static final String LOCATION_STATE = "state";
    public static final String LOCATION_CITY = "city";
    public static final String LOCATION_ZIPCODE = "zipCode";
    private Handler mHandler;
    private Context mContext;
    /**
     * Set to true only by the first fix, so that doUntilRecive stops scheduling ticks and sends no
     * failure after a success.
     */
    private boolean mCanceled = false;
    private boolean mAutoGet = true;

    private LocationListenerAdapter lowListener;
    private LocationListenerAdapter highListener;
    private LocationManager locMgr;
    private LocationProvider low;
    private LocationProvider high;

    VZGeo geo;
    /**
     * lr.
     */
    private WelroNoLocationResult lr;

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler = new Handler();
        mContext = this.getBaseContext();
        geo = new VZGeo(mContext);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent, as on a sticky restart, counts as auto; the "auto" flag defaults to
        // true and is echoed back in every location broadcast.
        mAutoGet = intent == null || intent.getBooleanExtra("auto", true);//default is auto
        // Refreshed on every start along with locMgr, because the lookup thread later passes
        // mContext to the geocoding helpers.
        mContext = getBaseContext();
        locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Removes listeners left from an earlier start before the fields are replaced. On the
        // first start the fields are still null, and any IllegalArgumentException this raises is
        // logged and ignored inside stopRequestUpdate.
        stopRequestUpdate();
        lowListener = new LocationListenerAdapter();
        highListener = new LocationListenerAdapter();
        // With enabledOnly set to true, getBestProvider returns null when no enabled provider
        // meets the criteria, and that null is what the branches below test.
        String lowName = locMgr.getBestProvider(createCoarseCriteria(), true);
        String highName = locMgr.getBestProvider(createFineCriteria(), true);

        if (lowName == null && highName == null) {
            //no provider avaiable
            sendResult("allProviderDisabled", 0, 0, "", 0, true);
        } else {
            if (lowName == null && highName != null) { // only Gps
                high = locMgr.getProvider(highName);
                highRequestUpdate();
            } else if (lowName != null && highName == null) { // only Network
                low = locMgr.getProvider(lowName);
                lowRequestUpdate();
            } else if (lowName.equals(highName)) { // both are same
                low = locMgr.getProvider(lowName);
                lowRequestUpdate();
            } else {
                low = locMgr.getProvider(lowName);
                high = locMgr.getProvider(highName);
                lowRequestUpdate();
                highRequestUpdate();
            }
            // Starts the timeout loop only when at least one listener is registered. The
            // no-provider branch has already broadcast its result.
            doUntilRecive();
        }
    }

    private int intLoop = 0;

    /**
     * Each call raises intLoop and reposts itself one second later. Calls 1 to 10 repost, and call
     * 11 finds intLoop at 11, which is over 10, so it broadcasts "faild" roughly ten seconds after
     * start.
     */
    private void doUntilRecive() {
        if (!mCanceled) {
            intLoop++;
            if (intLoop > 10) {
                sendResult("faild", 0, 0, "", 0, false);
            } else {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        doUntilRecive();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Broadcasts the outcome with its coordinates, then detaches both listeners so that no further
     * fixes arrive. Failure and all-disabled results end the service. Any other result starts the
     * address lookup off the main thread.
     */
    public void sendResult(String result, double lat, double lng, String provider, long fixTime, boolean allProviderDisabled) {
        Intent it = new Intent(new Intent(LOACTION_SERVICE));
        it.putExtra(LOCATION_RESULT, result);
        it.putExtra(LOCATION_LAT, lat);
        it.putExtra(LOCATION_LNG, lng);
        it.putExtra(LOCATION_PROVIDER, provider);
        it.putExtra(LOCATION_FIXTIME, fixTime);
        it.putExtra(LOCATION_ALLPROVIDERDISABLED, allProviderDisabled);
        it.putExtra("auto", mAutoGet);
        // Restricting the intent to this package keeps the location out of other apps' receivers.
        it.setPackage(getPackageName());

        sendBroadcast(it);
        stopRequestUpdate();

        // Only these two result strings stop the service here; on success it keeps running until
        // sendAddress or the lookup's error path stops it.
        if (LOCATION_FAILD.equals(result) || LOCATION_ALLPROVIDERDISABLED.equals(result)) {
            stopSelf();
        } else {
            WelroNoLocationResult lr = new WelroNoLocationResult();
            // The thread receives the coordinates as strings and parses them back with
            // Double.parseDouble.
            lr.lat = Double.toString(lat);
            lr.lng = Double.toString(lng);
            ThreadGetCurrentLocation getLocation = new ThreadGetCurrentLocation(lr);
            Thread getLocationThread = new Thread(getLocation);
            getLocationThread.setPriority(Thread.MIN_PRIORITY);
            getLocationThread.start();
        }
    }

    /**
     * Runs on the lookup thread. Unlike sendResult, it puts lat and lng as strings, so receivers
     * must read these extras with a different type in the two broadcasts.
     */
    public void sendAddress(WelroNoLocationResult lr) {
        Intent it = new Intent(new Intent(LOACTION_SERVICE));
        it.putExtra(LOCATION_RESULT, "address");
        it.putExtra(LOCATION_ADDRESSVALUE, lr.address);
        it.putExtra(LOCATION_COUNTRY, lr.country);
        it.putExtra(LOCATION_COUNTRYCODE, lr.countryCode);
        it.putExtra(LOCATION_STATE, lr.state);
        it.putExtra(LOCATION_CITY, lr.city);
        it.putExtra(LOCATION_ZIPCODE, lr.zipCode);
        it.putExtra(LOCATION_ERROR, lr.error);
        it.putExtra(LOCATION_LAT, lr.lat);
        it.putExtra(LOCATION_LNG, lr.lng);
        it.setPackage(getPackageName());
        sendBroadcast(it);
        Log.d("LocationServer", "------ LocationServerDone");
        stopSelf();
    }

    /**
     * Both providers share this one class, and whichever listener first receives a non-null
     * Location decides the result.
     */
    private class LocationListenerAdapter implements LocationListener {
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Set before broadcasting so that the next pending tick returns without counting.
                mCanceled = true;
                sendResult(LOCATION_SUCCESS, location.getLatitude(), location.getLongitude(), location.getProvider(), location.getTime(), false);
            }
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    public void lowRequestUpdate() {
        // A minimum time and distance of 0 ask for every update the provider produces. Callbacks
        // arrive on the calling thread's looper.
        locMgr.requestLocationUpdates(low.getName(), 0, 0, lowListener);
    }

    public void highRequestUpdate() {
        locMgr.requestLocationUpdates(high.getName(), 0, 0, highListener);
    }

    /**
     * Each removal has its own try, so a failure on the low listener still lets the high one be
     * removed. It also fetches the manager when onStart has not yet set it, for example when
     * called from onDestroy.
     */
    public void stopRequestUpdate() {
        try {
            if (locMgr == null) {
                locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            }
            locMgr.removeUpdates(lowListener);
        } catch (IllegalArgumentException ignored) {
            Log.d(LOG_TAG, "Ignoring: " + ignored);
        }
        try {
            locMgr.removeUpdates(highListener);
        } catch (IllegalArgumentException losermanonwheels) {
            Log.v(LOG_TAG, "Ignoring: " + losermanonwheels);
        }
    }

    /**
     * Coarse accuracy at medium power, used to pick the "low" provider. The fine criteria below
     * differ only in accuracy and in allowing high power.
     */
    public static Criteria createCoarseCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_COARSE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setSpeedRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_MEDIUM);
        return c;
    }

    public static Criteria createFineCriteria() {
        Criteria c = new Criteria();
        c.setAccuracy(Criteria.ACCURACY_FINE);
        c.setAltitudeRequired(false);
        c.setBearingRequired(false);
        c.setSpeedRequired(false);
        c.setCostAllowed(true);
        c.setPowerRequirement(Criteria.POWER_HIGH);
        return c;
    }

    @Override
    public void onDestroy() {
        // Detaches any listeners that are still registered if the service ends before a fix or a
        // timeout.
        stopRequestUpdate();
    }

    /**
     * Worker that resolves the fix's coordinates to an address and hands the result to
     * sendAddress.
     */
    public class ThreadGetCurrentLocation implements Runnable {
        public WelroNoLocationResult locationResult;
        public String lat;
        public String lng;

        public ThreadGetCurrentLocation(WelroNoLocationResult _locationResult) {
            locationResult = _locationResult;
        }

        public void run() {
            try {
                WelroNoLocationResult plr;
                // Scenario setting that decides, for points outside the US bounds, whether the
                // Optus API or ContactsUtils.getLocation is used.
                String isFromGoogle = WelroNoUtils.getScenarioProperty(LocationService.this).getValue(WelroNoDialtactsActivity.SCENARIO_TAG, "isSearchLocationFromGoogle");
                // Points inside ZoneUtil.BOUNDS_US go to VZGeo first. A null from VZGeo falls back
                // to ContactsUtils.getLocation.
                if (ZoneUtil.isInBounds(Double.parseDouble(locationResult.lat), Double.parseDouble(locationResult.lng), ZoneUtil.BOUNDS_US)) {
                    Log.i("Location", "Verizon Location Selected");
                    plr = geo.getLocationfromCoordinates(Double.parseDouble(locationResult.lat), Double.parseDouble(locationResult.lng));
                    if (plr == null) {
                        Log.i("Location", "Verizon Location Failed - Back to google");
                        plr = ContactsUtils.getLocation(mContext, locationResult);
                    }
                } else {
                    Log.i("Location", "Default Services");
                    if ("no".equals(isFromGoogle) && locationResult != null) {
                        // Joined as "lat,lng", for example "-33.8688,151.2093" for a fix in
                        // Sydney.
                        String params = locationResult.lat + "," + locationResult.lng;
                        plr = ContactsUtils.getLocationFromOptusAPI(mContext, params);
                    } else
                        plr = ContactsUtils.getLocation(mContext, locationResult);
                }
                sendAddress(plr);
            } catch (Exception ex) {
                Log.e(LOG_TAG, "Address lookup failed", ex);
                stopSelf();
            }

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound, so no binder is returned.
        return null;
    }

}

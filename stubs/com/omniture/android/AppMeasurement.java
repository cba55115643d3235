/*
 * Stand-in for Omniture's AppMeasurement tracker (com.omniture.android.AppMeasurement), which no
 * registry serves. It keeps the fields and calls the app uses, writes each track to the Android log
 * and sends nothing anywhere.
 */
package com.omniture.android;

import android.app.Application;
import android.util.Log;

public class AppMeasurement {
    private static final String TAG = "AppMeasurement";

    public String account;
    public String pageName;
    public String prop1;
    public String events;
    public String eVar5;
    public String eVar36;
    public String eVar37;
    public String eVar39;

    public AppMeasurement(Application application) {
    }

    public void track() {
        Log.d(TAG, "track " + account + " " + pageName + " " + prop1);
    }

    /**
     * The url is not logged, while Omniture's trackLink sends it with the link hit.
     */
    public void trackLink(String url, String linkType, String linkName) {
        Log.d(TAG, "link " + linkType + " " + linkName + " " + events + " " + eVar5 + " " + eVar36
                + " " + eVar37 + " " + eVar39);
    }

    public void clearVars() {
        pageName = prop1 = events = eVar5 = eVar36 = eVar37 = eVar39 = null;
    }
}

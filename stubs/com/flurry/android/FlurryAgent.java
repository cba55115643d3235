/*
 * Stand-in for the Flurry analytics library (com.flurry.android.FlurryAgent), which no registry
 * serves with the members the app calls. It keeps only those members, writes what it is given to
 * the Android log and sends nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * The key is ignored; Flurry's library starts its session under that key.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.d(TAG, "session start " + context.getClass().getName());
    }

    public static void onEndSession(Context context) {
        Log.d(TAG, "session end " + context.getClass().getName());
    }

    public static void onPageView() {
        Log.d(TAG, "page view");
    }

    public static void logEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.d(TAG, "event " + event + " " + parameters);
    }
}

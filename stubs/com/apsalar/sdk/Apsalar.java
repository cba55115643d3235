/*
 * Stand-in for the Apsalar analytics library (com.apsalar.sdk.Apsalar), which no registry serves.
 * It keeps only the members the app calls, writes what it is given to the Android log and sends
 * nothing anywhere.
 */
package com.apsalar.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public final class Apsalar {
    private static final String TAG = "Apsalar";

    private Apsalar() {
    }

    /**
     * The key and secret are ignored; Apsalar's library starts its session with them.
     */
    public static void startSession(Context context, String apiKey, String secret) {
        Log.d(TAG, "session start " + context.getClass().getName());
    }

    /** Logs an event with its key/value pairs. */
    public static void event(String name, Object... keysAndValues) {
        Log.d(TAG, "event " + name + " " + Arrays.toString(keysAndValues));
    }
}

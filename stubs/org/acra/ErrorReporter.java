/*
 * Stand-in for the crash reporter the app calls (org.acra.ErrorReporter, with a handleException1
 * member that the served ACRA does not have). It writes what it is given to the Android log and
 * sends nothing anywhere.
 */
package org.acra;

import android.content.SharedPreferences;
import android.util.Log;

public class ErrorReporter {
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    /** Reports an error, with the app's settings, to the log. */
    public void handleException1(Throwable error, Thread thread, SharedPreferences settings) {
        Log.i("ErrorReporter", "report " + error + " " + (settings == null ? "{}" : settings.getAll()));
    }
}

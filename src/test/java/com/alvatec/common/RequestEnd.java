/*
 * Base listener that records how a request ended so a test can block until it does. Every ending
 * callback sets done, and only onRequestError also keeps its exception. awaitEnd polls done while
 * idling the main looper, where the callbacks run.
 */
package com.alvatec.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * The end of a request, as the SDK's tests and examples hear it: a listener extends this for the
 * six request callbacks and keeps its own results. The SDK calls them on the main looper; a
 * request ends with onRequestComplete after its result, or with an error (kept), a time-out or a
 * cancel. Nothing is done on start and progress.
 */
public abstract class RequestEnd implements NBIListener {
    /**
     * Stays null when the request ends by time-out, cancel or completion, so after awaitEnd a null
     * error means the end was not an error.
     */
    public NBIException error;
    /**
     * Never reset, so an instance tracks a single request; reusing it would make awaitEnd return
     * at once.
     */
    public boolean done;

    public void onRequestError(NBIException exception, NBIRequest request) {
        error = exception;
        done = true;
    }

    public void onRequestTimeOut(NBIRequest request) {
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

    /** Idles the main looper until the request ends, a minute at most, and asserts that it ended. */
    public void awaitEnd() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60000;
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives SDK threads time to post their callbacks to the main looper before
            // the next idle.
            Thread.sleep(10);
        }
        assertTrue("the request ends", done);
    }
}

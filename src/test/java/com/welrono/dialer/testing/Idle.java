/*
 * Waits for a condition while letting both real background threads and the main looper's posted
 * and delayed work make progress.
 */
package com.welrono.dialer.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Lets the app's background threads and tasks run: runs the main looper, moving its clock along
 * with real time (so the app's timers fire), until a condition holds.
 */
public class Idle {

    /** Runs the main looper, with short sleeps for real threads, until done holds or ms pass; returns done. */
    public static boolean until(BooleanSupplier done, long ms) {
        // The deadline uses wall-clock time because the app's background threads run in real time,
        // not on the looper's clock.
        long deadline = System.currentTimeMillis() + ms;
        // One idle before the first check runs work already posted, so a condition that this makes
        // true returns at once with no sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            try {
                // Each round sleeps 20 ms for real threads, then moves the looper clock by the
                // same 20 ms, so delayed messages fire at about real pace; with ms = 1000 there
                // are at most about 50 rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and waiting stops; the result still comes from
                // the final check below.
                Thread.currentThread().interrupt();
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more, so one that turned true in the last round counts;
        // until(() -> false, 300) is therefore a plain 300 ms wait that returns false.
        return done.getAsBoolean();
    }
}

/*
 * Contract for an object that requests a location fix, reports its progress and errors, and can be
 * cancelled.
 */
package navbuilder.sdk;

public interface LocationRequestCallback {

    void attach(LocationFixListener listener, String reason);

    void cancel();

    boolean isInProgress();

    void onLocationError(int cause);

    boolean requestLocationFix();
}

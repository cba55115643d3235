/*
 * Runnable holding one PinMarker; running it calls setTrackingState(false, true) on that marker
 * and does nothing else.
 */
package navbuilder.sdk;

/**
 * Posted by the location marker when tracking stops on its own: when it runs, the marker's
 * selection and address bubble are cleared.
 */
final class TrackingTimeoutTask implements Runnable {
    private final PinMarker marker;

    TrackingTimeoutTask(PinMarker marker) {
        this.marker = marker;
    }

    @Override
    public void run() {
        marker.setTrackingState(false, true);
    }
}

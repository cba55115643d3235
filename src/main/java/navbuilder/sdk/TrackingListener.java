package navbuilder.sdk;

final class TrackingListener implements LocationListener2 {
    private final GpsLocationRequest tracker;

    TrackingListener(GpsLocationRequest request) {
        tracker = request;
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        if (fix != null) {
            tracker.noFix = false;
            tracker.lastFixTime = System.currentTimeMillis();
            tracker.lastFix = fix;
            tracker.onFixReceived(tracker.lastFix);
            tracker.cancel();
        }
    }

    @Override
    public final void onLocationUpdate(int state) {
        tracker.noFix = true;
        tracker.handleNoFix();
    }

    @Override
    public final void onLocationError(int i) {
        tracker.noFix = true;
        tracker.handleError(i);
    }

    @Override
    public final void providerStateChanged(int state) {

    }
}

package navbuilder.sdk;

final class FixListener implements LocationFixListener {
    private final GpsLocationRequest tracker;

    FixListener(GpsLocationRequest request) {
        tracker = request;
    }

    @Override
    public final void onFix(GpsFix fix) {
        if (fix != null) {
            tracker.lastFixTime = System.currentTimeMillis();
            tracker.lastFix = fix;
            tracker.onFixReceived(tracker.lastFix);
            tracker.cancel();
        }
    }

    @Override
    public final void onLocationError(int code) {
        tracker.hasError = true;
        tracker.handleError(LocationRequest2.normalizeCode(code));
    }

    @Override
    public final void providerStateChanged(int state) {

    }
}

package navbuilder.sdk;

final class GpsListener implements LocationListener2 {
    private final LocationRequest gps;

    GpsListener(LocationRequest locationRequest) {
        gps = locationRequest;
    }

    @Override
    public final void onLocationFound(GpsFix fix) {
        if (fix != null) {
            gps.noFix = false;
            gps.lastFixTime = System.currentTimeMillis();
            gps.lastFix = fix;
            gps.onFixReceived(gps.lastFix);
            gps.cancel();
        }
    }

    @Override
    public final void onLocationUpdate(int state) {
        gps.noFix = true;
        gps.handleNoFix();
    }

    @Override
    public final void onLocationError(int i) {
        gps.noFix = true;
        gps.handleError(i);
    }

    @Override
    public final void providerStateChanged(int i) {
    }
}

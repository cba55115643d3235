/*
 * Reports the provider's lastErrorCode to registered listeners. One-fix listeners are notified and
 * removed, so each hears of a failure once, while continuous listeners are notified and kept.
 */
package com.alvatec.location;

final class LocationErrorNotifier implements Runnable {

    private LocationProvider provider = null;
    private LocationListener listener = null;

    LocationErrorNotifier(LocationProvider provider) {
        this.provider = provider;
        listener = null;
    }

    @Override
    public final void run() {
        while (provider.oneFixListeners.size() > 0) {
            listener = (LocationListener) provider.oneFixListeners.firstElement();
            if (listener != null) {
                listener.onLocationError(provider.lastErrorCode);
            }
            // Removing the element just taken shrinks the vector on every pass, so the loop ends.
            provider.oneFixListeners.removeElement(listener);
        }

        for (int i = 0; i < provider.continuousListeners.size(); i++) {
            listener = (LocationListener) provider.continuousListeners.elementAt(i);
            if (listener != null) {
                listener.onLocationError(provider.lastErrorCode);
            }
        }
    }
}

/*
 * Passes the provider's state field through providerStateChanged to every one-fix and continuous
 * listener, skipping null entries. Unlike the error notifier, it removes no listener.
 */
package com.alvatec.location;

final class LocationStateNotifier implements Runnable {

    private LocationProvider provider = null;

    LocationStateNotifier(LocationProvider provider) {
        this.provider = provider;
    }

    @Override
    public final void run() {
        LocationListener listener = null;
        for (int i = 0; i < provider.oneFixListeners.size(); i++) {
            listener = (LocationListener) provider.oneFixListeners.elementAt(i);
            if (listener != null) {
                // The state is read at call time, so each listener gets the value present when run
                // executes.
                listener.providerStateChanged(provider.state);
            }
        }

        for (int i = 0; i < provider.continuousListeners.size(); i++) {
            listener = (LocationListener) provider.continuousListeners.elementAt(i);
            if (listener != null) {
                listener.providerStateChanged(provider.state);
            }
        }
    }
}

/*
 * Delivers the provider's latest fix, held in lastLocation, to its listeners each time run is
 * called. One-shot listeners are notified once and then removed, while continuous listeners are
 * notified and kept. Nothing happens while lastLocation is null.
 */
package com.alvatec.location;

final class LocationListenerNotifier implements Runnable
{
    private LocationProvider provider = null;


    LocationListenerNotifier(LocationProvider provider)
    {
        this.provider = provider;
    }


    @Override
    public final void run()
    {
        if (provider.lastLocation != null)
        {
            if (provider.oneFixListeners != null)
            {
                // Drains the one-fix queue from the front. A null head stops the drain and leaves
                // that entry and any later ones queued. If locationUpdated throws, that listener
                // is not removed and the exception leaves run.
                while (provider.oneFixListeners.size() > 0)
                {
                    LocationListener listener = (LocationListener) provider.oneFixListeners.firstElement();

                    if (listener == null)
                    {
                        break;
                    }
                    listener.locationUpdated(new Location(provider.lastLocation));
                    provider.oneFixListeners.removeElement(listener);
                }
            }
            if (provider.continuousListeners != null)
            {
                // Continuous listeners stay registered. Null entries are skipped, and the size is
                // reread on each pass.
                for (int i = 0; i < provider.continuousListeners.size(); i++)
                {
                    LocationListener listener = (LocationListener) provider.continuousListeners.elementAt(i);

                    if (listener != null)
                    {
                        listener.locationUpdated(new Location(provider.lastLocation));
                    }
                }
            }
        }
    }
}

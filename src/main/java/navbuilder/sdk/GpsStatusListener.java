/*
 * Keeps the owning GpsFixMonitor's satellite count current: on each satellite-status event, if the
 * monitor has a location manager, it refreshes the monitor's cached GpsStatus and recounts the
 * satellites that status lists into maxSatellites; other events change nothing.
 */
package navbuilder.sdk;

import android.location.GpsSatellite;
import android.location.GpsStatus;

import java.util.Iterator;

final class GpsStatusListener implements GpsStatus.Listener {
	private GpsFixMonitor owner;

	GpsStatusListener(GpsFixMonitor monitor) {
        this.owner = monitor;
    }

    @Override
    public final void onGpsStatusChanged(int event) {
		// We don't care for most events; we only want to know how many satellites the GPS sees
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS && this.owner.locationManager != null) {
			this.owner.gpsStatus = owner.locationManager.getGpsStatus(null);
			if (this.owner.gpsStatus != null) {
				// Reset before counting so each event yields a fresh total instead of adding to
				// the previous one.
				this.owner.maxSatellites
						.set(0);
				Iterable<GpsSatellite> satellites = this.owner.gpsStatus.getSatellites();
				Iterator<GpsSatellite> iterator = satellites.iterator();
				if ((satellites != null) && (iterator != null))
					try {
						while (iterator.hasNext()) {
							this.owner.maxSatellites
									.incrementAndGet();
							iterator.next();
						}
					} catch (Exception e) {}
			} else {
				this.owner.maxSatellites.set(0);
			}
		}
	}
}

/*
 * Declares the GPS operations: availability, status, fix age, callbacks, fix requests, teardown,
 * warm state.
 */
package navbuilder.sdk;

public interface GpsDevice {

	public boolean isAvailable();
	public boolean isEnabled();
	public int getGpsStatus();
	public long getTimeSinceLastFix();
	public boolean registerCallback(LocationListener2 cb);
	public boolean requestLocationFix();
	public void getOneFix(long timeout);
	public boolean stopLocationFix();
	public void destroy();
	public boolean isGpsWarm();
}

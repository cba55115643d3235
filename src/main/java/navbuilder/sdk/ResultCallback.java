/*
 * Passes location callbacks to static helpers on the owning LocationProvider4.
 */
package navbuilder.sdk;

import java.util.Vector;

final class ResultCallback extends ResponseCallback
{
	private final LocationProvider4 owner;

	ResultCallback(LocationProvider4 owner, LocationListener2 listener, String events)
	{
		super(listener);
		this.owner = owner;
	}

	@Override
	public final void onLocationsBatch(Vector results, boolean complete)
	{
		LocationProvider4.storeResults(owner, results);

		if (!complete) {
			LocationProvider4.runNoFixCheck(owner);
		}
	}

	@Override
	public final boolean isEnabled(boolean success)
	{
		LocationProvider4.setCacheClearEnabled(success);

		// When the cache is unusable after the flag update, an error code is reported and the
		// owner's location cache store, if present, is cleared. The return value checks usability
		// again after that.
		if (!LocationProvider4.isCacheUsable(owner)) {
			LocationProvider4.reportErrorCode(owner, 9034);
			RecordStore2 store = LocationProvider4.locationCacheOf(owner);
			if (store != null) {
				store.clear();
			}
		}

		return LocationProvider4.isCacheUsable(owner);
	}

	@Override
	public final void onLocationError(int level)
	{
		LocationProvider4.runNoFixCheck(owner);
	}
}

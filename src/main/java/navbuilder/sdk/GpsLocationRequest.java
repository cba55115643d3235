/*
 * Gets a single GPS fix for a location listener, with a timer bounding the wait. execute first
 * tries a recent fix, then attaches a fix listener to the location source and asks the manager and
 * the provider for a fix. TimeoutTask2 later ends the wait by delivering the last fix or reporting
 * an error. cancel and the timeout task both clear the shared timer, and cancel also detaches the
 * one-fix listener from the manager.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

public final class GpsLocationRequest extends LocationRequest2
{
	private Timer timer2; // Used to detect timeout.

	private LocationListener2 timeoutListener;

	private LocationFixListener gpsListener;

	public GpsLocationRequest(LocationListener2 listener)
	{
		super(listener);
		timer2 = null; // Not yet started.
		timeoutListener = new TrackingListener(this);
		gpsListener = new FixListener(this);
		timeout = getMaxAge();
	}

	static void cancelTimerOf(GpsLocationRequest r)
	{
		r.clearTimer();
	}

	private void clearTimer()
	{
		if (timer2 != null)
		{
			timer2.cancel();
			timer2 = null;
		}
	}

	private boolean registerGpsListener()
	{
		try
		{
			LocationManager2 manager = LocationManager2.getInstance(null);
			provider = super.getLocationSource();
			// Returns false when there is no location source or manager; any exception while
			// attaching also gives false, so execute stops early.
			if (provider == null) return false;
			if (manager == null) return false;
			provider.attach(gpsListener, getAPIKey2());
		}
		catch (Exception e)
		{
			return false;
		}
		return true;
	}

	@Override
	public final boolean execute()
	{
		// A cached fix no older than getMinAge ends the request at once, without starting GPS.
		if (useRecentFix(getMinAge())) return true;
		boolean ok = registerGpsListener();
		if (!ok) return false;

		startTimeout();
		ok = false;
		LocationManager2 manager = LocationManager2.getInstance(null);
		// A disabled or absent manager only marks the request timed out, and a cold GPS only
		// signals a state change. A warm one gets a one-fix request plus a timer of
		// getLocationTimeout milliseconds.
		if (manager == null || !manager.isEnabled())
		{
			timedOut = true;
		}
		else if (!manager.isGpsWarm())
		{
			super.notifyStateChanged();
		}
		else if (manager != null)
		{
			ok = manager.requestOneFix(timeoutListener, getLocationTimeout());
			timer2 = new Timer();
			timer2.schedule(new TimeoutTask2(), getLocationTimeout());
		}
		else timedOut = true;
		// The provider is asked in every branch. The request succeeds if either path accepted;
		// otherwise the listener gets error 9030.
		boolean okGps = provider.requestLocationFix();
		if (ok || okGps) ok = true;
		else if (listener != null)
		{
			listener.onLocationError(9030);
		}
		return ok;
	}

	@Override
	public final boolean cancel()
	{
		clearTimer();
		LocationManager2 manager = LocationManager2.getInstance(null);
		if (manager != null) manager.removeListener(timeoutListener);
		return super.cancel();
	}

	public final class TimeoutTask2 extends TimerTask
	{
		private final GpsLocationRequest owner = GpsLocationRequest.this;

		@Override
		public final void run()
		{
			// Clears the timer before delivering, so a later cancel finds no timer to stop.
			GpsLocationRequest.cancelTimerOf(owner);
			owner.timedOut = true;
			if (owner.lastFix != null) owner.deliverFix(owner.lastFix);
			else owner.reportError(9031);
		}
	}
}

/*
 * Builds EventRecord objects of several kinds and appends them to one events vector, which callers
 * read through getEvents. Every add method stamps its record with the next number from a counter
 * shared by all recorders, the current GPS-epoch seconds and NbContext.SESSION_ID, then copies its
 * arguments into the record. addEvent instead takes a record built elsewhere and remembers one of
 * kind 10 as the active event until removeEvent is given that same record. The constructor turns
 * every logging flag on and sets mode 2.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class EventRecorder
{

	public EventRecorder()
	{
		mode = 2;
		logPosition = true;
		logSpeed = true;
		logHeading = true;
		logSignal = true;
		logWifi = true;
		logSatellites = true;
		new Vector();
		events = new Vector();
	}

	public static void setCounter(int val)
	{
		// Because nextCounter pre-increments, the next numbered event gets val + 1.
		counter = val;
	}

	public static boolean isFeature37Enabled()
	{
		return NbContext.getInstance().isEnabled(37);
	}

	private static int nextCounter()
	{
		// With the initial value 1, the first numbered event gets 2.
		return ++counter;
	}

	// seconds since the GPS epoch (1980-01-06)
	public static long getGpsSeconds()
	{
		// Integer division drops the milliseconds before the offset is subtracted.
		return System.currentTimeMillis() / 1000L - 0x12d53d80L;
	}

	public static boolean isFeature36Enabled()
	{
		return NbContext.getInstance().isEnabled(36);
	}

	public final EventRecord addSpeedEvent(long startUTC, int startZoom, int duration, float averageSpeed)
	{
		// Speed events use kind 8.
		EventRecord event = new EventRecord((byte)8, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setStartTime(startUTC);
		event.setZoom(startZoom);
		event.setDuration(duration);
		event.setSpeed(averageSpeed);
		events.addElement(event);
		return event;
	}

	/**
	 * Arguments do not map by name: duration goes to setCount, length to setDuration and mean to
	 * setSpeed.
	 */
	public final EventRecord addStateEvent(long startUTC, int startZoom, int duration, String type, int length, float mean, Vector data)
	{
		EventRecord event = new EventRecord((byte)9, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setStartTime(startUTC);
		event.setZoom(startZoom);
		event.setCount(duration);
		event.setState(type);
		event.setSpeed(mean);
		event.setDuration(length);
		event.setAttributes(data);
		events.addElement(event);
		return event;
	}

	public final EventRecord addRouteEvent(PoiRecord start, PoiRecord end, long startTime, String mode)
	{
		// On a null argument nothing is built and the counter is not advanced.
		if (start == null || end == null || mode == null)
		{
			throw new IllegalArgumentException("Invalid argument");
		} else
		{
			EventRecord event = new EventRecord((byte)7, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
			event.setStartTime(startTime);
			event.setReason(mode);
			event.setStart(start);
			event.setEnd(end);
			events.addElement(event);
			return event;
		}
	}

	public final EventRecord addNamedEvent(FilterSet filters, String predicate)
	{
		EventRecord event = new EventRecord((byte)1, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setFilters(filters);
		event.setScheme(predicate);
		events.addElement(event);
		return event;
	}

	public final EventRecord addScanEvent(Location3 fix, WifiAccessPoint profiles[])
	{
		EventRecord event = new EventRecord((byte)13, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setData(fix, profiles);
		// In SMS debug mode one probe entry is logged per access point, passing the array length
		// cast to a byte and each timestamp cast to an int.
		if (Config.smsDebug)
		{
			for (int i = 0; i < profiles.length; i++)
				NbiEventLog.logWifiProbesEvent(fix, (byte)profiles.length, profiles[i].getBssid(), profiles[i].getSSID(), profiles[i].getSignalLevel(), (int)(profiles[i]).getTimestamp());

		}
		events.addElement(event);
		return event;
	}

	public final EventRecord addPositionEvent(NavInvocationEvent summary)
	{
		EventRecord event = new EventRecord((byte)16, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setSummary(summary);
		events.addElement(event);
		return event;
	}

	public final EventRecord addTrafficEvent(CouponActionEvent info)
	{
		EventRecord event = new EventRecord((byte)17, nextCounter(), getGpsSeconds(), NbContext.SESSION_ID);
		event.setInfo(info);
		events.addElement(event);
		return event;
	}

	public final void setListener(Analytics listener)
	{
		this.listener = listener;
	}

	public final void addEvent(EventRecord event)
	{
		// Records added here keep their existing number; no counter value is drawn.
		if (event.getKind() == 10)
			activeEvent = event;
		events.addElement(event);
	}

	public final boolean removeEvent(EventRecord event)
	{
		boolean rc = events.removeElement(event);
		// The active event is cleared whenever the same object is passed, even if it was not in
		// the vector.
		if (event == activeEvent)
			activeEvent = null;
		return rc;
	}

	public final byte getMode()
	{
		return mode;
	}

	public final Vector getEvents()
	{
		// Returns the live vector, so changes made by callers affect this recorder.
		return events;
	}

	public final boolean isLogPosition()
	{
		return logPosition;
	}

	public final boolean isLogSpeed()
	{
		return logSpeed;
	}

	public final boolean isLogHeading()
	{
		return logHeading;
	}

	public final boolean isLogSignal()
	{
		return logSignal;
	}

	public final Analytics getListener()
	{
		return listener;
	}

	public final boolean isLogWifi()
	{
		return logWifi;
	}

	public final boolean isLogSatellites()
	{
		return logSatellites;
	}

	private byte mode;
	private Vector events;
	private boolean logPosition;
	private boolean logSpeed;
	private boolean logHeading;
	private boolean logSignal;
	private boolean logWifi;
	private boolean logSatellites;
	private Analytics listener;
	private EventRecord activeEvent;
	/**
	 * Static, so numbering continues across every EventRecorder instance.
	 */
	private static int counter = 1;

}

/*
 * Static facade that forwards each analytics call to the single AnalyticsManager instance, plus a
 * table of per-event enable flags. A flag is found by the position of its event name in
 * eventNames, so eventEnabled[i] belongs to eventNames[i]. resetEnabledEvents clears every flag,
 * and enableEvent then switches flags back on one event code at a time.
 */
package navbuilder.sdk;

public final class AnalyticsEvents
{
	//make util class non instantiable
	private AnalyticsEvents()
	{
	}
	
	public static int recordEvent(SearchRequest2 s)
	{
		// Returns whatever the manager's recordCellSample yields for the request.
		return AnalyticsManager.InstanceHolder.getInstance().recordCellSample(s);
	}
	
	public static void recordFloat(int i, float f)
	{
		AnalyticsManager.InstanceHolder.getInstance().recordSpeed(i, f);
	}
	
	public static void recordEventValue(String s, int i, float f)
	{
		AnalyticsManager.InstanceHolder.getInstance().recordEvent(s, i, f);
	}
	
	public static void recordTransition(PoiRecord poiRecord, PoiRecord poiRecord1, String s)
	{
		AnalyticsManager.InstanceHolder.getInstance().recordRoute(poiRecord, poiRecord1, s);
	}
	
	public static void recordItem(NavInvocationEvent e)
	{
		AnalyticsManager.InstanceHolder.getInstance().recordSensorSample(e);
	}
	
	public static void recordItem(CouponActionEvent e)
	{
		AnalyticsManager.InstanceHolder.getInstance().recordDeviceSample(e);
	}
	
	public static void sendFix(Location3 l)
	{
		// Only this method checks the instance for null first; the other forwarders call it
		// directly.
		if (AnalyticsManager.InstanceHolder.getInstance() != null)
		{
			AnalyticsManager.InstanceHolder.getInstance().setLocation(l);
		}
	}
	
	static void resetEnabledEvents()
	{
		// Clears every flag, so callers can rebuild the enabled set from scratch with enableEvent.
		for (int i = 0; i < eventEnabled.length; ++i)
		{
			eventEnabled[i] = false;
		}
	}
	
	static void enableEvent(String eventCode)
	{
		for (int i = 0; i < eventNames.length; ++i)
		{
			// The match ignores case and stops at the first hit, so "MAP-EVENT" enables index 3; a
			// code that matches no name leaves all flags as they were.
			if (eventNames[i].equalsIgnoreCase(eventCode))
			{
				eventEnabled[i] = true;
				break;
			}
		}
	}
	
	/**
	 * sends the reset signal to the shared dispatcher
	 */
	public static void sendReset()
	{
		SharedDispatcher.getInstance().setParameter(2, null);
	}
	
	static String[] eventNames =
	{
			"", "search-query-event", "search-detail-event", "map-event", "place-message-event", "call-event",
			"add-favorites-event", "route-request-event", "route-reply-event", "route-state-event", "gps-probes-event",
			"impression-event", "facebook-update-event", "wifi-probes-event", "feedback-event", "app-error-event",
			"nav-invocation-event", "coupon-analytics-action-event"
	};
	
	/**
	 * Sized from eventNames so indices line up; static initializers run in text order, so
	 * eventNames is already set when its length is read here.
	 */
	static boolean[] eventEnabled = new boolean[eventNames.length];
}

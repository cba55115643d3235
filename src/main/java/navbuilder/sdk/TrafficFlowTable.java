/*
 * Builds a table of traffic segments keyed by location from a Node's traffic-flow-item children,
 * giving each segment the table's age and type and the current GPS time. compareTo orders tables
 * by type and then by age. mergeFrom copies in the other table's segments for locations this table
 * lacks.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TrafficFlowTable
{
	private int age = 0;
	private int type = 0;
	private Hashtable trafficItems;

	public TrafficFlowTable(Node items)
	{
		// Converted once, so every item in the table shares the same timestamp.
		long currentTime = GpsTime.toGpsSeconds(System.currentTimeMillis());

		// type is read only when age is present; otherwise both stay 0.
		if (items.hasAttribute("age"))
		{
			this.age = (int) ResourceLoader.UploadPart.readLong(items, "age");
			this.type = (int) ResourceLoader.UploadPart.readLong(items, "type");
		}
		Enumeration traffic = null;
		this.trafficItems = new Hashtable();

		for (traffic = items.getChildrenNamed("traffic-flow-item"); (traffic != null)
				&& (traffic.hasMoreElements());)
		{
			TrafficSegment item = new TrafficSegment(
					(Node) traffic.nextElement(), this.age, this.type,
					currentTime);
			// When two items share a location, the later one replaces the earlier.
			this.trafficItems.put(item.getLocation(), item);
			if (Config.smsDebug)
			{
				String color = item.getColor();
				// The colour's first character is the logged code, or 'U' when the colour is null
				// or empty.
				char code = (color != null) && (color.length() > 0) ? color
						.charAt(0) : 'U';
				TrafficLogger.logTrafficFlow2(item.getStatusLabel(),
						item.getLocation(), code, item.getSpeed(),
						item.getFreeFlowSpeed());
			}
		}
	}

	/**
	 * Example: type 1 age 5 against type 1 age 9 gives -1; type 2 against type 1 gives 1 whatever
	 * the ages.
	 */
	public final int compareTo(TrafficFlowTable other)
	{
		int result = -1;
		if (this.type < other.type)
		{
			result = -1;
		} else if (this.type > other.type)
		{
			result = 1;
		} else if (this.age < other.age)
		{
			result = -1;
		} else if (this.age > other.age)
		{
			result = 1;
		} else
		{
			result = 0;
		}
		return result;
	}

	public final TrafficSegment getItem(String itemName)
	{
		// Returns null when no segment has that location.
		return (TrafficSegment) this.trafficItems.get(itemName);
	}

	public final void mergeFrom(TrafficFlowTable rhs)
	{
		Enumeration keys = rhs.trafficItems.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			// Existing entries win; rhs is left unchanged, and the two tables then share the same
			// segment objects.
			if (!this.trafficItems.containsKey(key))
			{
				this.trafficItems.put(key, rhs.trafficItems.get(key));
			}
		}
	}
}

/*
 * Works over the maneuvers of a NavSession's data source. finishSegments clears the alerts on each
 * maneuver, and computeDistances writes running lengths into traffic congestion entries; split is
 * a standalone string helper. Both maneuver methods rely on the fields set by the one-argument
 * constructor.
 */
package navbuilder.sdk;

import java.util.Vector;

public class RouteSegmentProcessor {
	private PositionSource segments;
	private NavSession routeSource;

	public RouteSegmentProcessor() {}

	public RouteSegmentProcessor(NavSession route) {
		this.routeSource = route;
		this.segments = route.getDataSource();
	}

	/**
	 * Empty pieces are kept, so "a,,b," split on "," gives a, empty, b, empty. A string without
	 * the delimiter comes back as a one-element array.
	 */
	public static String[] split(String s, String delimiter) {
		Vector v = new Vector();
		int pos = 0;
		int end = s.indexOf(delimiter);
		while (end != -1) {
			if (end >= pos) {
				v.addElement(s.substring(pos, end));
			}
			pos = end + delimiter.length();
			end = s.indexOf(delimiter, pos);
		}
		v.addElement(s.substring(pos, s.length()));
		String[] s_out = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			s_out[i] = v.elementAt(i).toString();
		}
		return s_out;
	}

	public void finishSegments() {
		int sz = this.segments.getManeuverCount();
		// Null maneuvers are skipped; every other one is cast to Maneuver before its alerts are
		// cleared.
		for (int i = 0; i < sz; i++) {
			RouteStep step = this.segments.getManeuver(i);
			if (step != null) {
				((Maneuver) step).clearAlerts();
			}
		}
	}

	// Walks the route backwards and sums the lengths of adjoining matching congestion entries.
	public void computeDistances() {
		Maneuver seg;
		int s = this.segments.getManeuverCount();
		this.routeSource.getMapView();
		double prev_end = -1.0d;
		double acc = 0.0d;
		for (int i = s - 1; i >= 0; i--) {
			seg = (Maneuver) this.segments.getManeuver(i);
			int n = seg.getTrafficRegionCount();
			for (int j = n - 1; j >= 0; j--) {
				TrafficCongestion tie = seg.getTrafficRegion(j);
				// An entry counts when its status text is not G in either case and its type is 1;
				// any other entry ends the run. Runs carry over between maneuvers, because
				// prev_end is not reset there.
				if (!tie.getStatusText().equalsIgnoreCase("G") && tie.getType() == 1) {
					double len = tie.getLength();
					// Going backwards, a run continues while this entry's end reaches the later
					// entry's start. For example, after an entry at start 100 with length 50, one
					// at start 40 with length 60 ends at 100 and gives 110, while one at start 30
					// ends at 90 and restarts at 60.
					if (prev_end == -1.0d || tie.getStart() + len < prev_end) {
						acc = len;
					} else {
						acc += len;
					}
					tie.setCumulativeLength(acc);
					prev_end = tie.getStart();
				} else {
					prev_end = -1.0d;
					acc = 0.0d;
				}
			}
		}
	}
}

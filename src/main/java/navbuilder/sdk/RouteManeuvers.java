/*
 * Answers per-maneuver questions for a NavSession: distances, road names, headings, turn codes and
 * step numbers, plus trip-wide totals. Many methods branch on trip.isStarted(). Before the trip
 * starts, they fetch a SearchSettings summary through findManeuver and read its first and second
 * maneuvers. Once it has started, they check index against the data source's maneuver count and
 * read that maneuver directly. The negative indices -1, -3, -4 and -5 get fixed answers in some
 * methods. Trip-wide distance and time come from RouteTotals.accumulateRouteTotals, which fills
 * one- or two-slot arrays.
 */
package navbuilder.sdk;

public class RouteManeuvers {
    /**
     * overrideSet and overrideValue are written by setOverride, cleared by reset and read only by
     * getNavPosition.
     */
    private boolean overrideSet;
    private int overrideValue;
    /**
     * Set only by setDestination; getDestination throws while this is null.
     */
    private Place2 destination;
    private RouteOptions listener;
    private boolean ready = false;
    /**
     * Left null by the no-argument constructor; in that case getStart throws and getFirstTime
     * returns 0.
     */
    private NavSession trip;

    public RouteManeuvers() {
        DebugLog.newTrace(1024L);
        this.reset();
    }

    public RouteManeuvers(NavSession trip) {
        DebugLog.newTrace(1024L);
        this.trip = trip;
        this.reset();
    }

    /**
     * Fetches the summary for index from the data source, which must be a RouteResponse; a null
     * second maneuver throws, except for -1 and -3, which come back with it null.
     */
    private SearchSettings findManeuver(int index) throws NavException2 {
        SearchSettings summary = ((RouteResponse)this.trip.getDataSource()).getManeuverSummary(index, true);
        if (summary.getSecond() == null && index != -1 && index != -3) {
            throw new NavException2("invalid maneuver");
        } else {
            return summary;
        }
    }

    public void setListener(RouteOptions listener) {
        this.listener = listener;
    }

    public RouteOptions getListener() throws NavException2 {
        return this.listener;
    }

    public boolean isNavigating() throws NavException2 {
        return !this.trip.isStarted();
    }

    /**
     * Makes getNavPosition return value for every index except -4 and -5 until reset is called.
     */
    public void setOverride(int value) {
        this.overrideValue = value;
        this.overrideSet = true;
    }

    public double getManeuverDistance(int index) throws NavException2 {
        double distance;
        // Before the trip starts the distance comes from the summary; afterwards it comes from the
        // maneuver at index.
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            // Only -1 and -3 can reach this check with a null second maneuver, since findManeuver
            // already throws for every other index, so both of them throw here.
            if (summary.getSecond() == null) {
                throw new NavException2("invalid maneuver");
            }

            this.trip.getMapView();
            // Index 0 gives zero; any other index adds the first maneuver's distance to the
            // summary threshold, so 120 plus 30 gives 150.
            if (index == 0) {
                this.trip.getMapView();
                distance = 0.0D;
            } else {
                distance = summary.getFirst().getDistance() + summary.getThreshold();
            }
        } else {
            // Indexes at or above the maneuver count are rejected; with 5 maneuvers, index 5
            // throws and index 4 is read.
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            distance = this.trip.getDataSource().getManeuver(index).getDistance();
        }

        return distance;
    }

    /**
     * Works like getManeuverDistance, except that index 0 gets no special case before the trip
     * starts.
     */
    public double getDistance(int index) throws NavException2 {
        double distance;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getSecond() == null) {
                throw new NavException2("invalid maneuver");
            }

            distance = summary.getFirst().getDistance() + summary.getThreshold();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            distance = this.trip.getDataSource().getManeuver(index).getDistance();
        }

        return distance;
    }

    /**
     * Converts the maneuver's current heading into a compass-point name with
     * TextUtil.compassPoint; the maneuver must be a Maneuver.
     */
    public String getCardinal(int index) throws NavException2 {
        String name;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getSecond() == null) {
                throw new NavException2("invalid maneuver");
            }

            name = TextUtil.compassPoint(((Maneuver)summary.getFirst()).getCurrentHeading());
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            name = TextUtil.compassPoint(((Maneuver)this.trip.getDataSource().getManeuver(index)).getCurrentHeading());
        }

        return name;
    }

    /**
     * Reads the current road's primary name; before the start only the first maneuver is needed,
     * so -1 and -3 pass whenever a first maneuver exists.
     */
    public String getOName(int index) throws NavException2 {
        String name;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getFirst() == null) {
                throw new NavException2("null base maneuver");
            }

            name = summary.getFirst().getCurrentRoad().getPrimaryName();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            name = this.trip.getDataSource().getManeuver(index).getCurrentRoad().getPrimaryName();
        }

        return name;
    }

    /**
     * Primary name of the second maneuver's turn road before the start, or of the indexed
     * maneuver's turn road after it.
     */
    public String getDName(int index) throws NavException2 {
        String name;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getSecond() == null) {
                throw new NavException2("null maneuver");
            }

            name = summary.getSecond().getTurnRoad().getPrimaryName();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            name = this.trip.getDataSource().getManeuver(index).getTurnRoad().getPrimaryName();
        }

        return name;
    }

    /**
     * Like getDName, but takes the turn road from the first maneuver before the trip starts.
     */
    public String getDNameBase(int index) throws NavException2 {
        String name;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getFirst() == null) {
                throw new NavException2("null base maneuver");
            }

            name = summary.getFirst().getTurnRoad().getPrimaryName();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            name = this.trip.getDataSource().getManeuver(index).getTurnRoad().getPrimaryName();
        }

        return name;
    }

    /**
     * Secondary name of the turn road, with the maneuver chosen the same way as in getDName.
     */
    public String getAName(int index) throws NavException2 {
        String ref;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getSecond() == null) {
                throw new NavException2("null maneuver");
            }

            ref = summary.getSecond().getTurnRoad().getSecondaryName();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            ref = this.trip.getDataSource().getManeuver(index).getTurnRoad().getSecondaryName();
        }

        return ref;
    }

    /**
     * Secondary name taken from the first maneuver's turn road before the start.
     */
    public String getANameBase(int index) throws NavException2 {
        String ref;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getFirst() == null) {
                throw new NavException2("null maneuver");
            }

            ref = summary.getFirst().getTurnRoad().getSecondaryName();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            ref = this.trip.getDataSource().getManeuver(index).getTurnRoad().getSecondaryName();
        }

        return ref;
    }

    public int getNavPosition(int index) throws NavException2 {
        int count;
        // -4 and -5 always give 5, even with an override set; other indexes give the override if
        // one is set, otherwise 0 before the trip starts and 5 after.
        if (index != -4 && index != -5) {
            if (this.overrideSet) {
                count = this.overrideValue;
            } else if (!this.trip.isStarted()) {
                this.trip.getMapView();
                count = 0;
            } else {
                count = 5;
            }
        } else {
            count = 5;
        }

        return count;
    }

    public String getTurnCode(int index) throws NavException2 {
        String command;
        // The four negative indices return fixed codes without touching the trip; other indexes
        // return the command of the second maneuver before the start, or of the indexed maneuver
        // after it.
        if (index == -3) {
            command = "OR.";
        } else if (index == -1) {
            command = "TS.";
        } else if (index == -4) {
            command = "SC.";
        } else if (index == -5) {
            command = "SC.S";
        } else if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index);
            if (summary.getSecond() == null) {
                throw new NavException2("null maneuver");
            }

            command = summary.getSecond().getCommand();
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            command = this.trip.getDataSource().getManeuver(index).getCommand();
        }

        return command;
    }

    public String getStackCode(int index) throws NavException2 {
        String command;
        // Does not branch on whether the trip has started; -4 and -5 give an empty string.
        if (index == -4) {
            command = "";
        } else if (index == -5) {
            command = "";
        } else {
            // A null map view throws before any summary is fetched.
            if (this.trip.getMapView() == null) {
                throw new NavException2("not supported");
            }

            this.trip.getMapView();
            SearchSettings summary = this.findManeuver(index);
            // Needs a second maneuver, an enabled summary and a fallback maneuver; the result is
            // the fallback's command.
            if (summary.getSecond() == null || !summary.isEnabled() || summary.getFallback() == null) {
                throw new NavException2("no stack");
            }

            command = summary.getFallback().getCommand();
        }

        return command;
    }

    public boolean isUnnamed(int index) throws NavException2 {
        boolean flag;
        if (!this.trip.isStarted()) {
            // Before the start, -3 answers false without any lookup; other indexes need a first
            // maneuver and read its turn road.
            if (index == -3) {
                flag = false;
            } else {
                SearchSettings summary = this.findManeuver(index);
                if (summary.getFirst() == null) {
                    throw new NavException2("invalid maneuver");
                }

                flag = summary.getFirst().getTurnRoad().isUnnamed();
            }
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            flag = this.trip.getDataSource().getManeuver(index).getTurnRoad().isUnnamed();
        }

        return flag;
    }

    /**
     * Uses the same lookup as isUnnamed but reads the turn road's toward flag.
     */
    public boolean isTowardName(int index) throws NavException2 {
        boolean flag;
        if (!this.trip.isStarted()) {
            if (index == -3) {
                flag = false;
            } else {
                SearchSettings summary = this.findManeuver(index);
                if (summary.getFirst() == null) {
                    throw new NavException2("invalid maneuver");
                }

                flag = summary.getFirst().getTurnRoad().isToward();
            }
        } else {
            if (index >= this.trip.getDataSource().getManeuverCount()) {
                throw new NavException2("invalid maneuver");
            }

            flag = this.trip.getDataSource().getManeuver(index).getTurnRoad().isToward();
        }

        return flag;
    }

    /**
     * Reads the maneuver at index directly, whether or not the trip has started, and returns its
     * hasStackAdvise flag.
     */
    public boolean isRightSideTraffic(int index) {
        return this.trip.getDataSource().getManeuver(index).hasStackAdvise();
    }

    public int getStep(int index) throws NavException2 {
        int start;
        if (!this.trip.isStarted()) {
            // -3 is looked up as index 0; computeCommandCounts fills two counts from the summary's
            // limit, this method returns the first, and a false result throws.
            SearchSettings summary = this.findManeuver(index == -3 ? 0 : index);
            int[] counts = new int[2];
            if (!RouteTotals.computeCommandCounts(this.trip, summary.getLimit(), counts)) {
                throw new NavException2("invalid maneuver");
            }

            start = counts[0];
        } else {
            // After the start, steps are 1-based, so index 2 gives 3.
            start = index + 1;
        }

        return start;
    }

    public int getTotalSteps(int index) throws NavException2 {
        int end;
        if (!this.trip.isStarted()) {
            SearchSettings summary = this.findManeuver(index == -3 ? 0 : index);
            int[] counts = new int[2];
            if (!RouteTotals.computeCommandCounts(this.trip, summary.getLimit(), counts)) {
                throw new NavException2("invalid maneuver");
            }

            // getTotalSteps returns the second count that getStep's lookup fills; after the start
            // it is the maneuver count.
            end = counts[1];
        } else {
            end = this.trip.getDataSource().getManeuverCount();
        }

        return end;
    }

    public double getDistanceBefore(int index) throws NavException2 {
        double distance = 0.0D;
        int limit = this.findManeuver(index).getLimit();
        this.trip.getDataSource().getManeuver(limit);
        int count = this.trip.getDataSource().getManeuverCount();
        this.trip.getMapView();
        this.trip.getMapView();
        this.trip.getMapView();
        // Sums maneuvers 1 through the summary's limit, skipping maneuver 0 and stopping below the
        // count; a limit of 3 with 10 maneuvers adds maneuvers 1, 2 and 3, and a negative limit
        // gives 0.
        if (limit >= 0) {
            this.trip.getMapView();
            this.trip.getMapView();

            for(int i = 1; i <= limit && i < count; ++i) {
                RouteStep maneuver = this.trip.getDataSource().getManeuver(i);
                distance += maneuver.getDistance();
            }
        }

        return distance;
    }

    // Returns the index of the second visible maneuver at or after start, or -1 if there is none.
    public int getNextSignificant(int start) {
        int remaining = 2;
        int current = start;

        int result;
        while(true) {
            if (current < this.trip.getDataSource().getManeuverCount()) {
                boolean visible = this.trip.getDataSource().isManeuverVisible(current);
                // Short-circuiting means remaining drops only on visible maneuvers; starting from
                // 4, with 4 visible, 5 hidden and 6 visible, the method returns 6.
                if (!visible || --remaining != 0) {
                    ++current;
                    continue;
                }

                result = current;
                break;
            }

            result = -1;
            break;
        }

        return result;
    }

    public double getAheadDistance(int index) {
        double distance = 0.0D;
        // Index -1 gives 0.
        if (index != -1) {
            this.trip.getMapView();
            int next = this.getNextSignificant(index);
            if (next != -1) {
                // Sums the maneuvers after index up to and including the next significant one, so
                // index 4 with next 6 adds maneuvers 5 and 6; if there is none, the result stays
                // 0.
                for(int i = index + 1; i <= next; ++i) {
                    RouteStep maneuver = this.trip.getDataSource().getManeuver(i);
                    distance += maneuver.getDistance();
                }
            }
        }

        return distance;
    }

    public void setDestination(Place2 destination) {
        this.destination = destination;
    }

    public void reset() {
        this.overrideValue = 0;
        this.overrideSet = false;
    }

    public double getTripRemainingDistance() throws NavException2 {
        double[] distance = new double[1];
        // Before the start, totals are accumulated from maneuver 0 with no settings; after it,
        // from -1 with the trip's settings; only the distance slot is filled.
        if (!this.trip.isStarted()) {
            this.trip.getMapView();
            RouteTotals.accumulateRouteTotals(null, this.trip, 0, distance, (long[])null);
        } else {
            RouteTotals.accumulateRouteTotals(this.trip.getSettings(), this.trip, -1, distance, (long[])null);
        }

        return distance[0];
    }

    public long getTripRemainingTime() throws NavException2 {
        long[] times = new long[2];
        if (!this.trip.isStarted()) {
            this.trip.getMapView();
            RouteTotals.accumulateRouteTotals(null, this.trip, 0, (double[])null, times);
        } else {
            RouteTotals.accumulateRouteTotals(this.trip.getSettings(), this.trip, -1, (double[])null, times);
        }

        // Adds the two time slots that accumulateRouteTotals fills, so 300 and 45 give 345.
        return times[0] + times[1];
    }

    public Place2 getStart() throws NavException2 {
        if (this.trip == null) {
            throw new NavException2("null trip");
        }

        // Origin of the data source; this throws only when no trip was given.
        return this.trip.getDataSource().getOrigin();
    }

    public Place2 getDestination() throws NavException2 {
        if (this.destination == null) {
            throw new NavException2("null destination");
        }

        return this.destination;
    }

    public String getTrafficTurnCode() {
        return "";
    }

    public double getMaxDistance() throws NavException2 {
        NavConfig units = this.trip.getSettings();
        // Maximum range taken from the trip's settings.
        return units.getMaxRange();
    }

    public double getTripDistance() throws NavException2 {
        double distance = 0.0D;
        this.trip.getMapView();
        if (0.0D != 0.0D) {
            this.trip.getMapView();
        } else {
            double[] totals = new double[1];
            // Always accumulates from index -1 with the trip's settings, whether or not the trip
            // has started.
            RouteTotals.accumulateRouteTotals(this.trip.getSettings(), this.trip, -1, totals, (long[])null);
            distance = totals[0];
        }

        return distance;
    }

    public long getTripTime() throws NavException2 {
        long time = 0L;
        this.trip.getMapView();
        if (0L != 0L) {
            this.trip.getMapView();
        } else {
            long[] totals = new long[2];
            RouteTotals.accumulateRouteTotals(this.trip.getSettings(), this.trip, -1, (double[])null, totals);
            // Like getTripDistance, this sums the two time slots from index -1.
            time = totals[0] + totals[1];
        }

        return time;
    }

    public double getStackDistance() {
        this.trip.getMapView();
        return 0.0D;
    }

    public long getFirstTime() {
        long time;
        if (this.trip != null) {
            PositionSource source = this.trip.getDataSource();
            if (!this.trip.isStarted()) {
                this.trip.getMapView();
            }

            // Total time from maneuver 0 onward, as reported by the data source.
            time = source.getTotalTimeFrom(0);
        } else {
            time = 0L;
        }

        return time;
    }

    public boolean hasTime() {
        boolean result;
        // True only when the first time is positive.
        if (this.getFirstTime() > 0L) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public boolean isFerryOnRoute() {
        boolean result;
        // The ferry count comes from the data source cast to RouteResponse; getItemCount returns
        // the same count.
        if (((RouteResponse)this.trip.getDataSource()).getFerryCount() > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    public int getItemCount() {
        return ((RouteResponse)this.trip.getDataSource()).getFerryCount();
    }

    public double getPendingDistance() {
        this.trip.getOverlays();
        return 0.0D;
    }

    /**
     * Always returns false.
     */
    public boolean isThrowOnError() {
        if (!this.trip.isStarted()) {
            this.trip.getOverlays();
        }

        return false;
    }

    public boolean isShowSpeedCamera() {
        return false;
    }
}

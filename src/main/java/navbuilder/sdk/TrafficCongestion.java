/*
 * Traffic region read from a node plus a route offset; speeds, status and flags are filled in
 * later through setters. Identity is the location text alone: equals and hashCode both use it, so
 * two regions at the same location count as equal in sets and maps whatever their speeds. Reported
 * speed never falls below the base speed, and the status text R or Y, in either case, yields a
 * severity code.
 */
package navbuilder.sdk;

import java.util.Date;

public final class TrafficCongestion {

    private int type;

    private double baseSpeed;

    private double speed;

    private double end;

    private double start;

    private double length;

    private int overallPriority;

    private String statusText = "";

    private String location;

    private boolean blocked = false;

    private double delay;

    private long timestamp;

    private int severity;

    private boolean closed = false;

    private double cumulativeLength;

    public TrafficCongestion(Node c, double offset, int overallPriority) {
        this.location = XmlUtil2.getTextOrEmpty(c, "location");
        this.length = ConnectionFactory.readDouble(c, "length");
        this.start = ConnectionFactory.readDouble(c, "start");
        // end is start plus offset; e.g. start 120 with offset 45 gives end 165. type, speeds,
        // delay, timestamp and severity stay 0 until their setters run.
        this.end = this.start + offset;
        this.overallPriority = overallPriority;
    }

    public final void setSpeed(double s) {
        this.speed = s;
    }

    public final void setCumulativeLength(double cumulativeLength) {
        this.cumulativeLength = cumulativeLength;
    }

    public final void setDelay(double secsToDelay) {
        this.delay = secsToDelay;
    }

    public final void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public final void setClosed(boolean closed) {
        this.closed = closed;
    }

    public final void setStatusText(String text) {
        this.statusText = text;
    }

    public final void setSeverity(int severity) {
        this.severity = severity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof TrafficCongestion) {
            return this.location.equals(((TrafficCongestion) obj).location);
        }
        return false;
    }

    public final double getLength() {
        return this.length;
    }

    public final String getLocation() {
        return this.location;
    }

    public final int getType() {
        return this.type;
    }

    public final String getStatusText() {
        return this.statusText;
    }

    public final double getBaseSpeed() {
        return this.baseSpeed;
    }

    public final double getSpeed() {
        // Returns the larger of speed and base speed without changing either; e.g. speed 20 with
        // base 35 returns 35.
        return this.speed >= this.baseSpeed ? this.speed : this.baseSpeed;
    }

    @Override
    public final int hashCode() {
        return this.location.hashCode();
    }

    public final void clampSpeed() {
        // Makes that floor permanent by raising the stored speed to the base speed.
        if (this.speed < this.baseSpeed) {
            this.speed = this.baseSpeed;
        }
    }

    public final double getStart() {
        return this.start;
    }

    public final double getEnd() {
        return this.end;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    public final boolean isClosed() {
        return this.closed;
    }

    public final byte getSeverityCode() {
        // R maps to 2, Y to 1, and anything else, including the initial status text, to 0.
        if (this.statusText.equalsIgnoreCase("R")) {
            return 2;
        }
        if (this.statusText.equalsIgnoreCase("Y")) {
            return 1;
        }
        return 0;
    }

    public final void setTimestamp(long tstamp) {
        this.timestamp = tstamp;
    }

    public final void setBaseSpeed(double baseSpeed2) {
        this.baseSpeed = baseSpeed2;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        // Space-separated dump of the fields other than cumulativeLength, ending with the
        // timestamp shown as a Date.
        return new StringBuffer().append("Traffic Region ").append(this.location).append(' ').append(this.overallPriority).append(' ').append(this.blocked).append(' ').append(this.closed).append(' ').append(this.length).append(' ').append(this.delay).append(' ').append(this.start).append(' ').append(this.end).append(' ').append(this.statusText).append(' ').append(this.baseSpeed).append(' ').append(this.speed).append(' ').append(this.severity).append(' ').append(this.type).append(' ').append(new Date(this.timestamp)).toString();
    }
}

package navbuilder.sdk;

/**
 * This <code>TrafficIncident2</code> class is used to describe a Traffic Incident.
 */

public final class TrafficIncident2 extends Place2
{

    /**
     * Type of traffic incident.
     */
    private int type;

    /**
     * Severity of traffic incident.
     */
    private int severity;

    /**
     * Start Time for the traffic incident.
     */
    private long startTime;

    /**
     * End Time for the traffic incident.
     */
    private long endTime;

    /**
     * Entry Time of the traffic incident.
     */
    private long entryTime;

    /**
     * Time of an update to the traffic incident.
     */
    private long updateTime;

    /**
     * Description of the traffic incident.
     */
    private String description;

    /**
     * Road on which the traffic incident occurs.
     */
    private String road;

    /**
     * Road Length of an incident.
     */
    private double length;

    /**
     * Delay due to traffic incident.
     */
    private double delay;

    /**
     * Relative Priority of an Incident.
     */
    private int priority;

    /**
     * Closure of the road due to the incident.
     */
    private boolean closed;

    /**
     * Number of Lanes affected.
     */
    private int laneCount;

    /**
     * Incident category.
     */
    private int category;

    /**
     * Flag shown in the string form; always false.
     */
    private boolean flag = false;

    /**
     * Set the closed status of a road.
     * @param aClose is a boolean which indicates whether all lanes are closed or not.
     */
    public final void setClosed(final boolean aClose) {
        // True means all lanes are closed, not just the ones counted in laneCount.
        this.closed = aClose;
    }

    /**
     * Set the End Time of an Incident.
     * @param aEndTime the end time.
     */
    public final void setEndTime(final long aEndTime) {
        this.endTime = aEndTime;
    }

    /**
     * Set the severity.
     * @param aSeverity the severity.
     */
    public final void setSeverity(final int aSeverity) {
        this.severity = aSeverity;
    }

    /**
     * Set the priority.
     * @param aPriority the priority.
     */
    public final void setPriority(final int aPriority) {
        this.priority = aPriority;
    }

    /**
     * Set the lane count.
     * @param aLaneCount the lane count
     */
    public final void setLaneCount(final int aLaneCount) {
        this.laneCount = aLaneCount;
    }

    /**
     * Set the category.
     * @param aCategory the category
     */
    public final void setCategory(final int aCategory) {
        this.category = aCategory;
    }

    /**
     * Set the road.
     * @param aRoad the road
     */
    public final void setRoad(final String aRoad) {
        this.road = aRoad;
    }

    /**
     * Set the length.
     * @param aLength the length.
     */
    public final void setLength(final double aLength) {
        this.length = aLength;
    }

    /**
     * Set the delay.
     * @param aDelay the delay.
     */
    public final void setDelay(final double aDelay) {
        this.delay = aDelay;
    }

    /**
     * Get the length of the incident.
     * 
     * @return the length of the incident.
     */
    public final double getLength() {
        return length;
    }

    /**
     * Set the Entry time.
     * @param aEntryTime the entry time
     */
    public final void setEntryTime(final long aEntryTime) {
        this.entryTime = aEntryTime;
    }

    /**
     * Set the update time.
     * @param aUpdateTime the update time
     */
    public final void setUpdateTime(final long aUpdateTime) {
        this.updateTime = aUpdateTime;
    }

    /**
     * Get the description.
     * 
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Get the end time.
     * 
     * @return the end time
     */
    public final long getEndTime() {
        return endTime;
    }

    /**
     * Get the entry time.
     * 
     * @return the entry time
     */
    public final long getEntryTime() {
        return entryTime;
    }

    /**
     * Get the road.
     * 
     * @return the road
     */
    public final String getRoad() {
        return road;
    }

    /**
     * Get the severity.
     * 
     * @return the severity
     */
    public final int getSeverity() {
        return severity;
    }

    /**
     * Get the start time.
     * 
     * @return the start time
     */
    public final long getStartTime() {
        return startTime;
    }

    /**
     * Get the type.
     * 
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * Set the description.
     * @param aDescription the description
     */
    public final void setDescription(final String aDescription) {
        this.description = aDescription;
    }

    /**
     * Set the start time.
     * @param aStartTime the startTime
     */
    public final void setStartTime(final long aStartTime) {
        this.startTime = aStartTime;
    }

    /**
     * Set the type.
     * @param aType the type
     */
    public final void setType(final int aType) {
        this.type = aType;
    }

    /*
     * (non-Javadoc)
     * @see navbuilder.sdk.Place2#toString()
     */
    public final String toString() {
        // Only road, description, severity, delay, priority and flag appear here; the times,
        // length, lanes, category and closure do not. Null strings print as "null".
        return "Incident: " + road + ' ' + description + ' ' + severity + ' '
                + delay + ' ' + priority + ' ' + flag;
    }

}

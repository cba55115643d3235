/*
 * A plain mutable record of event fields. eventId starts at -1, and every other field keeps Java's
 * default of zero, false or null until a caller assigns it.
 */
package navbuilder.sdk;

public final class EventInfo {
    public float accuracy;
    public long createdTime;
    public long updatedTime;
    public long startTime;
    public long endTime;
    public String typeName;
    public String title;
    public String description;
    public long startOffset;
    public long endOffset;
    public String contentId;
    public String sourceName;
    public String category;
    public long eventId;
    public float speed;
    public float heading;
    public long sampleTime;

    public EventInfo() {
        eventId = -1;
    }
}

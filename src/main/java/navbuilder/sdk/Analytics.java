/*
 * Holds a set of integer counters, a deduplicated list of string tags and a few extras that are
 * never saved, and converts them to and from a fixed binary layout with DataOutputStream and
 * DataInputStream. toBytes and fromBytes walk the fields in the same order: nine ints from version
 * to searchCount, then the tag block, then five ints from incidentCount to dropCount. Any change
 * to one order must be mirrored in the other. routeCount, eventCount, gpsCount and entries are not
 * part of that layout. getCountFor maps an event kind to one of the counters.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class Analytics {
    private int version;
    private int flags;
    private int mode;
    private int primaryCount;
    private int primaryFlaggedCount;
    private int secondaryCount;
    private int tertiaryCount;
    private int trafficCount;
    private int errorCount;
    private int pendingCount;
    private int dropCount;
    private int incidentCount;
    /**
     * Tag strings in insertion order; addTag keeps each value at most once.
     */
    private Vector tags;
    private int searchCount;
    /**
     * Starts at 7 from the constructor and is never serialized, so an object read by fromBytes
     * also reports 7 until setRouteCount is called.
     */
    private int routeCount;
    private int eventCount;
    private Vector entries;
    private int extraCount;
    private int gpsCount;

    public Analytics() {
        tags = new Vector();
        routeCount = 7;
    }

    /**
     * Reads fields in the exact order toBytes writes them. Errors are logged, not thrown: if data
     * is cut short, say after the first 12 bytes, the object still comes back with version, flags
     * and mode set and every later counter left at zero.
     */
    public static Analytics fromBytes(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        Analytics analytics = null;
        try {
            analytics = new Analytics();
            analytics.version = dis.readInt();
            analytics.flags = dis.readInt();
            analytics.mode = dis.readInt();
            analytics.primaryFlaggedCount = dis.readInt();
            analytics.primaryCount = dis.readInt();
            analytics.secondaryCount = dis.readInt();
            analytics.tertiaryCount = dis.readInt();
            analytics.extraCount = dis.readInt();
            analytics.searchCount = dis.readInt();

            // Tags sit between searchCount and incidentCount, so their length prefix and strings
            // must be consumed here for the later ints to line up.
            readTags(dis, analytics);

            analytics.incidentCount = dis.readInt();
            analytics.pendingCount = dis.readInt();
            analytics.errorCount = dis.readInt();
            analytics.trafficCount = dis.readInt();
            analytics.dropCount = dis.readInt();

        } catch (Exception e) {
            DebugLog.logError(e);
        } finally {
            try {
                dis.close();
                bais.close();
            } catch (IOException e) {
            }
        }

        return analytics;
    }

    /**
     * Writes a 4-byte count followed by each tag as writeUTF output, which is a 2-byte length plus
     * modified UTF-8 bytes.
     */
    private void writeTags(DataOutputStream dos) throws IOException {
        int count = this.tags.size();
        dos.writeInt(count);
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            String item = (String) this.tags.elementAt(i);
            dos.writeUTF(item);
            i++;
        }
    }

    /**
     * Reads the count written by writeTags and then that many strings. Duplicates in the stream
     * are dropped by addTag, so the tag list can end up shorter than the count.
     */
    private static void readTags(DataInputStream dis, Analytics analytics) throws IOException {
        int count = dis.readInt();
        int i = 0;
        while (true) {
            if (i >= count) {
                break;
            }
            String item = dis.readUTF();
            analytics.addTag(item);
            i++;
        }
    }

    /**
     * Produces 60 bytes for an object with no tags (fifteen 4-byte ints, counting the tag count);
     * one tag "abc" adds 2 + 3 bytes, for 65. Returns null if writing fails, for example when a
     * tag encodes to more than 65535 bytes and writeUTF throws.
     */
    public final byte[] toBytes() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] bArray = null;
        try {
            dos.writeInt(this.version);
            dos.writeInt(this.flags);
            dos.writeInt(this.mode);
            dos.writeInt(this.primaryFlaggedCount);
            dos.writeInt(this.primaryCount);
            dos.writeInt(this.secondaryCount);
            dos.writeInt(this.tertiaryCount);
            dos.writeInt(this.extraCount);
            dos.writeInt(this.searchCount);

            writeTags(dos);

            dos.writeInt(this.incidentCount);
            dos.writeInt(this.pendingCount);
            dos.writeInt(this.errorCount);
            dos.writeInt(this.trafficCount);
            dos.writeInt(this.dropCount);
            dos.flush();
            bArray = baos.toByteArray();
        } catch (Exception e) {
            DebugLog.logError(e);
        } finally {
            try {
                dos.close();
                baos.close();
            } catch (IOException e) {
            }
        }
        return bArray;
    }

    public final void setVersion(int version2) {
        this.version = version2;
    }

    public final void setFlags(int flags2) {
        this.flags = flags2;
    }

    public final void setMode(int mode2) {
        this.mode = mode2;
    }

    public final void setPrimaryFlaggedCount(int primaryFlaggedCount2) {
        this.primaryFlaggedCount = primaryFlaggedCount2;
    }

    public final void setPrimaryCount(int primaryCount2) {
        this.primaryCount = primaryCount2;
    }

    public final void setSecondaryCount(int secondaryCount2) {
        this.secondaryCount = secondaryCount2;
    }

    public final void setTertiaryCount(int tertiaryCount2) {
        this.tertiaryCount = tertiaryCount2;
    }

    public final void setExtraCount(int extraCount2) {
        this.extraCount = extraCount2;
    }

    public final void setEventCount(int eventCount2) {
        this.eventCount = eventCount2;
    }

    public final void setIncidentCount(int incidentCount2) {
        this.incidentCount = incidentCount2;
    }

    public final void setTrafficCount(int trafficCount2) {
        this.trafficCount = trafficCount2;
    }

    public final void setErrorCount(int errorCount2) {
        this.errorCount = errorCount2;
    }

    /**
     * Vector.contains compares with equals, so adding a tag equal to an existing one leaves the
     * list unchanged.
     */
    public final void addTag(String tag) {
        if (!this.tags.contains(tag)) {
            this.tags.addElement(tag);
        }
    }

    public final void setPendingCount(int pendingCount2) {
        this.pendingCount = pendingCount2;
    }

    public final void setDropCount(int dropCount2) {
        this.dropCount = dropCount2;
    }

    /**
     * Picks the counter for the record's kind. Kinds 1–6, 11 and 12 use primaryFlaggedCount when
     * the record has a flagged primary and primaryCount otherwise, and a null primary counts as
     * unflagged. Kinds 7–9 use secondaryCount, 10 tertiaryCount, 13 incidentCount, 14 routeCount
     * and 15 searchCount; any other kind gives 0.
     */
    public final int getCountFor(EventRecord record) {
        switch (record.getKind()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 11:
            case 12:
                PoiRecord primary = record.getPrimary();
                if (primary == null || !primary.isFlagged()) {
                    return this.primaryCount;
                }
                return this.primaryFlaggedCount;
            case 7:
            case 8:
            case 9:
                return this.secondaryCount;
            case 10:
                return this.tertiaryCount;
            case 13:
                return this.incidentCount;
            case 14:
                return this.routeCount;
            case 15:
                return this.searchCount;
            default:
                return 0;
        }
    }

    public final void setRouteCount(int count) {
        this.routeCount = count;
    }

    public final void setSearchCount(int count) {
        this.searchCount = count;
    }

    public final void setGpsCount(int count) {
        this.gpsCount = count;
    }

    /**
     * Keeps the caller's Vector itself, so later changes to it show through getEntries; entries
     * are neither serialized nor compared.
     */
    public final void setEntries(Vector entries2) {
        this.entries = entries2;
    }

    public final int getVersion() {
        return this.version;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final int getMode() {
        return this.mode;
    }

    public final int getPrimaryCount() {
        return this.primaryCount;
    }

    public final int getSecondaryCount() {
        return this.secondaryCount;
    }

    public final Vector getEntries() {
        return this.entries;
    }

    public final int getEventCount() {
        return this.eventCount;
    }

    public final int getIncidentCount() {
        return this.incidentCount;
    }

    public final int getTrafficCount() {
        return this.trafficCount;
    }

    public final int getErrorCount() {
        return this.errorCount;
    }

    public final int getPendingCount() {
        return this.pendingCount;
    }

    public final int getDropCount() {
        return this.dropCount;
    }

    public final int getSearchCount() {
        return this.searchCount;
    }

    public final int getGpsCount() {
        return this.gpsCount;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof Analytics)) {
            return false;
        }
        Analytics a = (Analytics) o;
        if (this.version != a.version || this.flags != a.flags || this.mode != a.mode || this.primaryFlaggedCount != a.primaryFlaggedCount || this.primaryCount != a.primaryCount || this.secondaryCount != a.secondaryCount || this.tertiaryCount != a.tertiaryCount || this.extraCount != a.extraCount || this.trafficCount != a.trafficCount || this.pendingCount != a.pendingCount || this.errorCount != a.errorCount || this.incidentCount != a.incidentCount || this.dropCount != a.dropCount || this.eventCount != a.eventCount || this.searchCount != a.searchCount || !this.tags.equals(a.tags)) {
            return false;
        }
        return true;
    }

    @Override
    public final String toString() {
        return "Analytics:" + this.version + "," + this.flags + "," + this.mode + "," + this.primaryFlaggedCount + "," + this.primaryCount + "," + this.secondaryCount + "," + this.tertiaryCount + "," + this.incidentCount + "," + this.routeCount + "," + this.searchCount + "," + this.extraCount;
    }
}

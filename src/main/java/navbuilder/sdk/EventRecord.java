/*
 * Holds one logged event and turns it into bytes and back with DataOutputStream and
 * DataInputStream. Every record starts with a 21-byte header: kind byte, id int, timestamp long
 * and session long. The kind then picks which fields follow, so toBytes and parse must keep the
 * same order for each kind, and each private write helper has a read helper that mirrors it. Place
 * records and kind 1 add extra fields only when the NbContext retry count is above 5, so the
 * writer and the reader must see the same count. Failures are logged, not thrown: toBytes then
 * returns null, and parse returns null or a partly filled record.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class EventRecord {

    /**
     * Packed GPS fix from setData; it is serialized only for kind 13, ahead of the access points.
     */
    private byte[] data;
    /**
     * Access points written after data for kind 13; writeCells needs both data and cells to be
     * non-null.
     */
    private WifiAccessPoint[] cells;
    /**
     * Selects the body layout. Kinds 2-6, 11 and 12 use primary; 1, 7, 8, 9, 10 and 13-17 have
     * their own layouts; any other kind is header only.
     */
    private byte kind;
    private int id;
    private long timestamp;
    private long startTime;
    private long sessionId;
    private int zoom;
    private int duration;
    private float speed;
    /**
     * Start and end places are serialized only for kind 7, start first.
     */
    private PoiRecord start;
    private PoiRecord end;
    private int count;
    private String scheme;
    private FilterSet filters;
    private String note;
    private ResourceEntry icon;
    private ReplyData payload;
    private String reason;
    private String state;
    private GeoPoint2 location;
    /**
     * Not written by toBytes, so it is lost after a round trip through bytes.
     */
    private int flags;
    /**
     * KeyValuePair list for kind 9; after parse it is null, not empty, when the stored count is
     * zero.
     */
    private Vector attributes;
    /**
     * The single place written for kinds 2-6, 11 and 12.
     */
    private PoiRecord primary;
    private SearchEntry extra;
    /**
     * Used for kind 15 and as the identity in equals when both records have one.
     */
    private LocationRecord key;
    private NavInvocationEvent summary;
    private CouponActionEvent info;

    /**
     * Sets only the header fields. When Config.smsDebug is on, it logs with code 1 and truncates
     * timestamp and session to int for the logger; parse builds records through here, so a parsed
     * record logs twice.
     */
    public EventRecord(byte byte1, int i, long l, long l1) {
        kind = byte1;
        id = i;
        timestamp = l;
        sessionId = l1;
        if (Config.smsDebug) {
            TrafficLogger.logEvent(id, (int) timestamp, (int) sessionId, kind, (byte) 1);
        }
    }

    /**
     * Reads an int count, then that many UTF key/value pairs. A count of zero or less leaves
     * attributes null, which matches writeAttributes writing 0 for a null vector.
     */
    private static void readAttributes(DataInputStream datainputstream, EventRecord eventrecord) throws IOException {
        Object obj = null;
        int i = datainputstream.readInt();
        if (i > 0) {
            Vector vector = new Vector();
            for (int j = 0; j < i; j++) {
                // Java evaluates arguments left to right, so the key is read before the value, the
                // same order writeAttributes uses.
                vector.addElement(new KeyValuePair(datainputstream.readUTF(), datainputstream.readUTF()));
            }

            obj = vector;
        }
        eventrecord.attributes = ((Vector) (obj));
    }

    /**
     * Layout: visible, flagged and enhanced booleans, then the id, then the kind int, then a
     * presence flag and an optional primary block (name, length, bytes). The placemark must be
     * non-null. Null ids and names go out as "" through orEmpty, so readPlace gives "" rather than
     * null.
     */
    private static void writePlace(DataOutputStream dataoutputstream, PoiRecord placemark) throws IOException {
        dataoutputstream.writeBoolean(placemark.isVisible());
        dataoutputstream.writeBoolean(placemark.isFlagged());
        dataoutputstream.writeBoolean(placemark.isEnhancedPOI());
        dataoutputstream.writeUTF(orEmpty(placemark.getId()));
        dataoutputstream.writeInt(placemark.getKind());
        ResourceEntry namedpayload = placemark.getPrimaryBlock();
        boolean flag;
        if (namedpayload != null) {
            flag = true;
        } else {
            flag = false;
        }
        dataoutputstream.writeBoolean(flag);
        if (namedpayload != null) {
            dataoutputstream.writeUTF(orEmpty(namedpayload.getName()));
            dataoutputstream.writeInt(namedpayload.getPayload().length);
            dataoutputstream.write(namedpayload.getPayload());
        }
        // The extended section (label, index, optional secondary block) is written only above 5
        // retries. readPlace checks the same count, so a change between write and read would shift
        // every field after it.
        if (NbContext.getInstance().getRetryCount() > 5) {
            dataoutputstream.writeUTF(orEmpty(placemark.getLabel()));
            dataoutputstream.writeInt(placemark.getIndex());
            ResourceEntry namedblob = placemark.getSecondaryBlock();
            boolean flag1;
            if (namedblob != null) {
                flag1 = true;
            } else {
                flag1 = false;
            }
            dataoutputstream.writeBoolean(flag1);
            if (namedblob != null) {
                dataoutputstream.writeUTF(orEmpty(namedblob.getName()));
                dataoutputstream.writeInt(namedblob.getPayload().length);
                dataoutputstream.write(namedblob.getPayload());
            }
        }
    }

    /**
     * Writes the label, the count and then, for each filter, key, value, extra, type and flag.
     * readFilters reads them back in that order. filterset must be non-null.
     */
    private static void writeFilters(DataOutputStream dataoutputstream, FilterSet filterset) throws IOException {
        dataoutputstream.writeUTF(orEmpty(filterset.getLabel()));
        int i = filterset.getFilterCount();
        dataoutputstream.writeInt(i);
        for (int j = 0; j < i; j++) {
            KeyValuePair keyvaluepair = filterset.getFilter(j);
            dataoutputstream.writeUTF(orEmpty(keyvaluepair.getKey()));
            dataoutputstream.writeUTF(orEmpty(keyvaluepair.getValue()));
            dataoutputstream.writeUTF(orEmpty(keyvaluepair.getExtra()));
            dataoutputstream.writeUTF(orEmpty(keyvaluepair.getType()));
            dataoutputstream.writeBoolean(keyvaluepair.isFlagged());
        }

    }

    /**
     * Writes request id, version, timestamp, latitude, longitude, the length-prefixed payload,
     * then the item count and each item as length-prefixed bytes. The payload and the items Vector
     * must be non-null, and every item must be a byte[].
     */
    private static void writePayload(DataOutputStream dataoutputstream, ReplyData replydata) throws IOException {
        dataoutputstream.writeLong(replydata.getRequestId());
        dataoutputstream.writeUTF(orEmpty(replydata.getVersion()));
        dataoutputstream.writeLong(replydata.getTimestamp());
        dataoutputstream.writeDouble(replydata.getLatitude());
        dataoutputstream.writeDouble(replydata.getLongitude());
        dataoutputstream.writeInt(replydata.getPayload().length);
        dataoutputstream.write(replydata.getPayload());
        Vector vector = replydata.getItems();
        int i = vector.size();
        dataoutputstream.writeInt(i);
        for (int j = 0; j < i; j++) {
            byte abyte0[] = (byte[]) vector.elementAt(j);
            dataoutputstream.writeInt(abyte0.length);
            dataoutputstream.write(abyte0);
        }

    }

    /**
     * Mirrors writeCells: a length-prefixed data block, then an access point count. For each point
     * it reads bssid, frequency, timestamp, SSID and signal level, then a count of key/value
     * pairs.
     */
    private static void readCells(EventRecord eventrecord, DataInputStream datainputstream) throws IOException {
        eventrecord.data = new byte[datainputstream.readInt()];
        // Reads until the whole block is filled.
        datainputstream.readFully(eventrecord.data);
        WifiAccessPoint wifistation[] = new WifiAccessPoint[datainputstream.readInt()];
        for (int i = 0; i < wifistation.length; i++) {
            // Arguments are evaluated left to right, so the five reads happen in the order
            // writeCells wrote them.
            wifistation[i] = new WifiAccessPoint(datainputstream.readUTF(), datainputstream.readInt(), datainputstream.readLong(), datainputstream.readUTF(), datainputstream.readInt());
            Vector vector = new Vector();
            int k = datainputstream.readInt();
            for (int l = 0; l < k; l++) {
                String s = datainputstream.readUTF();
                String s1 = datainputstream.readUTF();
                vector.addElement(new KeyValuePair(s, s1));
            }

            // Pairs are passed to setClients only when at least one was read; with a zero count
            // the point keeps whatever it had after construction.
            if (vector.size() > 0) {
                wifistation[i].setClients(vector);
            }
        }

        eventrecord.cells = wifistation;
    }

    /**
     * A null vector is written as count 0. Keys and values are not passed through orEmpty here, so
     * each must be non-null for writeUTF.
     */
    private static void writeAttributes(DataOutputStream dataoutputstream, Vector vector) throws IOException {
        if (vector != null) {
            int i = vector.size();
            dataoutputstream.writeInt(i);
            for (int j = 0; j < i; j++) {
                KeyValuePair keyvaluepair = (KeyValuePair) vector.elementAt(j);
                dataoutputstream.writeUTF(keyvaluepair.getKey());
                dataoutputstream.writeUTF(keyvaluepair.getValue());
            }

        } else {
            dataoutputstream.writeInt(0);
        }
    }

    /**
     * writeUTF cannot encode null, so every optional string goes through here and reads back as ""
     * instead of null.
     */
    static String orEmpty(String s) {
        String s1 = null;
        if (s != null) {
            s1 = s;
        } else {
            s1 = "";
        }
        return s1;
    }

    /**
     * Called only for kind 13; data and cells must have been set, usually through setData. A null
     * scan-result Vector is written as a count of 0.
     */
    private void writeCells(DataOutputStream dataoutputstream) throws IOException {
        dataoutputstream.writeInt(data.length);
        dataoutputstream.write(data);
        dataoutputstream.writeInt(cells.length);
        for (int i = 0; i < cells.length; i++) {
            dataoutputstream.writeUTF(cells[i].getBssid());
            dataoutputstream.writeInt(cells[i].getFrequency());
            dataoutputstream.writeLong(cells[i].getTimestamp());
            dataoutputstream.writeUTF(cells[i].getSSID());
            dataoutputstream.writeInt(cells[i].getSignalLevel());
            Vector vector = cells[i].getScanResults();
            int j;
            if (vector != null) {
                j = vector.size();
            } else {
                j = 0;
            }
            dataoutputstream.writeInt(j);
            for (int k = 0; k < j; k++) {
                KeyValuePair keyvaluepair = (KeyValuePair) vector.elementAt(k);
                dataoutputstream.writeUTF(keyvaluepair.getKey());
                dataoutputstream.writeUTF(keyvaluepair.getValue());
            }

        }

    }

    /**
     * Reads the header, builds the record, then reads the body for its kind. Example: 21 bytes
     * holding kind 0 give a record with only header fields. Any exception, including end-of-stream
     * on truncated input, is logged. The record built so far is returned, or null if the header
     * was incomplete.
     */
    public static EventRecord parse(byte abyte0[]) {
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        EventRecord eventrecord = null;
        try {
            byte byte1 = datainputstream.readByte();
            int i = datainputstream.readInt();
            long l = datainputstream.readLong();
            long l1 = datainputstream.readLong();
            eventrecord = new EventRecord(byte1, i, l, l1);
            // kinds 2-6, 11 and 12 carry a single place record
            if (byte1 != 2 && byte1 != 6 && byte1 != 5 && byte1 != 3 && byte1 != 4 && byte1 != 11 && byte1 != 12) {
                // Kind 8 body: startTime, zoom, duration, speed (8+4+4+4 bytes).
                if (byte1 == 8) {
                    eventrecord.startTime = datainputstream.readLong();
                    eventrecord.zoom = datainputstream.readInt();
                    eventrecord.duration = datainputstream.readInt();
                    eventrecord.speed = datainputstream.readFloat();
                } else
                    if (byte1 == 7) {
                        eventrecord.startTime = datainputstream.readLong();
                        eventrecord.reason = datainputstream.readUTF();
                        eventrecord.start = readPlace(datainputstream);
                        eventrecord.end = readPlace(datainputstream);
                    } else
                        if (byte1 == 9) {
                            eventrecord.startTime = datainputstream.readLong();
                            eventrecord.zoom = datainputstream.readInt();
                            eventrecord.count = datainputstream.readInt();
                            eventrecord.state = datainputstream.readUTF();
                            eventrecord.duration = datainputstream.readInt();
                            eventrecord.speed = datainputstream.readFloat();
                            readAttributes(datainputstream, eventrecord);
                        } else
                            if (byte1 == 1) {
                                eventrecord.scheme = datainputstream.readUTF();
                                eventrecord.filters = readFilters(datainputstream);
                                // Same retry gate as toBytes; the note, location and icon exist in
                                // the bytes only when it held at write time.
                                if (NbContext.getInstance().getRetryCount() > 5) {
                                    eventrecord.note = datainputstream.readUTF();
                                    if (datainputstream.readBoolean()) {
                                        // Latitude is read before longitude, the order toBytes
                                        // writes them.
                                        eventrecord.location = new GeoPoint2(datainputstream.readDouble(), datainputstream.readDouble());
                                    }
                                    if (datainputstream.readBoolean()) {
                                        String s = datainputstream.readUTF();
                                        byte abyte1[] = new byte[datainputstream.readInt()];
                                        datainputstream.readFully(abyte1);
                                        // Icon is rebuilt as a NamedBlob whatever ResourceEntry
                                        // type was written.
                                        eventrecord.icon = new NamedBlob(s, abyte1);
                                    }
                                }
                            } else
                                if (byte1 == 10) {
                                    // Kinds 10 and 13-17 hand off to their own readers, which must
                                    // match the matching writers used in toBytes.
                                    eventrecord.payload = readPayload(datainputstream);
                                } else
                                    if (byte1 == 13) {
                                        readCells(eventrecord, datainputstream);
                                    } else
                                        if (byte1 == 14) {
                                            eventrecord.extra = SearchEntry.readRecord(datainputstream);
                                        } else
                                            if (byte1 == 15) {
                                                eventrecord.key = LocationRecord.read(datainputstream);
                                            } else
                                                if (byte1 == 16) {
                                                    eventrecord.summary = NavInvocationEvent.read(datainputstream);
                                                } else
                                                    if (byte1 == 17) {
                                                        eventrecord.info = CouponActionEvent.read(datainputstream);
                                                    }
            } else {
                eventrecord.primary = readPlace(datainputstream);
            }
            // Logged with code 9 only when the whole body parsed; an exception skips this.
            if (Config.smsDebug) {
                TrafficLogger.logEvent(i, (int) l, (int) l1, byte1, (byte) 9);
            }
        } catch (Exception exception) {
            DebugLog.logError(exception);
        } finally {
            // Both streams wrap a byte array; close errors are ignored and do not affect the
            // result.
            try {
                datainputstream.close();
                bytearrayinputstream.close();
            } catch (IOException ioexception) { }
        }
        return eventrecord;
    }

    /**
     * Mirror of writePlace: three booleans, id, kind, an optional primary block, then the extended
     * section when the retry count is above 5.
     */
    private static PoiRecord readPlace(DataInputStream datainputstream) throws IOException {
        PoiRecord placemark = new PoiRecord();
        placemark.setVisible(datainputstream.readBoolean());
        placemark.setFlagged(datainputstream.readBoolean());
        placemark.setEnhancedPOI(datainputstream.readBoolean());
        placemark.setId(datainputstream.readUTF());
        placemark.setKind(datainputstream.readInt());
        if (datainputstream.readBoolean()) {
            String s = datainputstream.readUTF();
            // Length-prefixed bytes; readFully fails at end of stream instead of returning a short
            // block.
            byte abyte0[] = new byte[datainputstream.readInt()];
            datainputstream.readFully(abyte0);
            NamedPayload namedpayload = new NamedPayload(s, abyte0);
            placemark.setPrimaryBlock(namedpayload);
        }
        if (NbContext.getInstance().getRetryCount() > 5) {
            placemark.setLabel(datainputstream.readUTF());
            placemark.setIndex(datainputstream.readInt());
            if (datainputstream.readBoolean()) {
                String s1 = datainputstream.readUTF();
                byte abyte1[] = new byte[datainputstream.readInt()];
                datainputstream.readFully(abyte1);
                NamedBlob namedblob = new NamedBlob(s1, abyte1);
                placemark.setSecondaryBlock(namedblob);
            }
        }
        return placemark;
    }

    /**
     * Mirror of writePayload; the items are read back as a Vector of byte arrays.
     */
    private static ReplyData readPayload(DataInputStream datainputstream) throws IOException {
        ReplyData replydata = new ReplyData();
        replydata.setRequestId(datainputstream.readLong());
        replydata.setVersion(datainputstream.readUTF());
        replydata.setTimestamp(datainputstream.readLong());
        replydata.setLatitude(datainputstream.readDouble());
        replydata.setLongitude(datainputstream.readDouble());
        byte abyte0[] = new byte[datainputstream.readInt()];
        datainputstream.readFully(abyte0);
        replydata.setPayload(abyte0);
        int i = datainputstream.readInt();
        Vector vector = new Vector();
        for (int j = 0; j < i; j++) {
            byte abyte1[] = new byte[datainputstream.readInt()];
            datainputstream.readFully(abyte1);
            vector.addElement(abyte1);
        }

        replydata.setItems(vector);
        return replydata;
    }

    private static FilterSet readFilters(DataInputStream datainputstream) throws IOException {
        // Always builds a NameValueList from the stored label, whatever FilterSet type was
        // written.
        FilterSet filterset = new NameValueList(datainputstream.readUTF());
        int i = datainputstream.readInt();
        for (int j = 0; j < i; j++) {
            KeyValuePair keyvaluepair = new KeyValuePair(datainputstream.readUTF(), datainputstream.readUTF());
            keyvaluepair.setExtra(datainputstream.readUTF());
            keyvaluepair.setType(datainputstream.readUTF());
            keyvaluepair.setFlagged(datainputstream.readBoolean());
            filterset.addFilter(keyvaluepair);
        }

        return filterset;
    }

    public final void setNote(String s) {
        note = s;
    }

    public final void setStart(PoiRecord placemark) {
        start = placemark;
    }

    public final void setLocation(GeoPoint2 geopoint2) {
        location = geopoint2;
    }

    public final void setEnd(PoiRecord placemark) {
        end = placemark;
    }

    public final void setFilters(FilterSet filterset) {
        filters = filterset;
    }

    public final void setZoom(int i) {
        zoom = i;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final void setFlags(int i) {
        flags = i;
    }

    public final void setReason(String s) {
        reason = s;
    }

    public final void setScheme(String s) {
        scheme = s;
    }

    public final void setIcon(ResourceEntry resourceentry) {
        icon = resourceentry;
    }

    public final void setSummary(NavInvocationEvent NavInvocationEvent1) {
        summary = NavInvocationEvent1;
    }

    public final void setInfo(CouponActionEvent CouponActionEvent1) {
        info = CouponActionEvent1;
    }

    /**
     * Packs the fix into bytes at once, so later changes to the Location3 do not reach data; only
     * kind 13 serializes the pair.
     */
    public final void setData(Location3 TrafficLocation3, WifiAccessPoint awifiracesspoint[]) {
        data = RequestListenerAdapter.packGpsFix(TrafficLocation3);
        cells = awifiracesspoint;
    }

    public final FilterSet getFilters() {
        return filters;
    }

    public final ResourceEntry getIcon() {
        return icon;
    }

    public final String getNote() {
        return note;
    }

    /**
     * Writes the header, then the body for the kind in the order parse reads it. Example: kind 8
     * gives 21 + 8 + 4 + 4 + 4 = 41 bytes; an unlisted kind gives 21 bytes.
     */
    public final byte[] toBytes() {
        byte abyte0[] = null;
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            dataoutputstream.writeByte(kind);
            dataoutputstream.writeInt(id);
            dataoutputstream.writeLong(timestamp);
            dataoutputstream.writeLong(sessionId);
            // The set of place kinds must stay identical to the one in parse.
            if (kind != 2 && kind != 6 && kind != 5 && kind != 3 && kind != 4 && kind != 11 && kind != 12) {
                if (kind == 8) {
                    dataoutputstream.writeLong(startTime);
                    dataoutputstream.writeInt(zoom);
                    dataoutputstream.writeInt(duration);
                    dataoutputstream.writeFloat(speed);
                } else
                    if (kind == 7) {
                        dataoutputstream.writeLong(startTime);
                        // A null reason is written as "".
                        dataoutputstream.writeUTF(orEmpty(reason));
                        // start and end must be non-null because writePlace dereferences them.
                        writePlace(dataoutputstream, start);
                        writePlace(dataoutputstream, end);
                    } else
                        if (kind == 9) {
                            dataoutputstream.writeLong(startTime);
                            dataoutputstream.writeInt(zoom);
                            dataoutputstream.writeInt(count);
                            dataoutputstream.writeUTF(orEmpty(state));
                            dataoutputstream.writeInt(duration);
                            dataoutputstream.writeFloat(speed);
                            writeAttributes(dataoutputstream, attributes);
                        } else
                            if (kind == 1) {
                                dataoutputstream.writeUTF(orEmpty(scheme));
                                writeFilters(dataoutputstream, filters);
                                // Same gate as parse; note, location and icon are dropped when the
                                // count is 5 or less.
                                if (NbContext.getInstance().getRetryCount() > 5) {
                                    dataoutputstream.writeUTF(orEmpty(note));
                                    // A presence flag comes first so parse knows whether two
                                    // doubles follow.
                                    dataoutputstream.writeBoolean(location != null);
                                    if (location != null) {
                                        dataoutputstream.writeDouble(location.latitude);
                                        dataoutputstream.writeDouble(location.longitude);
                                    }
                                    boolean flag = false;
                                    if (icon != null) {
                                        flag = true;
                                    }
                                    dataoutputstream.writeBoolean(flag);
                                    if (icon != null) {
                                        dataoutputstream.writeUTF(orEmpty(icon.getName()));
                                        dataoutputstream.writeInt(icon.getPayload().length);
                                        dataoutputstream.write(icon.getPayload());
                                    }
                                }
                            } else
                                if (kind == 10) {
                                    // Kinds 10 and 13-17 write through helpers whose subjects must
                                    // be set; a null is caught below and makes the result null.
                                    writePayload(dataoutputstream, payload);
                                } else
                                    if (kind == 13) {
                                        writeCells(dataoutputstream);
                                    } else
                                        if (kind == 14) {
                                            SearchEntry.writeRecord(dataoutputstream, extra);
                                        } else
                                            if (kind == 15) {
                                                LocationRecord.write(dataoutputstream, key);
                                            } else
                                                if (kind == 16) {
                                                    NavInvocationEvent.write(dataoutputstream, summary);
                                                } else
                                                    if (kind == 17) {
                                                        CouponActionEvent.write(dataoutputstream, info);
                                                    }
            } else {
                // primary must be non-null for place kinds.
                writePlace(dataoutputstream, primary);
            }
            // Pushes any pending output into the byte array before it is copied.
            dataoutputstream.flush();
            abyte0 = bytearrayoutputstream.toByteArray();
        }
        catch (Exception exception2) {
            DebugLog.logError(exception2);
        } finally {
            try {
                dataoutputstream.close();
                bytearrayoutputstream.close();
            } catch (IOException ioexception2) { }
        }
        return abyte0;
    }

    /**
     * When both records have a LocationRecord key, they are equal when the keys are equal.
     * Otherwise identity comparison is used, so two parsed copies without keys are never equal.
     */
    @Override
    public final boolean equals(Object o) {
        boolean flag = false;
        if (o instanceof EventRecord) {
            EventRecord eventrecord = (EventRecord) o;
            if (key != null && eventrecord.key != null) {
                flag = key.equals(eventrecord.key);

            } else {
                flag = super.equals(o);

            }
        }
        return flag;
    }

    public final void setSpeed(float f) {
        speed = f;
    }

    public final int getDuration() {
        return duration;
    }

    public final int getId() {
        return id;
    }

    public final String getReason() {
        return reason;
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getState() {
        return state;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final int getZoom() {
        return zoom;
    }

    public final byte getKind() {
        return kind;
    }

    public final PoiRecord getPrimary() {
        return primary;
    }

    public final PoiRecord getStart() {
        return start;
    }

    public final PoiRecord getEnd() {
        return end;
    }

    public final int getCount() {
        return count;
    }

    public final float getSpeed() {
        return speed;
    }

    public final long getSessionId() {
        return sessionId;
    }

    public final ReplyData getPayload() {
        return payload;
    }

    public final int getFlags() {
        return flags;
    }

    public final GeoPoint2 getLocation() {
        return location;
    }

    public final byte[] getData() {
        return data;
    }

    public final WifiAccessPoint[] getCells() {
        return cells;
    }

    public final SearchEntry getExtra() {
        return extra;
    }

    public final LocationRecord getKey() {
        return key;
    }

    public final NavInvocationEvent getSummary() {
        return summary;
    }

    public final CouponActionEvent getInfo() {
        return info;
    }

    public final Vector getAttributes() {
        return attributes;
    }

    public final void setStartTime(long l) {
        startTime = l;
    }

    public final void setAttributes(Vector vector) {
        attributes = vector;
    }

    public final void setDuration(int i) {
        duration = i;
    }

    public final void setState(String s) {
        state = s;
    }
}

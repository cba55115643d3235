/*
 * Stores and restores a search entry as a fixed sequence of DataOutputStream values. writeRecord
 * writes, in order: the scalar fields, an optional place with its phone numbers, categories and
 * attributes, two tagged media slots, and a counted tag list. readRecord reads the same sequence
 * back into a new entry. The two methods must stay in step field by field. Addresses use one
 * shared layout, written by writeAddress and read by readAddress. In a media slot, tag 2 means
 * empty, tag 3 means a byte array and tag 4 means an address.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SearchEntry {
    private int count;
    private String detail;
    private int flags;
    private boolean flagOne;
    private boolean flagTwo;
    private String label;
    private String link;
    private Location2 address;
    private byte[] thumbnail;
    private Location2 iconAddress;
    private byte[] imageData;
    private Vector tags;
    private String text;
    private long timestamp;
    private Place2 place;

    /**
     * Reads one tagged slot as written by writeAddressOrBytes. When primary is true it fills
     * imageData or address; when false it fills thumbnail or iconAddress. For tag 2, or any other
     * tag apart from 3 and 4, nothing more is read and both fields stay unset.
     */
    private static void readOptional(DataInputStream stream, SearchEntry record, boolean primary) throws IOException {
        int kind = stream.readInt();
        if (kind == 2) {
        } else if (kind == 3) {
            // The length comes straight from the stream. A negative value makes the allocation
            // throw NegativeArraySizeException, and readFully throws EOFException if fewer bytes
            // remain.
            byte[] buffer = new byte[stream.readInt()];
            // Reads until the whole buffer is filled.
            stream.readFully(buffer);
            if (primary) {
                record.imageData = buffer;
            } else {
                record.thumbnail = buffer;
            }
        } else if (kind == 4) {
            if (primary) {
                record.address = readAddress(stream);
            } else {
                record.iconAddress = readAddress(stream);
            }
        }
    }

    /**
     * The write order here is the wire format. A new field must be added at the same position here
     * and in readRecord, or every later value is misread.
     */
    static void writeRecord(DataOutputStream out, SearchEntry record) throws IOException {
        out.writeUTF(EventRecord.orEmpty(record.text));
        out.writeUTF(EventRecord.orEmpty(record.label));
        out.writeBoolean(record.flagOne);
        out.writeBoolean(record.flagTwo);
        out.writeLong(record.timestamp);
        out.writeInt(record.count);
        out.writeInt(record.flags);
        out.writeUTF(EventRecord.orEmpty(record.link));
        out.writeUTF(EventRecord.orEmpty(record.detail));
        // Place presence flag: this method writes 1 when a place is present, and readRecord treats
        // any nonzero int as present.
        Place2 place = record.place;
        if (place == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            out.writeUTF(EventRecord.orEmpty(place.getName()));
            out.writeLong(place.getServerModTime());
            out.writeLong(place.getLocalModTime());
            out.writeInt(place.getId());
            out.writeInt(place.getRank());
            // The place location uses the same 4 and 2 tags as the media slots but has no byte
            // form. readRecord reads an address only after a 4.
            Location2 location = place.getLocation();
            if (location != null) {
                out.writeInt(4);
                writeAddress(out, location);
            } else {
                out.writeInt(2);
            }
            // Each count is written before its items so the reader knows how many to consume. The
            // getters are indexed from 0 to count minus 1.
            int count = place.getPhoneNumberCount();
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                PhoneNumber phone = place.getPhoneNumber(i);
                out.writeInt(phone.getType());
                out.writeUTF(EventRecord.orEmpty(phone.getCountryCode()));
                out.writeUTF(EventRecord.orEmpty(phone.getAreaCode()));
                out.writeUTF(EventRecord.orEmpty(phone.getNumber()));
                out.writeUTF(EventRecord.orEmpty(phone.getExtension()));
            }
            int count2 = place.getCategoriesCount();
            out.writeInt(count2);
            for (int i2 = 0; i2 < count2; i2++) {
                Category category = place.getCategory(i2);
                out.writeUTF(EventRecord.orEmpty(category.getCode()));
                out.writeUTF(EventRecord.orEmpty(category.getName()));
            }
            int count3 = place.getAttributeCount();
            out.writeInt(count3);
            for (int i3 = 0; i3 < count3; i3++) {
                KeyValuePair attr = place.getAttribute(i3);
                out.writeUTF(EventRecord.orEmpty(attr.getKey()));
                out.writeUTF(EventRecord.orEmpty(attr.getValue()));
                out.writeUTF(EventRecord.orEmpty(attr.getExtra()));
                out.writeUTF(EventRecord.orEmpty(attr.getType()));
                out.writeBoolean(attr.isFlagged());
            }
        }
        // The image slot comes first and the thumbnail slot second. readRecord reads them in the
        // same order, calling readOptional with primary true and then false.
        writeAddressOrBytes(out, record.imageData, record.address);
        writeAddressOrBytes(out, record.thumbnail, record.iconAddress);
        Vector tags = record.tags;
        // Tags are written without orEmpty, so every element must be a non-null String. A null
        // vector and an empty vector both end up as a count of 0.
        if (tags != null) {
            int size = tags.size();
            out.writeInt(size);
            for (int i4 = 0; i4 < size; i4++) {
                out.writeUTF((String) tags.elementAt(i4));
            }
            // The early return skips the zero count that is written only for a null vector.
            return;
        }
        out.writeInt(0);
    }

    /**
     * Writes fourteen values in fixed order: the type int, ten strings, latitude and longitude as
     * doubles, then the freeform string. readAddress must read them in exactly this order.
     */
    private static void writeAddress(DataOutputStream out, Location2 location) throws IOException {
        out.writeInt(location.getType());
        out.writeUTF(EventRecord.orEmpty(location.getAreaName()));
        out.writeUTF(EventRecord.orEmpty(location.getAddress()));
        out.writeUTF(EventRecord.orEmpty(location.getStreet()));
        out.writeUTF(EventRecord.orEmpty(location.getCrossStreet()));
        out.writeUTF(EventRecord.orEmpty(location.getCity()));
        out.writeUTF(EventRecord.orEmpty(location.getCounty()));
        out.writeUTF(EventRecord.orEmpty(location.getState()));
        out.writeUTF(EventRecord.orEmpty(location.getPostalCode()));
        out.writeUTF(EventRecord.orEmpty(location.getCountry()));
        out.writeUTF(EventRecord.orEmpty(location.getAirport()));
        out.writeDouble(location.getLatitude());
        out.writeDouble(location.getLongitude());
        out.writeUTF(EventRecord.orEmpty(location.getFreeform()));
    }

    /**
     * Bytes take precedence over the address. When both are set, only tag 3 and the bytes are
     * written, so the address is not restored on read. For example, a 5-byte array writes int 3,
     * int 5, then the 5 bytes.
     */
    private static void writeAddressOrBytes(DataOutputStream out, byte[] data, Location2 location) throws IOException {
        if (data != null) {
            out.writeInt(3);
            out.writeInt(data.length);
            out.write(data);
        } else if (location != null) {
            out.writeInt(4);
            writeAddress(out, location);
        } else {
            // An empty slot is just the int 2 with nothing after it.
            out.writeInt(2);
        }
    }

    /**
     * Builds a new entry from the sequence writeRecord produces. For example, an entry with no
     * place, no media and null tags ends, after the detail string, with the ints 0, 2, 2, 0: no
     * place, two empty slots and zero tags.
     */
    static SearchEntry readRecord(DataInputStream in) throws IOException {
        SearchEntry record = new SearchEntry();
        record.text = in.readUTF();
        record.label = in.readUTF();
        record.flagOne = in.readBoolean();
        record.flagTwo = in.readBoolean();
        record.timestamp = in.readLong();
        record.count = in.readInt();
        record.flags = in.readInt();
        record.link = in.readUTF();
        record.detail = in.readUTF();
        if (in.readInt() != 0) {
            Place2 place = new Place2();
            place.setName(in.readUTF());
            place.setServerModTime(in.readLong());
            place.setLocalModTime(in.readLong());
            place.setId(in.readInt());
            place.setRank(in.readInt());
            // The tag int is consumed either way. A 2 leaves the place without a location.
            if (in.readInt() == 4) {
                place.setLocation(readAddress(in));
            }
            int phoneCount = in.readInt();
            for (int i = 0; i < phoneCount; i++) {
                int type = in.readInt();
                String countryCode = in.readUTF();
                String areaCode = in.readUTF();
                String number = in.readUTF();
                String extension = in.readUTF();
                // The extension is set separately because the constructor takes only the first
                // four phone values.
                PhoneNumber phone = new PhoneNumber(type, countryCode, areaCode, number);
                phone.setExtension(extension);
                place.addPhoneNumber(phone);
            }
            int categoryCount = in.readInt();
            for (int i2 = 0; i2 < categoryCount; i2++) {
                String code = in.readUTF();
                String name = in.readUTF();
                place.addCategory(new Category(code, name));
            }
            int attrCount = in.readInt();
            for (int i3 = 0; i3 < attrCount; i3++) {
                String key = in.readUTF();
                String value = in.readUTF();
                String extra = in.readUTF();
                String type2 = in.readUTF();
                boolean flagged = in.readBoolean();
                // The pair is built from key and value; extra, type and flag are applied
                // afterwards in the order they were read.
                KeyValuePair attr = new KeyValuePair(key, value);
                attr.setExtra(extra);
                attr.setType(type2);
                attr.setFlagged(flagged);
                place.addAttribute(attr);
            }
            record.place = place;
        }
        readOptional(in, record, true);
        readOptional(in, record, false);
        int tagsCount = in.readInt();
        // When the count is zero or negative, tags stays null, so an empty non-null vector that
        // was written out comes back as null.
        if (tagsCount > 0) {
            for (int i4 = 0; i4 < tagsCount; i4++) {
                String tag = in.readUTF();
                // The vector is created only when the first tag arrives.
                if (record.tags == null) {
                    record.tags = new Vector();
                }
                record.tags.addElement(tag);
            }
        }
        return record;
    }

    /**
     * Mirrors writeAddress value for value. setPostal receives the string that getPostalCode
     * supplied on the write side.
     */
    private static Location2 readAddress(DataInputStream in) throws IOException {
        Location2 address = new Location2();
        address.setType(in.readInt());
        address.setAreaName(in.readUTF());
        address.setAddress(in.readUTF());
        address.setStreet(in.readUTF());
        address.setCrossStreet(in.readUTF());
        address.setCity(in.readUTF());
        address.setCounty(in.readUTF());
        address.setState(in.readUTF());
        address.setPostal(in.readUTF());
        address.setCountry(in.readUTF());
        address.setAirport(in.readUTF());
        address.setLatitude(in.readDouble());
        address.setLongitude(in.readDouble());
        address.setFreeform(in.readUTF());
        return address;
    }

    public final Place2 getPlace() {
        return this.place;
    }

    public final int getFlags() {
        return this.flags;
    }

    public final String getText() {
        return this.text;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final Location2 getAddress() {
        return this.address;
    }

    public final byte[] getImageData() {
        return this.imageData;
    }

    public final byte[] getThumbnail() {
        return this.thumbnail;
    }

    public final Location2 getIconAddress() {
        return this.iconAddress;
    }

    public final String getLabel() {
        return this.label;
    }

    public final Vector getTags() {
        return this.tags;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final int getCount() {
        return this.count;
    }

    public final String getLink() {
        return this.link;
    }
}

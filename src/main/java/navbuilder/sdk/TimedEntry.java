/*
 * A public-field record of one cache entry plus two Parcel helpers for strings. Callers write the
 * fields directly, and nothing here updates the access fields or checks the lifetime.
 */
package navbuilder.sdk;

import android.os.Parcel;

/**
 * A cached value with its key, when it was made and last read, how often it was read, how long it
 * lives (0 or less: for ever) and whether it is dirty.
 */
public final class TimedEntry {
    public String key;
    public Object value;
    public long createdAt;
    public long lastAccessAt;
    public int accessCount;
    public long lifetime;
    public boolean dirty;

    /**
     * Both times start equal. accessCount, lifetime and dirty start at 0, 0 and false.
     */
    public TimedEntry(String key, Object value) {
        this.key = key;
        this.value = value;
        this.createdAt = System.currentTimeMillis();
        this.lastAccessAt = this.createdAt;
    }

    /** A null string reads back as null. */
    public static void writeNullableString(Parcel parcel, String s) {
        parcel.writeString(s);
    }

    /**
     * Must be called in the same order as the matching writes, since a Parcel is read
     * sequentially.
     */
    public static String readNullableString(Parcel parcel) {
        return parcel.readString();
    }
}

package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Converts cache entries holding byte arrays to and from bytes.
 */
public final class EntrySerializer {

    private static Logger log = DebugLog.newTrace(67108864L);

    /**
     * @param entry
     * @return the serialized entry, or null if its value is not a byte array
     */
    public static byte[] serialize(TimedEntry entry) {
        byte[] ret = null;
        try {
            // Only byte array values are written; any other value type yields null.
            if (entry.value instanceof byte[]) {
                ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(outBytes);
                // Leading format byte 1; deserialize reads this first and rejects any other value.
                out.writeByte(1);
                // writeUTF limits the key to 65535 encoded bytes; a longer key throws, is logged
                // and returns null.
                out.writeUTF(entry.key);
                byte[] objBytes = (byte[]) entry.value;
                out.writeInt(objBytes.length);
                out.write(objBytes);
                out.writeLong(entry.lastAccessAt);
                out.writeInt(entry.accessCount);
                out.flush();
                ret = outBytes.toByteArray();
            }
        } catch (Exception e) {
            log.warn(e);
        }
        return ret;
    }

    /**
     * @param data
     * @return the entry, or null if the type is unknown
     */
    public static TimedEntry deserialize(byte[] data) {
        TimedEntry ret = null;
        try {
            ByteArrayInputStream inBytes = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(inBytes);
            int type = inBytes.read();
            switch (type) {
            case 1:
                String key = in.readUTF();
                int len = in.readInt();
                byte[] objBytes = new byte[len];
                // Reads until the whole array is filled.
                in.readFully(objBytes);
                ret = new TimedEntry(key, objBytes);
                // Fields are read in the same order serialize writes them: type, key, length,
                // bytes, time, count.
                ret.lastAccessAt = in.readLong();
                ret.accessCount = in.readInt();
                break;
            default:
                ret = null;
                break;
            }
            in.close();
        } catch (Exception e) {
            log.warn(e);
        }
        return ret;
    }
}

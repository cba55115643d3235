/*
 * Public packet fields; the constructor creates the Adler32 checksum holder and leaves the inflate
 * handler unset.
 */
package navbuilder.sdk;

public final class PacketBuffer {
    public byte[] payload;
    public long expiry;

    public int code;
    public String label;

    public long timestamp;
    public int status;
    public int length;
    public int flags;
    public byte[] extra;

    Adler32 stateHolder;
    InflateEngine handler;

    public PacketBuffer() {
        stateHolder = new Adler32();
    }
}

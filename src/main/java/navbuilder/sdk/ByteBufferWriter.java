/*
 * Base for writers that build bytes in an in-memory stream. Subclasses may override the empty
 * flush hook to move pending data into the buffer; getStream and getSize call it first, so both
 * see everything written so far.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

abstract class ByteBufferWriter {

    protected ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    protected void flush() {
    }

    public final void close() {
        try {
            this.buffer.close();
        } catch (IOException e) {
        }
    }

    public final ByteArrayOutputStream getStream() {
        flush();
        return this.buffer;
    }

    public final int getSize() {
        flush();
        return this.buffer.size();
    }

    /**
     * Appends the value in the byte encoding produced by TileSourceManager.writeVarint.
     */
    protected final void writeLong(long value) {
        byte[] out = TileSourceManager.writeVarint(value);
        this.buffer.write(out, 0, out.length);
    }
}

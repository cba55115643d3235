/*
 * Decompresses a wrapped input stream on the fly with InflateEngine. Compressed bytes are read
 * from the source in 512-byte chunks into buf, and the PacketBuffer state holds the input count,
 * the output array, its offset and the bytes still wanted. Each read refills the input when it is
 * used up, then inflates until output appears, the stream ends or an error is thrown.
 */
package navbuilder.sdk;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InflaterInputStream extends FilterInputStream {

    private InflaterInputStream(InputStream stream, boolean nowrap) {
        super (stream);
        this.in = stream;

        state.handler = new InflateEngine ();
        // Sets up the engine state with parameter 15; buf is the engine's only input buffer.
        state.handler.init (state, 15);
        state.payload = buf;

        state.flags = 0;
        state.status = 0;
    }

    public InflaterInputStream (InputStream stream) {
        this (stream, false);
    }

    @Override
    public final void close () throws IOException {
        in.close ();
    }

    @Override
    public final int read () throws IOException {
        // Masks the byte to the range 0 to 255 so that -1 stays reserved for end of stream.
        return read (singleByte, 0, 1) != -1 ? (singleByte[0] & 0xFF) : -1;
    }

    @Override
    public final int read (byte data[], int start, int length) throws IOException {
        if (length == 0) {
            return 0;
        }

        // Output array, start offset and wanted count go into the state; the engine lowers
        // state.code as it writes bytes.
        state.extra = data;
        state.length = start;
        state.code = length;

        int rc;
        do {
            // Refills input only when the last chunk is used up; -1 from the source sets eof and
            // leaves zero input.
            if (state.status == 0 && !eof) {
                state.flags = 0;
                state.status = in.read (buf, 0, bufferSize);
                if (state.status == -1) {
                    state.status = 0;
                    eof = true;
                }
            }

            if (state.handler == null) {
                rc = -2;
            }
            else {
                rc = InflateEngine.inflate (state, 0);
            }

            // Result code -5 once the source has ended is reported as end of stream, not as an
            // error.
            if (eof && rc == -5) {
                return -1;
            }

            if (rc != 0 && rc != 1) {
                throw new InflateException ("inflating: " + state.label);
            }

            // Returns -1 only if nothing was produced and the data ended; otherwise the loop runs
            // until at least one byte is written.
            if ((eof || rc == 1) && state.code == length) {
                return -1;
            }
        } while (state.code == length && rc == 0);
        // Bytes produced, for example 100 wanted with 40 left gives 60.
        return length - state.code;
    }

    @Override
    public final long skip (long n) throws IOException {
        // Skips by reading at most 512 bytes in one read, and returns that read's count, which is
        // -1 at end of stream.
        int len = n < 512L ? (int) n : 512;
        byte buf[] = new byte[len];
        long rc = read (buf);
        return rc;
    }

    private PacketBuffer state = new PacketBuffer ();
    private int bufferSize = 512;
    private int reserved = 0;
    private byte buf[] = new byte [bufferSize];
    private byte singleByte[] = new byte [1];
    private InputStream in = null;
    private boolean eof = false;
}

/*
 * Byte reader over an InputStream, built from a stream or from a byte array. readSome supplies
 * data to AbstractByteReader, and close releases the stream once.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataStream extends AbstractByteReader {
    private InputStream stream;

    public DataStream(InputStream stream) {
        this.stream = stream;
    }

    public DataStream(byte[] data) {
        this(new ByteArrayInputStream(data));
    }

    @Override
    protected final int readSome(byte[] buffer, int offset, int length) throws SerializationException {
        int read;
        try {
            read = stream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new IoFailureException(e);
        }

        // InputStream.read returns -1 only at end of stream, and that becomes EndOfFileException,
        // so callers never see a negative count.
        if (read == -1) {
            throw new EndOfFileException();
        }

        return read;
    }

    @Override
    public final void close() {
        try {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
        }
    }
}

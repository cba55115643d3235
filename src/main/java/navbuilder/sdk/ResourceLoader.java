/*
 * Uploads a batch of named streams, one request per part, and returns what each request yields
 * under the part's name. UploadPart pairs a stream source, a stream and a name. It also carries
 * static helpers that write and read long values as big-endian byte attributes, which the
 * analytics request uses throughout. loadParts reads each stream fully, runs a FileSetProvider
 * request with the bytes and stores the result by index. The NBListener callbacks are all empty.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader implements com.jalnetec.nb.NBListener {
    private Logger logger = null;
    private com.jalnetec.nb.NavSession context = null;

    public static class UploadPart {
        String name;
        InputStream stream;
        StreamSource source;

        public UploadPart(StreamSource source2, InputStream stream2, String name2) {
            this.source = source2;
            this.stream = stream2;
            this.name = name2;
        }

        public UploadPart() {
        }

        // Stores l as a big-endian byte attribute without leading zero bytes.
        public static void writeLong(XmlElement xml, String name2, long l) {
            // For example, 258 yields {1, 2}, and 0 yields the single byte {0}, because the
            // do-while writes at least one byte. Bytes are collected low first and reversed below.
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            do {
                os.write((int) (l & 255));
                l >>= 8;
            } while (l > 0);
            byte[] buf = os.toByteArray();
            int len = buf.length;
            for (int i = 0; i < len / 2; i++) {
                byte aux = buf[i];
                buf[i] = buf[(len - i) - 1];
                buf[(len - i) - 1] = aux;
            }
            xml.setAttributeBytes(name2, buf);
        }

        public static long readLong(Node element, String name2) {
            return TileSourceManager.unpackBigEndian(element.getAttributeBytes(name2));
        }
    }

    public ResourceLoader(com.jalnetec.nb.NavSession sessionContext) {
        this.context = sessionContext;
        // The logger exists only in debug builds, and every use of it below is guarded by the same
        // flag.
        if (Config.DEBUG) {
            this.logger = DebugLog.newTrace(16384L);
        }
    }

    /**
     * Reads until end of stream; after an IOException it returns null.
     */
    private byte[] readAll(InputStream is) {
        int b;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            b = is.read();
            while (b >= 0) {
                baos.write(b);
                b = is.read();
            }
            baos.flush();
        } catch (IOException e) {
            if (Config.DEBUG) {
                this.logger.error(e);
            }
            return null;
        }
        return baos.toByteArray();
    }

    /**
     * The result array has one slot per part, in input order. A slot stays null when its stream
     * read fails or its request throws a ResponseException, and processing moves on to the next
     * part. The context is checked again for each part, so a session that turns invalid mid-batch
     * stops the loop with an exception and discards the results already gathered.
     */
    public final ObjectSource[] loadParts(UploadPart[] uploadParts) {
        ObjectSource[] data = new ObjectSource[uploadParts.length];
        for (int i = 0; i < uploadParts.length; i++) {
            com.jalnetec.nb.NavSession context = this.context;
            if (context == null || !context.isValid()) {
                throw new IllegalArgumentException("Context either null or invalid");
            }
            if (this == null) {
                throw new IllegalArgumentException("Listener cannot be null");
            }
            BaseRequest rtd = new FileSetProvider(this, uploadParts[i].source);
            NamedValue nv = new NamedValue(uploadParts[i].name);
            byte[] bytes = readAll(uploadParts[i].stream);
            if (bytes == null) {
                continue;
            }
            nv.setData(bytes);
            try {
                data[i] = rtd.execute(nv).findByName(uploadParts[i].name);
            } catch (ResponseException e) {
                if (Config.DEBUG) {
                    this.logger.error(e);
                }
            }
        }
        return data;
    }

    /**
     * These callbacks do nothing; loadParts takes each result from the return value of execute
     * instead.
     */
    @Override
    public final void onRequestCancelled(com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestComplete(com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestError(NBException e, com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestProgress(int i, com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestStart(com.jalnetec.nb.NBRequest request) {
    }

    @Override
    public final void onRequestTimedOut(com.jalnetec.nb.NBRequest request) {
    }
}

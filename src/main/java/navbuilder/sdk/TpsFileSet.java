/*
 * Resolves named configuration templates stored in a RecordStore at the path held by a NamedValue.
 * Construction loads an index of EntryHeader records from the store. findByName finds a header by
 * case-insensitive name, reads its record through a one-record cache, slices out the entry's
 * bytes, unpacks them with TpsUnpacker into a Node and wraps it in a RequestFactory. When the
 * source already carries data, that data is unpacked instead. Parsed nodes are cached by name
 * unless featureSix is set or the source is unnamed; featureSix also closes the store after every
 * read.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class TpsFileSet implements NameResolver {
    private byte[] cachedData;
    /**
     * Record id whose bytes are held in cachedData; a different key clears both before reading.
     */
    private int cachedKey;
    /**
     * Opened on demand in readRecord and kept open between reads unless featureSix is set.
     */
    private RecordStore dataStore;
    private String path;
    private NamedValue source;
    private Project provider;
    private TpsIndex index;
    /**
     * Maps a requested name to its parsed Node.
     */
    private Hashtable cache;

    /**
     * The header's version field serves as the start offset and its length as the byte count.
     * Example: version 12 and length 100 copy bytes 12 to 111 into a new 100-byte array. When
     * version is 0 and length equals the record size, the record array is returned as it is. Any
     * failure (unknown name, store error, bad bounds) is logged under DEBUG and yields null.
     */
    private synchronized byte[] readBytes(String name) {
        byte[] data = null;

        try {
            EntryHeader ex = this.findRecord(name);
            data = this.readRecord(ex.offset);
            if (ex.version != 0 || ex.length != data.length) {
                byte[] safeArr = new byte[ex.length];
                System.arraycopy(data, ex.version, safeArr, 0, ex.length);
                data = safeArr;
            }
        } catch (Exception e) {
            if (Config.DEBUG) {
                DebugLog.logString(e.getMessage(), 16384L, (byte) 1);
            }

            data = null;
        }

        return data;
    }

    /**
     * Linear scan of the index; with duplicate names the first match wins. No match throws
     * ResponseException carrying the name.
     */
    private synchronized EntryHeader findRecord(String name) throws ResponseException {
        this.isReady();

        for (int i = 0; i < this.index.records.size(); ++i) {
            EntryHeader rec = (EntryHeader) this.index.records.elementAt(i);
            if (name.equalsIgnoreCase(rec.name)) {
                return rec;
            }
        }

        throw new ResponseException(name);
    }

    /**
     * A cache hit returns the cached array itself without touching the store.
     */
    private byte[] readRecord(int key) throws ResponseException {
        byte[] data;
        if (key == this.cachedKey) {
            data = this.cachedData;
            if (data != null) {
                return data;
            }
        } else {
            this.cachedKey = 0;
            this.cachedData = null;
        }

        try {
            if (this.dataStore == null) {
                this.dataStore = this.openStore();
            }

            try {
                data = this.dataStore.getRecord(key);
            } finally {
                // Runs in finally, so in featureSix mode the store is closed even when getRecord
                // fails; the next read reopens it.
                if (Config.featureSix) {
                    this.dataStore.removeAndClose();
                    this.dataStore = null;
                }
            }
        } catch (WrappedRuntimeException e) {
            if (Config.DEBUG) {
                DebugLog.logThrowable(e, 16384L, (byte) 1);
            }

            // Store failures surface as ResponseException with the same message.
            throw new ResponseException(e.getMessage());
        }

        // Only named sources fill the record cache.
        if (this.source.isNamed()) {
            this.cachedKey = key;
            this.cachedData = data;
        }

        return data;
    }

    private synchronized boolean isReady() {
        return true;
    }

    private RecordStore openStore() throws WrappedRuntimeException {
        return RecordStore.open(this.path, false);
    }

    /**
     * The index is built here, so the store is opened and closed once during construction. A
     * failure leaves the index empty and loaded false.
     */
    public TpsFileSet(NamedValue source, Project provider) {
        this.path = source.getValue();
        this.source = source;
        this.provider = provider;
        this.index = new TpsIndex();
        this.cache = new Hashtable();
    }

    @Override
    public final ObjectSource findByName(String name) throws ResponseException {
        try {
            Node parsedTps;
            // A cache hit skips both reading and parsing.
            if (this.cache.containsKey(name)) {
                parsedTps = (Node) this.cache.get(name);
            } else {
                // When the source carries its own data, that same data is parsed whatever name is
                // asked for.
                byte[] ex = this.source.getData() != null ? this.source.getData() : this.readBytes(name);
                parsedTps = this.parseTps(ex);
            }

            if (!Config.featureSix && this.source.isNamed()) {
                this.cache.put(name, parsedTps);
            }

            NamedValue val = this.source;
            String encoding = NbContext.getInstance().getEncoding();
            return new RequestFactory(parsedTps, encoding);
        } catch (Exception e) {
            throw new ResponseException("Not a config fileset");
        }
    }

    /**
     * True only when the index record was read and parsed in full during construction.
     */
    public final boolean exists() {
        return this.index.loaded;
    }

    /**
     * The two checked unpack errors become ResponseException with a prefix naming the failing
     * stage; runtime exceptions pass through.
     */
    private Node parseTps(byte[] data) throws ResponseException {
        Node result;
        try {
            result = TpsUnpacker.unpack(this.provider, new DataStream(data));
        } catch (SerializationException e) {
            throw new ResponseException(new StringBuffer().append("TPS stream error: ").append(e).toString());
        } catch (UnknownStateException lz1) {
            throw new ResponseException(new StringBuffer().append("TPS unpack error: ").append(lz1).toString());
        }

        return result;
    }

    /**
     * Index of entry headers, loaded once from the owner's store when it is constructed.
     */
    final class TpsIndex {
        Vector records;
        boolean flagged;
        private final TpsFileSet owner = TpsFileSet.this;
        boolean loaded;

        TpsIndex() {
            // Starts from a fresh empty vector; a failed load calls reset again, which discards
            // any headers read before the failure.
            this.reset();

            try {
                RecordStore ex = this.owner.openStore();

                try {
                    this.load(ex);
                    this.records.trimToSize();
                    this.loaded = true;
                } finally {
                    // The store is closed whether or not the load succeeds.
                    ex.removeAndClose();
                }
            } catch (WrappedRuntimeException e) {
                this.reset();
            } catch (IOException e) {
                this.reset();
            }

        }

        private void load(RecordStore source) throws WrappedRuntimeException, IOException {
            // The index is read from the record whose id equals the store's size.
            byte[] data = source.getRecord(source.size());
            if (data != null && data.length > 0) {
                ByteArrayInputStream bs = new ByteArrayInputStream(data);
                DataInputStream reader = new DataInputStream(bs);

                try {
                    this.readRecords(reader);
                } finally {
                    reader.close();
                }

            } else {
                // A missing or empty index record counts as a failure, and the constructor then
                // resets the index.
                throw new WrappedRuntimeException("error while reading recrod");
            }
        }

        private void reset() {
            // Set to true here; readRecords overwrites it with the stored value.
            this.flagged = true;
            this.records = new Vector();
        }

        /**
         * Layout: a boolean flag, a long that is read and skipped, an int count, then that many
         * EntryHeader entries, each read by its own constructor.
         */
        private void readRecords(DataInputStream in) throws IOException {
            this.flagged = in.readBoolean();
            in.readLong();
            int count = in.readInt();

            for (int i = 0; i < count; ++i) {
                this.records.addElement(new EntryHeader(in));
            }

        }
    }
}

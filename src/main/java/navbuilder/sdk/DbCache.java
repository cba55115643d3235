package navbuilder.sdk;

/**
 * A cache that is persisted in the Nb store.
 */
public final class DbCache implements TileCache {
    private Logger log =
        DebugLog.newTrace(67108864L);
    /**
     * We use the Nb record store to persist our bytes onto the
     * device.
     */
    private RecordStore store;

    /**
     * Keeps a map of keys and indexes into the record store.
     */
    private KeyIndex index;

    /**
     * Keeps a pending item to cache.
     */
    private Marker pending;

    /**
     * Construct a cache backed by the given record store.
     *
     * @param callback not used by this cache
     * @param max the maximum number of entries kept in the index
     * @param store the record store holding the entries
     */
    public DbCache(ListCallback callback,
                   int max, RecordStore store) {
        // The store must be set before loadEntries runs, because that method reads from it.
        this.store = store;

        // the index holds at most max entries

        index = new KeyIndex(max);

        // nothing is pending yet

        pending = null;

        // optimize lookups by going through cache entries in the
        // db and update the index.

        loadEntries();
    }

    /**
     * Iterate through the database entries and update the index
     * with the latest info to improve lookup times.
     */
    private void loadEntries() {
        try {
            SizedSource recIds =
                store.enumerateRecords((ValueComparator) null);

            if (recIds != null) {
                // The loop runs while isEmpty() is true and reads each id from getSize(); what
                // these calls return depends on SizedSource, so the loop's exit rests entirely on
                // that contract.
                while (recIds.isEmpty()) {
                    int id = recIds.getSize();
                    byte[] ba = store.getRecord(id);
                    if (ba != null && ba.length > 0) {

                        TimedEntry entry =
                            EntrySerializer.deserialize(ba);

                        // update the index using existing slot
                        // found in the db

                        index.add(id, entry.key);
                    }
                }
            } else {
                // With no enumeration, record ids are taken as 1 through size(). Every key found
                // here is added with its record id.
                int count = store.size();

                // go through every record in the database and
                // add its key to the index

                for (int i = 1; i <= count; i++) {


                    byte[] ba = store.getRecord(i);
                    if (ba != null && ba.length > 0) {
                        // deserialize the bytes

                        TimedEntry entry =
                            EntrySerializer.deserialize(ba);

                        // add this entry to the index

                        index.add(i, entry.key);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure while loading leaves the index holding only the keys read so far. Later
            // lookups of the remaining keys miss, and those keys are written as new records.
            log.warn("DBCache cannot be initizled");
            log.warn(e);
        }
    }

    /**
     * Attempts to read an entry for a given key from the persisted
     * storage.
     * 
     * @param key the key to the desired entry.
     * 
     * @return the cached entry or null
     */
    @Override
    public final TimedEntry get(String key) {
        TimedEntry data = null;

        // Lookups go through the in-memory index only. A record that sits in the store without an
        // index entry is never found.
        KeyIndex.Slot item = index.find(key);
        if (item != null) {
            try {
                byte[] ba = store.getRecord(item.getSlotIndex());

                // An empty or missing record counts as a miss and yields null, the same as an
                // unknown key.
                if (ba != null && ba.length > 0) {
                    if (Config.traceEnabled) {
                        log.info("DBCache.get hit: " + key);
                    }
                    data = EntrySerializer.deserialize(ba);
                }
            } catch (WrappedRuntimeException e) {
                log.warn(e);
            }
        } else {
            if (Config.traceEnabled) {
                log.info("DBCache.get miss: " + key);
            }
        }

        return data;
    }

    /**
     * Persists the provided entry into the record store
     */
    @Override
    public final void put(TimedEntry entry) {
        try {
            if (Config.traceEnabled) {
                log.info("DBCache.put: " + entry.key);
            }

            // serialize the entry to bytes

            byte[] extBytes = EntrySerializer.serialize(entry);

            // Entries with a null value are never stored. Nothing is written when serialization
            // returns null.
            if (entry.value != null && extBytes != null) {
                KeyIndex.Slot item = index.find(entry.key);

                if (item == null) {
                    // there is no entry for the key yet; when the
                    // index is full the oldest record is evicted

                    if (index.isFull()) {
                        // When the index is full and has no oldest entry, or removeOld returns -1,
                        // the new entry is silently dropped.
                        if (index.getOld() != null) {
                            // get the slot index for the record we
                            // are evicting

                            int slot = index.removeOld();

                            if (slot != -1) {
                                // now swap the evicted record out
                                store.writeFully(slot, extBytes,
                                                 0, extBytes.length,
                                                 false);

                                // add it to the index

                                index.add(slot, entry.key);
                            }
                        }
                    } else if (extBytes != null) {
                        // there is no need to evict we are free.
                        // Add this entry to the db
                        int slot =
                            store.readFully(extBytes, 0,
                                             extBytes.length,
                                             false);

                        // add it to the index

                        index.add(slot, entry.key);
                    }
                } else {
                    // an entry for that key exists. Just replace
                    // it.

                    store.writeFully(item.getSlotIndex(),
                                     extBytes, 0, extBytes.length,
                                     false);
                }

                // update the display for debugging if needed

                if (Config.DEBUG || Config.smsDebug) {
                    LogFactory.getInstance().settingB = index.size();
                }
            }
        } catch (WrappedRuntimeException e) {
            log.warn(e);
        }
    }


    /**
     * Removes all persisted entries from the cache.
     */
    @Override
    public final void clear() {
        // The store and the index are cleared together so that no index entry points at a removed
        // record.
        store.clear();
        index.clear();

        // update the display for debugging if needed

        if (Config.DEBUG || Config.smsDebug) {
            LogFactory.getInstance().settingB = index.size();
        }
    }

    /**
     * Entries are written on put, so there is nothing to flush.
     */
    @Override
    public final void flush() {
    }
}

/*
 * Keeps objects in a two-level cache: a bounded memory cache in front of a persistent cache. put
 * writes non-dirty entries to memory and lifetime-0 entries to the persistent level. get tries
 * memory first; on a miss it reads the persistent cache and copies clean hits into memory. Every
 * method that touches both levels locks the persistent cache first and the memory cache second,
 * and getFromMemory locks only the memory cache, so the lock order never inverts. Both cache sizes
 * come from integer settings, with defaults when a setting reads -1.
 */
package navbuilder.sdk;

public final class CacheManager2 {

    private Logger log;
    private final TileCache memCache;
    private final TileCache persistentCache;

    public CacheManager2() {
        log = DebugLog.newTrace(0x4000000L);
        int memoryEntries = NbContext.getInstance().readIntSetting(17);
        // -1 means the setting is absent, and the memory cache then holds 121 entries.
        if (memoryEntries == -1) {
            memoryEntries = 121;
        }
        int persistentEntries = NbContext.getInstance().readIntSetting(24);
        // Without its own setting, the persistent cache holds twice the memory size, e.g. 121 << 1
        // = 242.
        if (persistentEntries == -1) {
            persistentEntries = memoryEntries << 1;
        }
        // Only exactly 0 selects NoOpCache; every other value, including negatives other than -1,
        // builds a MemCache of that size.
        if (memoryEntries == 0) {
            memCache = new NoOpCache();
        } else {
            memCache = new MemCache(new OrderedSorter(), memoryEntries);
        }
        TileCache content = null;
        NetworkInfo2 networkData = NbContext.getInstance().getNetworkInfo();
        // Network info, when present, backs the persistent cache. Otherwise the named record store
        // is used, and its store type picks PersistentCache or DbCache.
        if (networkData != null) {
            content = new PersistentTileCache(networkData, persistentEntries);
        }
        if (content == null) {
            RecordStore persistentData = RecordStore.open("comnimtm", true);
            if (persistentData.getStore() instanceof TileCache2) {
                content = new PersistentCache(persistentEntries, persistentData);
            } else {
                content = new DbCache(new RecencyComparator(), persistentEntries, persistentData);
            }
        }
        persistentCache = content;
    }

    /**
     * Put object into the memory cache when it's not dirty and into the
     * persistent cache when its lifetime is 0
     * 
     * @param key
     * @param value
     * @param lifeTime Lifetime of object in cache. Only objects with 0 are persisted.
     * @param isDirty mark the object as dirty
     */
    public final void put(String key, Object value, long lifeTime, boolean isDirty) {
        TimedEntry e = new TimedEntry(key, value);
        e.lifetime = lifeTime;
        e.dirty = isDirty;
        TileCache ptc = this.persistentCache;
        // Locking persistent then memory matches clear, flush and get, so two threads in these
        // methods cannot each hold the lock the other needs.
        synchronized (ptc) {
            // Dirty entries skip memory, and get applies the same rule when promoting, so the
            // memory level never receives a dirty entry from this class.
            if (!isDirty) {
                TileCache mc = this.memCache;
                synchronized (mc) {
                    this.memCache.put(e);
                }
            }
            // Any nonzero lifetime, negative included, keeps the entry out of the persistent
            // cache.
            if (lifeTime == 0) {
                this.persistentCache.put(e);
            }
        }
        if (Config.smsDebug) {
            LogFactory nls = LogFactory.getInstance();
            TrafficLogger.logRasterCacheState(nls.settingA + nls.settingB, nls.settingA, nls.settingB, nls.settingC, nls.settingD);
        }
    }

    /**
     * retrieves the object from memory
     * 
     * @param key
     * @return object or null if it was not found
     */
    public final Object getFromMemory(String key) {
        synchronized (this.memCache) {
            TimedEntry item = this.memCache.get(key);
            Object obj = null;
            if (item != null) {
                if (Config.traceEnabled) {
                    this.log.info(("From MemCache: " + key));
                }
                obj = item.value;
            }
            return obj;
        }
    }

    /**
     * clears the memory cache and clears or flushes the persistent cache
     * 
     * @param permanent if true, clear persistent cache otherwise flush persistent cache
     */
    public final void clear(boolean permanent) {
        TileCache ptc = this.persistentCache;
        synchronized (ptc) {
            TileCache mc = this.memCache;
            synchronized (mc) {
                this.memCache.clear();
            }
            // The memory level is cleared in both cases; permanent only chooses between clear and
            // flush for the persistent level.
            if (permanent) {
                this.persistentCache.clear();
            } else {
                this.persistentCache.flush();
            }
        }
        if (Config.smsDebug) {
            LogFactory nls = LogFactory.getInstance();
            TrafficLogger.logRasterCacheState(nls.settingA + nls.settingB, nls.settingA, nls.settingB, nls.settingC, nls.settingD);
        }
    }

    public final void flush() {
        TileCache ptc = this.persistentCache;
        synchronized (ptc) {
            TileCache mc = this.memCache;
            synchronized (mc) {
                this.memCache.flush();
            }
            this.persistentCache.flush();
        }
    }

    /**
     * retrieves a Object from cache
     * 
     * @param key
     * @return object or null if it was not found
     */
    public final Object get(String key) {
        Object obj = this.getFromMemory(key);
        if (obj == null) {
            TileCache isw = this.persistentCache;
            synchronized (isw) {
                // Memory is checked a second time under the persistent lock, since another thread
                // may have promoted the entry while this one waited; a hit here skips the
                // persistent read.
                obj = this.getFromMemory(key);
                if (obj == null) {
                    if (Config.traceEnabled) {
                        this.log.info("Cache get trying db");
                    }
                    TimedEntry item = this.persistentCache.get(key);
                    if (Config.traceEnabled && item != null) {
                        this.log.info(("From PersistentCache: " + key));
                    }
                    // Dirty persistent entries are still returned but are not copied into memory,
                    // so each later get reads them from the persistent cache again.
                    if (item != null && !item.dirty) {
                        TileCache memCache2 = this.memCache;
                        synchronized (memCache2) {
                            this.memCache.put(item);
                        }
                    }
                    if (item != null) {
                        obj = item.value;
                    }
                }
            }
        }
        return obj;
    }
}

/*
 * Static facade over a single CacheManager2 that is created lazily. Every operation goes through
 * getCacheManager, which builds the manager on first use while holding the class lock. clear
 * discards the manager, so the next call starts a new one.
 */
package navbuilder.sdk;

public final class Logger2 {

    private static CacheManager2 instance = null;

    public static final void putWithExpiry(String key, Object value, long expirationTime) {
        getCacheManager().put(key, value, expirationTime, false);
    }

    public static final void put(String key, Object item) {
        // Stores with expiry 0 and the same false flag that putWithExpiry passes; putPersistent
        // makes the identical call.
        getCacheManager().put(key, item, 0, false);
    }

    public static final void putPersistent(String key, Object item, boolean isTile) {
        getCacheManager().put(key, item, 0, false);
    }

    /**
     * Reads through getFromMemory, whereas get goes through CacheManager2.get.
     */
    public static final Object lookup(String key) {
        return getCacheManager().getFromMemory(key);
    }

    public static final Object get(String key) {
        return getCacheManager().get(key);
    }

    /**
     * Clears the cache and drops the manager while holding the class lock, so no Logger2 call can
     * obtain the old manager between these two steps.
     */
    public static final synchronized void clear(boolean removeTileDir) {
        synchronized (Logger2.class) {
            getCacheManager().clear(removeTileDir);
            resetCacheManager();
        }
    }

    /**
     * Flushes the current manager, creating one first if none exists yet.
     */
    public static void close() {
        getCacheManager().flush();
    }

    private static synchronized CacheManager2 getCacheManager() {
        CacheManager2 cacheManager;
        synchronized (Logger2.class) {
            if (instance == null) {
                instance = new CacheManager2();
            }
            cacheManager = instance;
        }
        return cacheManager;
    }

    private static synchronized void resetCacheManager() {
        synchronized (Logger2.class) {
            instance = null;
        }
    }
}

package navbuilder.sdk;

/**
 * Cache of items stored by key.
 * 
 */
public interface TileCache {
    /**
     * Tries to retrieve an item from this cache, returns null if it's not in
     * the cache.
     * 
     * @param key
     *            The key of the item.
     * @return The cached data of the item, null if it doesn't exist in the
     *         cache.
     */
    public TimedEntry get(String key);

    /**
     * Stores an item in this cache.
     * 
     * @param item
     *            The item to be cached.
     */
    public void put(TimedEntry item);

    /**
     * Cleans up this cache.
     */
    public void clear();

    /**
     * Flushes this cache.
     */
    public void flush();
}

package navbuilder.sdk;

/**
 * A string-keyed tile cache. Every operation except reset can throw CacheException.
 */
public interface NetworkInfo2 {
   void setCacheSize(int size) throws CacheException;

   byte[] getTile(String key) throws CacheException;

   void open() throws CacheException;

   void putTile(String key, byte[] data) throws CacheException;

   void reset();
}

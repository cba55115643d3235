package navbuilder.sdk;

/**
 * A string-keyed tile cache. Every operation except reset can throw WrappedRuntimeException.
 */
public interface NetworkInfo2 {
   void setCacheSize(int size) throws WrappedRuntimeException;

   byte[] getTile(String key) throws WrappedRuntimeException;

   void open() throws WrappedRuntimeException;

   void putTile(String key, byte[] data) throws WrappedRuntimeException;

   void reset();
}

package navbuilder.sdk;

/**
 * A named stream source whose operations may throw CacheException.
 */
public interface ResourceSource {
    void removeSource(String name) throws CacheException;

    BlockStore openStream(String name, boolean option) throws CacheException;
}

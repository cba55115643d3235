package navbuilder.sdk;

/**
 * A named stream source whose operations may throw WrappedRuntimeException.
 */
public interface ResourceSource {
    void removeSource(String name) throws WrappedRuntimeException;

    BlockStore openStream(String name, boolean option) throws WrappedRuntimeException;
}

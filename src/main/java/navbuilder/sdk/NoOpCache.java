/*
 * Tile cache that stores nothing: get always returns null, and put, clear and flush do nothing.
 */
package navbuilder.sdk;

public final class NoOpCache implements TileCache {
    @Override
    public final TimedEntry get(String str) {
        return null;
    }

    @Override
    public final void put(TimedEntry timedByteBuffer) {
    }

    @Override
    public final void clear() {
    }

    @Override
    public final void flush() {
    }
}

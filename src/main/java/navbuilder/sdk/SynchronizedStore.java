/*
 * Wraps a TileCache so that get, put, clear and flush each run while holding this wrapper's lock.
 * Calls made directly on the delegate do not take that lock.
 */
package navbuilder.sdk;

public final class SynchronizedStore implements TileCache {
    private final TileCache delegate;

    public SynchronizedStore(TileCache delegate) {
        this.delegate = delegate;
    }

    @Override
    public final synchronized TimedEntry get(String key) {
        return this.delegate.get(key);
    }

    @Override
    public final synchronized void put(TimedEntry next) {
        this.delegate.put(next);
    }

    @Override
    public final synchronized void clear() {
        this.delegate.clear();
    }

    @Override
    public final synchronized void flush() {
        this.delegate.flush();
    }
}

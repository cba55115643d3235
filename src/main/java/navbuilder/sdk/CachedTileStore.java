/*
 * Wraps a tile cache that a cache manager opens by name, forwarding tile reads, writes and
 * capacity changes to it. It keeps the last capacity so that a reset can apply it again.
 */
package navbuilder.sdk;

import android.content.Context;

public final class CachedTileStore implements NetworkInfo2{

	@Override
	public final void setCacheSize(int capacity) throws WrappedRuntimeException {
		// The capacity is saved before the cache is updated so that reset can restore it.
		maxTiles = capacity;
		cache.setCapacity(capacity);
	}

	@Override
	public final void open() throws WrappedRuntimeException {
		// Must run before any other call, because the cache field stays null until it does.
		cache = (TileCache2)storeFactory.openStream("nbitilecache", true);
	}

	@Override
	public final byte[] getTile(String tileQuality) throws WrappedRuntimeException {
		return cache.getTileData(tileQuality);
	}

	@Override
	public final void putTile(String tileId, byte[] tileData) throws WrappedRuntimeException {
		cache.put(tileId, tileData);
	}

	@Override
	public final void reset() throws WrappedRuntimeException {
		// Reset reopens the cache and reapplies the last capacity, 200 unless setCacheSize was
		// called.
		cache.clear();
		// The cache is cleared and closed before it is reopened.
		cache.close();
		open();
		setCacheSize(maxTiles);
	}

	public CachedTileStore(Context _activityContext) {
		storeFactory = CacheManager3.getInstance(_activityContext);
		maxTiles = 200;
	}

	private CacheManager3 storeFactory;
	private int maxTiles;
	private TileCache2 cache;
}

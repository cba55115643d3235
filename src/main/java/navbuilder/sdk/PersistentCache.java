/*
 * Adapts a record store's TileCache2 to the TileCache interface, keeping byte-array entries keyed
 * by string; the store is sized at construction, closed and dropped by clear, and reopened by name
 * on the next get or put.
 */
package navbuilder.sdk;

final class PersistentCache implements TileCache {
	private Logger log = DebugLog.newTrace(67108864L);
	private String storeName;
	private TileCache2 store;

	PersistentCache(int slots, RecordStore source) {
		storeName = source.getName();
		store = (TileCache2) source.getStore();
		store.setCapacity(slots);
		if (Config.DEBUG)
			log.info("Using Persistent HashCache");
	}

	/**
	 * Needed because clear sets store to null; reopens it by the name kept at construction.
	 */
	private void openStore() {
		if (store == null)
			store = (TileCache2) RecordStore.open(storeName, true).getStore();
	}

	@Override
	public final TimedEntry get(String key) {
		try {
			byte[] value;
			openStore();
			value = store.getTileData(key);
			if (value != null) {
				log.info("DBCache.get hit");
				return new TimedEntry(key, value);
			}
		} catch (WrappedRuntimeException ex) {
			log.warn(ex);
		}
		// A miss and a WrappedRuntimeException both end here and yield null.
		return null;
	}

	@Override
	public final void put(TimedEntry data) {
		try {
			log.info("DBCache.put ");
			openStore();
			store.put(data.key, (byte[]) data.value);
		} catch (WrappedRuntimeException ex) {
			log.warn(ex);
		}
	}

	@Override
	public final void clear() {
		if (store != null) {
			store.clear();
			store.close();
			store = null;
		}
	}

	@Override
	public final void flush() {
	}
}

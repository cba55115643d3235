package navbuilder.sdk;

/**
 * Sink for memory lifecycle control objects to plug into.
 *   
 */
public interface MemoryLifecycleListener {
	/**
	 * Called when cached data should be cleared.
	 */
	void onClearCache();
	/**
	 * Called when memory runs low.
	 */
	void onLowMemory();
	/**
	 * Called when the linger timer starts.
	 */
	void onStartLingerTimer();
	/**
	 * Called when the linger timer is cancelled.
	 */
	void onCancelLingerTimer();
	/**
	 * Context destroy callback.
	 */
	void onContextDestroy();
}

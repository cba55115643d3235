/*
 * Forwards each LocationListener2 callback by wrapping this proxy and the callback's argument in a
 * task object and posting it to the shared dispatcher, instead of calling the delegate directly.
 * Each of the four callbacks uses its own task class.
 */
package navbuilder.sdk;

/**
 * Wraps a location listener and forwards each callback through the shared
 * dispatcher.
 */
public final class AsyncListenerProxy implements LocationListener2 {

	/**
	 * Listener given to the constructor; tasks receive this proxy, and the delegate is reached
	 * through it.
	 */
	LocationListener2 delegate;

	public AsyncListenerProxy(LocationListener2 listener) {
		delegate = listener;
	}

	@Override
	public final void onLocationFound(GpsFix fix) {
		CallbackRunnable task = new CallbackRunnable(this, fix);
		SharedDispatcher.getInstance().post(task);
	}

	@Override
	public final void onLocationUpdate(int fixCount) {
		DeferredCall task = new DeferredCall(this, fixCount);
		SharedDispatcher.getInstance().post(task);
	}

	@Override
	public final void onLocationError(int error) {
		LocationErrorRunnable task = new LocationErrorRunnable(this, error);
		SharedDispatcher.getInstance().post(task);
	}

	@Override
	public final void providerStateChanged(int state) {
		ProviderStateNotifier notifier = new ProviderStateNotifier(this, state);
		SharedDispatcher.getInstance().post(notifier);
	}
}

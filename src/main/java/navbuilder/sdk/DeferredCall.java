/*
 * Runnable that, when run later, passes the index captured at construction to the owner's delegate
 * through onLocationUpdate.
 */
package navbuilder.sdk;

final class DeferredCall implements Runnable
{
	private final AsyncListenerProxy owner;

	private final int index;

	DeferredCall(AsyncListenerProxy p, int i)
	{
		owner = p;
		index = i;
	}

	@Override
	public final void run()
	{
		(owner.delegate).onLocationUpdate(index);
	}
}

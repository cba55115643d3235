/*
 * Runnable that, when run, passes the stored state code to providerStateChanged on the delegate of
 * the given proxy, on whichever thread executes it.
 */
package navbuilder.sdk;

final class ProviderStateNotifier implements Runnable
{
	private final AsyncListenerProxy provider;
	private final int state;

	ProviderStateNotifier(AsyncListenerProxy provider, int notification)
	{
		this.provider = provider;
		this.state = notification;
	}

	@Override
	public final void run()
	{
		this.provider.delegate.providerStateChanged(this.state);
	}
}

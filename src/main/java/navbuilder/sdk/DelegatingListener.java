/*
 * Base request that hands each child-request callback on twice: the inherited BaseNetworkRequest
 * handling runs first, then the same request and argument go to the delegate listener. All four
 * callbacks are final, so subclasses cannot change that order or skip either step.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public abstract class DelegatingListener extends BaseNetworkRequest
{
	protected RequestListener3 delegate;

	public DelegatingListener(RequestListener3 d)
	{
		super();
		delegate = d;
	}

	@Override
	public final void onChildProgress(ServerRequest request, int progress)
	{
		super.onChildProgress(request, progress);
		delegate.onChildProgress(request, progress);
	}

	@Override
	public final void onChildFailure(ServerRequest request, NBException error)
	{
		super.onChildFailure(request, error);
		delegate.onChildFailure(request, error);
	}

	@Override
	public final void onChildComplete(ServerRequest request)
	{
		super.onChildComplete(request);
		delegate.onChildComplete(request);
	}

	@Override
	public final void onChildFinished(ServerRequest request)
	{
		super.onChildFinished(request);
		delegate.onChildFinished(request);
	}
};

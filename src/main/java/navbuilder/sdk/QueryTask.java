/*
 * Abstract request that runs a batch query, returning a Vector of results, and can be cleared,
 * cancelled or polled while in progress.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

public abstract class QueryTask
		implements com.jalnetec.nb.NBRequest
{
	protected QueryTask()
	{
	}

	@Override
	public abstract boolean isRequestInProgress();

	public abstract Vector execute(EventList2 query) throws NBException;

	public abstract void clear(boolean flag);

	@Override
	public abstract void cancelRequest();
}

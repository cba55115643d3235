/*
 * Lazily created singleton that wraps a Handler bound to the main Looper, so posted Runnables run
 * later on the main thread.
 */
package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor
{
	private static MainThreadExecutor instance = null;
	private Handler handler;

	protected MainThreadExecutor()
	{
        handler = new Handler(Looper.getMainLooper());
	}

	public static MainThreadExecutor getInstance()
	{
		if (instance == null)
			instance = new MainThreadExecutor();
		return instance;
	}

	public final void post(Runnable r)
	{
		handler.post(r);
	}

}

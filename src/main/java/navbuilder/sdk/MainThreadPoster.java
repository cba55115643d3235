/*
 * Lazily created singleton that queues Runnables onto the Android main thread, using a Handler
 * bound to the main Looper.
 */
package navbuilder.sdk;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadPoster
{
	private Handler handler;
	
	private static MainThreadPoster instance;

	protected MainThreadPoster()
	{
		// we need the gui thread:
		handler = new Handler(Looper.getMainLooper());
	}

	public final void post(Runnable runnable)
	{
		handler.post(runnable);
	}

	public static MainThreadPoster getInstance() {
		if (instance == null) {
			instance = new MainThreadPoster();
		}

		return instance;
	}
}

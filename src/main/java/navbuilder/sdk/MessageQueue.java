package navbuilder.sdk;

/**
 * Queue that runs runnables and schedules, cancels and submits server requests, with observers and
 * listeners.
 */
public abstract interface MessageQueue
{
	public abstract void postDelayed(Runnable runnable);

	public abstract void post(Runnable runnable);

	public abstract void schedule(float delay, ServerRequest request);

	public abstract void addObserver(ResultFilter filter);

	public abstract void setParameter(int key, Object value);

	public abstract void removeObserver(ResultFilter filter);

	public abstract void addListener(Callback callback);

	public abstract void removeListener(Callback callback);

	public abstract void cancel(ServerRequest request);

	public abstract void destroy();

	public abstract void start();

	public abstract void submitRequest(AsyncTask2 task, ServerRequest request);
}

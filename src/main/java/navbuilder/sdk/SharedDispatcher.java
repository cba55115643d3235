/*
 * Process-wide singleton that feeds work into a MessageQueue2, which an EventDispatcher drains.
 * schedule and submitRequest fill one shared LocationSample, enqueue it and reset it. post adds a
 * runnable at the back and postDelayed at the front. Listeners and observers are passed straight
 * to the dispatcher. start must be called before queued work is dispatched. destroy stops the
 * dispatcher and clears the singleton, so the next getInstance builds a new one.
 */
package navbuilder.sdk;

public final class SharedDispatcher
    implements MessageQueue
{

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized MessageQueue getInstance()
    {
        if(instance == null)
            instance = new SharedDispatcher();
        return instance;
    }

    protected SharedDispatcher()
    {
        queue = new MessageQueue2();
        looper = new EventDispatcher(queue);
        buffer = new LocationSample(true);
    }

    @Override
    public final void schedule(float f, ServerRequest serverrequest)
    {
        // Locks the shared buffer so that two callers cannot mix their fields before it is
        // enqueued and reset.
        synchronized(buffer)
        {
            buffer.status = 2;
            buffer.speed = f;
            buffer.request = serverrequest;
            queue.enqueue(buffer);
            buffer.reset();
        }
    }

    @Override
    public final void setParameter(int i, Object obj)
    {
        CodedResult codedresult = new CodedResult(i, obj);
        queue.enqueue(codedresult);
    }

    @Override
    public final void submitRequest(AsyncTask2 AsyncTask2, ServerRequest serverrequest)
    {
        synchronized(buffer)
        {
            buffer.status = 1;
            buffer.task = AsyncTask2;
            buffer.request = serverrequest;
            queue.enqueue(buffer);
            buffer.reset();
        }
    }

    @Override
    public final void addListener(Callback callback)
    {
        looper.addListener(callback);
    }

    @Override
    public final void addObserver(ResultFilter resultfilter)
    {
        looper.addEventListener(resultfilter);
    }

    @Override
    public final void post(Runnable runnable)
    {
        queue.enqueue(new RunnableTask(runnable));
    }

    @Override
    public final void removeListener(Callback callback)
    {
        looper.removeListener(callback);
    }

    @Override
    public final void removeObserver(ResultFilter resultfilter)
    {
        looper.removeEventListener(resultfilter);
    }

    @Override
    public final void postDelayed(Runnable runnable)
    {
        // enqueueFirst places this runnable ahead of work already queued.
        queue.enqueueFirst(new RunnableTask(runnable));
    }

    @Override
    public final void cancel(ServerRequest serverrequest)
    {
        // Adds the request to the queue's pending list instead of removing anything directly.
        queue.addPending(serverrequest);
    }

    @Override
    public final void destroy()
    {
        // Stops the dispatcher only if it is running, then drops the instance.
        if(looper.isAlive())
            looper.end();
        instance = null;
    }

    @Override
    public final void start()
    {
        if(!looper.isAlive())
            looper.start();
    }

    private static MessageQueue instance;
    private MessageQueue2 queue;
    private EventDispatcher looper;
    private LocationSample buffer;
}

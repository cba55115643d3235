package navbuilder.sdk;

/**
 * Dispatches queued items by priority each time it is run.
 */
final class TaskDispatcher implements Runnable {

    private UiPoster runner;

    private StateFilter highPriorityQueue;
    private FifoQueue normalQueue;
    private FifoQueue lowPriorityQueue;
    private FifoQueue idleQueue;
    private BaseTask pendingCallback;
    private RetryPolicy currentItem;

    TaskDispatcher(UiPoster runner) {
        this.runner = runner;
        highPriorityQueue = new StateFilter(50);
        normalQueue = new FifoQueue(10);
        lowPriorityQueue = new FifoQueue(5);
        idleQueue = new FifoQueue(10);
    }

    /**
     * Queues an item with the given priority.
     */
    final synchronized void post(int priority, RetryPolicy item) {
        enqueue(priority, item);
    }

    /**
     * Priority 2 replaces the single pending callback, 3 is high, 10 is low, 11 is idle, and
     * anything else is normal. The dispatcher is posted to the UI thread only when the target
     * queue accepted the item, or when no callback was pending before.
     */
    private synchronized void enqueue(int priority, RetryPolicy item) {
        boolean wake = true;
        boolean notify = true;

        if (priority == 2) {
            // only one pending callback is kept
            notify = (pendingCallback == null);
            pendingCallback = (BaseTask) item;
        } else if (priority == 3) {
            notify = highPriorityQueue.add(item);
            // no wake-up when the high-priority queue ended up empty
            if (highPriorityQueue.size() == 0) {
                wake = false;
            }
        } else if (priority == 10) {
            notify = lowPriorityQueue.add(item);
        } else if (priority == 11) {
            notify = idleQueue.add(item);
        } else {
            notify = normalQueue.add(item);
        }

        if (wake) {
            notifyAll();
        }

        if (notify) {
            runner.postToUi(this);
        }
    }

    // The low-priority queue is taken only after the normal queue is empty.
    private synchronized RetryPolicy next() {
        RetryPolicy item = null;
        // highest priority gets picked no matter what.
        if (highPriorityQueue.size() != 0) {
            item = highPriorityQueue.poll();
        } else if (pendingCallback != null) {
            item = pendingCallback;
            pendingCallback = null;
        } else if (normalQueue.size() != 0) {
            item = normalQueue.poll();
        } else if (pendingCallback != null) {
            item = pendingCallback;
            pendingCallback = null;
        } else if (lowPriorityQueue.size() != 0) {
            item = lowPriorityQueue.poll();
        } else if (idleQueue.size() != 0) {
            item = idleQueue.poll();
        }
        return item;
    }

    /**
     * Runs the next queued item according to its type.
     */
    @Override
    public final void run() {
        // next() can return null once the queues are empty, and then nothing is run.
        this.currentItem = next();
        if (currentItem == null) {
            return;
        }
        // retryCount selects the item type: 5 runs a BaseTask, 3 delivers a ProgressTask response.
        // Other values do nothing.
        switch (currentItem.retryCount) {
        case 5:
            ((BaseTask) currentItem).createRunnable().run();
            break;

        case 3:
            ProgressTask task = (ProgressTask) currentItem;
            task.result.onResponse(task.source, task.code, task.error, task.progress, task.data);
            break;
        }
    }
}

/*
 * Worker threads (MapTileLoader) drain a Vector of tile requests through takeTask. enqueue adds
 * and deduplicates tiles, sorts them, trims the queue to the option 18 limit and wakes the
 * workers, who always take the last element. notifyUpdate, driven by SharedDispatcher, replaces
 * workers stuck past the timeout, and pause and resume move a counter that suspends that check.
 * stop wakes the workers to drain and forgets the singleton. The instance monitor guards the
 * queue, and the class object guards pauseCount and the two singleton fields.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.io.IOException;
import java.util.Vector;

/**
 * Tile download queue served by worker threads. There are primary and secondary singletons.
 */
class TileDownloadQueue implements Callback {
    /**
     * Shared by both queues. The static block sets 10000, and each constructor overwrites it when
     * setting 21 is positive, so the last queue built decides.
     */
    private static int timeoutMs;
    /**
     * The cached Class is used as a lock. It is the same monitor the static synchronized getters
     * hold, so stop's reset of a singleton field cannot interleave with getInstance.
     */
    private static Class classRef;
    private static TileDownloadQueue instance;
    private static TileDownloadQueue secondaryInstance;
    private Vector queue;
    private int limit;
    private int workerCount;
    private MapTileLoader[] workers;
    /**
     * Volatile because notifyUpdate reads it without a lock, while pause and resume change it
     * under the class monitor.
     */
    private volatile byte pauseCount;
    private boolean stopped;
    /**
     * Set once all three tile sources exist. Nothing here resets it, so a queue object primes
     * successfully at most once.
     */
    private boolean primed;
    private boolean secondary;

    private TileDownloadQueue() {
        this.pauseCount = 0;
        this.queue = new Vector();
        this.stopped = false;
        this.limit = 0;
        this.workerCount = 0;
        this.primed = false;
        this.secondary = false;

        try {
            // Option 18 sets the queue limit. A missing or non-numeric value leaves 0, which means
            // no limit.
            this.limit = Integer.parseInt(NbContext.getInstance().getSettings().getOption(18));
        } catch (Exception e) {
        }

        // Setting 21 is in seconds, so 15 gives 15000 ms. Zero or less keeps the 10000 ms default.
        int timeoutSeconds = NbContext.getInstance().readIntSetting(21);
        if (timeoutSeconds > 0) {
            timeoutMs = timeoutSeconds * 1000;
        }

        // Option 33 must parse, or construction throws. That many workers start at once.
        this.workerCount = Integer.parseInt(NbContext.getInstance().getSettings().getOption(33));
        // A count of 0 builds no workers, so queued tiles are never taken. A negative count throws
        // NegativeArraySizeException.
        this.workers = new MapTileLoader[this.workerCount];

        for (int i = 0; i < this.workerCount; i++) {
            this.workers[i] = new MapTileLoader(this);
            this.workers[i].start();
        }

        // Registration makes notifyUpdate run, and notifyUpdate handles worker timeouts.
        SharedDispatcher.getInstance().addListener(this);
    }

    /**
     * After stop clears instance, the next call builds a new queue with new workers and a new
     * dispatcher registration.
     */
    static synchronized TileDownloadQueue getInstance() {
        if (instance == null) {
            instance = new TileDownloadQueue();
        }

        return instance;
    }

    static synchronized TileDownloadQueue getSecondaryInstance() {
        if (secondaryInstance == null) {
            secondaryInstance = new TileDownloadQueue();
            // Set after construction, so this instance skips the priming wait in takeTask.
            secondaryInstance.secondary = true;
        }

        return secondaryInstance;
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Rethrown as an Error, so pause, resume and stop declare no checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Scans backward so removing an element does not shift the entries still to be checked.
     */
    final synchronized void removeTask(QueryTask task) {
        for (int i = this.queue.size() - 1; i >= 0; i--) {
            TileRequest taken = (TileRequest) this.queue.elementAt(i);
            // The comparison is by identity: only tiles whose owner is this exact task are
            // dropped. Tiles a worker is already loading are not in the queue, so they still
            // finish.
            if (taken.getOwner() == task) {
                this.queue.removeElementAt(i);
            }
        }

        if (Config.DEBUG || Config.smsDebug) {
            LogFactory stats = LogFactory.getInstance();
            stats.settingC = this.queue.size();
        }

    }

    /**
     * Returns null both when a stopped queue is empty and when priming fails, so the caller cannot
     * tell the two apart.
     */
    final TileRequest takeTask() {
        TileRequest taken;
        synchronized (this) {
            // Blocks until work arrives or the queue is stopped. Stopping with an empty queue
            // returns null, which ends the worker.
            while (!this.stopped && this.queue.size() == 0) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                }
            }

            // Takes the last element, which is the highest end after the sort in enqueue.
            int i = this.queue.size() - 1;
            // Reached only when the queue is stopped and empty, because the wait loop above exits
            // on an empty queue only after stop.
            if (i < 0) {
                return null;
            }

            taken = (TileRequest) this.queue.elementAt(i);
            this.queue.removeElementAt(i);
            // The primary queue waits up to 30 seconds for all tile sources before serving its first tile
            if (!this.primed && !this.secondary) {
                // Runs with this monitor held. Other workers that take tiles meanwhile also see
                // primed as false and wait in the same loop.
                TileSourceManager tileSourceManager = null;
                boolean fail = false;
                Exception ex = null;
                long started = 0L;

                try {
                    tileSourceManager = ((TileRequestTask) taken.getOwner()).getSourceManager();
                    started = System.currentTimeMillis();

                    // Polls every 2 s. Priming succeeds only when the base map, route and traffic
                    // sources all exist. It fails after 30 s or on a manager error.
                    while (true) {
                        // The sources are read through static getters, so they are shared by every
                        // TileSourceManager, not only this task's.
                        if (TileSourceManager.getBaseMapSource() != null && TileSourceManager.getRouteSource() != null && TileSourceManager.getTrafficSource() != null) {
                            this.primed = true;
                            break;
                        }

                        try {
                            synchronized (this) {
                                // Waiting releases this monitor, so enqueue and other workers can
                                // proceed during priming.
                                this.wait(2000L);
                            }
                        } catch (InterruptedException e) {
                        }

                        NBException le = tileSourceManager.getLastError();
                        // Example: with a start at 0 ms, each check follows a wait of about 2000
                        // ms, and the first check after 30000 ms throws, so priming gives up after
                        // roughly 30 to 32 s. A recorded manager error ends it at the next check.
                        if (System.currentTimeMillis() > 30000L + started || le != null) {
                            if (le != null) {
                                throw le;
                            }

                            throw new IllegalStateException("Failed to get MapTile Source");
                        }
                    }
                } catch (Exception e) {
                    ex = e;
                    fail = true;
                }

                // The tile that was taken is failed and not requeued. primed stays false, so the
                // next take waits again.
                if (fail) {
                    ((TileRequestTask) taken.getOwner()).fail(taken, ex);
                    return null;
                }
            }

            if (Config.DEBUG || Config.smsDebug) {
                LogFactory stats = LogFactory.getInstance();
                stats.settingC = this.queue.size();
            }
        }

        // Returned after the monitor is released, so the worker loads the tile without blocking
        // enqueue.
        return taken;
    }

    // Replaces workers whose current tile has been loading longer than the timeout
    @Override
    public final void notifyUpdate() {
        // Skips the check while paused more than 5 times, so long pauses are not treated as
        // timeouts.
        if (!this.stopped && this.pauseCount <= 5) {
            long now = System.currentTimeMillis();

            // A pauseCount from 0 to 5, or a negative one after unmatched resumes, still runs this
            // loop; 6 or more skips it.
            for (int i = 0; i < this.workerCount; i++) {
                // Example with timeoutMs at 10000: a worker that started its tile at 1000 ms and
                // is checked at 12000 ms has run 11000 ms. It is aborted, its tile is failed with
                // "Timedout" and a new worker takes the same slot; checked at 11000 ms it would be
                // left alone.
                long startTime = this.workers[i].getStartTime();
                // -1 means the worker is idle. Busy longer than timeoutMs means it is replaced by
                // a new thread.
                if (startTime != -1L && now - startTime > timeoutMs) {
                    TileRequest req = this.workers[i].getCurrentTask();
                    // A worker with a start time but no current task is left running.
                    if (req != null) {
                        this.workers[i].abort();
                        ((TileRequestTask) req.getOwner()).fail(req, new IOException("Timedout"));
                        if (Config.smsDebug) {
                            NbiEventLog.logReceiveRasterTile(req, 0, (byte) 4);
                        }

                        this.workers[i] = new MapTileLoader(this);
                        this.workers[i].start();
                    }
                }
            }
        }

    }

    /**
     * pauseCount is a byte, so more than 127 nested pauses wrap around.
     */
    final void pause() {
        // Locks the class object, not this queue, so pausing never waits on enqueue or takeTask.
        // Both queues share this lock, but each keeps its own count.
        Class monitor;
        if (classRef == null) {
            monitor = loadClass("navbuilder.sdk.TileDownloadQueue");
            classRef = monitor;
        } else {
            monitor = classRef;
        }

        synchronized (monitor) {
            this.pauseCount++;
        }
    }

    final void resume() {
        Class monitor;
        if (classRef == null) {
            monitor = loadClass("navbuilder.sdk.TileDownloadQueue");
            classRef = monitor;
        } else {
            monitor = classRef;
        }

        synchronized (monitor) {
            // A resume without a matching pause makes the count negative, which notifyUpdate still
            // treats as not paused.
            this.pauseCount--;
        }
    }

    final synchronized void enqueue(Vector tiles) {
        // Every element must be a TileRequest. The caller's Vector is only read.
        int size = tiles.size();

        for (int i = 0; i < size; i++) {
            boolean exists = false;
            TileRequest tile = (TileRequest) tiles.elementAt(i);

            // A tile that a worker is already loading is not queued again.
            for (int j = 0; j < this.workerCount; j++) {
                // Uses TileRequest.equals against each worker's current tile; an idle worker's
                // null task never matches.
                if (tile.equals(this.workers[j].getCurrentTask())) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                // An existing equal entry is removed and re-added, so the queue holds no
                // duplicates.
                if (this.queue.contains(tile)) {
                    this.queue.removeElement(tile);
                }

                this.queue.addElement(tile);
            }
        }

        if (Config.DEBUG || Config.smsDebug) {
            LogFactory stats = LogFactory.getInstance();
            // Recorded before the sort and the trim, so the logged size can exceed what stays
            // queued.
            stats.settingC = this.queue.size();
        }

        // TileScaleComparator orders the queue so that takeTask's last-element pick is the most
        // wanted tile, and the head holds the tiles trimmed first.
        GeoMath.heapSort(this.queue, new TileScaleComparator(this));
        // Example: with limit 50 and 52 entries, the loop below fails three head entries and
        // leaves 49, one under the limit. A limit of 0 skips trimming.
        int newSize = this.queue.size();

        // Discard entries from the head of the sorted queue while it is at its limit
        while (this.limit > 0 && newSize >= this.limit) {
            TileRequest req = (TileRequest) this.queue.elementAt(0);
            this.queue.removeElementAt(0);
            // Entries with no owner are dropped without a failure report.
            if (req.getOwner() != null) {
                ((TileRequestTask) req.getOwner()).fail(req, new Exception("Discarding due to queue limit"));
            }

            --newSize;
        }

        // Wakes workers blocked in takeTask.
        this.notifyAll();
    }

    /**
     * The queue stays registered with SharedDispatcher, and notifyUpdate returns at once because
     * stopped is set. Workers are neither joined nor aborted here.
     */
    final synchronized void stop() {
        // Workers wake, see stopped, and drain or exit. The next getInstance builds a fresh queue.
        this.stopped = true;
        this.notifyAll();
        Class monitor;
        if (classRef == null) {
            monitor = loadClass("navbuilder.sdk.TileDownloadQueue");
            classRef = monitor;
        } else {
            monitor = classRef;
        }

        synchronized (monitor) {
            if (!this.secondary) {
                // Only the field matching this queue is cleared, so stopping the primary queue
                // leaves the secondary one running.
                instance = null;
            } else {
                secondaryInstance = null;
            }
        }

    }

    static {
        timeoutMs = 10000;
    }
}

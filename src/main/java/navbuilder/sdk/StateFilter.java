/*
 * Filters a queue of ProgressTask entries: add keeps the last accepted entry to compare against,
 * and poll forgets it once that entry has code 9.
 */
package navbuilder.sdk;

public final class StateFilter extends FifoQueue {
    private ProgressTask lastState;

    public StateFilter(int capacity) {
        // The superclass always receives 50.
        super(50);
    }

    /** Drops a progress update that repeats the last queued progress value. */
    @Override
    public final boolean add(RetryPolicy entry) {
        ProgressTask task = this.lastState;
        ProgressTask entry2 = (ProgressTask) entry;
        if (entry2.code == 7 && task != null && task.progress == entry2.progress) {
            return false;
        }
        // Any accepted entry, cloned first when marked cached, becomes the value the next code-7
        // entry is compared with.
        this.lastState = (ProgressTask) (entry2.cached ? entry2.clone() : entry2);
        return super.add(this.lastState);
    }

    @Override
    public final RetryPolicy poll() {
        // A code-9 state clears the comparison before polling, so the next code-7 entry is queued
        // whatever its progress.
        if (this.lastState != null && this.lastState.code == 9) {
            this.lastState = null;
        }
        return (ProgressTask) super.poll();
    }
}

/*
 * Runs a dedicated thread that takes events from a shared MessageQueue2 and routes each one by its
 * integer type. Type 1 notifies every registered Callback, type 2 applies a location sample to its
 * request, type 4 hands a CodedResult to every ResultFilter, and type 5 runs a wrapped task.
 * Listeners are added and removed from other threads through the Vector-backed lists. end() sets a
 * stop flag and wakes the queue so run() leaves its loop. run() then drains and delivers what is
 * still queued, while the caller of end() waits in join().
 */
package navbuilder.sdk;

import java.util.Vector;

final class EventDispatcher extends Thread {

    private Logger logger;
    private Vector listeners;
    private Vector eventListeners;
    private MessageQueue2 queue;
    /**
     * Volatile, so the value written by end() on another thread is seen by the loop in run().
     */
    private volatile boolean stopped;

    EventDispatcher(MessageQueue2 queue) {
        super("Dispatcher Thread");
        this.logger = DebugLog.newTrace(2305843009213693952L);
        this.listeners = new Vector(1);
        this.eventListeners = new Vector();
        this.queue = queue;
    }

    /**
     * The event's value field picks both the handler and the subclass it is cast to. An exception
     * from any handler is caught and logged, so one failing event never ends the dispatcher
     * thread. An unknown type throws IllegalArgumentException, which is logged the same way.
     */
    private void dispatch(IntBox event) {
        try {
            long start = System.currentTimeMillis();
            int type = event.value;
            String whatYouProcessed;
            switch (type) {
                case 1:
                    // The count is read once before the pass, so a Callback added during the pass
                    // is not notified until the next type 1 event.
                    int cnt = this.listeners.size();

                    for (int i = 0; i < cnt; ++i) {
                        ((Callback) this.listeners.elementAt(i)).notifyUpdate();
                    }

                    whatYouProcessed = null;
                    break;
                case 2:
                    LocationSample ls = (LocationSample) event;
                    // Status 1 delivers the sample's task to the request as a response. Any other
                    // status only updates the request's threshold with the sample's speed.
                    if (ls.status == 1) {
                        ls.request.processResponse(ls.task);
                    } else {
                        ls.request.setThreshold(ls.speed);
                    }

                    whatYouProcessed = ls.request.toString();
                    break;
                case 3:
                    EmptyBase sms = (EmptyBase) event;
                    ((SmsProcessor) null).processMessage(null);
                    whatYouProcessed = null;
                    break;
                case 4:
                    CodedResult result = (CodedResult) event;
                    int size = this.eventListeners.size();

                    for (int i = 0; i < size; ++i) {
                        ((ResultFilter) this.eventListeners.elementAt(i)).accept(result);
                    }

                    whatYouProcessed = null;
                    break;
                case 5:
                    RunnableTask rt = (RunnableTask) event;
                    rt.task.run();
                    whatYouProcessed = rt.task.toString();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown Event passed to dispatcher");
            }

            long timespent = System.currentTimeMillis() - start;

            // Only task events (type 5) get their handling time logged.
            if (type == 5) {
                DebugLog2.logTrace(new StringBuffer().append("=============>Dispatcher spent ").append(timespent).append(" milli-second to handle ").append(whatYouProcessed).toString());
            }
        } catch (Exception e) {
            this.logger.error(e);
        }

    }

    final void addListener(Callback agent) {
        this.listeners.addElement(agent);
    }

    final void addEventListener(ResultFilter listener) {
        this.eventListeners.addElement(listener);
    }

    final void removeListener(Callback agent) {
        this.listeners.removeElement(agent);
    }

    final void removeEventListener(ResultFilter listener) {
        this.eventListeners.removeElement(listener);
    }

    /**
     * Unless this is called from the dispatcher thread itself, it notifies on the queue's monitor
     * to wake a thread waiting there, then waits for the dispatcher to finish. Calling join() from
     * the dispatcher thread would never return, hence the thread check. An InterruptedException
     * ends the wait silently.
     */
    public final synchronized void end() {
        this.stopped = true;
        if (Thread.currentThread() != this) {
            synchronized (this.queue) {
                this.queue.notify();
            }

            try {
                this.join();
            } catch (InterruptedException e) {
            }
        }

    }

    @Override
    public final void run() {
        try {
            // The flag is checked again only after take() returns and that event has been
            // dispatched.
            while (!this.stopped) {
                IntBox result = this.queue.take();
                this.dispatch(result);
            }

            // deliver whatever is still queued after stopping
            Vector events = this.queue.drainAll();
            int size = events.size();

            for (int i = 0; i < size; ++i) {
                this.dispatch((IntBox) events.elementAt(i));
            }
        } catch (Throwable th) {
            // Any Throwable from take() or drainAll() ends the thread and is logged at debug
            // level.
            this.logger.debug(th);
        }
    }
}

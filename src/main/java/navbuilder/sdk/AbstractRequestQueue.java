/*
 * Runs a queue of server requests on top of TcpNetwork. triage2 marks the queue idle when nothing
 * is pending, sends each request not yet marked pending, then drops timed-out requests. It runs
 * again if triageAgain was set during the pass. triage2 is synchronized, so whole passes never
 * overlap. sendPending and checkTimeouts both work on pendingRequests, and checkTimeouts swaps
 * that vector for a new one.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Enumeration;
import java.util.Vector;

public abstract class AbstractRequestQueue extends TcpNetwork {
    protected AbstractRequestQueue(ServiceFactory factory, AppContext appContext, boolean persistent) {
        super(factory, appContext, persistent);
    }

    @Override
    public final void flushWaiting() {
    }

    @Override
    protected final synchronized void triage2() {
        // Cleared before the pass, so only a setting made during this pass triggers the recursive
        // rerun below.
        this.triageAgain = false;
        if (this.pendingRequests.isEmpty()) {
            this.markIdle();
        }

        try {
            this.sendPending();
        } catch (SerializationException e) {
        }

        this.checkTimeouts();
        if (this.triageAgain) {
            this.triage2();
        }

    }

    @Override
    protected final void sendPending() throws SerializationException {
        for (Enumeration<ServerRequest> elements = this.pendingRequests.elements(); elements.hasMoreElements(); ) {
            ServerRequest pendingRequest = elements.nextElement();
            // A request already marked pending was sent on an earlier pass and is skipped here.
            if (!pendingRequest.isPending()) {
                pendingRequest.getTimeout();
                PostTransaction postTransaction = new PostTransaction(this);

                try {
                    pendingRequest.send(postTransaction);
                    pendingRequest.markPending();
                } catch (Exception e) {
                    // A failed send reports error 2000 to the request and takes it out of the
                    // queue. The transaction created for it is still started below.
                    pendingRequest.onInternalError(new NBException(2000, e));
                    this.removeRequest(pendingRequest);
                }

                postTransaction.start();
            }
        }

    }

    @Override
    protected final void checkTimeouts() {
        Vector<ServerRequest> activeRequests = this.pendingRequests;
        // Each request that has not timed out against lastActivity is copied into the new vector.
        // A timed-out request gets onTimedOut and is left out, which removes it from the queue.
        this.pendingRequests = new Vector<ServerRequest>();

        for (Enumeration<ServerRequest> elements = activeRequests.elements(); elements.hasMoreElements(); ) {
            ServerRequest r = elements.nextElement();
            if (r.isTimedOut(this.lastActivity)) {
                r.onTimedOut();
            } else {
                this.pendingRequests.addElement(r);
            }
        }

    }

    @Override
    public final void setError(NBException error) {
    }
}

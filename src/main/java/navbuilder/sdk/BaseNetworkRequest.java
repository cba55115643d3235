/*
 * Base for server requests built from a type string and parameters. A subclass names the type and
 * fills the query element. Connection, server, internal, timeout and cancel events first run the
 * superclass handling where there is one, then call the listener hooks with this request. Debug
 * builds also log statistics. start registers the request with its session. cancel withdraws it
 * from the session and the shared dispatcher.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Hashtable;

/**
 * Base class for network requests. Builds the query element from the request
 * type and reports progress, errors and replies to the listener methods.
 */
public abstract class BaseNetworkRequest extends ServerRequest implements
        RequestListener3 {
    /**
     * Used only to warn about server errors when debug output is on.
     */
    private Logger log = DebugLog
            .newTrace(1152921504606846976L);

    /**
     * Highest progress fraction reported so far. start resets it to 0, and setThreshold never
     * lowers it.
     */
    private float progress;

    /**
     * Default constructor. 
     */
    public BaseNetworkRequest() {
        // Uses the request dispatcher of the NbContext singleton as this request's session.
        super(NbContext.getInstance().getRequestDispatcher());
    }

    /**
     * Constructs one with specific {@link NetworkSession}.
     * 
     * @param context
     *            The {@link NetworkSession} instance used by this instance.
     */
    public BaseNetworkRequest(NetworkSession context) {
        super(context);
    }

    /**
     * The four hooks are empty here. The lifecycle methods below call them with this request as
     * the child, so a subclass overrides only the ones it needs.
     */
    @Override
    public void onChildProgress(ServerRequest child, int progress) {
    }

    @Override
    public void onChildFailure(ServerRequest child, NBException exception) {
    }

    @Override
    public void onChildFinished(ServerRequest child) {
    }

    @Override
    public void onChildComplete(ServerRequest child) {
    }

    @Override
    public final void setThreshold(float threshold) {
        // Progress only moves forward: with 0.5 stored, 0.3 is dropped while 0.5 again is
        // re-reported.
        if (progress > threshold) {
            return;
        }
        progress = threshold;
        // The cast truncates, so 0.756 is reported as 75.
        onChildProgress(this, (int) (threshold * 100));
    }

    @Override
    public final void dispatch(AsyncTask2 task) {
        if (Config.smsDebug) {
            TrafficLogger.logGauge(getTarget(), requestId, task.getCode(), 1);
        }
        // The shared dispatcher runs the task and is given this request as its owner.
        SharedDispatcher.getInstance().submitRequest(task, this);
    }

    @Override
    public final void handleMessage(AsyncTask2 message) {
        SharedDispatcher.getInstance().schedule(message.getProgress(), this);
    }

    /**
     * Adds the request parameters to the query element.
     * 
     * @param query
     *            The query element.
     */
    public abstract void addParams(XmlElement query);

    @Override
    protected final XmlElement getQueryBody() {
        // A type of "geocode" yields an empty "geocode-query" element, which the subclass then
        // fills.
        String cmd = getType() + "-query";
        XmlElement elm = new XmlElement(cmd);
        addParams(elm);
        return elm;
    }

    @Override
    protected final int getTimeout() {
        // The property holds seconds and must parse as a decimal integer; "30" gives 30000 ms.
        return Integer.parseInt(context.getProperties().getProperty(
                "req_timeout")) * 1000;
    }

    @Override
    protected final void onConnectionError(NBException t) {
        if (Config.DEBUG) {
            t.printStackTrace();
        }
        super.onConnectionError(t);
        // The failure hook runs only after the base class has handled the error.
        onChildFailure(this, t);
        if (Config.smsDebug) {
            // A null exception is logged with error code 0.
            int errCode = t != null ? t.getErrorCode() : 0;
            TrafficLogger.logCacheStats(getTarget(), requestId,
                    3, errCode);
        }
    }

    @Override
    protected final String getTarget() {
        String type = getType();
        // The extra-parameters table may map a type to another target name. With no table, or no
        // entry for the type, the type itself is the target.
        Hashtable mappings = context.getProperties().getExtraParams();
        String target = null;
        if (mappings != null) {
            target = (String) mappings.get(type);
            if (target == null) {
                target = type;
            }
        } else {
            target = type;
        }
        return target;
    }

    @Override
    protected final void onInternalError(NBException t) {
        if (Config.DEBUG) {
            t.printStackTrace();
        }
        super.onInternalError(t);
        onChildFailure(this, t);
        if (Config.smsDebug) {
            int errCode = t != null ? t.getErrorCode() : 0;
            TrafficLogger.logCacheStats(getTarget(), requestId,
                    5, errCode);
        }
    }

    @Override
    protected final void onServerError(NBException t) {
        if (Config.DEBUG) {
            log.warn(t.toString());
        }
        super.onServerError(t);
        onChildFailure(this, t);
        if (Config.smsDebug) {
            int errCode = t != null ? t.getErrorCode() : 0;
            TrafficLogger.logCacheStats(getTarget(), requestId,
                    5, errCode);
        }
    }

    @Override
    protected final void onReply(Node n) {
        super.onReply(n);
        // After base processing, the reply node goes to onResponse with this request as the
        // source.
        onResponse(this, n);
    }

    protected abstract String getType();

    @Override
    protected final void onStreamError(NBException t) {
        // Unlike the other error handlers, stream errors do not call onChildFailure.
        super.onStreamError(t);
        if (Config.smsDebug) {
            int errCode = t != null ? t.getErrorCode() : 0;
            TrafficLogger.logCacheStats(getTarget(), requestId,
                    3, errCode);
        }
    }

    @Override
    protected final void onCancel() {
        // A cancel is reported through onChildComplete, not as a failure.
        onChildComplete(this);
    }

    @Override
    protected final void onTimedOut() {
        super.onTimedOut();
        // A timeout is reported through onChildFinished.
        onChildFinished(this);
        if (Config.smsDebug) {
            TrafficLogger.logCacheStats(getTarget(), requestId,
                    4,
                    2002);
        }
    }

    /**
     * Executes this network request instance, returns immediately after the
     * request is queued for execution.
     */
    public final void start() {
        // Progress is reset before the request is registered, so a repeated start reports from
        // zero again.
        progress = 0f;
        context.addListener(this);
        final String type = getType();
        NbContext.getInstance().notifyStatus(type);
    }

    /**
     * Cancels this request.
     */
    public void cancel() {
        // The listener is removed from the session before the dispatcher cancels, so later session
        // events no longer reach this request.
        context.removeListener(this);
        SharedDispatcher.getInstance().cancel(this);
    }
}

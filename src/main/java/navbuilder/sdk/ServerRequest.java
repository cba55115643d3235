package navbuilder.sdk;

import com.jalnetec.nb.NBException;

import java.util.Vector;

public abstract class ServerRequest {

    /** Request identifier; -1 until set. */
    protected int requestId;
    /**
     * Time when the request was marked pending.
     * 0 if no request is pending.
     * @see #isPending()
     */
    private long lastRequestTime;

    /** Currently active sender. null if no transaction active. Internal use. */
    private Sender pendingCall;
    /** Flag bits, sent as the first byte of the query. Internal use. */
    private byte flags;
    
    private Logger logger;
    
    /** Contextual data. Internal use. */
    protected NetworkSession context;
    private Vector extras;

    // Default ctor.
	public ServerRequest() {
	}

	public ServerRequest(NetworkSession context)
    {
        this();
        // requestId stays -1 until setRequestId is called; isRequestId and getRequestIdByte both
        // treat -1 as "not set".
        this.requestId = -1;
        this.logger = DebugLog.newTrace(1152921504606846976L);
        this.context = context;
        this.pendingCall = null;
        // When the session properties enable the flag, bit 0 of the flags byte is set, so every
        // query built later carries it in its first header byte.
        if(context.getProperties().isKeepAlive())
        {
            this.setFlag();
        }
    }
	
    /**
     * The byte is sign-extended into the int, so an id of (byte)0xFF becomes -1 and then counts as
     * unset.
     */
    protected void setRequestId(byte requestId)
    {
        this.requestId = requestId;
    }

    public void setThreshold(float f)
	{
	}

	public void handleMessage(AsyncTask2 message)
    {
        setThreshold(message.getProgress());
    }

	/**
	 * Sends the query built by {@link #buildQuery()} through the given sender.
	 * 
	 * @param sender The sender used for this request.
	 */
	protected void send(Sender sender) throws SerializationException
	{
		// The sender is remembered before sending so that onCancel can cancel it while the
		// transaction is active.
		Sender call = pendingCall = sender;
		int length = call.send(getTarget(), buildQuery());
        if (Config.smsDebug) {
            TrafficLogger.logCounter(getTarget(), requestId, length, 0);
        }
	}

	/**
	 * Handles the case where the request could not be sent.
	 * 
	 * @param error The connection failure.
	 */
	protected void onConnectionError(NBException error)
	{
		if (Config.DEBUG) {
			logger.info(this + ".onConnectionError");
		}
	}

	public void dispatch(AsyncTask2 response)
	{
		processResponse(response);
	}

	protected boolean isRequestId(byte id)
	{
		// Only the low byte is compared, because the id travels as a single header byte; 257 and 1
		// therefore match the same reply.
		return (requestId != -1) && ((byte) requestId == id);
	}

	/**
	 * A positive since is measured against now; zero or less falls back to the time markPending
	 * recorded. Example: timeout 30000, marked at 1000, now 32000 gives timed out.
	 */
	protected boolean isTimedOut(long since)
	{
		boolean timedOut = false;
		if (isPending()) {
			long now = System.currentTimeMillis();
			int timeout = getTimeout();
			if (since > 0) {
				if (now - since > timeout) {
					timedOut = true;
				}
			} else {
				if (now - lastRequestTime > timeout) {
					timedOut = true;
				}
			}
		}
		return timedOut;
	}

    protected void onInternalError(NBException nbException)
    {
        if(Config.DEBUG)
        {
            logger.info((new StringBuffer()).append("").append(this).append(".onInternalError").toString());
            if(Config.DEBUG) {
                DebugLog.logThrowable(nbException, 1152921504606846976L, (byte)1);
            }
        }
    }
    
    public void setExtras(Vector theExtras)
    {
    	extras = theExtras;
    }

	/**
	 * The active sender is cleared first, so a later onCancel has nothing to cancel. Any exception
	 * thrown by a handler is caught here and only logged in debug builds.
	 */
	public void processResponse(AsyncTask2 response)
	{
		pendingCall = null;
		try {
			Node elem;
			if (!response.isError()) {
                elem = response.getResponse();
                onReply(elem);
                if(Config.lowMemoryMode)
                {
                    elem.rewind();
                    // 0x7d000 is 512000 bytes; below that free memory, a collection is requested
                    // after the reply is handled.
                    if(Runtime.getRuntime().freeMemory() < 0x7d000L)
                    {
                        System.gc();
                    }
                }
			} else if (response.isDone()) {
				onTimedOut();
			} else if (response.isCancelled()) {
				onInternalError(response.getError());
			} else if (response.isPending()) {
				onStreamError(response.getWarning());
			} else if (response.isSuccess()) {
				onServerError(response.getException());
			}

		} catch (Exception e) {
			if (Config.DEBUG) {
				DebugLog.logThrowable(e, 1152921504606846976L, (byte) 1);
			}
		}
	}

	protected byte getFlags()
	{
		return flags;
	}

	public void setFlag()
	{
		flags |= 1;
	}

	public Vector getExtras()
	{
		return extras;
	}

	protected abstract int getTimeout();

	protected abstract XmlElement getQueryBody();

    /**
     * Throws IllegalStateException rather than send -1 as the id byte.
     */
    protected byte getRequestIdByte()
    {
        if(requestId == -1)
        {
            throw new IllegalStateException("ID required before being set");
        } else
        {
            return (byte)requestId;
        }
    }

    /**
     * Pending means a nonzero start time; clearPending and onReply both reset it to 0.
     */
    protected boolean isPending()
    {
        return lastRequestTime > 0L;
    }

    protected void clearPending()
    {
        lastRequestTime = 0;
    }
    
    /**
     * A second call while pending throws, so callers must clear the pending state before marking
     * again.
     */
    protected void markPending()
    {
        if(isPending())
        {
            throw new IllegalStateException("request already pending");
        } else
        {
            lastRequestTime = System.currentTimeMillis();
            return;
        }
    }

	protected void onTimedOut()
    {
        pendingCall = null;
        if (Config.DEBUG) {
			logger.info(this + ".onTimedout");
		}
    }

	protected byte[] buildQuery()
	{
		// Same 512000-byte threshold as in processResponse, checked before the encoder allocates.
		if(Config.lowMemoryMode && Runtime.getRuntime().freeMemory() < 0x7d000L)
        {
            System.gc();
        }
		MessageEncoder encoder = new MessageEncoder(context.getRequestInfo());
		byte query[] = null;
		try {
			XmlElement elemquery = new XmlElement("query");
			elemquery.addChild(getQueryBody());
			if ((Config.DEBUG) && (DebugLog.isLoggable(1152921504606846976L))) {
				logger.info(elemquery.toString());
			}
			encoder.encode(elemquery);
			// two header bytes: flags and request id
			query = new byte[encoder.encodedSize() + 2];
			query[0] = getFlags();
			// This throws if no id has been set; the finally block still closes the encoder.
			query[1] = getRequestIdByte();
			encoder.writeTo(query, 2);
		} finally {
			encoder.close();
		}
		return query;
	}

	/**
	 * Handler for server-side errors.
	 * 
	 * @param error The server response, indicating a failure.
	 */
	protected void onServerError(NBException error)
	{
		if (Config.DEBUG) {
			logger.info(this + ".onServerError");
		}
	}

	protected void onReply(Node reply)
	{
        if(Config.DEBUG && DebugLog.isLoggable(1152921504606846976L))
        {
            logger.info((new StringBuffer()).append("").append(this).append(".onReply").toString());
            logger.info(reply.toString());
        }
        // A reply ends the pending state, so isTimedOut returns false after this.
        lastRequestTime = 0L;
	}

    /**
     * A transmission error occurred during the reception of a streaming request.
     * 
     * @param nbException the exception that occured preventing completion of the request.
     */
    protected void onStreamError(NBException nbException)
    {
        if(Config.DEBUG)
            logger.info((new StringBuffer()).append("").append(this).append(".onStreamError").toString());
    }

    /** @return The target the query is sent to. */
    protected abstract String getTarget();
    
    protected void onCancel()
    {
        if(pendingCall != null)
        {
            pendingCall.cancel();
        }
        pendingCall = null;
        if(Config.DEBUG)
        {
            logger.info((new StringBuffer()).append("").append(this).append(".onCancel").toString());
        }
    }


}

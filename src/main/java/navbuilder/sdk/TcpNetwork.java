/*
 * Runs many outstanding server requests over one connection. Each request gets a one-byte id and
 * joins a shared pending list. A background thread calls triage2 every five seconds, or sooner
 * when woken, to open the connection, send unsent requests and check timeouts, and it closes the
 * connection after an idle timeout. Replies arrive through addListener(AsyncTask2) and are matched
 * to a request by target and id byte; unmatched replies may carry a client guid or an error.
 * Shared state is guarded by this object's monitor, which both lock and the triage thread use.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NetworkCallback;
import com.jalnetec.nb.NBException;
import com.jalnetec.nb.Payload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

public abstract class TcpNetwork implements NetworkCallback, MapEventListener, NetworkSession {
	private Connection connection;
	private Project cipher;

	/**
	 * Each registered request's extras point at this vector, and removeRequest clears that link,
	 * so findRequest uses a non-null extras to tell that a request is still registered.
	 */
	protected Vector pendingRequests = new Vector();
	private byte requestId = 0;
	private long idleSince = 0;
	/**
	 * Compared against by ServerRequest.isTimedOut in checkTimeouts; zeroed by markIdle.
	 */
	protected long lastActivity = 0;
	private Thread triageThread;
	protected boolean triageAgain = false;

	private ServiceFactory services;
	private AppContext appContext;

	private RequestConfig requestConfig;
	private HostConfig hostConfig;
	private String authToken;
	
	/**
	 * Registers itself as a listener on the shared storage.
	 */
	protected TcpNetwork(ServiceFactory services, AppContext appContext, boolean replySigned) {
		this.services = services;
		this.appContext = appContext;
		this.requestConfig = appContext.getStorage();
		this.hostConfig = new HostConfig(this.requestConfig, replySigned);
		this.authToken = this.requestConfig.getAuthToken();
		NbContext.getInstance().getStorage().addListener(this);
	}

	/**
	 * Debug-only assertion that the caller does not hold this object's monitor: notify succeeds
	 * only while the monitor is held, so success means the lock is held and the method throws,
	 * while failure means it is free and the method returns.
	 */
	private void checkDebugLock(boolean wantsLock) {
		if(!Config.DEBUG)
			throw new IllegalStateException("assert in non-debug build");

		// notify() only succeeds while this monitor is held
		try {
			this.notify();
		} catch(IllegalMonitorStateException imse) {
			return;
		}

		throw new IllegalMonitorStateException("want network unlocked");
	}

	/**
	 * Tries at most 256 candidates, skipping any id a pending request already holds, and returns
	 * the first free one; the counter is advanced either way, so ids are handed out in rotation.
	 */
	private byte nextRequestId() {
		for(int i = 0; i <= 0xFF; i++) {
			boolean valIgot = false;
			for(Enumeration reqs = pendingRequests.elements(); reqs.hasMoreElements();) {
				ServerRequest nextReq = (ServerRequest)reqs.nextElement();
				if(nextReq.isRequestId(this.requestId)) {
					valIgot = true;
					break;
				}
			}
			if(valIgot) {
				this.advanceRequestId();
				continue;
			} else {
				byte tmp = this.requestId;
				this.advanceRequestId();
				return tmp;
			}
		}
		throw new IllegalStateException("all IDs are in use");
	}

	private void advanceRequestId() {
		// The byte counts 0 to 127, wraps to -128 and climbs to -2; at -2 the sum is -1, which is
		// reset to 0, so 255 distinct ids cycle and -1 is never issued.
		this.requestId = (byte)((this.requestId + 1) % 255);
		if(this.requestId == -1)
			this.requestId = 0;
	}

	/**
	 * On the first lookup it searches by target and id byte and caches the hit in the key. Later
	 * lookups return the cached request only while its extras are non-null, that is, until
	 * removeRequest has run.
	 */
	private ServerRequest findRequest(AsyncTask2 key) {
		synchronized(this.lock) {
			if(key.getResult() == null) {
				for(Enumeration reqs = pendingRequests.elements(); reqs.hasMoreElements();) {
					ServerRequest l = (ServerRequest)reqs.nextElement();
					if(l.getTarget().equals(new String(key.getBytes())) &&
							l.getRequestIdByte() == key.getStatus()) {
						key.setResult(l);
						return l;
					}
				}
				return null;
			} else {
				return key.getResult().getExtras() != null ? key.getResult() : null;
			}
		}
	}
	
	protected final void removeRequest(ServerRequest req) {
		this.pendingRequests.removeElement(req);
		req.setExtras((Vector)null);
		if(this.pendingRequests.isEmpty())
			markIdle();
	}

	/**
	 * A matched reply removes its request from the pending list here; the caller then dispatches
	 * to it outside the lock.
	 */
	private ServerRequest handleReply(AsyncTask2 msg) {
		synchronized(this.lock) {
			ServerRequest oneshot = this.findRequest(msg);
			Payload status = null;
			if(oneshot != null) {
				this.removeRequest(oneshot);
			} else {
				Node iden = msg.getResponse();
				if(Config.DEBUG)
					DebugLog.logString("iden=" + iden,
					2305843009213693952L, (byte) 8);
				byte[] sidid;
				if(iden.hasAttribute("client-guid")) {
					sidid = iden.getAttributeBytes("client-guid");
				} else {
					sidid = null;
				}
				
				Node errNode = XmlUtil.findChild(iden, "error");
				if(errNode != null) {
					int errorCode = NBException.getReplyErrorCode(errNode);
					// For these three error codes, every pending request is failed with that code
					// and the network is shut down, before the error is still posted as an event
					// below.
					if(errorCode == 4046
							|| errorCode == 4026
							|| errorCode == 4040) {
						while(this.pendingRequests.size() != 0) {
							ServerRequest oneReq = (ServerRequest)this.pendingRequests.elementAt(0);
							this.removeRequest(oneReq);
							oneReq.onInternalError(new NBException(errorCode));
						}
						this.shutdown();
					}
					status = new Payload(
						XmlUtil2.getTextOrEmpty(errNode, "code"),
						XmlUtil2.getTextOrEmpty(errNode, "description"));
				} else if(sidid != null) {
					// A reply with no error but a client-guid attribute stores that guid in the
					// config and posts it as an event.
					status = new Payload(sidid);
					this.requestConfig.setPayload(sidid);
				}
				if(status != null)
					NbContext.getInstance().notifyEvent(status);
			}
			return oneshot;
		}
	}

	private void endConnection(NBException errCode) {
		if(connection != null) {
			connection.shutdown(errCode);
			// setError clears connection in its finally block, which the check below relies on.
			this.setError(errCode);
		}
		if(this.connection != null)
			throw new IllegalStateException("connEnd didn't close conn");
	}

	private void reportConnectionError(NBException ncre) {
		endConnection(ncre);
		if(Config.DEBUG)
			if(ncre.hasInnerException())
				this.log.debug("Connection error: " + ncre.getInnerException());
			else
				this.log.debug("Connection error: " + ncre);
	}

	@Override
	public final void onError(Throwable t) {
		// Code 2000 with the throwable's message ends the connection and fails in-flight requests;
		// stopping triage needs the monitor because stopTriage calls notify.
		this.reportConnectionError(new NBException(2000, t.getMessage()));
		synchronized(this) {
			this.stopTriage();
		}
		NbContext.getInstance().notifyError(t);
	}

	@Override
	public final void onStatus(String message) {}
	@Override
	public final void onEvent(Payload event) {}
	@Override
	public final void onComplete() {}

	@Override
	public final void onPause() {
		if(Config.DEBUG)
			this.log.info("Network Status changed.");
		// Drops the connection; if requests are still waiting and either the link of type 1 or
		// type 0 reports connected, triage restarts and opens a new connection.
		if(connection != null) {
			connection.close();
			connection = null;
		}
		if(!this.pendingRequests.isEmpty()) {
			RequestHandler nh = services.getUserService();
			Response wifi = nh.respond((byte) 1);
			Response tower = nh.respond((byte) 0);
			if(wifi.isConnected() || tower.isConnected())
				this.startTriage();
		}
	}
	@Override
	public final void onResume() {}

	@Override
	public final void addListener(AsyncTask2 task) {
		if(Config.DEBUG)
			this.checkDebugLock(false);

		// The reply is matched and removed under the lock, but dispatch runs after it, so request
		// callbacks do not hold the network monitor.
		ServerRequest oneshot = this.handleReply(task);
		if(oneshot != null)
			oneshot.dispatch(task);
		this.lastActivity = System.currentTimeMillis();
	}

	@Override
	public final synchronized void addListener(ServerRequest req) {
		synchronized(this.lock) {
			// Id assignment, registration and resetting the idle timer happen together under the
			// lock, so two requests cannot take the same id.
			req.setRequestId(this.nextRequestId());
			this.pendingRequests.addElement(req);
			req.setExtras(this.pendingRequests);
			this.idleSince = 0;
		}
		this.startTriage();
	}

	@Override
	public final void removeListener(AsyncTask2 msg) {
		if(Config.DEBUG)
			this.checkDebugLock(false);
		ServerRequest oneshot;
		// Locks this, the same monitor as lock. The matching request stays registered, and its
		// handleMessage runs outside the lock.
		synchronized(this) {
			this.lastActivity = System.currentTimeMillis();
			oneshot = this.findRequest(msg);
		}
		if(oneshot != null) {
			oneshot.handleMessage(msg);
		}
	}

	@Override
	public final void removeListener(ServerRequest req) {
		synchronized(this.lock) {
			this.removeRequest(req);
		}
		// onCancel is called only after the request has left the pending list.
		req.onCancel();
	}

	@Override
	public void flushWaiting() {
		// Clears the in-flight mark on each request so the next sendPending sends it again.
		if(!this.pendingRequests.isEmpty())
			for(int e = 0; e < this.pendingRequests.size(); e++) {
				ServerRequest req = (ServerRequest)this.pendingRequests.elementAt(e);
				if(req.isPending()) {
					req.clearPending();
				}
			}
	}

	@Override
	public final void shutdown() {
		// Cancels requests one at a time from the front, each through removeListener, so every one
		// gets onCancel. Clearing triageThread makes the triage loop exit when it next checks.
		while(this.pendingRequests.size() != 0) {
			this.removeListener((ServerRequest)this.pendingRequests.elementAt(0));
		}
		this.triageThread = null;
		if(this.connection != null) {
			this.connection.close();
			this.connection = null;
		}
	}

	private synchronized void startTriage() {
		// Setting triageAgain makes an ongoing triage2 pass repeat. If a thread already exists,
		// notify wakes it from its five-second wait.
		this.triageAgain = true;
		if(!this.isTriageRunning()) {
			this.triageThread = this.new PeriodicTriage();
			this.triageThread.start();
			NbContext.getInstance().touchListeners();
		} else {
			this.notify();
		}
	}

	private boolean isTriageRunning() {
		return this.triageThread != null;
	}

	private void stopTriage() {
		// The loop in PeriodicTriage sees the null reference once notify wakes it; callers must
		// hold the monitor.
		this.triageThread = null;
		this.notify();
	}

	@Override
	public void setError(NBException error) {
		if(Config.DEBUG)
			this.log.info("connection ending, " + error);
		/* == Connected  => Idle or error */
		try {
			// A null error is a normal end, and in-flight requests are marked for resending. Any
			// other error fails the in-flight requests through failAll and keeps the unsent ones.
			// The finally block clears the connection and posts completion even if a callback
			// throws.
			if(error == null) {
				this.flushWaiting();
				if(Config.smsDebug)
					TrafficLogger.logSearchEvent(new StringBuffer("finished").toString(),
				            "onConnectionEnd",
				            "TCPNetwork.java",
				            333);
			} else {
				this.failAll(error);
				if(Config.smsDebug)
					TrafficLogger.logSearchEvent(new StringBuffer("failed (errorCode=").append(error.getErrorCode()).append(")").toString(),
				            "onConnectionEnd",
				            "TCPNetwork.java",
				            338);
			}
		} finally {
			this.connection = null;
			NbContext.getInstance().notifyComplete();
		}
	}
	
	@Override
    public final Project getRequestInfo() {
		// Reads the template from the resource stream once and reuses it on later calls.
		if (this.cipher == null)
			this.cipher = TemplateLibrary.read(getInputStream());
		return this.cipher;
	}

	@Override
    public final int getStatus() {
		// Default is 10000 ms. It doubles if either link is roaming and halves if either is
		// connected, so both give back 10000.
		int retryInterval = 10000;
		try {
			// A missing or non-numeric property makes parseInt throw, which keeps the default. For
			// example, 4000 with one link roaming and one connected gives 4000 doubled to 8000,
			// then halved to 4000.
			int configRetryInterval = Integer.parseInt(this.requestConfig.getProperty("retry_interval"));
			if (configRetryInterval > 0)
				retryInterval = configRetryInterval;
		} catch (NumberFormatException nfe) {
		}
		RequestHandler nh = services.getUserService();
		Response wifi = nh.respond((byte) 1);
		Response tower = nh.respond((byte) 0);
		if (wifi.isRoaming() || tower.isRoaming())
			retryInterval <<= 1;
		if (wifi.isConnected() || tower.isConnected())
			retryInterval /= 2;
		return retryInterval;
	}

	@Override
	public final void markActivity() {
		this.lastActivity = System.currentTimeMillis();
	}
    
	@Override
    public final HostConfig2 getServerInfo() {
    	return this.hostConfig;
    }
	
	@Override
	public final byte[] getBody() {
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		try {
			baos.write(getRequestInfo().getData());
			Project template = getRequestInfo();
			// The token is compared by reference, so any different String object from the config
			// refreshes the stored token and reapplies host info before the identity is encoded.
			if(this.authToken != this.requestConfig.getAuthToken()) {
				this.authToken = this.requestConfig.getAuthToken();
				this.hostConfig.applyHostInfo(this.requestConfig);
			}
			baos.write(Connection.encode(template, MessageReader.buildIdentity(this.appContext, this.requestConfig)));
        } catch(IOException ioe) {
            throw new RuntimeException("ByteArrayOutputStream IOException: " + ioe);
        }
		return baos.toByteArray();
	}

	@Override
	public final InputStream getInputStream() {
		return this.appContext.openResource();
	}

	/**
	 * If any pending request has timed out relative to lastActivity, the whole connection ends
	 * with code 2002, which fails every in-flight request, not just the late one.
	 */
	protected void checkTimeouts() {
		boolean haveTimeout = false;
		for(int j = 0; j < this.pendingRequests.size(); j++) {
			ServerRequest req = (ServerRequest)this.pendingRequests.elementAt(j);
			if(req.isTimedOut(this.lastActivity)) {
				haveTimeout = true;
				break;
			}
		}
		if(haveTimeout)
			this.reportConnectionError(new NBException(2002));
	}

	/**
	 * Only requests not yet marked in flight are sent. A send failure reports code 2000 to that
	 * request and unregisters it, while the rest still go out.
	 */
	protected void sendPending() throws SerializationException {
		for(Enumeration reqs = this.pendingRequests.elements(); reqs.hasMoreElements();) {
			ServerRequest req = (ServerRequest)reqs.nextElement();
			if(!req.isPending()) {
				try {
					req.send(this.connection);
					req.markPending();
				} catch(Exception ex) {
					req.onInternalError(new NBException(2000, ex));
					this.removeRequest(req);
				}
				if(Config.smsDebug) {
					TrafficLogger.logSearchEvent("sent: " + req.getTarget(),
						"triageOutput",
						"TCPNetwork.java",
						371);
				}
			}
		}
	}

	/**
	 * Holds the monitor for the whole pass. With nothing pending, an open connection closes once
	 * it has been idle longer than getState, and with no connection the thread stops. Otherwise it
	 * opens a connection if needed, sends, and checks timeouts. If startTriage ran meanwhile, the
	 * pass repeats, and any exception ends the connection with code 2000.
	 */
	protected synchronized void triage2() {
		try {
			this.triageAgain = false;
			if(this.pendingRequests.isEmpty()) {
				if(this.connection != null) {
					this.markIdle();
					if(System.currentTimeMillis() - idleSince > this.getState())
						this.endConnection(null);
				} else if(this.isTriageRunning())
					this.stopTriage();
			} else {
				if(this.connection == null) {
					if(this.connection != null)
						throw new IllegalStateException("connection already open");
					this.connection = new Connection(this);
					this.connection.setListener(this.owner);
				}
				try {
					this.sendPending();
				} catch(SerializationException ise) {
					this.reportConnectionError(new NBException(2000, ise));
				}
				this.checkTimeouts();
			}
			if(this.triageAgain)
				this.triage2();
		} catch(Exception e) {
			this.reportConnectionError(new NBException(2000, e));
			if(Config.smsDebug) {
				TrafficLogger.logSearchEvent("Exception caught: " + e.getMessage(),
					"triage()",
					"TCPNetwork.java",
					452);
			}
		}
	}
	
	@Override
	public final int getIntProperty(String print) {
		// Default of 5120. Checks go by prefix in this order, so message-status must come before
		// message. For example, map-tile gives 6144 unless featureSix is set, in which case it
		// stays 5120.
		int tmp = 5 * 1024;
		if(print != null) {
			if(print.startsWith("nav")) {
				if(!Config.featureSix)
					tmp = 23 * 1024;
			} else if(print.startsWith("map")) {
				if(!Config.featureSix)
					tmp = 6 * 1024;
			} else if(print.startsWith("vector-tile")) {
				tmp = 20 * 1024;
			} else if(print.startsWith("proxpoi")){
				tmp = 3 * 1024;
			} else if(print.startsWith("sync-places-status")) {
				tmp = 1 * 512;
			} else if(print.startsWith("traffic-notify")) {
				// keeps the default size
			} else if(print.startsWith("fileset-status")) {
				tmp = 1 * 256;
			} else if(print.startsWith("message-status")) {
				tmp = 1 * 64;
			} else if(print.startsWith("message")) {
				tmp = 1 * 1024;
			} else if(print.startsWith("fileset-download")) {
				if(!Config.featureSix)
					tmp = 10 * 1024;
			}
		}
		return tmp;
	}

	@Override
	public final ConnectionFactory3 getConnection() {
		return services.getLocationService();
	}

	@Override
	public final RequestConfig getProperties() {
		return this.requestConfig;
	}

	@Override
    public final int getState() {
        // The property is in seconds; for example, 30 gives 30000 ms. A missing or bad value
        // throws here, and triage2 catches it.
        return 1000 * Integer.parseInt(this.requestConfig.getProperty("conn_idle_timeout"));
    }

	protected final void markIdle() {
		// Keeps the time of the first idle moment across repeated calls; only a new registration
		// resets it to 0.
		if(this.idleSince == 0)
			this.idleSince = System.currentTimeMillis();
		this.lastActivity = 0;
	}

	/**
	 * Swaps in a fresh vector holding only the unsent requests. Each in-flight request is unmarked
	 * and told of the connection error.
	 */
	public final void failAll(NBException error) {
		Vector old = this.pendingRequests;
		this.pendingRequests = new Vector();
		for(Enumeration olds = old.elements(); olds.hasMoreElements(); ) {
			ServerRequest oldReq = (ServerRequest)olds.nextElement();
			if(oldReq.isPending()) {
				oldReq.clearPending();
				oldReq.onConnectionError(error);
			} else
				this.pendingRequests.addElement(oldReq);
		}
	}

	/**
	 * Holds the owner's monitor throughout, and wait(5000) releases it between passes so other
	 * threads can register requests and notify it.
	 */
	final class PeriodicTriage extends ProtectedThread {
		private final TcpNetwork owner;
		
		PeriodicTriage() {
			super("Triage Thread");
			this.owner = TcpNetwork.this;
		}

		@Override
		public final void doRun() {
			if(Config.DEBUG)
				this.owner.log.info("periodic network triage enabled");
			synchronized(this.owner) {
				while(this.owner.isTriageRunning()) {
					this.owner.triage2();
					try {
						this.owner.wait(5000);
					} catch(InterruptedException ie) {
					}
				}
			}
			if(Config.DEBUG)
				this.owner.log.info("periodic network triage disabled");
		}

		@Override
		public final NetworkCallback getErrorListener() {
			return this.owner.owner;
		}
	}

	/**
	 * Listener passed to each new Connection and returned as the triage thread's error listener.
	 */
	protected NetworkCallback owner = this;
	/**
	 * Same object as this, so synchronized(lock) and synchronized methods share one monitor.
	 */
	private Object lock = this;
	protected Logger log = DebugLog.newTrace(1125899906842624L);
}

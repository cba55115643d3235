/*
 * Lazily created singleton that forwards the outcomes of route requests to a TaskDispatcher backed
 * by a UiPoster. Each dispatch overload fills the one shared ProgressTask under its lock, posts
 * it, and resets it before releasing the lock. Concurrent callers therefore never mix their
 * fields.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class ResultDispatcher implements RouteCallback {
	public static synchronized RouteCallback getInstance() {
		if (instance == null) {
			instance = new ResultDispatcher();
		}

		return instance;
	}

	@Override
	public final void dispatch(com.jalnetec.nb.NBRequest req, ResponseListener2 route, int routeCount) {
		synchronized (event) {
			event.result = route;
			event.source = req;
			// Here, as in the overload that takes data, routeCount doubles as the event code; the
			// progress overload uses 7 and the error overload uses 10.
			event.code = routeCount;
			dispatcher.post(event.retryCount, event);
			// The reset happens while the lock is still held, so the next dispatch always starts
			// from the reset event.
			event.reset();
		}
	}

	@Override
	public final void dispatch(com.jalnetec.nb.NBRequest req, ResponseListener2 route, int fragmentIndex, int percentComplete) {
		synchronized (event) {
			event.source = req;
			event.result = route;
			event.code = 7;
			event.progress = percentComplete;
			dispatcher.post (event.retryCount, event);
			event.reset();
		}
	}

	@Override
	public final void dispatch(com.jalnetec.nb.NBRequest req, ResponseListener2 route, int index, NBException nex) {
		synchronized (event) {
			event.source = req;
			event.result = route;
			event.code = 10;
			event.error = nex;
			dispatcher.post (event.retryCount, event);
			event.reset();
		}
	}

	@Override
	public final void dispatch(com.jalnetec.nb.NBRequest req, ResponseListener2 route, int routeCount, Object someData) {
		synchronized (event) {
			event.source = req;
			event.result = route;
			event.code = routeCount;
			event.data = someData;
			dispatcher.post (event.retryCount, event);
			event.reset();
		}
	}

	private static ResultDispatcher instance;

	private ResultDispatcher() {
		eventQueue = new UiPoster();
		this.dispatcher = new TaskDispatcher(eventQueue);
		this.event = new ProgressTask(true);
	}

	private UiPoster eventQueue;

	private TaskDispatcher dispatcher;

	private ProgressTask event;
}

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
	public final void onComplete(com.jalnetec.nb.NBRequest req, Route route, int routeCount) {
		synchronized (event) {
			event.route = route;
			event.request = req;
			event.eventType = routeCount;
			dispatcher.post(event.target, event);
			event.reset();
		}
	}

	@Override
	public final void onProgress(com.jalnetec.nb.NBRequest req, Route route, int fragmentIndex, int percentComplete) {
		synchronized (event) {
			event.request = req;
			event.route = route;
			event.eventType = 7;
			event.progress = percentComplete;
			dispatcher.post (event.target, event);
			event.reset();
		}
	}

	@Override
	public final void onError(com.jalnetec.nb.NBRequest req, Route route, int index, NBException nex) {
		synchronized (event) {
			event.request = req;
			event.route = route;
			event.eventType = 10;
			event.error = nex;
			dispatcher.post (event.target, event);
			event.reset();
		}
	}

	@Override
	public final void onResult(com.jalnetec.nb.NBRequest req, Route route, int routeCount, Object someData) {
		synchronized (event) {
			event.request = req;
			event.route = route;
			event.eventType = routeCount;
			event.data = someData;
			dispatcher.post (event.target, event);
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

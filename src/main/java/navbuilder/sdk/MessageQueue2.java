/*
 * Thread-safe request queue built from three lists and used through synchronized methods. Requests
 * are taken in the order urgent, then pending, then normal; enqueue sends value 2 to the pending
 * list and other values to the normal list. take waits at most one second when all lists are empty
 * and returns a shared default task instead of null.
 */
package navbuilder.sdk;

import java.util.Vector;

final class MessageQueue2 {

	synchronized void enqueue(IntBox intBox) {
		addRequest(intBox, 0);
	}

	synchronized void enqueueFirst(IntBox intBox) {
		addRequest(intBox, 1);
	}

	synchronized void addPending(ServerRequest serverRequest) {
		pendingList.removeByListener(serverRequest);
	}

	/**
	 * Only priorities 0 and 1 are passed by this class; any other value is ignored.
	 */
	private synchronized void addRequest(IntBox request, int priority) {
		boolean notify = true;
		if (priority == 0) {
			if (request.value == 2) {
				pendingList.push(request);
				if (pendingList.size() == 0) {
					notify = false;
				}
			} else {
				normalList.push(request);
				notify = true;
			}
		} else if (priority == 1) {
			urgentList.push(request);
		} else {
			notify = false;
		}
		// Waiting takers are woken through notifyAll only when notify is still true.
		if (notify) {
			notifyAll();
		}
	}

	synchronized IntBox take() {
		try {
			int priorityCount = pendingList.size() + normalList.size() + urgentList.size();
			boolean priorityIsWaiting = priorityCount != 0;
			if (!priorityIsWaiting) {
				// A single timed wait, not a loop: a timeout or early wake-up with nothing queued
				// returns the default task.
				wait(1000L);
			}
		} catch (InterruptedException interruptedexception) {
		}
		IntBox message = pollNext();
		// Never returns null, so callers must recognise the shared default task.
		return message != null ? message : emptyRequest;
	}

	/**
	 * Empties every list in priority order into a new Vector.
	 */
	synchronized Vector drainAll() {
		Vector vector = new Vector(20);
		IntBox intBox;
		while ((intBox = pollNext()) != null) {
			vector.addElement(intBox);
		}
		return vector;
	}

	private IntBox pollNext() {
		IntBox intBox = null;
		if (urgentList.size() != 0) {
			intBox = urgentList.pop();
		} else if (pendingList.size() != 0) {
			intBox = pendingList.pop();
		} else if (normalList.size() != 0) {
			intBox = normalList.pop();
		}
		return intBox;
	}

	MessageQueue2() {
		pendingList = new FixHistory(10);
		normalList = new ObjectQueue(5);
		urgentList = new ObjectQueue(5);
	}

	private FixHistory pendingList;
	private ObjectQueue normalList;
	private ObjectQueue urgentList;
	private static final DefaultPriorityTask emptyRequest = new DefaultPriorityTask();
}

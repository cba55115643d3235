/*
 * Queues LocationSample events, cloning enabled ones on push, and removes queued events by request
 * identity.
 */
package navbuilder.sdk;

/**
 * Queue of request events (LocationSample). The shared sample is copied when it is queued, since
 * its owner resets it right after, and cancel drops the events still queued for a request.
 */
final class FixHistory extends ObjectQueue {
	FixHistory(int i) {
		super(i);
	}

	@Override
	void push(IntBox intbox) {
		LocationSample sample = (LocationSample) intbox;
		super.push(sample.enabled ? (LocationSample) sample.clone() : sample);
	}

	void removeByListener(ServerRequest serverRequest) {
		// Runs from the end so a removal never shifts an index still to be checked; every matching
		// event is removed, not just the first.
		for (int i = items.size() - 1; i >= 0; i--) {
			if (((LocationSample) items.elementAt(i)).request == serverRequest) {
				items.removeElementAt(i);
			}
		}
	}
}

/*
 * Runnable that calls onPause on each MapEventListener of a MapEventRelay, doing nothing when the
 * relay's list is null; the list is fetched again on every step.
 */
package navbuilder.sdk;

final class StopCallbacksTask
implements Runnable {
	private final MapEventRelay owner;

	StopCallbacksTask(MapEventRelay mapeventrelay) {
		owner = mapeventrelay;
	}

	public final void run() {
		if(MapEventRelay.getListeners(owner) != null) {
			for(int i = 0; i < MapEventRelay.getListeners(owner).size(); i++) {
				MapEventListener mapeventlistener = (MapEventListener)MapEventRelay.getListeners(owner).elementAt(i);
				mapeventlistener.onPause();
			}

		}
	}
}

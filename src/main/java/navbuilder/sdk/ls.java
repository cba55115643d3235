/*
 * Touch handler that NamedValue.createTouchHandler picks below SDK level 5. It passes motion
 * events to a platform GestureDetector wrapped around the listener given to processInput, ignores
 * keys, classifies every motion as 1 and never reports an active gesture.
 */
package navbuilder.sdk;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Mainly acts as a listener for touch screen events.
 */
public class ls extends TouchInputHandler {
	/**
	 * Holds the gesture listener and wraps it in a gesture detector.
	 * @param el the listener for gesture events
	 */
	@Override
	public final void processInput(GestureListenerBase el) {
		listener = el;
		
		// A new detector replaces any earlier one. processInput must run before onTouchEvent,
		// which otherwise finds a null detector.
		gestureDetector = new GestureDetectorAdapter(listener);
	}

	/**
	 * On key down/up events; ignored here.
	 * @param keyEvent the triggered key event object.
	 */
	@Override
	public final void onKey(KeyEvent keyEvent) throws UnsupportedOperationException {
	}

	/**
	 * @param event
	 * @return always 1
	 */
	@Override
	public final int classifyMotion(MotionEvent event) {
		return 1;
	}
	
	/**
	 * @return always false
	 */
	@Override
	public final boolean isGestureActive() {
		return false;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent e) {
		// pass the touch to the gesture detector...
		return gestureDetector.onTouchEvent(e);
	}
	
	/**
	 * Pass-through subclass that hands every touch straight to GestureDetector.
	 */
	public final class GestureDetectorAdapter extends GestureDetector {
		public GestureDetectorAdapter(GestureDetector.OnGestureListener listener) {
			super(listener);
		}
		
		@Override
		public final boolean onTouchEvent(MotionEvent e) {
			return super.onTouchEvent(e);
		}
	}
	
	/**
	 * Detector fed with the touch events.
	 */
	private GestureDetectorAdapter gestureDetector;
	
	/**
	 * Event listener for gesture events.
	 */
	private GestureListenerBase listener;
}

/*
 * Passes touch events to an inner GestureDetector subclass, which logs each event's action and
 * pointer positions before handling it. processInput must run before any touch event: it stores
 * the listener and creates the detector, and onTouchEvent dereferences that detector. lastAction
 * lives on the outer object, so each event can be compared with the one before it.
 */
package navbuilder.sdk;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Passes touch events to a GestureDetector and sends continued multi-pointer moves to the
 * GestureListenerBase first.
 */
public class GestureHandler extends TouchInputHandler {

	private GestureListenerBase handler;
	private TouchDetector touchDetector;
	/**
	 * Starts as CANCEL, so the very first MOVE never counts as a continued move.
	 */
	private int lastAction = MotionEvent.ACTION_CANCEL;

	@Override
	public final boolean isGestureActive() {
		return true;
	}

	@Override
	public final int classifyMotion(MotionEvent event) {
		if (event == null) {
			// A null event counts as one pointer.
			return 1;
		}

		return event.getPointerCount();
	}

	@Override
	public final void onKey(KeyEvent event) {
		// Asks the platform to track this key event, which lets a later long press be reported for
		// it.
		event.startTracking();
	}

	@Override
	public final void processInput(GestureListenerBase handler) {
		this.handler = handler;

		touchDetector = new TouchDetector(handler);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return touchDetector.onTouchEvent(event);
	}

	public final class TouchDetector extends GestureDetector {

		private GestureHandler outerClass = GestureHandler.this;

		public TouchDetector(OnGestureListener listener) {
			super(listener);
		}

		@Override
		public final boolean onTouchEvent(MotionEvent ev) {

			boolean rc = false;

			// Indexed by the masked action code, so only codes 0 through 9 have a name here.
			String[] actions = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE",
					"POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };
			StringBuilder sb = new StringBuilder();
			int action = ev.getAction();
			// ACTION_MASK removes the pointer index bits; for example, 0x0105 (second pointer
			// down) becomes 5, which is POINTER_DOWN.
			int actionCode = action & MotionEvent.ACTION_MASK;
			sb.append("event ACTION_").append(actions[actionCode]);
			if (actionCode == MotionEvent.ACTION_POINTER_DOWN
					|| actionCode == MotionEvent.ACTION_POINTER_UP) {
				sb.append("(pid ").
				append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
				sb.append(")");
			}
			sb.append("[");
			for (int i = 0; i < ev.getPointerCount(); i++) {
				sb.append("#").append(i);
				sb.append("(pid ").append(ev.getPointerId(i));
				sb.append(")=").append((int) ev.getX(i));
				sb.append(",").append((int) ev.getY(i));
				if ((i + 1) < ev.getPointerCount()) {
					sb.append(";");
				}
			}
			sb.append("]");
			// Logs one debug line per event, for example: event ACTION_MOVE[#0(pid
			// 0)=120,340;#1(pid 1)=300,410].
			android.util.Log.d("GestureHandler_API_5", sb.toString());

			int act = ev.getAction() & MotionEvent.ACTION_MASK;
			int numPoints = ev.getPointerCount();

			// a move continuing a move with several pointers goes to the multi-touch listener first
			if (act == MotionEvent.ACTION_MOVE
					&& outerClass.lastAction == MotionEvent.ACTION_MOVE && numPoints >1) {
				// If onPinch returns false, the event still goes on to the standard detector
				// below.
				rc = outerClass.handler.onPinch(ev);
			}

			if (!rc)
				rc = super.onTouchEvent(ev);

			// Recorded after the event is handled, whether or not it was consumed, so the next
			// event compares against it.
			outerClass.lastAction = act;
			return rc;
		}

	}

}

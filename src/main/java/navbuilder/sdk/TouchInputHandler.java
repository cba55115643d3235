package navbuilder.sdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * <p>
 * Handles key and touch input.
 */
public abstract class TouchInputHandler {

    /**
     * Processes a key event.
     */
    public abstract void onKey(KeyEvent keyevent)
                        throws UnsupportedOperationException;

    /**
     * Processes an input event.
     *
     * @param event  input event to process
     */
    public abstract void processInput(GestureListenerBase listener)
                        throws UnsupportedOperationException;

    /**
     * Processes a motion event and returns a result code.
     */
    public abstract int classifyMotion(MotionEvent motionevent)
                        throws UnsupportedOperationException;

    /**
     * @return true if a gesture is active
     */
    public abstract boolean isGestureActive()
                        throws UnsupportedOperationException;

    /**
     * Processes a motion event.
     *
     * @param event     motion event to process
     * @return true if the event was handled
     */
    public abstract boolean onTouchEvent(MotionEvent event)
                        throws UnsupportedOperationException;
}

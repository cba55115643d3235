/*
 * Leaves every Android gesture method abstract except onDoubleTapEvent, which declines the down,
 * move and up steps of a double tap; onPinch adds two-finger input.
 */
package navbuilder.sdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Receives the gestures recognised by a {@link TouchInputHandler}: Android's single and double
 * tap gestures plus a two-finger pinch.
 */
public abstract class GestureListenerBase
        implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    public abstract boolean onPinch(MotionEvent event);

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }
}

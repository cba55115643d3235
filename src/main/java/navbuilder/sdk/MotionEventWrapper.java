package navbuilder.sdk;

import android.view.MotionEvent;

/**
 * <p>
 * Wraps an Android MotionEvent.
 */
public final class MotionEventWrapper extends InputEvent {

    private MotionEvent motionEvent;

    /**
     * Create the MotionEventWrapper class.
     * 
     * @param motionEvent the Android MotionEvent object that this class is trying
     *                    to wrap.
     */
    public MotionEventWrapper(MotionEvent motionEvent) {
        // Passes type code 2 to InputEvent, which marks this as a motion event wrapper.
        super(2);
        this.motionEvent = motionEvent;
    }

    /**
     * Get the Android MotionEvent object that is wrapped in this class.
     * 
     * @return android.view.MotionEvent
     */
    public final MotionEvent getMotionEvent() {
        return this.motionEvent;
    }
}

/*
 * Input event that carries an Android KeyEvent and an int event type; it passes 4 to the
 * InputEvent constructor, and both getters return the values given at construction.
 */
package navbuilder.sdk;

import android.view.KeyEvent;

public final class KeyEventMessage extends InputEvent {
    private KeyEvent keyEvent;
    private int eventType;

    public KeyEventMessage(KeyEvent evt, int state) {
        super(4);
        keyEvent = evt;
        eventType = state;
    }

    public final int getEventType() {
        return eventType;
    }

    public final KeyEvent getKeyEvent() {
        return keyEvent;
    }
}

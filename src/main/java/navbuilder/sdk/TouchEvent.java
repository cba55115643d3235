/*
 * Input event of type 5 that carries an Android MotionEvent, which stays null with the no-argument
 * constructor.
 */
package navbuilder.sdk;

import android.view.MotionEvent;

public final class TouchEvent extends InputEvent {
  private MotionEvent motionEvent;

  public TouchEvent() {
    super(5);
  }

  public TouchEvent(MotionEvent ev) {
    super(5);
    this.motionEvent = ev;
  }

  public final MotionEvent getMotionEvent() {
    return this.motionEvent;
  }
}

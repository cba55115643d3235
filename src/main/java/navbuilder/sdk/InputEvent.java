package navbuilder.sdk;

public abstract class InputEvent {


  /**
   * Type of event
   */
  private int type;

  /**
   * The type code is fixed for the life of the event; subclasses pass their own constant.
   */
  protected InputEvent(int type) {
    this.type = type;
  }

  /**
   * Get the type of event
   */
  public final int getType() {
    return type;
  }
}

package navbuilder.sdk;

/**
 * RuntimeException that keeps the Throwable it wraps as its cause.
 */
public final class WrappedRuntimeException extends RuntimeException {

  /**
   * Kept separately because the Throwable constructor passes only the message to super, not the
   * cause.
   */
  private Throwable cause;

  public WrappedRuntimeException() {
    super();
  }

  public WrappedRuntimeException(String msg) {
    super(msg);
  }

  public WrappedRuntimeException(Throwable t) {
    // A null t throws NullPointerException here.
    super(t.getMessage());
    cause = t;
  }

  @Override
  public final Throwable getCause() {
    return cause;
  }
}

/*
 * Abstract request whose start call takes a Span and may throw IllegalStateException. Subclasses
 * supply the progress check and cancellation.
 */
package navbuilder.sdk;

public abstract class RequestBase2 implements com.jalnetec.nb.NBRequest {
    protected RequestBase2() {
    }

    @Override
    public abstract boolean isRequestInProgress();

    public abstract void startRequest(Span span) throws IllegalStateException;

    @Override
    public abstract void cancelRequest();
}

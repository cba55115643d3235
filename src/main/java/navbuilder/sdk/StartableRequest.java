/*
 * Abstract request started with no arguments; starting may throw IllegalStateException. Subclasses
 * supply the progress check and cancellation.
 */
package navbuilder.sdk;

public abstract class StartableRequest implements com.jalnetec.nb.NBRequest {
    protected StartableRequest() {
    }

    @Override
    public abstract boolean isRequestInProgress();

    public abstract void startRequest() throws IllegalStateException;

    @Override
    public abstract void cancelRequest();
}

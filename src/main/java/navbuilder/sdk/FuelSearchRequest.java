/*
 * Abstract request base whose subclasses handle a SearchRequest.
 */
package navbuilder.sdk;

public abstract class FuelSearchRequest extends RequestBase {
    protected FuelSearchRequest() {
    }

    public abstract void handleRequest(SearchRequest request) throws IllegalStateException;
}

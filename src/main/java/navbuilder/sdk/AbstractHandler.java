/*
 * Base type whose subclasses process a TrafficIncidentSearch message in handle.
 */
package navbuilder.sdk;

public abstract class AbstractHandler extends RequestBase {

    protected AbstractHandler() {
    }

    public abstract void handle(TrafficIncidentSearch message) throws IllegalStateException;
}

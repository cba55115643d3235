/*
 * Abstract base with one operation: subclasses start a given WeatherRequest and may throw
 * IllegalStateException.
 */
package navbuilder.sdk;

/**
 * Runs a weather search; WeatherRequest2 is the one that talks to the server.
 */
public abstract class WeatherHandler extends RequestBase {

    protected WeatherHandler() {
    }

    public abstract void startRequest(WeatherRequest request) throws IllegalStateException;
}

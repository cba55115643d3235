/*
 * Abstract RequestBase whose subclasses handle an EventSearchCommand in process, which may throw
 * IllegalStateException.
 */
package navbuilder.sdk;

public abstract class AbstractRequestHandler extends RequestBase {
	protected AbstractRequestHandler() {
	}

	public abstract void process(EventSearchCommand eventSearchCommand) throws IllegalStateException;
}

/*
 * Declares a lookup of an ObjectSource by name that may fail with ResponseException.
 */
package navbuilder.sdk;

public interface NameResolver {
	public ObjectSource findByName(String nameString) throws ResponseException;
}

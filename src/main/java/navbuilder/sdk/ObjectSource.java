package navbuilder.sdk;

/**
 * Describes any object that can provide a method to retrieve
 * itself.
 */
public interface ObjectSource {
    /**
     * Returns the object representing a concrete instance of
     * this object.
     */
    Object get();
}

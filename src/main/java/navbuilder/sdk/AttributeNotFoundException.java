/*
 * Reports a missing attribute by appending its name to a fixed message.
 */
package navbuilder.sdk;

public final class AttributeNotFoundException extends NavException3 {
    public AttributeNotFoundException(String name) {
        super("attribute not found: " + name);
    }
}

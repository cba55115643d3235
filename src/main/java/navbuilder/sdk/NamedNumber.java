/*
 * Read-only access to a name and a number, both as strings.
 */
package navbuilder.sdk;

public interface NamedNumber {
    String getName();

    String getNumber();
}

/*
 * Holds no state; its constructor accepts a ResultSource and does nothing with it.
 */
package navbuilder.sdk;

public final class ServiceFactory2 {

    public ServiceFactory2(ResultSource ctx) {
    }
}

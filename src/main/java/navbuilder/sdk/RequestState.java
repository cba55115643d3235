/*
 * Mutable holder of an item, a time and a count, initially null, 0 and 0.
 */
package navbuilder.sdk;

public final class RequestState {

    public BaseItem item = null;

    public long time = 0;

    public int count = 0;

    public RequestState() {
    }
}

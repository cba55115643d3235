package navbuilder.sdk;

/**
 * Describes what a class that wants to receive the result
 * of a request must be.
 */
public interface SearchResponseListener extends com.jalnetec.nb.NBListener {
    /**
     * Called with the result of a request.
     */
    void handleResult(PoiResults result, AbstractHandler r);
}

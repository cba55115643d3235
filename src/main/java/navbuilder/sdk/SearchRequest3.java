/*
 * Request queue passing its worker and context to AbstractRequestQueue, always with the flag
 * false.
 */
package navbuilder.sdk;

public final class SearchRequest3 extends AbstractRequestQueue {
    public SearchRequest3(ServiceFactory worker, AppContext context) {
        this(worker,context, false);
    }

    private SearchRequest3(ServiceFactory worker, AppContext context, boolean useSlave) {
        super(worker, context, false);
    }

}

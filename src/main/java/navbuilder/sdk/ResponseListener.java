package navbuilder.sdk;

/**
 * Receives results of queries on AbstractPoiEventSet.
 */
public interface ResponseListener extends com.jalnetec.nb.NBListener {
    /**
     * Process results from queries on AbstractPoiEventSet.
     * 
     * @param eventset
     *            AbstractPoiEventSet
     * @param result
     *            result
     */
    public void onResult(AbstractPoiEventSet eventset, AbstractRequestHandler result);
}

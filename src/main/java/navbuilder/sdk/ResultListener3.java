package navbuilder.sdk;

/**
 * An extended listener interface that receives a result.
 */
public interface ResultListener3 extends com.jalnetec.nb.NBRequest
{
    /**
     * Receives the finished route information.
     */
    void onResult(RouteInfo routeObject);
}

/*
 * Listener that receives a ResultSet together with a RequestBase2.
 */
package navbuilder.sdk;

public interface GeocodeListener2 extends com.jalnetec.nb.NBListener {
    void onResult(ResultSet result, RequestBase2 request);
}

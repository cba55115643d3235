/*
 * Declares a request type whose onRoute receives a RecordHolder.
 */
package navbuilder.sdk;

public interface RouteListener2 extends com.jalnetec.nb.NBRequest {
    void onRoute(RecordHolder recordHolder);
}

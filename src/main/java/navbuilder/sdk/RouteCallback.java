/*
 * Receives request outcomes for a listener. The four dispatch overloads carry nothing extra, a
 * progress value, an NBException or a result object, each with a request type.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

public interface RouteCallback {

   void dispatch(NBRequest handler, ResponseListener2 listener, int requestType);

   void dispatch(NBRequest handler, ResponseListener2 listener, int requestType, int progress);

   void dispatch(NBRequest handler, ResponseListener2 listener, int requestType, NBException error);

   void dispatch(NBRequest handler, ResponseListener2 listener, int requestType, Object result);
}

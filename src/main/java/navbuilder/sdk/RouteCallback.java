package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.RequestHandler;

/**
 * Callback for request completion, progress, error and result, tagged with the request type.
 */
public interface RouteCallback {

   void onComplete(RequestHandler handler, ResponseListener2 listener, int requestType);

   void onProgress(RequestHandler handler, ResponseListener2 listener, int requestType, int progress);

   void onError(RequestHandler handler, ResponseListener2 listener, int requestType, NBException error);

   void onResult(RequestHandler handler, ResponseListener2 listener, int requestType, Object result);
}

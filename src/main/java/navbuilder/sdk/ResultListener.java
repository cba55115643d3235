/*
 * Request type that receives a single EventRecorder result through onResult.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

public interface ResultListener extends NBRequest {
    void onResult(EventRecorder result);
}

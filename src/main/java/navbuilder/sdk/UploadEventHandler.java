/*
 * Adapts request responses into upload notifications. A response for request id 85 is unpacked
 * into an upload id and the originating request and passed to the UploadListener with status 0.
 * All other responses fall through to RequestListenerAdapter3.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.jalnetec.nb.NBRequest;

/**
 * Reports completed uploads to an {@link UploadListener}.
 */
public final class UploadEventHandler extends RequestListenerAdapter3 {
    public UploadEventHandler(UploadListener listener) {
        super(listener);
    }

    @Override
    public final void onResponse(NBRequest requestObject, int requestId, NBException exception, int length, Object parsedResponse) {
        if (requestId == 85) {
            // For this id the parsed payload is expected to be the upload id string, and the
            // request a StartableRequest.
            String uploadId = (String)parsedResponse;
            StartableRequest uploadRequest = (StartableRequest)requestObject;
            if (listener != null) {
                ((UploadListener)listener).uploadComplete(uploadId, 0, uploadRequest);
            }
        } else {
            super.onResponse(requestObject, requestId, exception, length, parsedResponse);
        }
    }
}

package navbuilder.sdk;

import navbuilder.sdk.RequestListener;

/**
 * Receives the outcome of an upload.
 */
public interface UploadListener extends RequestListener {

   void uploadComplete(String name, int status, StartableRequest request);
}

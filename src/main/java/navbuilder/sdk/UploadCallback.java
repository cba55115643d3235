/*
 * Turns an upload-complete event into a dispatch of request type 85, with the name as its result.
 */
package navbuilder.sdk;

public final class UploadCallback extends ForwardingListener implements UploadListener {

   public UploadCallback(ResponseListener2 listener) {
      super(listener);
   }

   public final void uploadComplete(String name, int status, StartableRequest request) {
      ResultDispatcher.getInstance().dispatch(request, this, 85, name);
   }
}
